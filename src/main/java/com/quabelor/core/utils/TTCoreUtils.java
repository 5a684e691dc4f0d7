package com.quabelor.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quabelor.core.comp.logger.TTLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers shared by the screens: keyboard, context wrapping, the local broadcasts of the
 * sync, files and the device description sent to the server.
 */
public class TTCoreUtils {
    public static final String TAG = "TTCoreUtils";

    /**
     * Folder and name of the app's database.
     */
    public static final String PATH_DB = Environment.getDataDirectory() + "/data/com.quabelor.enterprise/databases/";
    public static final String DATABASE_NAME = "timetrack.db";

    /**
     * Called when the user pulls to refresh. The screen decides what to refresh.
     */
    public interface OnRefreshListener {
        void onRefreshTriggered();
    }

    public static void hideKeyboard(View view, Context context) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Wraps the base context with ViewPump, so the Calligraphy interceptor set up by the
     * application reaches every inflated view.
     */
    public static Context wrapContextWithCalliographyWrapper(Context newBase) {
        return ViewPumpContextWrapper.wrap(newBase);
    }

    public static void sendBroadcast(Intent intent, Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A pull on the refresh layout calls onRefreshListener. The spinner stops on both the
     * "sync-finished" and "sync-finished-with-error" broadcasts, after the callback has run.
     */
    public static SwipeRefreshLayout initRefreshComponent(final Context context, final SwipeRefreshLayout refreshLayout, final OnRefreshListener onRefreshListener, final TTSwipeRefreshListener callback) {
        refreshLayout.setOnRefreshListener(() -> {
            TTLog.i(TAG, "onRefresh called from SwipeRefreshLayout");
            onRefreshListener.onRefreshTriggered();
        });

        initSyncListener(context, new TTSwipeRefreshListener() {
            @Override
            public void syncFinished() {
                callback.syncFinished();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void syncFinishedWithError(String errorMessage) {
                callback.syncFinishedWithError(errorMessage);
                refreshLayout.setRefreshing(false);
            }
        });

        return refreshLayout;
    }

    /**
     * When the context is a screen, the receivers stay registered until it is destroyed. Any
     * other context keeps them, and the callback, registered for as long as the process lives.
     */
    public static void initSyncListener(final Context context, final TTSwipeRefreshListener callback) {
        // Register receiver for local broadcast of sync event finished
        final BroadcastReceiver finishedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                TTLog.d("receiver", "Got message: " + intent.getStringExtra("message"));
                callback.syncFinished();
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(finishedReceiver, new IntentFilter("sync-finished"));
        // Register receiver for local broadcast of sync event finished with error
        final BroadcastReceiver finishedWithErrorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String message = intent.getStringExtra("message");
                TTLog.d("receiver", "Got message: " + message);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                callback.syncFinishedWithError(message);
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(finishedWithErrorReceiver, new IntentFilter("sync-finished-with-error"));
        // Both receivers are released when a screen passed as the context is destroyed.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(finishedReceiver);
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(finishedWithErrorReceiver);
                }
            });
        }
    }

    /**
     * Copies the database to a timestamped file in the root of external storage. Returns null on
     * any failure.
     */
    public static File getDatabaseOutputFile() {
        try {
            File file = new File(PATH_DB, DATABASE_NAME);

            InputStream originalFile = new FileInputStream(file);
            String outfileName = Environment.getExternalStorageDirectory() + "/timetrack_" + DateUtil.getTimestampWithoutMillis() + ".db";
            OutputStream output = new FileOutputStream(outfileName);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = originalFile.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            output.flush();
            output.close();
            originalFile.close();

            return new File(outfileName);
        } catch (Exception e) {
            TTLog.e(TAG, "ERROR: Cannot prepare db file for export: " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads the whole file into memory. Returns null on any failure.
     */
    public static byte[] getByteArrayFromFile(File file) {
        try {
            InputStream is = new FileInputStream(file.getPath());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
            byte[] chunk = new byte[1024];
            int length;
            while ((length = is.read(chunk)) != -1) {
                buffer.write(chunk, 0, length);
            }
            byte[] byteData = buffer.toByteArray();
            buffer.close();
            is.close();
            return byteData;
        } catch (Exception e) {
            TTLog.e(TAG, "ERROR: Cannot read file: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns null if the JSON cannot be built. "uuid" carries the device's ANDROID_ID.
     */
    public static JSONObject getDeviceInfoParam(String applicationVersion, int platformId, Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("app_name", "TimeTrack Enterprise");
            json.put("app_version", applicationVersion);
            json.put("platform_id", platformId);
            json.put("language", Locale.getDefault().getLanguage());
            json.put("device_model", android.os.Build.MODEL + ", " + android.os.Build.MANUFACTURER + ", " + android.os.Build.BRAND + ", " + android.os.Build.DISPLAY);
            json.put("device_system", "" + android.os.Build.VERSION.RELEASE);
            if (context != null) {
                json.put("uuid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            }
            return json;
        } catch (JSONException e) {
            TTLog.e(TAG, "Can't create JSON ");
            return null;
        }
    }

    /**
     * Keys and values of one map come in the same order, so position i of both lists belongs to
     * the same entry.
     */
    public static List<String> convertMapToStringListOfKeys(Map<String, String> map) {
        return new ArrayList<>(map.keySet());
    }

    public static List<String> convertMapToStringListOfValues(Map<String, String> map) {
        return new ArrayList<>(map.values());
    }
}
