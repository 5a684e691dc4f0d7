/*
 * Static file helpers around picking and sharing media: creating or reusing a file in a folder,
 * turning a File into a content Uri through the FileProvider, resolving a media Uri to a file path
 * through its DATA column, and copying bytes between files. Failures are logged through TTLog and
 * reported as null or false rather than thrown.
 */
package com.quabelor.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.quabelor.core.R;
import com.quabelor.core.comp.logger.TTLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: creating a file in a folder, a content Uri other apps may open, the path behind a
 * picked media Uri, and copying a file.
 */
public class FileUtil {
    public static final String TAG = "FileUtil";

    /**
     * The file named filePrefix + fileEnding (the ending with its dot, null for none) in
     * directory, which is created when missing. An existing file is returned as it is. Null when
     * it can't be created.
     */
    public static File createNewFileOrReturnExisting(String filePrefix, String fileEnding, File directory) {
        // Delegates entirely to PictureUtil, so that method's rules govern the naming and creation
        // of the file.
        return PictureUtil.createNewFileOrReturnExisting(filePrefix, fileEnding, directory);
    }

    /**
     * A content Uri of the file through the app's FileProvider (authority packageName +
     * file_provider_name). Null when the file lies outside the provider's folders.
     */
    public static Uri getOutputMediaFileUri(Context context, File file, String packageName) {
        try {
            // The authority is the package name with the file_provider_name string appended, so it
            // must equal the authority declared for the provider, or getUriForFile throws and null
            // is returned.
            return FileProvider.getUriForFile(context, packageName + context.getString(R.string.file_provider_name), file);
        } catch (Exception e) {
            TTLog.e(TAG, "getOutputMediaFileUri catch: " + e.toString());
            return null;
        }
    }

    /**
     * The file path of a picked media Uri (its DATA column). Null when the provider gives no row.
     */
    public static String getUriPath(Uri uri, ContentResolver contentResolver) {
        String result = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // Queries one column only; a null cursor yields a null result.
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no DATA column; that
                // exception is not caught here.
                result = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return result;
    }

    /**
     * Overwrites destFile with the content of sourceFile. False on any error.
     */
    public static boolean copyFileContent(File sourceFile, File destFile) {
        // try-with-resources closes both streams even when a read or write fails; opening the
        // output stream empties destFile first.
        try (InputStream in = new FileInputStream(sourceFile); OutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the file, and the loop stops on any value that is not
            // above 0.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (Exception e) {
            TTLog.e(TAG, "copyFileContent catch: " + e.toString());
            return false;
        }
    }
}
