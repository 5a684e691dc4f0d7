/*
 * Sends sign-in, sign-out and user-rights requests to the cloud and reports each outcome to a
 * single listener. A server reply goes to onResponse. A Volley failure, or an exception thrown
 * while building or queuing the request, goes to onError with its message. Headers come from the
 * shared API client, so sign-out and rights calls carry the stored user's email and token whenever
 * a user is logged in.
 */
package com.quabelor.enterprise.cloud.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.cloud.api.TTEJsonObjectRequest;
import com.quabelor.enterprise.cloud.api.TTEVolleyResponseJsonObjectListener;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Sign-in, sign-out and user-rights calls. They share one request queue, created from the context on
 * first use, so a null context at that point makes queue creation throw, and that error reaches the
 * listener through the catch block.
 */
public class TTCloudSimpleLogin {

    public static final String TAG = "TTCloudSimpleLogin";

    /**
     * Null after the no-argument constructor. It matters only if this instance is the first to
     * create the shared queue.
     */
    private Context context;

    /**
     * Static, so every instance shares one queue, which keeps the context given by whichever
     * caller created it first.
     */
    private static RequestQueue sRequestQueue;

    /**
     * Synchronized so concurrent first calls create only one queue. The context passed on later
     * calls is ignored.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context);
        }
        return sRequestQueue;
    }

    public TTCloudSimpleLogin() {
        super();
    }

    public TTCloudSimpleLogin(Context context) {
        this.context = context;
    }

    /**
     * POSTs a body of the form {"user":{"username":...,"password":...}} to the sign-in endpoint
     * and passes the raw JSON reply to the listener. A null listener means the result is
     * discarded.
     */
    public void login(String email, String password, TTEVolleyResponseJsonObjectListener listener) {
        try {
            RequestQueue requestQueue = getRequestQueue(context);

            JSONObject params = new JSONObject();
            JSONObject params2 = new JSONObject();

            params2.put("username", email);
            params2.put("password", password);

            params.put("user", params2);

            // The password is not logged
            TTLog.i(TAG, "params: username=" + email);

            TTEJsonObjectRequest jsonObjReq = new TTEJsonObjectRequest(Request.Method.POST, TTEUtil.getCloudBaseUrl() + TTCloudApiClient.API_SIGN_IN, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Only a receipt note is logged, not the reply body.
                        TTLog.i(TAG, "RESPONSE received");

                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TTLog.i(TAG, "Request didn't work: " + error);

                        if (listener != null) {
                            // Volley failures reach the caller only as their message text, not as
                            // the error object.
                            listener.onError(error.getMessage());
                        }
                    }
                });

            requestQueue.add(jsonObjReq);

        } catch (Exception e) {
            // Catches anything thrown before the request is queued, such as a JSONException or a
            // queue creation failure, and reports it through onError.
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    /**
     * Sends a DELETE to the sign-out endpoint with no body. It relies on the email and token
     * headers from the shared client being present.
     */
    public void logout(TTEVolleyResponseJsonObjectListener listener) {
        try {
            RequestQueue requestQueue = getRequestQueue(context);

            TTEJsonObjectRequest jsonObjReq = new TTEJsonObjectRequest(Request.Method.DELETE, TTEUtil.getCloudBaseUrl() + TTCloudApiClient.API_SIGN_OUT, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        TTLog.i(TAG, "RESPONSE: " + response);

                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TTLog.i(TAG, "Request didn't work: " + error);

                        if (listener != null) {
                            listener.onError(error.getMessage());
                        }
                    }
                });

            requestQueue.add(jsonObjReq);

        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    /**
     * GETs the rights of the user stored in settings, passing the username as a query parameter.
     */
    public void getUserRights(TTEVolleyResponseJsonObjectListener listener) {
        try {
            TTLog.i(TAG, "getUserRights");

            TTCloudUser user = TTUserSettings.getInstance().getUser();

            RequestQueue requestQueue = getRequestQueue(context);

            // The username is URL-encoded as UTF-8, so a space becomes + and @ becomes %40. With
            // no stored user, the parameter value is empty.
            String username = user != null && user.getUsername() != null ? URLEncoder.encode(user.getUsername(), "UTF-8") : (user != null ? user.getUsername() : "");

            String url = TTEUtil.getCloudBaseUrl() + TTCloudApiClient.API_USER_RIGHTS + "?username=" + username;

            TTLog.i(TAG, "URL: " + url);

            TTEJsonObjectRequest jsonObjReq = new TTEJsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        TTLog.i(TAG, "RESPONSE: " + response);

                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TTLog.i(TAG, "Request didn't work: " + error);

                        if (listener != null) {
                            listener.onError(error.getMessage());
                        }
                    }
                });

            // Logged before the request is added, so this line appears even if add throws and the
            // error goes to onError.
            TTLog.i(TAG, "added to queue");

            requestQueue.add(jsonObjReq);

        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }
}
