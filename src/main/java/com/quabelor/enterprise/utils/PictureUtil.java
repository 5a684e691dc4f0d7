/*
 * Loads, locates and writes the app's image files, which live in one folder under external
 * storage. The Glide overloads show a picture from a path, from base64 text or from a File.
 * createNewFileOrReturnExisting and saveBitmapToInternalStorage put files into appImgDirectory and
 * create the folder when it is missing. getOutputMediaFileUri turns such a file into a Uri that
 * can be shared, and copyFileContent and loadBase64ToFIle fill a file with bytes. Errors are
 * logged, and most come back to the caller as null or false rather than as exceptions.
 */
package com.quabelor.enterprise.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.quabelor.core.comp.logger.TTLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PictureUtil {

    public static final String TAG = "PictureUtil";

    public static final String APP_IMG_FOLDER_NAME = "TimeTrackEnterprise/img";

    /**
     * Resolved once when the class loads; every file helper below writes into this folder.
     */
    public static File appImgDirectory = new File(Environment.getExternalStorageDirectory(), APP_IMG_FOLDER_NAME);

    public static void loadPicture(String imgPath, Context context, ImageView ivPicture){
        // override(300, 300) makes Glide decode the image for a 300 by 300 target instead of the
        // view's measured size.
        Glide.with(context)
                .load(imgPath)
                .override(300, 300)
                .into(ivPicture);
    }


    /**
     * The extra Boolean argument selects this overload. The text is decoded to raw image bytes
     * before Glide gets them, and Base64.decode throws IllegalArgumentException on malformed
     * input.
     */
    public static void loadPicture(String base64, Context context, ImageView ivPicture, Boolean isBase64){
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
        Glide.with(context)
                .load(decodedString)
                .override(300, 300)
                .into(ivPicture);
    }

    public static void loadPicture(File file, Context context, ImageView ivPicture){
        // Unlike the other overloads this sets no size override, so Glide sizes the image to the
        // target view.
        Glide.with(context)
                .load(file)
                .into(ivPicture);
    }

    public static String getUriPath(Uri uri, ContentResolver contentResolver) {

        String result;
        // The DATA column holds a file path for media store rows. The result is null when the
        // provider returns no cursor or an empty one.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = contentResolver.query(uri, proj, null, null, null);
        if (cursor == null) {
            result = null;
        } else {
            int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            result = cursor.moveToFirst() ? cursor.getString(idx) : null;
            cursor.close();
        }
        return result;
    }

    public static File createNewFileOrReturnExisting(final String timeStamp, String fileSuffix) {
        try {
            if (!appImgDirectory.exists()) {
                TTLog.e(TAG, "FLOW_TTP_ createNewFileOrReturnExisting directory: " + appImgDirectory);
                appImgDirectory.mkdirs();
            }

            // A null suffix makes the time stamp the whole file name; otherwise the two are
            // joined, so "IMG_1" and ".jpg" give "IMG_1.jpg".
            File file = new File(appImgDirectory.getAbsolutePath(), fileSuffix == null ? timeStamp : timeStamp + fileSuffix);

            // An existing file is returned as is, so a repeated time stamp and suffix lead back to
            // the same file.
            if (file.exists()) {
                TTLog.d(TAG, "FLOW_TTP_ createFile file already exists return existing file: " + file);
                return file;
            }

            // createNewFile returns false if the file appeared in the meantime. That case and any
            // exception both end in null.
            if (file.createNewFile()) {
                TTLog.d(TAG, "FLOW_TTP_ createdFile with path: " + timeStamp.toString());
                return file;
            }
        } catch (Exception e) {
            TTLog.e(TAG, "FLOW_TTP_ createNewFileOrReturnExisting exception: " + e.toString());
        }
       return null;
    }

    public static Uri getOutputMediaFileUri(Context context, File file) {
        try {
            // The authority must match the FileProvider declared in the manifest. A file outside
            // the provider's configured paths makes getUriForFile throw, which returns null here.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // file:// URIs can't be shared above Marshmallow, use the FileProvider
                return FileProvider.getUriForFile(
                        context,
                        "com.quabelor.enterprise.provider",
                        file);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            TTLog.e(TAG, "getOutputMediaFileUri catch: " + e.toString());
            return null;
        }
    }

    public static boolean copyFileContent(File sourceFile, File destFile){
        try{
            InputStream in = new FileInputStream(sourceFile);
            OutputStream out = new FileOutputStream(destFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop. Each pass copies up to 1024
            // bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            TTLog.e(TAG, "FLOW_copyFileContent catch: " + e.toString());
            return false;
        }
    }

    public static File saveBitmapToInternalStorage(Bitmap bitmapImage, String fileName) {
        TTLog.d(TAG, "directory: " + appImgDirectory.toString());

        if (!appImgDirectory.exists()) {
            TTLog.e(TAG, "createNewFileOrReturnExisting directory");
            appImgDirectory.mkdirs();
        }

        File file = new File(appImgDirectory, fileName);
        TTLog.d(TAG, "file: " + file);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 70 is ignored.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 70, fos);
        } catch (Exception e) {
            TTLog.d(TAG, "saveBitmapToInternalStorage catch: " + e.toString());
            return null;
        } finally {
            try {
                // If opening the stream failed, fos is still null here; the resulting exception
                // from close is caught and logged below.
                fos.close();
            } catch (Exception e) {
                TTLog.d(TAG, "saveBitmapToInternalStorage -> catch 2: " + e.toString());
            }
        }
        return file;
    }

    /* Decodes base64 data and writes the bytes to file
     * @param base64
     * @param file
     */
    public static void loadBase64ToFIle(String base64, File file) {
        FileOutputStream fos = null;

        try {
            fos= new FileOutputStream(file);

            // Decode and write errors are only logged and the caller gets no signal. Opening the
            // stream has already truncated the file, so a decode failure leaves it empty.
            byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);

            fos.write(decodedString);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            TTLog.e(TAG, "FLOW_loadBase64ToFile catch: " + e.toString());
        }
    }


}
