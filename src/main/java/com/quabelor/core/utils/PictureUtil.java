/*
 * Loads pictures into image views with Glide from URLs, Base64 text, files, content Uris or boxed
 * bytes, and turns bitmaps into PNG streams or files. Each loader starts its own Glide request
 * bound to the given context. Only the URL and Base64 loaders set a 300 by 300 target size. The
 * two file helpers create the target directory when it is absent and return null on failure
 * instead of throwing.
 */
package com.quabelor.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quabelor.core.comp.logger.TTLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PictureUtil
{
    public static final String TAG = "PictureUtil";

    public static void loadPicture(String picUrl, Context context, ImageView viewToLoadPicture) {
        // Glide decodes the image for a 300 by 300 pixel target, not at the source's full
        // resolution.
        Glide.with(context)
                .load(picUrl)
                .override(300, 300)
                .into(viewToLoadPicture);
    }

    public static void loadPicture(String base64, Context context, ImageView viewToLoadPicture, Boolean isBase64) {
        // Base64.DEFAULT accepts line breaks in the text. Malformed input makes decode throw
        // IllegalArgumentException before Glide is reached.
        byte[] decoded = Base64.decode(base64, Base64.DEFAULT);

        Glide.with(context)
                .load(decoded)
                .override(300, 300)
                .into(viewToLoadPicture);
    }

    public static void loadPicture(File picFile, Context context, ImageView viewToLoadPicture) {
        Glide.with(context)
                .load(picFile)
                .into(viewToLoadPicture);
    }

    public static void loadPicture(Uri picUri, Context context, ImageView viewToLoadPicture) {
        Glide.with(context)
                .load(picUri)
                .into(viewToLoadPicture);
    }

    public static void loadPicture(Byte[] photoBytes, Context context, ImageView viewToLoadPicture) {
        // Glide takes a primitive byte array, so the boxed values are copied one element at a
        // time. A null array stays null and is handed to Glide as is.
        byte[] bytes = null;
        if (photoBytes != null) {
            bytes = new byte[photoBytes.length];
            for (int i = 0; i < photoBytes.length; i++) {
                bytes[i] = photoBytes[i];
            }
        }
        Glide.with(context)
                .load(bytes)
                .into(viewToLoadPicture);
    }

    /**
     * Transforms bitmap image to inputStream.
     * @param bitmap image to transform to inputStream
     * @return inputStream containing the bitmap image
     */
    public static InputStream getInputStreamOfBitmap(Bitmap bitmap) {
        // The whole image is encoded into memory before the stream is built, so memory use grows
        // with the size of the encoded PNG.
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bs);
        byte[] byteArray = bs.toByteArray();
        InputStream inputStream = new ByteArrayInputStream(byteArray);
        return inputStream;
    }

    @Deprecated
    /**
     * Saves the given bitmap to a file into the given destination.
     * Returns null if the file could not be written.
     */
    public static File saveBitmapToInternalStorage (Bitmap bitmap, String filename, File destination) {
        Log.d(TAG, "directory: " + destination.toString());

        File file = null;
        // mkdirs also creates any missing parent directories. Its result is not checked, so a
        // failure only shows up when the stream below cannot be opened.
        if (!destination.exists()){
            Log.e(TAG, "createFile directory");
            destination.mkdirs();
        }

        file = new File(destination, filename);
        Log.d(TAG, "file: " + file);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument has no effect and the file holds the full
            // bitmap.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70 /*ignored for PNG*/, fos);
        } catch (Exception e){
            Log.d(TAG, "saveBitmapToInternalStorage catch: "+e.toString());
            // Any failure to open or write the file makes the method return null, as its contract
            // states.
            file = null;

        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                Log.d(TAG, "saveBitmapToInternalStorage -> catch 2: "+e.toString());
            }
        }
        return file;
    }

    @Deprecated
    /**
     * Create a new file in a given dir, or return existing if there is.
     */
    public static File createNewFileOrReturnExisting(String filePrefix, String fileEnding, File directory){
        File newFile = null;
        try {
            // create directory if it does not exists
            if(!directory.exists()){
                directory.mkdirs();
            }

            // The name is the prefix followed by the ending; for example, prefix report and ending
            // .pdf give report.pdf. A null ending leaves just the prefix.
            String newFileName = fileEnding!=null ? filePrefix + String.valueOf(fileEnding) : filePrefix;
            newFile = new File(directory.getAbsolutePath(), newFileName);

            // An existing file is returned as it is, without being emptied.
            if(newFile.exists())
                return newFile;

            boolean documentCreated = newFile.createNewFile();
            // createNewFile returns false if the file appeared between the check and this call,
            // and that case yields null here.
            return documentCreated ? newFile : null;
        } catch (Exception e) {
            TTLog.e(TAG, "FLOW_TTP_ createNewFileOrReturnExisting exception: " + e.toString());
            return null;
        }
    }
}
