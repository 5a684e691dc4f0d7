/*
 * Checks that a photo attached to an entry on one device reaches another device through sync and
 * is downloaded there when the entry's photos are opened. The test writes a small PNG into the
 * app's img/ downloads folder and records it as a TTPhoto of a new entry, then syncs, which puts
 * base64 photoData on the server. It then deletes the file and simulates a fresh install with
 * signInOnFreshInstall. Finally it opens PhotosActivity for that entry and waits until the file
 * reappears with the server's bytes.
 */
package com.quabelor.enterprise.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTPhoto;
import com.quabelor.enterprise.db.model.enums.EntryType;
import com.quabelor.enterprise.entries.NewEntryProcess;
import com.quabelor.enterprise.selector.image.PhotosActivity;
import com.quabelor.enterprise.utils.DownloadsUtilKt;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PhotoSyncTest extends CloudTestSupport {

    @Before
    public void setUp() throws Exception {
        startServer();
        // Signing in syncs the server's seed data, so the Acme client and Website project exist
        // for the entry.
        signIn(ANNA, "anna-pass");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void photoAttachedOnOneDeviceIsFetchedThroughLoadPhotoOnAnother() throws Exception {
        // The entry starts two hours ago and ends one hour after its start.
        Date start = new Date(System.currentTimeMillis() - 2 * 3600_000L);
        TTEntry entry = new TTEntry("Acme", "Website", "", EntryType.NORMAL, new BigDecimal(80), start, start,
                new Date(start.getTime() + 3600_000L), TimeZone.getDefault().getID(), "with photo");
        TTDAO.getInstance().saveOrUpdate(entry);
        // The same path is later checked for the re-downloaded file, so both sides use one File
        // object.
        File image = DownloadsUtilKt.getFileFromDownloadsAppFolder("site.png", "img/");
        image.getParentFile().mkdirs();
        // An 8x8 red bitmap gives a small, non-empty PNG to compare byte for byte.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo is tied to the entry through the entry's unique identifier, which survives the
        // sync.
        TTDAO.getInstance().saveOrUpdate(new TTPhoto("site.png", image.getPath(), entry.getUniqueIdentifier(), true));
        assertEquals("sync-finished", syncNow());
        // The first SLPhoto object the server holds for the user carries the uploaded image as
        // base64.
        String photoData = StubServer.str(server.store().objects(ANNA, "SLPhoto").get(0), "photoData");
        assertFalse(photoData.isEmpty());

        // the other device has the entry's photo record after sync, but not the file
        assertEquals(true, image.delete());
        signInOnFreshInstall(ANNA, "anna-pass");
        TTEntry synced = TTDAO.getInstance().getEntriesForProject("Acme", "Website").get(0);
        assertEquals(1, TTDAO.getInstance().getAllPhotosForEntry(synced.getUniqueIdentifier()).size());

        // PhotosActivity with SOURCE_ENTRY shows the photos of the entry set here, which triggers
        // the load.
        NewEntryProcess.getInstance().editEntry(synced);
        Robolectric.buildActivity(PhotosActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), PhotosActivity.class)
                .putExtra(PhotosActivity.IMAGE_SOURCE, PhotosActivity.SOURCE_ENTRY)
                .putExtra(PhotosActivity.TITLE, "photos")).setup();

        // the photo is stored in img/ with the server's bytes
        idleUntil(() -> image.length() > 0);
        // Decoding the server's base64 must give exactly the bytes written to disk.
        assertArrayEquals(Base64.decode(photoData, Base64.DEFAULT), Files.readAllBytes(image.toPath()));
    }
}
