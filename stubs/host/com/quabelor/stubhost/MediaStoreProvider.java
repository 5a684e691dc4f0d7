package com.quabelor.stubhost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media store (MediaStore, which the host lacks): an inserted item becomes
 * a file named DISPLAY_NAME at RELATIVE_PATH in shared storage, as on a phone, and the item's URI
 * opens that file for reading and writing. A wildcard MIME type is refused, as the device refuses it.
 */
public class MediaStoreProvider extends ContentProvider {

    private final List<ContentValues> items = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String type = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        if (type.contains("*")) {
            throw new IllegalArgumentException("Unsupported MIME type " + type);
        }
        file(values).getParentFile().mkdirs();
        items.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, items.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(item(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return item(uri).getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    private ContentValues item(Uri uri) {
        return items.get((int) ContentUris.parseId(uri) - 1);
    }

    private static File file(ContentValues values) {
        return new File(new File(Environment.getExternalStorageDirectory(),
                values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
                values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }
}
