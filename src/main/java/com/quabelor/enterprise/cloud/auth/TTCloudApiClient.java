/*
 * Holds the cloud API's endpoint paths, one JSON mapper and the HTTP headers sent with cloud
 * requests. A lazily created singleton builds a single Gson instance once, with a fixed date
 * pattern, custom deserializers for several report, absence, photo, clock and rights models, and
 * output of null fields. getDefaultHeaders assembles auth, time, locale, app and device headers on
 * each call from user settings, Android system values and a stored device token. The request
 * subclasses, the uploader and the login calls in this package call it to fill their headers.
 */
package com.quabelor.enterprise.cloud.auth;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUserRight;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUserRightDeserializer;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.db.model.TTClockInOutDeserializer;
import com.quabelor.enterprise.db.model.TTPhoto;
import com.quabelor.enterprise.db.model.TTPhotoDeserializer;
import com.quabelor.enterprise.reports.model.absences.TTAbsence;
import com.quabelor.enterprise.reports.model.absences.TTAbsenceDeserializer;
import com.quabelor.enterprise.reports.model.vacationcalculated.TTVacationCalculated;
import com.quabelor.enterprise.reports.model.vacationcalculated.TTVacationCalculatedDeserializer;
import com.quabelor.enterprise.reports.model.workcalculated.TTCorrectionDeserializer;
import com.quabelor.enterprise.reports.model.workcalculated.TTHoursCorrection;
import com.quabelor.enterprise.reports.model.workcalculated.TTHoursReport;
import com.quabelor.enterprise.reports.model.workcalculated.TTHoursReportDeserializer;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TTCloudApiClient {

    public static final String TAG = "TTCloudApiClient";

    /**
     * The single shared instance, created on first use inside the synchronized getInstance.
     */
    private static TTCloudApiClient instance;

    public static final String IMG = "img/";

    //EndPoints
    public static final String API_VERSION = "/api/v2/";

    /**
     * Endpoint paths are appended directly to the base server URL. Paths ending in '?' or '='
     * expect the caller to append the query string or the value right after them.
     */
    public static final String API_HELLO = "api_hello";
    public static final String API_USER_RIGHTS = "web/users_custom/userRightsKeyValue";
    public static final String API_UPLOAD_DATABASE = "api_upload_database";
    public static final String API_WORK_ABSENCES = "web/work_absences_custom/search?";
    public static final String API_WORK_ABSENCES_CALCULATE = "web/work_absences_custom/";
    public static final String API_WORK_ABSENCES_CREATE = "web/work_absences/";
    public static final String API_WORK_ABSENCES_TYPES = "web/work_absence_types_custom/search?";
    public static final String API_CLOCK_IN_OUT = "api_clockinout";
    public static final String API_CLOCK_IN_OUT_LIST = "web/clock_in_outs_custom/search";
    public static final String API_TEAM_CLOCK_IN_OUT = "web/timers_custom/startStopUserWorkTimer";
    public static final String API_CALCULATE_AUTO_PAUSE = "web/clock_in_outs_custom/calculateAutoPause";
    public static final String API_SETTINGS = "api_settings";
    public static final String API_SIGN_IN = "api_user/sign_in";
    public static final String API_SIGN_OUT = "api_user/sign_out";

    public static final String API_PHOTOS = "api_photos";

    public static final String API_GET_WORK_HOURS_DATA = "web/work_reports_custom/indexWorkRangeCalculatedReport";
    public static final String API_GET_ABSENCES_DATA = "web/work_reports_custom/indexVacationCalculatedReport";

    public static final String API_PROJECTS = "api_projects";
    public static final String API_TIMER = "api_timer";
    public static final String API_TEAM_TIMERS = "web/timers_custom/loadTeamTimers";
    public static final String API_TEAM_START_TIMER = "web/timers_custom/startUsersTimer";
    public static final String API_TEAM_STOP_TIMER = "web/timers_custom/stopUsersTimer";
    public static final String API_TEAM_PAUSE_TIMER = "web/timers_custom/pauseUsersTimer";
    public static final String API_TEAM_RESUME_TIMER = "web/timers_custom/resumeUsersTimer";
    public static final String API_LIST = "api_list";
    public static final String API_TASKS = "api_tasks";
    public static final String API_PROJECT_USERS = "api_project_users";
    public static final String API_CLIENTS = "api_clients";
    public static final String API_PROJECT_DOCUMENTATION = "web/projects_custom/projectDocumentsMeta?";
    public static final String API_HASHTAGS = "api_hashtags";
    public static final String API_NOTIFICATIONS = "api_notifications";
    public static final String API_TIME_ENTRIES = "api_time_entries";
    public static final String API_PROJECT_PLAN_TASKS = "api_project_plan_tasks";
    public static final String API_PROJECT_PLAN_EXPENSES = "api_project_plan_expenses";
    public static final String API_EXPENSES = "api_expenses";

    public static final String API_SHIFTS_LIST_CALENDAR_EVENTS = "web/shifts_custom/listCalendarEvents";

    public static final String API_APPOINTMENT_SCHEDULER_LIST_CALENDAR_EVENTS = "web/appointments_custom/listCalendarEvents";

    public static final String API_SHIFTS_ACCEPT_SWAP_REQUEST = "web/shift_swaps_custom/acceptSwapRequest";
    public static final String API_SHIFTS_REJECT_SWAP_REQUEST = "web/shift_swaps_custom/rejectSwapRequest";
    public static final String API_SHIFTS_CHANGE_EVENT_ALLOCATIONS = "web/shifts_custom/changeEventAllocations";

    public static final String API_SHIFTS_CREATE_SWAPS = "web/shift_swaps_custom/createSwaps";
    /**
     * Paging is fixed to the first 100 entries from offset 0. The requesting user's value is
     * appended after requested_by=.
     */
    public static final String API_SHIFTS_LIST_USERS_ELIGIBLE_FOR_SWAP = "web/shift_swaps_custom/listUsersEligibleForSwap?limit=100&offset=0&requested_by=";
    public static final String API_SHIFTS_LIST_USERS_FOR_ASSIGNMENT = "web/shifts_custom/listUsersForAssignment";
    public static final String API_SHIFTS_DELETE_SWAPS = "web/shift_swaps_custom/deleteSwaps";
    public static final String API_SHIFTS_APPLY_FOR_SHIFT = "web/shift_applications";
    /**
     * The application id is appended after id= to select the entry to withdraw.
     */
    public static final String API_SHIFTS_WITHDRAW_APPLICATION_FOR_SHIFT = "web/shift_applications?id=";

    //Photos
    public static final String API_LOAD_PHOTO = "/web/photos_custom/loadPhoto";

    //Normal Request
    public static final int REQUEST_TIMEOUT = 60 * 3;

    /**
     * Set once in init and handed out by getDefaultGson, so every caller parses with the same date
     * pattern and deserializers.
     */
    private Gson gson;

    /**
     * In this pattern 'Z' is a quoted literal. SimpleDateFormat matches it as plain text and reads
     * the time in the formatter's own time zone, which is the device default unless it is changed.
     */
    public static final DateFormat DateFormatImport = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * Export and Default use the same pattern, a local wall-clock time with milliseconds and no
     * zone.
     */
    public static final DateFormat DateFormatExport = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public static final DateFormat DateFormatDefault = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Private, so instances come only from getInstance, and init runs exactly once per instance.
     */
    private TTCloudApiClient() {
        init();
    }

    /**
     * Synchronized so that two threads calling first cannot build two clients. Every later call
     * returns the same object.
     */
    public static synchronized TTCloudApiClient getInstance() {
        if(instance == null) {
            instance = new TTCloudApiClient();
        }

        return instance;
    }

    private void init() {
        TTLog.i(TAG, "about to init cloud api client");

        GsonBuilder gsonBuilder = new GsonBuilder();

        // The quoted 'Z' is matched as literal text here too, so parsed dates use the JVM's
        // default time zone.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        // Seven model types get custom deserializers; any other type falls back to Gson's
        // reflection-based mapping.
        gsonBuilder.registerTypeAdapter(TTCloudUserRight.class, new TTCloudUserRightDeserializer());
        gsonBuilder.registerTypeAdapter(TTClockInOut.class, new TTClockInOutDeserializer());
        gsonBuilder.registerTypeAdapter(TTPhoto.class, new TTPhotoDeserializer());
        gsonBuilder.registerTypeAdapter(TTAbsence.class, new TTAbsenceDeserializer());
        gsonBuilder.registerTypeAdapter(TTVacationCalculated.class, new TTVacationCalculatedDeserializer());
        gsonBuilder.registerTypeAdapter(TTHoursReport.class, new TTHoursReportDeserializer());
        gsonBuilder.registerTypeAdapter(TTHoursCorrection.class, new TTCorrectionDeserializer());

        // Null fields are written as explicit JSON nulls instead of being left out of the output.
        gsonBuilder.serializeNulls();

        gson = gsonBuilder.create();
    }

    public Gson getDefaultGson() {
        return gson;
    }

    /**
     * Builds a new header map on every call. Values are read live from user settings, system
     * settings and shared preferences, so a login, logout or language change shows up in the next
     * request.
     */
    public Map getDefaultHeaders() {
        Map headers = new HashMap<>();

        TTCloudUser ttCloudUser;

        // Email and token are added only for a logged-in user. Otherwise the request goes out with
        // the time, app and device headers alone.
        if (TTUserSettings.getInstance().isLoggedIn()) {
            ttCloudUser = TTUserSettings.getInstance().getUser();

            headers.put("X-User-Email", ttCloudUser.getUsername());
            headers.put("X-User-Token", ttCloudUser.getAuth_token());
        }

        // A new formatter is created per call and uses the device time zone. The resulting time
        // has no zone, which is sent separately in the next header.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        headers.put("X-User-Time", time);

        // Zone ID in the form returned by TimeZone.getID, for example Europe/Berlin.
        headers.put("X-User-Timezone", TimeZone.getDefault().getID());

        headers.put("X-User-App-Language", TTUserSettings.getInstance().getSettings().getLanguage());

        // The version header is a fixed literal made of two parts joined by ", ".
        headers.put("X-User-App-Version", "8.3.1" + ", " + "115");

        headers.put("X-User-App-Name", "com.quabelor.enterprise");

        // ANDROID_ID is read through the application context from QuabeLor, so that context must
        // already be available when headers are built.
        headers.put("X-User-Device-UDID", Settings.Secure.getString(QuabeLor.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));

        // Only two values are possible: "de" when TTEUtil reports a German locale, and "en" for
        // every other locale.
        headers.put("X-User-Locale", (TTEUtil.isLocaleGerman() ? "de" : "en"));

        // Five Build fields joined by ", ", in the order model, manufacturer, device, brand,
        // display.
        String deviceInfo = Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.DEVICE + ", " + Build.BRAND + ", " + Build.DISPLAY;

        headers.put("X-User-Device-Model", deviceInfo);

        headers.put("X-User-Device-System", Build.VERSION.RELEASE);

        // Read from shared preferences under the key TTDeviceToken.
        String deviceToken = TTEUtil.readSharedPreference("TTDeviceToken");

        // The device token is only sent once it is known
        if (TextUtils.isEmpty(deviceToken) == false) {
            headers.put("X-User-Device-Token", deviceToken);
        }

        // Mask the auth token before logging
        Map loggedHeaders = new HashMap<>(headers);
        if (loggedHeaders.containsKey("X-User-Token")) {
            loggedHeaders.put("X-User-Token", "***");
        }
        // Only the masked copy is logged; the map returned below still holds the real token.
        TTLog.d(TAG, "FLOW_PROJECT_DOC: " + loggedHeaders);

        return headers;
    }

    /**
     * Delegates to TTEUtil. Endpoint constants without a leading slash are concatenated straight
     * onto this value, as the login and upload calls do.
     */
    public static String getBaseServerUrl() {
        return TTEUtil.getCloudBaseUrl();
    }
}
