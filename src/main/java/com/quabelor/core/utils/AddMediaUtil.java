/*
 * Lets the user pick a gallery image or take a camera picture, then turns the activity result into
 * a file passed to a callback. openAddMediaDialog must run first: it records in static fields the
 * chosen source and, for the camera, the target file. handleOnActivityResult reads both fields
 * when the result arrives. A picked gallery image is copied into the given directory, while a
 * camera picture is already written to the prepared file.
 */
package com.quabelor.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quabelor.core.R;
import com.quabelor.core.comp.logger.TTLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Util for handling add and retrieve of picture data
 */
@Deprecated
public class AddMediaUtil {
    private static final String TAG = "AddMediaUtil";




    //request codes
    public static final int REQUEST_CODE_PICK_MEDIA = 1134;
    public static final int REQUEST_CODE_TAKE_PICTURE = 1235;

    /**
     * Target file for the camera, set only when the camera option creates one; it persists across
     * calls because it is static.
     */
    private static File mediaFile;
    /**
     * Last source chosen in the dialog. It stays null if the dialog was never used, and that null
     * is what the callback receives.
     */
    private static AddMediaUtil.MediaSource selectedMediaSource;


    /**
     * Opens a dialog for picking a picture from the gallery or taking one with the camera
     */
    @Deprecated
    public static void openAddMediaDialog(AppCompatActivity context, String[] actions, int title, int positiveText, String mediaFileName, File mediaDirectory) {
        // The list position is compared with MediaSource values (gallery 0, camera 1), so actions
        // must list the gallery entry first and the camera entry second.
        DialogUtil.openListDialog("", title, positiveText, new ArrayList<>(Arrays.asList(actions)), context, (dialog, which) -> {
            TTLog.d(TAG, "FLOW_MD_ " + MediaSource.values()[which].value + " = " + MediaSource.MEDIA_SOURCE_GALLERY.value);

            if (which == MediaSource.MEDIA_SOURCE_GALLERY.value) {
                selectedMediaSource = AddMediaUtil.MediaSource.MEDIA_SOURCE_GALLERY;
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                context.startActivityForResult(pickPhoto, AddMediaUtil.REQUEST_CODE_PICK_MEDIA);

            } else if (which == MediaSource.MEDIA_SOURCE_CAMERA.value) {
                selectedMediaSource = AddMediaUtil.MediaSource.MEDIA_SOURCE_CAMERA;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes to the URI of this file through EXTRA_OUTPUT, which is why
                // the result handler can use mediaFile without reading intent data.
                File f = FileUtil.createNewFileOrReturnExisting(mediaFileName, null, mediaDirectory);
                if (f != null) {
                    mediaFile = f;
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getOutputMediaFileUri(context.getBaseContext(), f, context.getPackageName()));
                    context.startActivityForResult(intent, AddMediaUtil.REQUEST_CODE_TAKE_PICTURE);

                } else
                    Toast.makeText(context.getBaseContext(), R.string.error_while_loading_picture, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Deprecated
    public interface OnMediaAddFinished {
        Boolean mediaAddFinished(Boolean isSuccess, MediaSource mediaSource, File addedFile, String filePath);
    }

    /**
     * Handles the result of picking or taking a picture
     */
    @Deprecated
    public static Boolean handleOnActivityResult(int requestCode, int resultCode, Intent data, AppCompatActivity context, File mediaDirectory, OnMediaAddFinished onMediaAddFinished) {
        boolean isSuccess = false;
        File addedFile = null;
        String addedFilePath = null;

        if (resultCode == Activity.RESULT_OK) {
            // The camera branch returns straight away. Success means only that a target file had
            // been prepared.
            if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
                if (mediaFile != null) {
                    TTLog.d(TAG, "onActivityResult -> camera file: " + mediaFile.toString());
                }
                addedFile = mediaFile;
                isSuccess = mediaFile != null;
                return onMediaAddFinished.mediaAddFinished(isSuccess, selectedMediaSource, addedFile, mediaFile != null ? mediaFile.getAbsolutePath() : null);

            } else if (data != null) {
                String path = FileUtil.getUriPath(data.getData(), context.getContentResolver());
                if (path != null) {
                    addedFilePath = path;
                    isSuccess = true;

                    File ff = new File(path);
                    // The copy name joins "img_", the source file name and a timestamp, and
                    // ".jpeg" is passed as the extension argument.
                    String destFilePath = "img_" + ff.getName() + "_" + DateUtil.getTimestamp();
                    File destFile = FileUtil.createNewFileOrReturnExisting(destFilePath, ".jpeg", mediaDirectory);
                    FileUtil.copyFileContent(ff, destFile);
                    addedFile = destFile;

                } else {
                    Toast.makeText(context.getBaseContext(), R.string.error_while_loading_picture, Toast.LENGTH_LONG).show();
                }
            }

            // If data is null, the callback gets isSuccess false and null file values.
            return onMediaAddFinished.mediaAddFinished(isSuccess, selectedMediaSource, addedFile, addedFilePath);

        } else {
            // A cancelled or failed result still invokes the callback, with false and nulls.
            return onMediaAddFinished.mediaAddFinished(false, selectedMediaSource, null, null);
        }
    }

    @Deprecated
    public enum MediaSource {
        MEDIA_SOURCE_CAMERA(1),
        MEDIA_SOURCE_GALLERY(0);

        int value;

        MediaSource(int value) {
            this.value = value;
        }
    }
}
