/*
 * Singleton client that sends the app's cloud requests through one Volley queue and hands each
 * reply back to the caller, covering clock-in/out searches, photos, work and vacation reports,
 * team timers, appointments, duty-roster shifts and swaps, and work absences. Each public method
 * builds a URL on TTCloudApiClient's base server URL, usually with a JSON body, wraps it in a JSON
 * object or array request and passes it to addRequestToQueue. That method sets a 20-second,
 * single-attempt retry policy and skips a request whose tag matches one still pending. Tagged
 * requests record their tag in queuedRequests, and both their success and error callbacks remove
 * it again. Most domain methods go through sendJsonObjectRequest or sendJsonArrayRequest, parse
 * the reply with Gson into a wrapper or model, and turn failure text into a VolleyError for the
 * caller's error listener; timeouts become a localized connection message in processErrorMessage.
 */
package com.quabelor.enterprise.cloud.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quabelor.core.comp.api.NetworkArrayListCallback;
import com.quabelor.core.comp.api.NetworkObjectCallback;
import com.quabelor.core.comp.api.VolleyResponseJsonArrayListener;
import com.quabelor.core.comp.api.VolleyResponseListener;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.cloud.auth.TTCloudApiClient;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.cloud.model.AbsenceTypeModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftApplicationModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftEventModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftSwapModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftUserModel;
import com.quabelor.enterprise.cloud.wrappers.AbsencesCalculatorWrapper;
import com.quabelor.enterprise.cloud.wrappers.PhotosWrapper;
import com.quabelor.enterprise.cloud.wrappers.TeamClockInOutsWrapper;
import com.quabelor.enterprise.cloud.wrappers.TeamTimersWrapper;
import com.quabelor.enterprise.cloud.wrappers.TeamUsersWrapper;
import com.quabelor.enterprise.cloud.wrappers.WorkAbsencesWrapper;
import com.quabelor.enterprise.cloud.wrappers.dutyroster.ShiftEventsWrapper;
import com.quabelor.enterprise.cloud.wrappers.dutyroster.ShiftUsersEligibleForSwapWrapper;
import com.quabelor.enterprise.cloud.wrappers.dutyroster.ShiftUsersForAssignmentWrapper;
import com.quabelor.enterprise.cloud.wrappers.scheduler.AppointmentsWrapper;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEUtil;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.WeakHashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in the single instance from getInstance: one request queue and one map of pending
 * tags, which every tagged request shares, so identical calls from different screens dedupe
 * against each other.
 */
public class TTCloudApi
{
    public final static String TAG = "TTloudApi";

    /**
     * Used whenever addRequestToQueue gets a timeout of zero or less; every call in this class
     * passes -1, so each request waits 20000 ms for its single attempt.
     */
    private static final int SOCKET_TIMEOUT = 20000; //20 seconds

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static TTCloudApi instance;
    /**
     * Built once in init from the context; every request in this class is added here, so they all
     * share its worker threads and delivery.
     */
    private RequestQueue queue;
    /**
     * Taken from QuabeLor.getAppContext() and used to build the request queue and, in
     * addDeviceInfo, to read the device parameters.
     */
    private Context context;
    private Gson gson;
    /**
     * Maps a request tag to its request while that request is pending; addRequestToQueue reads it
     * to skip duplicates and the callbacks remove entries. Keys are held weakly, so an entry can
     * also vanish once nothing else references that tag string, after which an identical call is
     * sent again.
     */
    private WeakHashMap<String, Request> queuedRequests;

    private String authToken;

    /**
     * Private so only getInstance can build the client; the context must be assigned before init,
     * because the queue is created from it.
     */
    private TTCloudApi()
    {
        context = QuabeLor.getAppContext();
        queuedRequests = new WeakHashMap<>();

        authToken = null;
        init();
    }

    /**
     * Creates the Volley queue, which starts its dispatcher threads as soon as it is built.
     */
    private void init()
    {
        queue = Volley.newRequestQueue(context);
    }

    /**
     * Synchronized so two threads making the first call cannot each build an instance with its own
     * queue and its own pending-tag map.
     */
    public static synchronized TTCloudApi getInstance()
    {
        if (instance == null)
            instance = new TTCloudApi();
        return instance;
    }

    /**
     * Adds a "device" entry to the given body from TTEUtil's device info for this context; a null
     * object is left alone, and a JSONException is only printed, leaving the object without the
     * entry.
     */
    private void addDeviceInfo(JSONObject jsonObject)
    {
        if (jsonObject !=null) {
            try {
                jsonObject.put("device", TTEUtil.getDeviceInfoParams(context));
            } catch (JSONException e) {
                    e.printStackTrace();
            }
        }
    }

    private static final String REQUEST_KEY_CLOCK_IN_OUTS_SEARCH = "REQUEST_KEY_CLOCK_IN_OUTS_SEARCH";
    /**
     * Searches the server's clock-in/out records of the signed-in user between two instants with a
     * GET request and passes the raw JSON reply to the listener. The user comes from
     * TTUserSettings, the bounds become UTC timestamps in the query, and that query also forms the
     * dedupe key, so only a search with the same user and bounds is treated as a repeat.
     */
    public void getClockInOuts(Date start, Date end, TTEVolleyResponseJsonObjectListener listener)
    {
        try {

            // A null user makes the getUsername call below throw, which the catch at the end turns
            // into listener.onError.
            TTCloudUser user = TTUserSettings.getInstance().getUser();
            // A null bound is replaced by the epoch instant, both for start and end. The instant
            // is shifted to UTC before formatting, so a local 14:30 in a zone two hours ahead of
            // UTC is sent as 12:30:00.000Z.
            final String stringStart = new DateTime(start != null ? start : new Date(0)).withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            final String stringEnd = new DateTime(end != null ? end : new Date(0)).withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            // Values are appended as they are, without URL encoding; the same string is used both
            // in the URL and in the request key.
            final String GET_CLOCK_IN_OUTS_PARAMS = "?searchTerm=" + user.getUsername() + "&from=" + stringStart + "&to=" + stringEnd;
            // Prefixing the constant keeps this key apart from other tags that might carry the
            // same query text.
            final String requestKey = REQUEST_KEY_CLOCK_IN_OUTS_SEARCH + GET_CLOCK_IN_OUTS_PARAMS;

            String url = TTCloudApiClient.getBaseServerUrl() + "web/clock_in_outs_custom/search" + GET_CLOCK_IN_OUTS_PARAMS;

            JsonObjectRequest jsonObjectRequest = new TTEJsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        TTLog.i(TTCloudApi.TAG, "RESPONSE: " + response);
                        // The key is removed before the listener runs, so a listener that starts
                        // the same search again from onResponse is not taken for a duplicate.
                        queuedRequests.remove(requestKey);
                        if (listener != null)
                            listener.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf keeps the log line working when the error is null.
                        TTLog.i(TTCloudApi.TAG, "Request didn't work: " + String.valueOf(error));

                        queuedRequests.remove(requestKey);
                        // processErrorMessage turns a timeout into the localized connection
                        // message and otherwise passes on the error's message, or an empty string.
                        processErrorMessage(error, listener);
                    }
                }
            );
            // The tag includes the user and dates, so only an identical clock-in/out search made
            // before the first answers is dropped without any callback.
            jsonObjectRequest.setTag(requestKey);
            // -1 selects the default 20-second timeout in addRequestToQueue.
            addRequestToQueue(jsonObjectRequest,-1);

        }catch (Exception e){
            if (listener != null)
                listener.onError(e.getMessage());

        }
    }


    /**
     * Asks the server for one photo by id and unique identifier with a GET request and hands the
     * raw JSON reply to the listener, deduping on the query string so a second load of the same
     * photo waits for the first.
     */
    public void loadPhoto(Long photoId, String uniqueIdentifier, final TTEVolleyResponseJsonObjectListener listener)
    {
        try {

            // the query string doubles as the request tag
            final String LOAD_PHOTO_PARAMS = "?photoId=" + photoId + "&uniqueIdentifier=" + uniqueIdentifier;
            String url = TTCloudApiClient.getBaseServerUrl() + "/web/photos_custom/loadPhoto" + LOAD_PHOTO_PARAMS;

            JsonObjectRequest jsonObjectRequest = new TTEJsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            TTLog.i(TTCloudApi.TAG, "FLOW_RESPONSE: " + response);
                            // Removal uses the same query string that was set as the tag, which
                            // frees this photo for another load.
                            queuedRequests.remove(LOAD_PHOTO_PARAMS);
                            if (listener != null)
                                listener.onResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            TTLog.i(TTCloudApi.TAG, "FLOW_Request didn't work: " + String.valueOf(error));

                            // Removed on failure as well, so a failed load can be retried at once.
                            queuedRequests.remove(LOAD_PHOTO_PARAMS);
                            processErrorMessage(error, listener);
                        }
                    }
            );
            jsonObjectRequest.setTag(LOAD_PHOTO_PARAMS);
            // -1 gives the default 20-second timeout and no retries.
            addRequestToQueue(jsonObjectRequest, -1);

        }catch (Exception e){
            if (listener != null)
                listener.onError(e.getMessage());

        }
    }

    /**
     * Posts one clock-in/out record so the server can work out its automatic pause, and passes the
     * reply JSON to the listener. No tag is set, so this call is never skipped as a duplicate and
     * never recorded in queuedRequests.
     */
    public void calculateAutoPause(TTClockInOut clockInOut, String auth_token, final TTEVolleyResponseJsonObjectListener listener)
    {
        try {

            String url = TTCloudApiClient.getBaseServerUrl() + "web/clock_in_outs_custom/calculateAutoPause";
            JSONObject jsonObject = new JSONObject();
            JSONObject params = new JSONObject();
            // dictionaryForJSON supplies the record's fields; a null clockInOut throws here and
            // reaches the listener through the catch.
            params.put("clockInOut", clockInOut.dictionaryForJSON());
            // The "username" field is filled with the auth_token argument exactly as passed.
            params.put("username",  auth_token);

            JsonObjectRequest jsonObjectRequest = new TTEJsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        TTLog.i(TTCloudApi.TAG, "FLOW_RESPONSE: " + response);
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TTLog.i(TTCloudApi.TAG, "FLOW_Request didn't work: " + String.valueOf(error));
                        processErrorMessage(error, listener);
                    }
                });

            // With a null tag the scan in addRequestToQueue finds no match, since equals(null) is
            // false for every key, and nothing is put into the map afterwards.
            addRequestToQueue(jsonObjectRequest, -1);

        }catch (Exception e){
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }

    }

    /**
     * Requests the vacation report for one user for the current calendar year, up to today, as a
     * JSON array and hands it to the listener untouched; the request is untagged, so repeated
     * calls are all sent.
     */
    public void getAbsencesData(final String username, final VolleyResponseJsonArrayListener listener)
    {
        try {
            // Calendar.getInstance uses the device's default time zone and locale, so the year is
            // the local one at the moment of the call.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);

            String url = TTCloudApiClient.getBaseServerUrl() + "web/work_reports_custom/indexVacationCalculatedReport";
            JSONArray usernames = new JSONArray();
            // The server expects a list, so the single username is wrapped in a one-element array.
            usernames.put(username);
            JSONObject params = new JSONObject();
            params.put("year",year);
            params.put("usernames",usernames);
            // Asks the server to stop the report at today instead of covering the whole year.
            params.put("until_today",true);
            // An array request is used because this endpoint answers with a top-level JSON array.
            TTEJsonArrayRequest jsonArrayRequest = new TTEJsonArrayRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            TTLog.i(TTCloudApi.TAG, "FLOW_RESPONSE: " + response);
                            if (listener != null)
                                listener.onResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            TTLog.i(TTCloudApi.TAG, "FLOW_Request didn't work: " + String.valueOf(error));
                            processErrorMessage(error, listener);
                        }
                    }
            );
            // Untagged, like the other report calls, so it always goes out with the default
            // timeout.
            addRequestToQueue(jsonArrayRequest, -1);

        }catch (Exception e){
            if (listener != null)
                listener.onError(e.getMessage());

        }
    }

    /**
     * Asks for the calculated work hours of one user over a single date range, with the carry-over
     * flag from the previous year, and hands the JSON object reply to the listener. Start and end
     * are sent as the strings the caller gives, with no formatting here.
     */
    public void getCalculatedWorkHours(int carryLastYear, String dateStart, String dateEnd, final String user, final TTEVolleyResponseJsonObjectListener listener)
    {
        try {
            String url = TTCloudApiClient.getBaseServerUrl() + "web/work_reports_custom/indexWorkRangeCalculatedReport";
            JSONObject range = new JSONObject();
            JSONArray usernames = new JSONArray();
            // The range object holds "from" and "to"; it is placed into a one-element "ranges"
            // array because the server takes several ranges.
            range.put("to",dateEnd);
            range.put("from",dateStart);
            JSONArray ranges = new JSONArray();
            ranges.put(range);
            usernames.put(user);
            JSONObject params = new JSONObject();
            params.put("ranges",ranges);
            // carryLastYear is sent unchanged as "carry_year".
            params.put("carry_year",carryLastYear);
            params.put("usernames",usernames);
            JsonObjectRequest jsonObjectRequest = new TTEJsonObjectRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            TTLog.i(TTCloudApi.TAG, "FLOW_RESPONSE: " + response);
                            if (listener != null)
                                listener.onResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            TTLog.i(TTCloudApi.TAG, "FLOW_Request didn't work: " + String.valueOf(error));
                            processErrorMessage(error, listener);
                        }
                    }
            );
            // No tag is set, so identical report requests are not deduplicated.
            addRequestToQueue(jsonObjectRequest, -1);

        }catch (Exception e){
            if (listener != null)
                listener.onError(e.getMessage());

        }
    }

    /**
     * Common failure path for the low-level request methods: it reduces a VolleyError to one
     * string and reports it through the listener's onError.
     */
    private void processErrorMessage(VolleyError error, VolleyResponseListener listener)
    {
        // A null error or a null message becomes an empty string, so the listener never receives
        // null from this path.
        String errorText = error != null && error.getMessage() != null ? error.getMessage() : "";


        // instanceof is false for null, so only a real timeout swaps in the localized
        // connection-error text from the app's resources.
        if (error instanceof TimeoutError)
            errorText = QuabeLor.getAppContext().getString(R.string.error_internet_connection);


        // With no listener the failure is only logged by the caller.
        if (listener != null)
            listener.onError(errorText);

    }


    /**
     * Tags the request with its method, URL and body, so while one such request is pending, an
     * identical further call is dropped. Calls that differ in method or body, for example two
     * startTeamTimer calls for different users, are all sent.
     */
    public void sendJsonObjectRequest(final String url, int requestMethod, final JSONObject param, final TTEVolleyResponseJsonObjectListener listener)
    {
        try {

            // The tag joins the numeric Volley method, the URL and the body's string form; for a
            // GET with an empty body it reads as "0 <url> {}", and a null body becomes "null".
            final String tag = requestMethod + " " + url + " " + param;
            JsonObjectRequest jsonObjectRequest = new TTEJsonObjectRequest(requestMethod, url, param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    TTLog.i(TTCloudApi.TAG, "FLOW_RESPONSE: " + response);
                    // Removing the tag before the listener runs lets a listener that repeats the
                    // same call get it queued instead of skipped.
                    queuedRequests.remove(tag);
                    if (listener != null)
                        listener.onResponse(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    TTLog.i(TTCloudApi.TAG, "FLOW_Request didn't work: " + String.valueOf(error));
                    // networkResponse is set only when the server actually answered, so the status
                    // code is logged just for HTTP errors and not for timeouts or connection
                    // failures.
                    if (error.networkResponse != null)
                        TTLog.i(TTCloudApi.TAG, "FLOW_Request Request didn't work: statusCode-> " + String.valueOf(error.networkResponse.statusCode));
                    // The tag is freed on failure too, otherwise the same call would be skipped as
                    // long as the entry remained.
                    queuedRequests.remove(tag);
                    processErrorMessage(error, listener);
                }
            });
            jsonObjectRequest.setTag(tag);
            addRequestToQueue(jsonObjectRequest, -1);

        } catch (Exception e) {
            // Exceptions while building the request, such as a bad URL passed to the request
            // constructor, are logged and passed to the listener as their message.
            TTLog.d(TAG, "FLOW_ onCatch: " + e);
            if (listener != null)
                listener.onError(e.getMessage());
        }

    }

    /**
     * Same as sendJsonObjectRequest, but for endpoints whose reply is a top-level JSON array. It
     * also uses the method, URL and body as its tag, so an object request and an array request
     * with the same method, URL and body block each other too.
     */
    public void sendJsonArrayRequest(final String url, int requestMethod, final JSONObject param, final VolleyResponseJsonArrayListener listener)
    {
        try {

            // Uses the same tag format as the object variant, so its entries share queuedRequests
            // with object requests.
            final String tag = requestMethod + " " + url + " " + param;
            TTEJsonArrayRequest jsonArrayRequest = new TTEJsonArrayRequest(requestMethod, url, param, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    TTLog.i(TTCloudApi.TAG, "FLOW_RESPONSE: " + response);
                    queuedRequests.remove(tag);
                    if (listener != null)
                        listener.onResponse(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    TTLog.i(TTCloudApi.TAG, "FLOW_Request didn't work: " + String.valueOf(error));
                    // Status code is logged only when there was an HTTP response.
                    if (error.networkResponse != null)
                        TTLog.i(TTCloudApi.TAG, "FLOW_Request Request didn't work: statusCode-> " + String.valueOf(error.networkResponse.statusCode));
                    queuedRequests.remove(tag);
                    processErrorMessage(error, listener);
                }
            });
            jsonArrayRequest.setTag(tag);
            // The default timeout applies here as for every request in this class.
            addRequestToQueue(jsonArrayRequest, -1);

        } catch (Exception e) {
            TTLog.d(TAG, "FLOW_ onCatch: " + e);
            if (listener != null)
                listener.onError(e.getMessage());
        }

    }

    /**
     * Returns false when the request was skipped and true once it is queued. A skipped request
     * gets no callback of any kind, so its caller only hears about the first, still pending,
     * request. Pending state is kept in queuedRequests, whose entries the success and error
     * callbacks of each tagged request remove.
     */
    private boolean addRequestToQueue(Request req, int timeoutMiliseconds)
    {
        // a request whose tag is still queued is skipped
        String queuedRequestTag;
        // Linear scan over the pending tags, comparing by String.equals; a request without a tag
        // never matches, because equals(null) is false.
        for (Object entry : queuedRequests.keySet()) {
            // Every key is a String, since the only put below stores getTag().toString().
            queuedRequestTag = (String) entry;
            if (queuedRequestTag.equals(req.getTag()))
            {
                TTLog.w(TAG, "request " + req.getTag() + " allready queued, won't be executed");
                return false;
            }
        }

        // DefaultRetryPolicy gets the timeout, zero retries and a backoff multiplier of 1, so each
        // request makes one attempt; with -1 the attempt waits 20000 ms before failing with a
        // timeout.
        req.setRetryPolicy(new DefaultRetryPolicy(timeoutMiliseconds <= 0 ? SOCKET_TIMEOUT  : timeoutMiliseconds, 0, 1f));

        // Volley runs the request on its own threads; by default it delivers callbacks through the
        // main looper, so when this method runs on the main thread the put below happens before
        // the matching remove.
        queue.add(req);

        // Only tagged requests are recorded; untagged ones are never checked or tracked.
        if (req.getTag() != null)
            queuedRequests.put(req.getTag().toString(), req);

        return true;
    }


    /**
     * Loads the document metadata of one project, identified by client and project name, and
     * returns the photos list from the reply. It goes through sendJsonObjectRequest, so an
     * identical pending lookup causes this call to be skipped with no callback.
     */
    public void getProjectDocumentation(String client, String project, final NetworkArrayListCallback netowrkArrayListCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            // URLEncoder applies form encoding, so a space in a name becomes '+' and characters
            // such as '&' are escaped before they reach the query string.
            String clientName = URLEncoder.encode(client);
            String projectName = URLEncoder.encode(project);
            String url = TTCloudApiClient.getBaseServerUrl() + "web/projects_custom/projectDocumentsMeta?clientName=" + clientName + "&projectName=" + projectName;
            TTLog.d(TAG, "FLOW_LD url: " + url);

            // An empty JSONObject is passed as the body, which makes the tag end in "{}".
            sendJsonObjectRequest(url, Request.Method.GET, new JSONObject(), new TTEVolleyResponseJsonObjectListener(){
                @Override
                public void onResponse(JSONObject response)
                {
                    TTLog.d(TAG, "FLOW_LD onResponse: " + response);

                    // Parsing runs inside the response callback, after this method has returned,
                    // so a parse failure here is not caught by the try below.
                    Type listType = new TypeToken<PhotosWrapper>(){}.getType();
                    // The shared Gson from TTCloudApiClient is used, so its settings decide how
                    // dates and field names in PhotosWrapper are read.
                    Gson gson = TTCloudApiClient.getInstance().getDefaultGson();
                    PhotosWrapper model = gson.fromJson(response.toString(), listType);
                    netowrkArrayListCallback.call(model.getPhotos());
                }

                @Override
                public void onError(String errorMessage)
                {
                    TTLog.d(TAG, "FLOW_LD onError: " + errorMessage);
                    // The error text is wrapped into a fresh VolleyError, so the caller sees only
                    // the message and not the original error type or status code.
                    networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                }
            }
            );
        } catch (Exception e) {
            // Reached only for failures while building the URL or request; a null client or
            // project name throws in URLEncoder and ends here.
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }

    }

    /**
     * Fetches the current team users with their timers using a GET, parses the reply into
     * TeamUsersWrapper and returns its team-user list; repeated calls while one is pending are
     * skipped.
     */
    public void getTeamTimers(final NetworkArrayListCallback netowrkArrayListCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            String url = TTCloudApiClient.getBaseServerUrl() + "web/timers_custom/loadTeamTimers";
            TTLog.d(TAG, "FLOW_TEAM_TIMER_ url: " + url);

            sendJsonObjectRequest(url, Request.Method.GET, new JSONObject(), new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_TEAM_TIMER_ onResponse: " + response);

                            Type listType = new TypeToken<TeamUsersWrapper>(){}.getType();
                            Gson gson = TTCloudApiClient.getInstance().getDefaultGson();
                            // The callback gets only the list from the wrapper, not the wrapper
                            // itself.
                            TeamUsersWrapper model = gson.fromJson(response.toString(), listType);
                            netowrkArrayListCallback.call(model.getTeamUsers());
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_TEAM_TIMER_ onError: " + errorMessage);
                            // Failures reach the caller as a VolleyError carrying just the message
                            // text.
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }

    }

    /**
     * Starts the timer on one client, project and task for every given user at once, sending the
     * position and the current local time, and returns the resulting team timers. The users array
     * is copied into a JSON array in order; a null array throws in the loop and is reported
     * through the catch.
     */
    public void startTeamTimer(String clientName, String projectName, String taskName, String latitude, String longitude, String[] users, final NetworkArrayListCallback netowrkArrayListCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            String url = TTCloudApiClient.getBaseServerUrl() + "web/timers_custom/startUsersTimer";
            JSONObject params = new JSONObject();
            JSONArray arrayUsers = new JSONArray();
            for (String each : users)
                arrayUsers.put(each);

            // The start time is formatted in the device's default time zone with milliseconds and
            // no zone marker. Because the body carries this value and the body is part of the tag,
            // a second call in a later millisecond gets a different tag and is sent as well.
            String dateStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());

            params.put("clientName", clientName);
            params.put("projectName", projectName);
            params.put("taskName", taskName);
            params.put("startDate", dateStart);
            // Latitude and longitude are sent as the strings the caller gives; a null value leaves
            // its key out, since org.json's put removes a key when the value is null.
            params.put("latitude", latitude);
            params.put("longitude", longitude);
            params.put("usernames", arrayUsers);
            TTLog.d(TAG, "FLOW_TEAM_TIMER_ startTeamTimer url: " + url + " , params: " + params);

            sendJsonObjectRequest(url, Request.Method.POST, params, new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_TEAM_TIMER_ startTeamTimer onResponse: " + response);

                            Type listType = new TypeToken<TeamTimersWrapper>(){}.getType();
                            Gson gson = TTCloudApiClient.getInstance().getDefaultGson();
                            TeamTimersWrapper model = gson.fromJson(response.toString(), listType);
                            // The reply is parsed into TeamTimersWrapper and only its timer list
                            // is passed on.
                            netowrkArrayListCallback.call(model.getTeamTimers());
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_TEAM_TIMER_ startTeamTimer startTeamTimer onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.d(TAG, "FLOW_TEAM_TIMER_ startTeamTimer onCatch: " + e);
            // Build-time failures are logged and wrapped into a VolleyError for the caller.
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }

    }

    /**
     * Follows the same rules for users and local time as startTeamTimer, with the timestamp sent
     * as "date". Each team-timer operation posts to its own URL, so different operations don't
     * block each other. A repeat with an identical body is dropped until the first one answers.
     */
    public void stopTeamTimer(String latitude, String longitude, String[] users, final NetworkArrayListCallback netowrkArrayListCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            // A separate endpoint from start, pause and resume, so the URL alone keeps these tags
            // apart.
            String url = TTCloudApiClient.getBaseServerUrl() + "web/timers_custom/stopUsersTimer";
            JSONObject params = new JSONObject();
            JSONArray arrayUsers = new JSONArray();
            for (String each : users)
                arrayUsers.put(each);
            // Same local, zone-less timestamp as in startTeamTimer; this one is sent under "date".
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());

            params.put("date", date);
            params.put("latitude", latitude);
            params.put("longitude", longitude);
            params.put("usernames", arrayUsers);
            TTLog.d(TAG, "FLOW_TEAM_TIMER_ stopTeamTimer url: " + url + " , params: " + params);

            sendJsonObjectRequest(url, Request.Method.POST, params, new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_TEAM_TIMER_ stopTeamTimer onResponse: " + response);

                            Type listType = new TypeToken<TeamTimersWrapper>(){}.getType();
                            Gson gson = TTCloudApiClient.getInstance().getDefaultGson();
                            TeamTimersWrapper model = gson.fromJson(response.toString(), listType);
                            // The stop endpoint answers in the same TeamTimersWrapper shape as
                            // start, so the same list is returned.
                            netowrkArrayListCallback.call(model.getTeamTimers());
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_TEAM_TIMER_ stopTeamTimer onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.d(TAG, "FLOW_TEAM_TIMER_ stopTeamTimer onCatch: " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Pauses the timers of the given users as of the current local time, without any position, and
     * returns the resulting team timers in the same wrapper shape as start and stop.
     */
    public void pauseTeamTimer(String[] users, final NetworkArrayListCallback netowrkArrayListCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            String url = TTCloudApiClient.getBaseServerUrl() + "web/timers_custom/pauseUsersTimer";
            JSONObject params = new JSONObject();
            JSONArray arrayUsers = new JSONArray();
            for (String each : users)
                arrayUsers.put(each);
            // Local time with milliseconds; it goes into the body and therefore into the dedupe
            // tag.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());

            params.put("date", date);
            params.put("usernames", arrayUsers);
            TTLog.d(TAG, "FLOW_TEAM_TIMER_ pauseTeamTimer url: " + url + " , params: " + params);

            sendJsonObjectRequest(url, Request.Method.POST, params, new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_TEAM_TIMER_ pauseTeamTimer onResponse: " + response);

                            Type listType = new TypeToken<TeamTimersWrapper>(){}.getType();
                            Gson gson = TTCloudApiClient.getInstance().getDefaultGson();
                            TeamTimersWrapper model = gson.fromJson(response.toString(), listType);
                            // Only the timer list from the wrapper is passed to the callback.
                            netowrkArrayListCallback.call(model.getTeamTimers());
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_TEAM_TIMER_ pauseTeamTimer onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.d(TAG, "FLOW_TEAM_TIMER_ pauseTeamTimer onCatch: " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Resumes paused timers of the given users as of the current local time, mirroring
     * pauseTeamTimer with its own endpoint, and returns the team timers from the reply.
     */
    public void resumeTeamTimer(String[] users, final NetworkArrayListCallback netowrkArrayListCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            String url = TTCloudApiClient.getBaseServerUrl() + "web/timers_custom/resumeUsersTimer";
            JSONObject params = new JSONObject();
            JSONArray arrayUsers = new JSONArray();
            for (String each : users)
                arrayUsers.put(each);
            // Same zone-less local timestamp format as the other team-timer calls.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());

            params.put("date", date);
            params.put("usernames", arrayUsers);
            TTLog.d(TAG, "FLOW_TEAM_TIMER_ resumeTeamTimer url: " + url + " , params: " + params);

            sendJsonObjectRequest(url, Request.Method.POST, params, new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_TEAM_TIMER_ resumeTeamTimer onResponse: " + response);

                            Type listType = new TypeToken<TeamTimersWrapper>(){}.getType();
                            Gson gson = TTCloudApiClient.getInstance().getDefaultGson();
                            TeamTimersWrapper model = gson.fromJson(response.toString(), listType);
                            netowrkArrayListCallback.call(model.getTeamTimers());
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_TEAM_TIMER_ resumeTeamTimer onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.d(TAG, "FLOW_TEAM_TIMER_ resumeTeamTimer onCatch: " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Posts one user's work-timer action with the current local time and returns the clock-in/out
     * records from the reply. Unlike the team-timer calls, it sends a single "username" string,
     * not a "usernames" array.
     */
    public void callClockInOutAPI(String user, final NetworkArrayListCallback netowrkArrayListCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            String url = TTCloudApiClient.getBaseServerUrl() + "web/timers_custom/startStopUserWorkTimer";
            JSONObject params = new JSONObject();
            // Formatted in the device's default time zone with milliseconds, as in the team-timer
            // calls.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());

            params.put("date", date);
            params.put("username", user);
            TTLog.d(TAG, "FLOW_TEAM_TIMER_ clockInOut url: " + url + " , params: " + params);

            sendJsonObjectRequest(url, Request.Method.POST, params, new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_TEAM_TIMER_ clockInOut onResponse: " + response);

                            Type listType = new TypeToken<TeamClockInOutsWrapper>(){}.getType();
                            Gson gson = TTCloudApiClient.getInstance().getDefaultGson();
                            TeamClockInOutsWrapper model = gson.fromJson(response.toString(), listType);
                            // The reply shape differs from the team timers: it is read as
                            // TeamClockInOutsWrapper and its clock-in/out list is returned.
                            netowrkArrayListCallback.call(model.getTeamClockInOuts());
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_TEAM_TIMER_ clockInOut onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.d(TAG, "FLOW_TEAM_TIMER_ clockInOut onCatch: " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }

    }

    /**
     * Lists one user's calendar appointments, including absences, between two days and passes the
     * whole parsed AppointmentsWrapper to the callback.
     */
    public void getAppointments(String username, Date startDate, Date endDate, final NetworkObjectCallback netowrkObjectCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            // Only the day part is sent, formatted in the device's default time zone, so the time
            // of day in startDate and endDate has no effect; a null date throws here and goes to
            // the catch.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String from = sdf.format(startDate);
            String to = sdf.format(endDate);
            String url = TTCloudApiClient.getBaseServerUrl() + "web/appointments_custom/listCalendarEvents";
            TTLog.d(TAG, "FLOW_APP_SCHEDULER_ url: " + url);

            JSONArray arrayUsers = new JSONArray();
            arrayUsers.put(username);
            JSONObject params = new JSONObject();

            params.put("from", from);
            params.put("to", to);
            params.put("usernames", arrayUsers);
            // with_absences asks the server to include the user's absences among the events.
            params.put("with_absences", true);
            TTLog.d(TAG, "FLOW_APP_SCHEDULER_ params: " + params);

            sendJsonObjectRequest(url, Request.Method.POST, params, new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_APP_SCHEDULER_ onResponse: " + response);

                            // A dedicated Gson is built for this reply instead of the shared one,
                            // so date fields in AppointmentsWrapper are read with the pattern
                            // "yyyy-MM-dd HH:mm:ss".
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
                            Type listType = new TypeToken<AppointmentsWrapper>(){}.getType();
                            Gson gson = gsonBuilder.create();
                            AppointmentsWrapper model = gson.fromJson(response.toString(), listType);
                            // The caller receives the whole wrapper rather than a list.
                            netowrkObjectCallback.call(model);
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_APP_SCHEDULER_ onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.e(TAG, "FLOW_APP_SCHEDULER_ exception : " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Lists one user's duty-roster shift events between two days and passes the parsed
     * ShiftEventsWrapper to the callback; request and parsing follow getAppointments, with a
     * different endpoint and no absences flag.
     */
    public void getShifts(String username, Date startDate, Date endDate, final NetworkObjectCallback netowrkObjectCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            // Day-only dates in the local time zone, as for appointments.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String from = sdf.format(startDate);
            String to = sdf.format(endDate);
            String url = TTCloudApiClient.getBaseServerUrl() + "web/shifts_custom/listCalendarEvents";
            TTLog.d(TAG, "FLOW_SHIFTS_ url: " + url);

            JSONArray arrayUsers = new JSONArray();
            arrayUsers.put(username);
            JSONObject params = new JSONObject();

            params.put("from", from);
            params.put("to", to);
            params.put("usernames", arrayUsers);
            JSONArray array = new JSONArray();
            // work_area_ids is always sent as an empty array.
            params.put("work_area_ids",array);
            TTLog.d(TAG, "FLOW_SHIFTS_ params: " + params);

            sendJsonObjectRequest(url, Request.Method.POST, params, new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_SHIFTS_ onResponse: " + response);

                            // Like getAppointments, this reply uses its own Gson with the
                            // "yyyy-MM-dd HH:mm:ss" date pattern instead of the shared instance.
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
                            Type listType = new TypeToken<ShiftEventsWrapper>(){}.getType();
                            Gson gson = gsonBuilder.create();
                            ShiftEventsWrapper model = gson.fromJson(response.toString(), listType);
                            netowrkObjectCallback.call(model);
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_SHIFTS_ onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.e(TAG, "FLOW_SHIFTS_ exception : " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Creates an application of a user for one shift event on one day and returns the created
     * application parsed as ShiftApplicationModel.
     */
    public void applyForShift(int user_id, int shift, Date date, final NetworkObjectCallback netowrkObjectCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Only the day is sent, as application_date, in the local time zone.
            String formatedDate = sdf.format(date);
            String url = TTCloudApiClient.getBaseServerUrl() + "web/shift_applications";
            TTLog.d(TAG, "FLOW_SHIFT_APPLY_ url: " + url);

            JSONObject params = new JSONObject();

            params.put("application_date", formatedDate);
            params.put("shift_event_id", shift);
            params.put("user_id", user_id);
            TTLog.d(TAG, "FLOW_SHIFT_APPLY_ params: " + params);

            sendJsonObjectRequest(url, Request.Method.POST, params, new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_SHIFT_APPLY_ onResponse: " + response);

                            Type listType = new TypeToken<ShiftApplicationModel>(){}.getType();
                            Gson gson = TTCloudApiClient.getInstance().getDefaultGson();
                            // Parsed with the shared Gson from TTCloudApiClient, unlike the shift
                            // list.
                            ShiftApplicationModel model = gson.fromJson(response.toString(), listType);
                            netowrkObjectCallback.call(model);
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_SHIFT_APPLY_ onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.e(TAG, "FLOW_SHIFTS_ exception : " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Deletes one shift application by id through an HTTP DELETE with the id in the query string;
     * on success the callback is called with null, because the reply body is not read.
     */
    public void withdrawShiftApplication(int id, final NetworkObjectCallback netowrkObjectCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            // The id is part of the URL, so calls for different ids carry different tags and are
            // never treated as duplicates of each other.
            String url = TTCloudApiClient.getBaseServerUrl() + "web/shift_applications?id=" + id;
            TTLog.d(TAG, "FLOW_SHIFT_WITHDRAW_ url: " + url);

            sendJsonObjectRequest(url, Request.Method.DELETE, new JSONObject(), new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_SHIFT_WITHDRAW_ onResponse: " + response);
                            // null here only signals success to the caller.
                            netowrkObjectCallback.call(null);
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_SHIFT_WITHDRAW_ onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.e(TAG, "FLOW_SHIFT_WITHDRAW_ exception : " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Lists the users that can be assigned to shifts between two days and returns them as a list
     * of ShiftUsersForAssignmentWrapper entries parsed from a top-level JSON array.
     */
    public void listUsersForAssignment(String from, Date fromDate, Date toDate, final NetworkArrayListCallback netowrkArrayListCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Both days are formatted in the local time zone without time of day.
            String formatFromDate = sdf.format(fromDate);
            String formatToDate = sdf.format(toDate);
            String url = TTCloudApiClient.getBaseServerUrl() + "web/shifts_custom/listUsersForAssignment";
            TTLog.d(TAG, "FLOW_SHIFTS_3 url: " + url);

            JSONArray areasIds = new JSONArray();
            // The area list sent to the server always holds the single id 1.
            areasIds.put(1);
            JSONObject params = new JSONObject();

            params.put("from", formatFromDate);
            params.put("to", formatToDate);
            params.put("shift_work_area_ids", areasIds);
            TTLog.d(TAG, "FLOW_SHIFTS_3 params: " + params);

            // The array variant is used because this endpoint answers with a top-level JSON array.
            sendJsonArrayRequest(url, Request.Method.POST, params, new VolleyResponseJsonArrayListener(){
                        @Override
                        public void onResponse(JSONArray response)
                        {
                            TTLog.d(TAG, "FLOW_SHIFTS_3 onResponse: " + response);

                            // Gson builds an ArrayList for a Collection type, which is what the
                            // raw ArrayList assignment below relies on.
                            Type listType = new TypeToken<Collection<ShiftUsersForAssignmentWrapper>>(){}.getType();
                            Gson gson = TTCloudApiClient.getInstance().getDefaultGson();
                            ArrayList model = gson.fromJson(response.toString(), listType);
                            netowrkArrayListCallback.call(model);
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_SHIFTS_3 onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.e(TAG, "FLOW_SHIFTS_3 exception : " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Lists the users who can take over a shift event on a given day from the requesting user, and
     * passes the parsed ShiftUsersEligibleForSwapWrapper to the callback.
     */
    public void listUsersEligibleForSwap(String requestedBy, int shiftEventId, Date swapDate, final NetworkObjectCallback netowrkObjectCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String formattedSwapDate = sdf.format(swapDate);
            // The query always asks for the first page of at most 100 users with an empty search
            // term; requestedBy is appended without URL encoding, and the swap date is day-only in
            // the local time zone.
            String url = TTCloudApiClient.getBaseServerUrl() + "web/shift_swaps_custom/listUsersEligibleForSwap" + "?limit=100&offset=0" +
                    "&requested_by=" + requestedBy +
                    "&searchTerm=" +
                    "&shift_event_id=" + shiftEventId +
                    "&swap_date=" + formattedSwapDate;

            TTLog.d(TAG, "FLOW_SHIFT_SWAP_LIST_4 url: " + url);

            sendJsonObjectRequest(url, Request.Method.GET, new JSONObject(), new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_SHIFT_SWAP_LIST_4 onResponse: " + response);

                            Type listType = new TypeToken<ShiftUsersEligibleForSwapWrapper>(){}.getType();
                            Gson gson = TTCloudApiClient.getInstance().getDefaultGson();
                            ShiftUsersEligibleForSwapWrapper model = gson.fromJson(response.toString(), listType);
                            // The whole wrapper goes to the callback, not just its list.
                            netowrkObjectCallback.call(model);
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_SHIFT_SWAP_LIST_4 onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.e(TAG, "FLOW_SHIFTS_3 exception : " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Accepts one swap request by id; on success the callback receives null, since the reply body
     * is ignored.
     */
    public void acceptSwapRequest(int id, final NetworkObjectCallback netowrkObjectCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            String url = TTCloudApiClient.getBaseServerUrl() + "web/shift_swaps_custom/acceptSwapRequest";
            JSONObject params = new JSONObject();
            // The id is carried in the POST body, so the tag differs per id and accepting two
            // different swaps is never treated as a duplicate.
            params.put("id", id);
            TTLog.d(TAG, "FLOW_SHIFT_ACCEPT_SWAP_ url: " + url + " , params: " + params);

            sendJsonObjectRequest(url, Request.Method.POST, params, new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_SHIFT_ACCEPT_SWAP_ onResponse: " + response);
                            netowrkObjectCallback.call(null);
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_SHIFT_ACCEPT_SWAP_ onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.e(TAG, "FLOW_SHIFT_ACCEPT_SWAP_ exception : " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Rejects one swap request by id, the counterpart of acceptSwapRequest with its own endpoint;
     * success is signalled with null.
     */
    public void rejectSwapRequest(int id, final NetworkObjectCallback netowrkObjectCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            String url = TTCloudApiClient.getBaseServerUrl() + "web/shift_swaps_custom/rejectSwapRequest";
            JSONObject params = new JSONObject();
            params.put("id", id);
            TTLog.d(TAG, "FLOW_SHIFT_REJECT_SWAP_ url: " + url + " , params: " + params);

            sendJsonObjectRequest(url, Request.Method.POST, params, new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_SHIFT_REJECT_SWAP_ onResponse: " + response);
                            // Only success is reported; the reply body is not read.
                            netowrkObjectCallback.call(null);
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_SHIFT_REJECT_SWAP_ onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.e(TAG, "FLOW_SHIFT_REJECT_SWAP_ exception : " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Deletes those of the given swaps that the given user requested and reports success with
     * null. Swaps requested by someone else are filtered out on the device; for example, with
     * three swaps of which two were requested by this user, the body holds two ids. With none
     * left, an empty ids array is still posted.
     */
    public void deleteSwaps(ArrayList<ShiftSwapModel> swaps, ShiftUserModel user, final NetworkObjectCallback netowrkObjectCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            String url = TTCloudApiClient.getBaseServerUrl() + "web/shift_swaps_custom/deleteSwaps";
            TTLog.d(TAG, "FLOW_SHIFT_DELETE_SWAPS url: " + url);

            JSONArray ids = new JSONArray();
            for (ShiftSwapModel each : swaps) {
                // A swap whose getRequestedBy returns null, or a null user, throws here and is
                // reported through the catch.
                if (user.getId() == each.getRequestedBy().getId())
                    ids.put(each.getId());
            }
            JSONObject params = new JSONObject();
            params.put("ids", ids);
            TTLog.d(TAG, "FLOW_SHIFT_DELETE_SWAPS params: " + params);

            sendJsonObjectRequest(url, Request.Method.POST, params, new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_SHIFT_DELETE_SWAPS onResponse: " + response);
                            // The callback gets null; callers have to reload the swaps to see the
                            // result.
                            netowrkObjectCallback.call(null);
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_SHIFT_DELETE_SWAPS onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.e(TAG, "FLOW_SHIFT_DELETE_SWAPS exception : " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Creates swap requests from one user to each user in requestedFor for one shift allocation on
     * a given day, sending only their usernames, and reports success with null.
     */
    public void createSwaps(String requestedByUsername, int shiftEventAllocationId, Date swapDate, ArrayList<ShiftUserModel> requestedFor, final NetworkObjectCallback netowrkObjectCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String formattedSwapDate = sdf.format(swapDate);
            String url = TTCloudApiClient.getBaseServerUrl() + "web/shift_swaps_custom/createSwaps";
            TTLog.d(TAG, "FLOW_SHIFT_CREATE_SWAPS url: " + url);

            // Calling size on a null list throws here, before any request is built, and the catch
            // reports it.
            TTLog.d(TAG, "FLOW_SHIFT_CREATE_SWAPS usersAssigned size: " + requestedFor.size());

            JSONArray usernames = new JSONArray();
            for (ShiftUserModel each : requestedFor) {
                // Usernames are added in list order; duplicates in requestedFor are sent twice.
                usernames.put(each.getUsername());
            }
            JSONObject params = new JSONObject();
            params.put("shift_event_allocation_id", shiftEventAllocationId);
            params.put("requestedBy_username", requestedByUsername);
            params.put("swap_date", formattedSwapDate);
            params.put("requestedFor_usernames", usernames);
            TTLog.d(TAG, "FLOW_SHIFT_CREATE_SWAPS params: " + params);

            sendJsonObjectRequest(url, Request.Method.POST, params, new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_SHIFT_CREATE_SWAPS onResponse: " + response);
                            netowrkObjectCallback.call(null);
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_SHIFT_CREATE_SWAPS onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.e(TAG, "FLOW_SHIFT_CREATE_SWAPS exception : " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Changes who is allocated to one shift event on a day: users in xAssigned are sent to be
     * assigned, users in xUnassigned to be removed, both by id. The updated event comes back
     * parsed as ShiftEventModel.
     */
    public void changeEventAllocations(int eventId, Date date, ArrayList<ShiftUserModel> xAssigned, ArrayList<ShiftUserModel> xUnassigned, final NetworkObjectCallback netowrkObjectCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Day-only date in the local time zone.
            String formattedDate = sdf.format(date);
            String url = TTCloudApiClient.getBaseServerUrl() + "web/shifts_custom/changeEventAllocations";
            TTLog.d(TAG, "FLOW_SHIFTS_4 url: " + url);

            JSONArray ids_assigned = new JSONArray();
            JSONArray ids_unassigned = new JSONArray();
            // The two lists are converted separately; a user present in both is sent in both
            // arrays.
            for (ShiftUserModel each : xAssigned)
                ids_assigned.put(each.getId());
            for (ShiftUserModel each : xUnassigned)
                ids_unassigned.put(each.getId());
            JSONObject params = new JSONObject();
            params.put("event_id", eventId);
            params.put("date", formattedDate);
            params.put("user_ids_assigned", ids_assigned);
            params.put("user_ids_unassigned", ids_unassigned);
            TTLog.d(TAG, "FLOW_SHIFTS_4 params: " + params);

            sendJsonObjectRequest(url, Request.Method.POST, params, new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_SHIFTS_4 onResponse: " + response);

                            Type listType = new TypeToken<ShiftEventModel>(){}.getType();
                            Gson gson = TTCloudApiClient.getInstance().getDefaultGson();
                            ShiftEventModel model = gson.fromJson(response.toString(), listType);
                            // The updated event is parsed with the shared Gson and handed to the
                            // callback.
                            netowrkObjectCallback.call(model);
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_SHIFTS_4 onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.e(TAG, "FLOW_SHIFTS_3 exception : " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }
    }


    // LEAVE REQUEST

    public void getAllAbsencesForUser(String username, Date dateFrom, Date dateTo, final NetworkObjectCallback netowrkObjectCallback, final Response.ErrorListener networkErrorCallback)
    {
        // Searches all work absences of one user and passes the parsed WorkAbsencesWrapper to the
        // callback. The validity window is fixed and very wide in the query string, with its
        // spaces already written as %20, and the username is appended without encoding.
        try {
            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ dateFrom formatted: ");

            String url = TTCloudApiClient.getBaseServerUrl() + "web/work_absences_custom/search" +
                    "?filterValidDateFrom=2010-05-12%2000:00:00.000" +
                    "&filterValidDateTo=2099-05-20%2000:00:00.000" +
                    "&filterUsername=" + username;

            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ url: " + url);

            sendJsonObjectRequest(url, Request.Method.GET, new JSONObject(), new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ onResponse: " + response);

                            Type listType = new TypeToken<WorkAbsencesWrapper>(){}.getType();
                            Gson gson = TTCloudApiClient.getInstance().getDefaultGson();
                            // Parsed with the shared Gson from TTCloudApiClient, not with the
                            // appointment date pattern.
                            WorkAbsencesWrapper model = gson.fromJson(response.toString(), listType);
                            netowrkObjectCallback.call(model);
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ exception : " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }

    }

    /**
     * Creates a work absence for a user with a type id, a validity range, tags and notes, and
     * reports success by calling the list callback with null. The new absence in the reply is not
     * parsed, so callers reload the list to see it.
     */
    public void createWorkAbsence(String auth_username, int workAbsenceTypeId, Date validFrom, Date validTo, String tags, String notes, final NetworkArrayListCallback netowrkArrayListCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            // Both bounds keep their time of day with milliseconds in the device's default time
            // zone, unlike the day-only shift calls.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            JSONObject params = new JSONObject();
            // factor is always 1 and status always 0.
            params.put("factor", 1);
            params.put("validDateFrom",  sdf.format(validFrom));
            params.put("validDateTo",  sdf.format(validTo));
            // org.json's put removes a key when the value is null, so the body carries no
            // approvedBy key at all; a null notes or tags argument likewise leaves its key out.
            params.put("approvedBy",  null);
            params.put("status",  0);
            params.put("notes", notes);
            params.put("username", auth_username);
            params.put("tags", tags);
            params.put("work_absence_type_id", workAbsenceTypeId);
            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ create params: " + params);

            // The URL ends in a slash and differs from the custom search endpoints used for
            // reading.
            String url = TTCloudApiClient.getBaseServerUrl() + "web/work_absences/";
            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ create url: " + url);

            sendJsonObjectRequest(url, Request.Method.POST, params, new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ create onResponse: " + response);
                            // null stands for success here, even though this is a list callback.
                            netowrkArrayListCallback.call(null);
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ create onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ create exception: " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }

    }

    /**
     * Loads the active absence types as a top-level JSON array and returns them as a list of
     * AbsenceTypeModel.
     */
    public void getWorkAbsenceTypes(final NetworkArrayListCallback netowrkArrayListCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            // filterActive=true limits the list to active types.
            String url = TTCloudApiClient.getBaseServerUrl() + "web/work_absence_types_custom/search?filterActive=true";
            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ types url: " + url);

            sendJsonArrayRequest(url, Request.Method.GET, new JSONObject(), new VolleyResponseJsonArrayListener(){
                        @Override
                        public void onResponse(JSONArray response)
                        {
                            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ types onResponse: " + response);

                            // Gson builds an ArrayList for the Collection type, matching the raw
                            // ArrayList below.
                            Type listType = new TypeToken<Collection<AbsenceTypeModel>>(){}.getType();
                            Gson gson = TTCloudApiClient.getInstance().getDefaultGson();
                            ArrayList model = gson.fromJson(response.toString(), listType);
                            netowrkArrayListCallback.call(model);
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ types onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ types exception : " + e);
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }

    }

    /**
     * Both bounds are formatted as local time with milliseconds and appended to the query with
     * their spaces written as %20, as in getAllAbsencesForUser. The reply is parsed into an
     * AbsencesCalculatorWrapper.
     */
    public void callculateNumberOfAbsenceDays(String username, Date dateFrom, Date dateTo, final NetworkObjectCallback netowrkObjectCallback, final Response.ErrorListener networkErrorCallback)
    {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            // Only spaces are escaped: a bound at 10:15 local time becomes "<day>%2010:15:00.000";
            // other characters are left as they are.
            String from = sdf.format(dateFrom).replace(" ", "%20");
            String to = sdf.format(dateTo).replace(" ", "%20");

            // The username is appended without URL encoding.
            String url = TTCloudApiClient.getBaseServerUrl() + "web/work_absences_custom/calculateNumberOfAbsenceDays" +
                    "?from=" + from +
                    "&to=" + to +
                    "&username=" + username;

            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ callculate url: " + url);

            sendJsonObjectRequest(url, Request.Method.GET, new JSONObject(), new TTEVolleyResponseJsonObjectListener(){
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ callculate onResponse: " + response);

                            Type listType = new TypeToken<AbsencesCalculatorWrapper>(){}.getType();
                            Gson gson = TTCloudApiClient.getInstance().getDefaultGson();
                            AbsencesCalculatorWrapper model = gson.fromJson(response.toString(), listType);
                            // The whole wrapper is passed to the callback.
                            netowrkObjectCallback.call(model);
                        }

                        @Override
                        public void onError(String errorMessage)
                        {
                            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ callculate onError: " + errorMessage);
                            networkErrorCallback.onErrorResponse(new VolleyError(errorMessage));
                        }
                    }
            );
        } catch (Exception e) {
            TTLog.d(TAG, "FLOW_WORK_ABSENCES_ callculate exception : " + e);
            // A null date makes format throw above, which arrives here and is wrapped into a
            // VolleyError.
            networkErrorCallback.onErrorResponse(new VolleyError(e));
        }

    }
}
