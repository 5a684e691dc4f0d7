/*
 * Adds an image from the camera or the gallery in two phases that share static state.
 * openAddMediaDialog first checks storage and camera permissions; if any is missing it only
 * requests them, otherwise it shows a list dialog and starts the gallery picker or the camera. The
 * calling activity must pass its onActivityResult to handleOnActivityResult, which reports the
 * outcome through OnMediaAddFinished, and its permission callback to
 * handleOnRequestPermissionResult. selectedMediaSource and mediaFile are static, so opening the
 * dialog again before a result arrives overwrites them.
 */
package com.quabelor.enterprise.utils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AddMediaUtil {
    private static final String TAG = "AddMediaUtil";
    /**
     * Set when a dialog row is chosen and passed to the listener even on cancel; it is null if no
     * row has been chosen yet.
     */
    private static MediaSource selectedMediaSource;
    /**
     * Set only on the camera path; it keeps the last camera file until a later camera choice
     * replaces it.
     */
    private static File mediaFile;
    public static final int REQUEST_CODE_TAKE_PICTURE = 1235;
    public static final int REQUEST_CODE_PICK_MEDIA = 1134;

    private final static int REQUEST_PERMISSIONS_REQUEST_CODE = 11125;
    private static String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public interface OnMediaAddFinished {
        Boolean mediaAddFinished(Boolean sourceSelected, MediaSource source, File mediaFile, String filePath);
    }

    public enum MediaSource {
        /**
         * value is the dialog row index, so sourcesArray must list the gallery entry first and the
         * camera entry second.
         */
        MEDIA_SOURCE_CAMERA(1), MEDIA_SOURCE_GALLERY(0);

        int value;

        MediaSource(int i) {
            value = i;
        }
    }

    public static void openAddMediaDialog(final AppCompatActivity activity,
                                          String[] sourcesArray,
                                          int titleRes,
                                          int iconRes,
                                          final String cameraFileName) {
        ArrayList<String> sources = new ArrayList<>(Arrays.asList(sourcesArray));
        boolean hasAllPermissions = isAllPermissionsGranted(activity);
        // Without all permissions no dialog is shown, and the caller must open it again after the
        // user grants them.
        if (!hasAllPermissions) {
            requestPermissions(activity);
        } else {
            DialogUtil.openListDialog(titleRes, iconRes, sources, activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TTLog.d(TAG, "FLOW_MD_ " + MediaSource.values()[which].value + "" + " = " + MediaSource.MEDIA_SOURCE_GALLERY.value);
                    // Rows are matched by value, not enum order: row 0 opens the gallery picker
                    // and row 1 the camera.
                    if (which == MediaSource.MEDIA_SOURCE_GALLERY.value) {
                        selectedMediaSource = MediaSource.MEDIA_SOURCE_GALLERY;
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        activity.startActivityForResult(intent, REQUEST_CODE_PICK_MEDIA);

                    } else if (which == MediaSource.MEDIA_SOURCE_CAMERA.value) {

                        selectedMediaSource = MediaSource.MEDIA_SOURCE_CAMERA;
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A null file stops the camera path with a toast, and mediaFile keeps its
                        // earlier value.
                        File cameraFile = PictureUtil.createNewFileOrReturnExisting(cameraFileName, null);

                        if (cameraFile != null) {
                            mediaFile = cameraFile;
                            // The camera writes the picture to this URI, so the camera result is
                            // read from mediaFile and not from the returned intent.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, PictureUtil.getOutputMediaFileUri(activity.getBaseContext(), cameraFile));
                            activity.startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PICTURE);
                        } else {
                            Toast.makeText(activity.getBaseContext(), R.string.error_while_loading_picture, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    public static Boolean handleOnActivityResult(int requestCode, int resultCode, Intent data, AppCompatActivity activity, OnMediaAddFinished listener) {

        if (resultCode == AppCompatActivity.RESULT_OK) {
            Boolean sourceSelected = false;
            String filePath = null;
            // Copy of the image picked from the gallery
            File fileToCopy = null;

            // The camera result returns early; sourceSelected is true only when a camera file
            // exists, and its absolute path is reported.
            if (requestCode == AddMediaUtil.REQUEST_CODE_TAKE_PICTURE) {
                if (mediaFile != null)
                    TTLog.d(TAG, "onActivityResult -> camera file: " + mediaFile.toString());

                sourceSelected = mediaFile != null;
                return listener.mediaAddFinished(sourceSelected, selectedMediaSource, mediaFile, mediaFile != null ? mediaFile.getAbsolutePath() : null);

            } else if (data != null) {
                Uri picUri = data.getData();
                filePath = PictureUtil.getUriPath(picUri, activity.getContentResolver());

                if (filePath != null) {
                    sourceSelected = true;

                    File galleryFile = new File(filePath);
                    // A gallery image named photo.jpg gives a copy name that starts with
                    // img_photo.jpg_ and ends with DateUtil.getTimestamp().
                    String fileName = "img_" + galleryFile.getName() + "_" + DateUtil.getTimestamp();
                    fileToCopy = PictureUtil.createNewFileOrReturnExisting(fileName, ".jpeg");
                    // The listener gets this copy as the file, while filePath stays the path of
                    // the original gallery image.
                    PictureUtil.copyFileContent(galleryFile, fileToCopy);


                } else
                    Toast.makeText(activity.getBaseContext(), R.string.error_while_loading_picture, Toast.LENGTH_LONG).show();
            }
            return listener.mediaAddFinished(sourceSelected, selectedMediaSource, fileToCopy, filePath);
        } else {
            // cancelled
            return listener.mediaAddFinished(false, selectedMediaSource, null, null);
        }
    }

    public static void handleOnRequestPermissionResult(String[] permissions, int[] grantResults, AppCompatActivity activity) {

        boolean allPermGranted = true;
        // The first denied permission stops the loop; an empty grantResults array counts as all
        // granted and shows no message.
        for (int perm : grantResults) {
            TTLog.d("PERMISSIONS", "onRequestPermissionsResult -> perm: " + perm);
            if (perm != PackageManager.PERMISSION_GRANTED) {
                allPermGranted = false;
                break;
            }
        }
        if (!allPermGranted)
            showEnablePermissionsMessage(activity);

    }

    private static boolean isAllPermissionsGranted(AppCompatActivity activity) {
        // All three permissions are required, and the first missing one returns false.
        for (String permission : REQUIRED_PERMISSIONS) {
            int permissionState = ActivityCompat.checkSelfPermission(activity, permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void showEnablePermissionsMessage(Context action) {
        Toast.makeText(action, R.string.please_grant_all_required_permissions, Toast.LENGTH_LONG).show();
    }

    private static void requestPermissions(AppCompatActivity activity) {
        ActivityCompat.requestPermissions(activity,
                REQUIRED_PERMISSIONS,
                REQUEST_PERMISSIONS_REQUEST_CODE);

    }

}
