package com.quabelor.enterprise.entries;

import static com.quabelor.enterprise.entries.NewEntryActivityTest.openStored;
import static com.quabelor.enterprise.entries.NewEntryActivityTest.stored;
import static com.quabelor.enterprise.entries.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class EntryPhotosTest {

    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    /** The device's media store for Downloads: files land under their relative path; a wildcard type is refused. */
    public static class Downloads extends ContentProvider {
        private int count;

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            String type = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
            if (type.contains("*")) throw new IllegalArgumentException("Unsupported MIME type " + type);
            File file = new File(Environment.getExternalStorageDirectory(),
                    values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            Uri item = Uri.withAppendedPath(uri, "" + ++count);
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return item;
        }

        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() {
        finishSyncs();
    }

    @Before
    public void setUp() throws Exception {
        signIn("TE_CREATE", "TE_UPDATE");
        project("Acme", "Roof", null);
        Robolectric.setupContentProvider(Downloads.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @Test
    public void aPhotoFromTheCameraAndASignatureShowInTheAttachedImages() throws Exception {
        NewEntryActivity editor = openStored(stored());

        click(editor, R.id.add_picture);
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        Intent takePhoto = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        try (OutputStream photo = editor.getContentResolver().openOutputStream(takePhoto.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.write(new byte[]{1, 2, 3});
        }
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("1 photo attached", text(editor, R.id.attached_images_text_view));

        click(editor, R.id.add_signature);
        AlertDialog dialog = editor.alertDialog;
        View body = dialog.findViewById(R.id.signature);
        body.layout(0, 0, 400, 200);
        ((EditText) dialog.findViewById(R.id.signature_name_edit_text)).setText("Kim");
        dialog.findViewById(R.id.btn_continue).performClick();
        assertEquals("2 photos attached", text(editor, R.id.attached_images_text_view));

        click(editor, R.id.attached_images_text_view);
        PhotosActivity photos = next(editor, PhotosActivity.class);
        assertEquals("Attached photos", text(photos, R.id.toolbarTitle));
        row(photos, R.id.recyclerView, NewEntryProcess.getInstance().getAllPhotosForEntry().get(1).getPhotoName());
        assertEquals(2, ((RecyclerView) photos.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(3, new File(Environment.getExternalStorageDirectory(), "Download/TimeTrackEnterprise/img/"
                + NewEntryProcess.getInstance().getAllPhotosForEntry().get(0).getPhotoName()).length());
    }
}
