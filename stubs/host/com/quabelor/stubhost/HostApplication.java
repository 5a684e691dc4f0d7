package com.quabelor.stubhost;

import android.os.Environment;
import android.provider.MediaStore;

import com.quabelor.enterprise.QuabeLor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's QuabeLor as the host runs it (set as {@code application} in robolectric.properties),
 * with the device's parts that the host lacks put in place first: the media store
 * ({@link MediaStoreProvider}), and the public Downloads folder inside shared storage, as on a phone.
 */
public class HostApplication extends QuabeLor {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        super.onCreate();
    }
}
