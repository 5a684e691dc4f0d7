/*
 * Attaches three images to a stored time entry, one from the camera, one from the gallery and a
 * signature, then checks the attached count, the photo list screen and the sizes of the stored
 * files. setUp signs in with the entry create and update rights and creates the project. It grants
 * the media and camera permissions and registers an activity for the image-capture intent, so the
 * editor's picture chooser can offer a camera. The camera and the gallery are played by writing
 * bytes to content URIs and handing results straight back to the editor. The last helper finds
 * each attached file on disk by its position in the entry's photo list.
 */
package com.quabelor.enterprise.entries;

import static com.quabelor.enterprise.entries.NewEntryActivityTest.openStored;
import static com.quabelor.enterprise.entries.NewEntryActivityTest.stored;
import static com.quabelor.enterprise.entries.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.enterprise.R;
import com.quabelor.enterprise.selector.image.PhotosActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class EntryPhotosTest {

    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    @After
    public void tearDown() {
        finishSyncs();
    }

    @Before
    public void setUp() throws Exception {
        signIn("TE_CREATE", "TE_UPDATE");
        project("Acme", "Roof", null);
        // With these permissions granted, adding a picture does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without a resolvable activity for ACTION_IMAGE_CAPTURE the package manager would find no
        // camera; this fake entry makes the capture intent resolve.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @Test
    public void aPhotoFromTheCameraOneFromTheGalleryAndASignatureShowInTheAttachedImages() throws Exception {
        NewEntryActivity editor = openStored(stored());

        click(editor, R.id.add_picture);
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        // The chooser wraps the capture intent as EXTRA_INTENT, and that intent's EXTRA_OUTPUT is
        // the URI where the editor expects the photo.
        Intent takePhoto = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        try (OutputStream photo = editor.getContentResolver().openOutputStream(takePhoto.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.write(new byte[]{1, 2, 3});
        }
        // A successful result with no data intent is treated as the camera path.
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("1 photo attached", text(editor, R.id.attached_images_text_view));

        // a picture from the gallery (an image in the phone's media store) is copied in
        ContentValues image = new ContentValues();
        image.put(MediaStore.MediaColumns.DISPLAY_NAME, "beach.jpg");
        image.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        image.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        Uri picked = editor.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        try (OutputStream beach = editor.getContentResolver().openOutputStream(picked)) {
            beach.write(new byte[]{4, 5, 6, 7});
        }
        SystemClock.sleep(1000);
        click(editor, R.id.add_picture);
        chooser = shadowOf(editor).getNextStartedActivityForResult();
        // Here the result carries the picked media-store URI as its data, which selects the
        // gallery path, and the 4 bytes are copied in.
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("2 photos attached", text(editor, R.id.attached_images_text_view));

        click(editor, R.id.add_signature);
        AlertDialog dialog = editor.alertDialog;
        View body = dialog.findViewById(R.id.signature);
        // Robolectric does not lay out the dialog, so the signature view is given a 400 by 200
        // size by hand.
        body.layout(0, 0, 400, 200);
        ((EditText) dialog.findViewById(R.id.signature_name_edit_text)).setText("Kim");
        dialog.findViewById(R.id.btn_continue).performClick();
        assertEquals("3 photos attached", text(editor, R.id.attached_images_text_view));

        click(editor, R.id.attached_images_text_view);
        PhotosActivity photos = next(editor, PhotosActivity.class);
        assertEquals("Attached photos", text(photos, R.id.toolbarTitle));
        // Finds the second photo's row by its stored name, which checks that the list shows it.
        row(photos, R.id.recyclerView, NewEntryProcess.getInstance().getAllPhotosForEntry().get(1).getPhotoName());
        assertEquals(3, ((RecyclerView) photos.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(3, attachedFile(0).length());
        assertEquals(4, attachedFile(1).length());
        // The signature's file size depends on the rendering, so only a non-empty file is
        // required.
        assertTrue(attachedFile(2).length() > 0);
    }

    /**
     * Attached files are kept under the external storage directory in
     * Download/TimeTrackEnterprise/img/, named as in NewEntryProcess's photo list, which is in the
     * order the photos were attached.
     */
    private static File attachedFile(int photo) {
        return new File(Environment.getExternalStorageDirectory(), "Download/TimeTrackEnterprise/img/"
                + NewEntryProcess.getInstance().getAllPhotosForEntry().get(photo).getPhotoName());
    }
}
