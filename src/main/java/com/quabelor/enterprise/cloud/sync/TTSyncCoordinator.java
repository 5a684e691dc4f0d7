/*
 * Runs one cloud sync pass on the calling thread and reports the outcome by broadcast. start
 * builds a fresh Volley queue, then either syncs only the timer or runs a full sync, and ends with
 * finish or finishedWithError; the queue is stopped in finally. A full sync first makes a blocking
 * authentication request. It then posts each entity's last sync timestamp in UTC to the list
 * endpoint and passes the one shared response to a TTSyncObjectsOperation per entity, each with
 * its own listener, in a fixed order. The queue, list response and flags are instance state, reset
 * by prepare and by the two finish callbacks.
 */
package com.quabelor.enterprise.cloud.sync;

import android.content.Intent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.TTCoreUtils;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.cloud.api.TTEJsonObjectRequest;
import com.quabelor.enterprise.cloud.sync.listeners.TTSyncClientsListener;
import com.quabelor.enterprise.cloud.sync.listeners.TTSyncClockInOutsListener;
import com.quabelor.enterprise.cloud.sync.listeners.TTSyncEntriesListener;
import com.quabelor.enterprise.cloud.sync.listeners.TTSyncExpensesListener;
import com.quabelor.enterprise.cloud.sync.listeners.TTSyncHashtagsListener;
import com.quabelor.enterprise.cloud.sync.listeners.TTSyncNotificationsListener;
import com.quabelor.enterprise.cloud.sync.listeners.TTSyncPhotosListener;
import com.quabelor.enterprise.cloud.sync.listeners.TTSyncProjectPlanExpenseListener;
import com.quabelor.enterprise.cloud.sync.listeners.TTSyncProjectPlanTaskListener;
import com.quabelor.enterprise.cloud.sync.listeners.TTSyncProjectUserListener;
import com.quabelor.enterprise.cloud.sync.listeners.TTSyncProjectsListener;
import com.quabelor.enterprise.cloud.sync.listeners.TTSyncSettingsListener;
import com.quabelor.enterprise.cloud.sync.listeners.TTSyncTasksListener;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.sync.TTCloudSyncable;
import com.quabelor.enterprise.utils.TTEUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

public class TTSyncCoordinator {

    public static final String TAG = "TTSyncCoord";

    /**
     * Created anew by prepare for each run and shared by every operation of that run, so all
     * requests go through one queue that start stops at the end.
     */
    private RequestQueue queue;

    /**
     * Holds the list endpoint's answer for the current run; it stays null when that request fails,
     * and is passed on to every operation as it is.
     */
    private JSONObject listResponseObject;

    /**
     * Set by start and cleared only by finish or finishedWithError, so it is true for the whole
     * length of a run.
     */
    private boolean running;

    private DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Export and import formats differ: import expects a literal 'T' between date and time and a
     * literal 'Z' at the end, and since the quotes make Z plain text, no zone is read from it.
     */
    private DateFormat dateFormatterForExport = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private DateFormat dateFormatterForImport = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * Fixed at construction; chooses between syncTimer and syncEverything in start.
     */
    private boolean onlyTimer;

    /**
     * Limits the backend resync at the end of syncEverything to one extra full pass per run; reset
     * by prepare and both finish callbacks.
     */
    private boolean resyncedOnce;

    /**
     * Coordinator for the full sync, since onlyTimer keeps its default false.
     */
    public TTSyncCoordinator() {
    }

    /**
     * Passing true makes every run sync only the timer entity.
     */
    public TTSyncCoordinator(boolean onlyTimer) {
        this.onlyTimer = onlyTimer;
    }

    //region sync

    public synchronized void start() {
        // Any exception from prepare, either sync path or finish is caught below and turned into
        // the error broadcast.
        try {
            if (running)
                throw new TTSyncException("already running");
            else
                running = true;
            // Must come before either sync path, because both hand the queue it creates to their
            // operations.
            prepare();
            if (onlyTimer) {
                syncTimer();
            } else {
                syncEverything();
            }

            // Reached only when the sync path threw nothing; otherwise the catch sends the error
            // broadcast instead.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            // A failed future.get throws a wrapper whose cause carries the network error, so the
            // cause's localized message is preferred when it has one.
            if (e.getCause() != null && e.getCause().getLocalizedMessage() != null)
                message = e.getCause().getLocalizedMessage();
            finishedWithError(message);
        } finally {
            // Stopping the queue ends its worker threads; the null check covers a start that fails
            // before any prepare has created a queue.
            if (queue != null) queue.stop();
        }
    }

    private void syncEverything() throws Exception {
        TTLog.i(TAG, "syncEverything");

        // Authentication check: the response body is ignored, but an error or timeout makes get
        // throw, which aborts the whole sync before any data moves.
        String checkAuth = TTEUtil.getCloudBaseUrl() + "api_hello";
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        TTEJsonObjectRequest request = new TTEJsonObjectRequest(Request.Method.GET, checkAuth, null, future, future);
        queue.add(request);
        // Blocks this thread for up to 180 seconds; a failure propagates to start.
        future.get(180, TimeUnit.SECONDS); //wait for result


        JSONObject listRequestObject = new JSONObject();
        JSONArray objectsJSONArray = new JSONArray();
        // Each name needs a cloud syncable record in the DAO, since its timestamp is read without
        // a null check on the record.
        ArrayList<String> entityArray = new ArrayList<>(
                Arrays.asList(
                "SLKeyValueStore",
                "SLClockInOut",
                "SLClient",
                "SLProject",
                "SLProjectUser",
                "SLProjectPlanTask",
                "SLProjectPlanExpense",
                "SLTask",
                "SLEintrag",
                "SLExpense",
                "SLPhoto",
                "SLHashtag",
                "SLNotification"));
        for (String entityName : entityArray) {
                Date lastSyncDate = TTDAO.getInstance().getCloudSyncableForEntityName(entityName).getLastSyncTimestamp();
                // An entity never synced is sent as the epoch, so for example Date(0) becomes
                // "1970-01-01 00:00:00.000" after the UTC conversion below.
                if (lastSyncDate == null) lastSyncDate = new Date(0);
                DateTime lastSyncDateTime = new DateTime(lastSyncDate);
                // Converting to UTC makes the string independent of the device's time zone before
                // it is formatted.
                lastSyncDateTime = lastSyncDateTime.withZone(DateTimeZone.UTC);
                String lastSyncString = lastSyncDateTime.toString("yyyy-MM-dd HH:mm:ss.SSS");


                JSONObject objectJSONObject = new JSONObject();
                objectJSONObject.put("entity", entityName);
                objectJSONObject.put("lastSync", lastSyncString);
                objectsJSONArray.put(objectJSONObject);
        }

        listRequestObject.put("objects", objectsJSONArray);
        // Logs the request body pretty printed with an indent of four spaces.
        TTLog.i(TAG, "LAST SYNC TIMESTAMPS: " + listRequestObject.toString(4));

        String url = TTEUtil.getCloudBaseUrl() + "api_list";
        future = RequestFuture.newFuture();
        request = new TTEJsonObjectRequest(Request.Method.POST, url, listRequestObject, future, future);

        // Each attempt times out after 15 seconds with one retry and a backoff multiplier of 1, so
        // Volley gives up well before the 180 second wait below.
        request.setRetryPolicy(new DefaultRetryPolicy(15*1000, 1, 1));

        queue.add(request);

        try {
            listResponseObject = future.get(180, TimeUnit.SECONDS); //wait for result
        } catch (Exception e) {
            e.printStackTrace();
            TTLog.e(TAG, "ERROR: " + e.getMessage());
        }

        //settings
        TTCloudSyncable cloudSyncable = TTDAO.getInstance().getCloudSyncableForEntityName("SLKeyValueStore");
        // Operations run one after another in the same order as entityArray; the boolean argument
        // is true only for project users, plan tasks, plan expenses, tasks and hashtags.
        TTSyncObjectsOperation settingsOperation =
                new TTSyncObjectsOperation(queue, listResponseObject, false, "SLKeyValueStore", "api_settings", cloudSyncable, dateFormatterForImport, dateFormatterForExport);
        settingsOperation.setDelegate(new TTSyncSettingsListener());
        settingsOperation.sync();
        TTLog.i(TAG, "SYNC SETTINGS FINISHED");

        //clock-in-out
        cloudSyncable = TTDAO.getInstance().getCloudSyncableForEntityName("SLClockInOut");
        TTSyncObjectsOperation clockInOutsOperation =
                new TTSyncObjectsOperation(queue, listResponseObject, false, "SLClockInOut", "api_clockinout", cloudSyncable, dateFormatterForImport, dateFormatterForExport);
        clockInOutsOperation.setDelegate(new TTSyncClockInOutsListener());
        clockInOutsOperation.sync();
        TTLog.i(TAG, "SYNC CLOCK_IN_OUT FINISHED");

        //clients
        cloudSyncable = TTDAO.getInstance().getCloudSyncableForEntityName("SLClient");
        TTSyncObjectsOperation clientsOperation =
                new TTSyncObjectsOperation(queue, listResponseObject, false, "SLClient", "api_clients", cloudSyncable, dateFormatterForImport, dateFormatterForExport);
        clientsOperation.setDelegate(new TTSyncClientsListener());
        clientsOperation.sync();
        TTLog.i(TAG, "SYNC CLIENTS FINISHED");

        //projects
        cloudSyncable = TTDAO.getInstance().getCloudSyncableForEntityName("SLProject");
        TTSyncObjectsOperation projectsOperation =
                new TTSyncObjectsOperation(queue, listResponseObject, false, "SLProject", "api_projects", cloudSyncable, dateFormatterForImport, dateFormatterForExport);
        projectsOperation.setDelegate(new TTSyncProjectsListener());
        projectsOperation.sync();
        TTLog.i(TAG, "SYNC PROJECTS FINISHED");

        //project-user
        cloudSyncable = TTDAO.getInstance().getCloudSyncableForEntityName("SLProjectUser");
        TTSyncObjectsOperation projectUsersOperation =
                new TTSyncObjectsOperation(queue, listResponseObject, true, "SLProjectUser", "api_project_users", cloudSyncable, dateFormatterForImport, dateFormatterForExport);
        projectUsersOperation.setDelegate(new TTSyncProjectUserListener());
        projectUsersOperation.sync();
        TTLog.i(TAG, "SYNC PROJECT USER FINISHED");

        //project-plan-task
        cloudSyncable = TTDAO.getInstance().getCloudSyncableForEntityName("SLProjectPlanTask");
        TTSyncObjectsOperation projectPlanTaskOperation =
                new TTSyncObjectsOperation(queue, listResponseObject, true, "SLProjectPlanTask", "api_project_plan_tasks", cloudSyncable, dateFormatterForImport, dateFormatterForExport);
        projectPlanTaskOperation.setDelegate(new TTSyncProjectPlanTaskListener());
        projectPlanTaskOperation.sync();
        TTLog.i(TAG, "SYNC PROJECT PLAN TASKS FINISHED");

        //project-plan-expense
        cloudSyncable = TTDAO.getInstance().getCloudSyncableForEntityName("SLProjectPlanExpense");
        TTSyncObjectsOperation projectPlanExpenseOperation =
                new TTSyncObjectsOperation(queue, listResponseObject, true, "SLProjectPlanExpense", "api_project_plan_expenses", cloudSyncable, dateFormatterForImport, dateFormatterForExport);
        projectPlanExpenseOperation.setDelegate(new TTSyncProjectPlanExpenseListener());
        projectPlanExpenseOperation.sync();
        TTLog.i(TAG, "SYNC PROJECT PLAN EXPENSES FINISHED");

        //tasks
        cloudSyncable = TTDAO.getInstance().getCloudSyncableForEntityName("SLTask");
        TTSyncObjectsOperation tasksOperation =
                new TTSyncObjectsOperation(queue, listResponseObject, true, "SLTask", "api_tasks", cloudSyncable, dateFormatterForImport, dateFormatterForExport);
        tasksOperation.setDelegate(new TTSyncTasksListener());
        tasksOperation.sync();
        TTLog.i(TAG, "SYNC TASKS FINISHED");

        //entries
        cloudSyncable = TTDAO.getInstance().getCloudSyncableForEntityName("SLEintrag");
        TTSyncObjectsOperation entriesOperation =
                new TTSyncObjectsOperation(queue, listResponseObject, false, "SLEintrag", "api_time_entries", cloudSyncable, dateFormatterForImport, dateFormatterForExport);
        entriesOperation.setDelegate(new TTSyncEntriesListener());
        entriesOperation.sync();
        TTLog.i(TAG, "SYNC ENTRIES FINISHED");

        //expenses
        cloudSyncable = TTDAO.getInstance().getCloudSyncableForEntityName("SLExpense");
        TTSyncObjectsOperation expensesOperation =
                new TTSyncObjectsOperation(queue, listResponseObject, false, "SLExpense", "api_expenses", cloudSyncable, dateFormatterForImport, dateFormatterForExport);
        expensesOperation.setDelegate(new TTSyncExpensesListener());
        expensesOperation.sync();
        TTLog.i(TAG, "SYNC EXPENSES FINISHED");

        //photos
        cloudSyncable = TTDAO.getInstance().getCloudSyncableForEntityName("SLPhoto");
        TTSyncObjectsOperation photosOperation =
                new TTSyncObjectsOperation(queue, listResponseObject, false, "SLPhoto", "api_photos", cloudSyncable, dateFormatterForImport, dateFormatterForExport);
        photosOperation.setDelegate(new TTSyncPhotosListener());
        photosOperation.sync();
        TTLog.i(TAG, "SYNC PHOTOS FINISHED");

        //hashtags
        cloudSyncable = TTDAO.getInstance().getCloudSyncableForEntityName("SLHashtag");
        TTSyncObjectsOperation hashtagsOperation =
                new TTSyncObjectsOperation(queue, listResponseObject, true, "SLHashtag", "api_hashtags", cloudSyncable, dateFormatterForImport, dateFormatterForExport);
        hashtagsOperation.setDelegate(new TTSyncHashtagsListener());
        hashtagsOperation.sync();
        TTLog.i(TAG, "SYNC HASHTAGS FINISHED");

        //notifications
        cloudSyncable = TTDAO.getInstance().getCloudSyncableForEntityName("SLNotification");
        TTSyncObjectsOperation notificationsOperation =
                new TTSyncObjectsOperation(queue, listResponseObject, false, "SLNotification", "api_notifications", cloudSyncable, dateFormatterForImport, dateFormatterForExport);
        notificationsOperation.setDelegate(new TTSyncNotificationsListener());
        notificationsOperation.sync();
        TTLog.i(TAG, "SYNC NOTIFICATIONS FINISHED");

        //Backend resync
        String backendResyncProjectNameString = TTEUtil.readSharedPreference("BackendResync");
        // resyncedOnce stops the recursion, so even if the preference is set again during the
        // second pass, that pass does not call syncEverything once more.
        if (backendResyncProjectNameString != null && !resyncedOnce) {
            TTEUtil.writeSharedPreference("BackendResync", null);
            resyncedOnce = true;
            listResponseObject = null;
            syncEverything();
        }
    }

    /**
     * Skips the authentication and list requests; the timer operation gets no list response and
     * works only with its own entity record.
     */
    private void syncTimer() throws TTSyncException {
        TTLog.i(TAG, "TODO sync timer");

        String entityName = "SLTimer";
        TTCloudSyncable cloudSyncable = TTDAO.getInstance().getCloudSyncableForEntityName(entityName);
        TTSyncTimerOperation timerOperation =
                new TTSyncTimerOperation(queue, entityName, "api_timer", cloudSyncable, dateFormatterForImport, dateFormatterForExport);
        timerOperation.sync();
        TTLog.i(TAG, "SYNC TIMER FINISHED");
    }

    //endregion

    //region getters

    public boolean isRunning() {
        return running;
    }

    //endregion

    //region callbacks

    private void finish() {
        // Broadcasts "sync-finished" through the application context and resets the flags so the
        // next start can run.
        TTLog.i(TAG, "FLOW_SYNC45_FINISH ALL");
        TTCoreUtils.sendBroadcast(new Intent("sync-finished"), QuabeLor.getAppContext());
        running = false;
        resyncedOnce = false;
    }

    /**
     * The message may be null when neither the exception nor its cause has one; it is sent as the
     * "message" extra.
     */
    public void finishedWithError(String message) {
        TTLog.i(TAG, "FLOW_SYNC45_ FINISH ALL with ERROR: " + message);
        Intent intent = new Intent("sync-finished-with-error");
        intent.putExtra("message", message);
        TTCoreUtils.sendBroadcast(intent, QuabeLor.getAppContext());
        running = false;
        resyncedOnce = false;
    }

    //endregion

    //region helper

    private void prepare() {
        // Clears the previous run's response and creates a new queue, because start stops the old
        // one in finally.
        listResponseObject = null;
        queue = Volley.newRequestQueue(QuabeLor.getAppContext());
        resyncedOnce = false;
    }

    //endregion
}
