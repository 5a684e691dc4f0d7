/*
 * Builds a multipart Volley request that uploads the local database file to the cloud upload
 * endpoint. The file is located and read into bytes once, and the headers are fetched from the
 * shared API client, both at the moment the request is built. The request carries a JSON "objects"
 * param with the file name and device info, plus the file bytes as a part named "file". Responses
 * and errors are logged and then forwarded to the caller's listeners. The request is returned
 * rather than queued, so the caller must add it to a request queue.
 */
package com.quabelor.enterprise.cloud.auth;

import android.content.Context;

import com.android.volley.Response;
import com.quabelor.core.comp.api.TTVolleyMultipartRequest;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.TTCoreUtils;
import com.quabelor.enterprise.utils.TTEUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TTCloudFileUploader {

    public static final String TAG = "TTCloudFileUploader";

    /**
     * Left null by the no-argument constructor. It is read only when getParams builds the device
     * info.
     */
    private Context context;

    public TTCloudFileUploader() {super();}

    public TTCloudFileUploader(Context context) {
        this.context = context;
    }

    public TTVolleyMultipartRequest uploadDatabaseFile(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        //Database File
        final File file = TTCoreUtils.getDatabaseOutputFile();

        // The bytes are read once here, and getByteData reuses this array rather than reading the
        // file again.
        final byte[] data = TTCoreUtils.getByteArrayFromFile(file);

        // Headers are computed now, when the request is built, so X-User-Time records creation
        // time rather than send time.
        return new TTVolleyMultipartRequest(TTEUtil.getCloudBaseUrl() + TTCloudApiClient.API_UPLOAD_DATABASE, TTCloudApiClient.getInstance().getDefaultHeaders(),
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    TTLog.i(TAG, "Response: " + response);

                    if (listener != null) {
                        listener.onResponse(response);
                    }
                }
            },
            error -> {
                // The error is logged first and then forwarded; a null errorListener just drops it
                // after logging.
                error.printStackTrace();
                TTLog.i(TAG, "ERROR: " + error);

                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }) {

            /*
             * Passes the database file name and the device info as multipart params.
             * */
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                try {

                    JSONObject outsideJson = new JSONObject();

                    JSONObject objectsJson = new JSONObject();

                    JSONObject deviceInfoJson = TTEUtil.getDeviceInfoParams(TTCloudFileUploader.this.context);

                    JSONObject fileInfoJson = new JSONObject();

                    // When no file is found, the filename is sent as an empty string rather than
                    // leaving the key out.
                    if (file != null) {
                        fileInfoJson.put("filename", file.getName() != null ? file.getName() : "");
                    } else {
                        fileInfoJson.put("filename", "");
                    }

                    objectsJson.put("database", fileInfoJson);
                    objectsJson.put("device_info", deviceInfoJson);
                    outsideJson.put("objects", objectsJson);

                    // Only the inner object is sent, serialized to text, e.g.
                    // {"database":{"filename":"..."},"device_info":{...}}.
                    params.put("objects", objectsJson.toString());

                } catch (JSONException e) {
                    // If JSON building fails, the map is returned without an "objects" entry and
                    // the upload still proceeds.
                    e.printStackTrace();
                }

                return params;
            }

            /*
             * Passes the database file as multipart data.
             * */
            @Override
            protected Map<String, DataPart> getByteData() {

                Map<String, DataPart> params = new HashMap<>();

                // When no file is found, no data part is added and the map is returned empty.
                if (file != null){
                    if (file.getName() != null) {
                        // Sent under the part name "file", with the database's own file name and
                        // the MIME type application/sqlite.
                        params.put("file", new DataPart(file.getName(), data, "application/sqlite"));
                    }
                }

                return params;
            }

        };
    }
}
