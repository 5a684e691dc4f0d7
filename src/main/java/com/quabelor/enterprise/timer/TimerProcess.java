/*
 * Manages one current time-tracking timer held in a lazily created shared instance and tied to the
 * stored timers through the DAO. Choosing a client, project and task leads to createTimer, which
 * turns any running timer into a time entry and then stores and syncs the newly selected one.
 * reinitTimer rebuilds the current timer from the stored working timers, for example after a
 * restart. processTimerStopped converts elapsed time into an entry through NewEntryProcess and may
 * open the entry editor. Photos are linked to the timer through a UUID kept in shared preferences,
 * which is created on reinit and cleared whenever the timer is reset.
 */
package com.quabelor.enterprise.timer;

import android.content.Intent;
import android.location.Location;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTPhoto;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.TTProjectPlanTask;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.entries.NewEntryActivity;
import com.quabelor.enterprise.entries.NewEntryProcess;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.TTLocationManager;
import com.quabelor.enterprise.utils.TTUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

public class TimerProcess {

    public static final String TAG = "TimerProcess";

    /**
     * Shared-preference key under which the photo-reference UUID survives restarts.
     */
    private static final String SHARED_TIMER_UNIQUE_IDENTIFIER = "TT_TIMER_UNIQUE_IDENTIFIER";

    /**
     * Tag put on the next timer started after a QR scan; createTimer clears qrScanned once it has
     * used it, so only one timer gets the tag.
     */
    private static final String TAGS_QR = "QRCode";

    //=== singleton pattern ===
    private static TimerProcess instance;

    /**
     * getTimerList returns this same list object, and refreshTimerList refills it in place, so
     * callers that keep the reference see the update.
     */
    private List<TTTimer> timerList = new ArrayList<>();
    /**
     * The timer that persistTimerState, stopTimer and the seconds logic act on; null whenever no
     * timer is current.
     */
    private TTTimer selectedTimer;

    /**
     * Pending selection values read by performChangeAfterSelection and createTimer, not yet
     * applied to any timer.
     */
    private String selectedTempClient;
    private String selectedTempProject;
    private String selectedTempTask;

    private boolean qrScanned;

    private List<TTPhoto> tempPhotosList = new ArrayList<>();

    /**
     * Fallback Toast context used by processTimerStopped when no TimerActivity is set.
     */
    private AppCompatActivity foreignActivityNotFromTimer;
    private boolean appStartedAndTimerShowed = false;

    /**
     * project is loaded in reinitTimer for the hour rate; selectedProject is loaded in
     * performChangeAfterSelection and decides the client and project of the timer createTimer
     * makes.
     */
    private TTProject project, selectedProject;
    private TimerActivity activity;
    public Timer ticker;

    /**
     * Computed in reinitTimer from the project and task; read through the zero-defaulting
     * getHourRate.
     */
    private BigDecimal hourRate;

    /**
     * In-memory copy of the shared-preference UUID; null after a reset until the next refresh.
     */
    private String timerUniqueIdentifier;

    //=== singleton pattern ===
    private TimerProcess() {
    }

    /**
     * Synchronized lazy creation; the private constructor makes this the only way to obtain an
     * instance.
     */
    public static synchronized TimerProcess getInstance() {
        if (instance == null) {
            instance = new TimerProcess();
        }
        return instance;
    }

    public void refreshTimerList() {
        timerList.clear();
        timerList.addAll(TTDAO.getInstance().getAllTimers());
    }

    public List<TTTimer> getTimerList() {
        return timerList;
    }

    public void initNewTimer() {
        selectedTimer = new TTTimer();
    }

    public TTTimer getSelectedTimer() {
        return selectedTimer;
    }

    public String getSelectedTempClient() {
        return selectedTempClient;
    }

    public void setSelectedTempClient(String selectedTempClient) {
        TTLog.i(TAG, "selectedTempClient: " + selectedTempClient);
        this.selectedTempClient = selectedTempClient;
    }

    public String getSelectedTempProject() {
        return selectedTempProject;
    }

    public void setSelectedTempProject(String selectedTempProject) {
        TTLog.i(TAG, "selectedTempProject: " + selectedTempProject);
        this.selectedTempProject = selectedTempProject;
    }

    public void setSelectedTempProjectAndClient(String project, String client) {
        selectedTempProject = project;
        selectedTempClient = client;
    }

    public TTProject getProject() {
        return project;
    }

    public String getSelectedTempTask() {
        return selectedTempTask;
    }

    /**
     * Setting the task also looks up the project and creates or switches the timer, so the temp
     * client and project must be set before this call.
     */
    public void setSelectedTempTaskAndPerformSelection(String selectedTempTask) {
        TTLog.i(TAG, "selectedTempTask: " + selectedTempTask);
        this.selectedTempTask = selectedTempTask;
        performChangeAfterSelection();
    }

    /**
     * Changes the task of the current timer in place and saves and syncs it; throws if no timer is
     * selected.
     */
    public void setSelectedTaskAndPersist(String selectedTask) {
        selectedTimer.setTaskName(selectedTask);
        TimerProcess.getInstance().persistTimerState();
    }

    public void setSelectedTempTask(String selectedTempTask) {
        TTLog.i(TAG, "selectedTempTask: " + selectedTempTask);
        this.selectedTempTask = selectedTempTask;
    }

    private void performChangeAfterSelection() {
        TTLog.d(TAG, "FLOW_TT_: " + selectedTempClient + " " + selectedTempProject + " " + selectedTempTask);
        // selectedProject becomes null when the client and project pair is unknown, and
        // createTimer then makes a timer with empty client and project names.
        selectedProject = TTDAO.getInstance().getProject(selectedTempClient, selectedTempProject);

        getInstance().createTimer();
    }

    public List<SelectableElement> getSelectableClientsList() {
        return TTDAO.getInstance().getSelectableClientsList();
    }

    public List<SelectableElement> getSelectableProjectsList() {
        return TTDAO.getInstance().getSelectableProjectsList(selectedTempClient);
    }

    /**
     * Unlike the team variant, plan tasks are used only when the project tracks and uses only
     * planned tasks; in that case they replace the general list, and in every other case the
     * general list is returned unchanged.
     */
    public List<SelectableElement> getSelectableTasksList(TTProject project) {
        HashSet<SelectableElement> returnSet = new HashSet<>(TTDAO.getInstance().getSelectableTasksList());

        if (project!= null && project.getProjectTrackingEnabled() && project.getUseOnlyPlanedTasks()) {
            returnSet = new HashSet<>();

            List<TTProjectPlanTask> planTasks = TTDAO.getInstance().getProjectPlanTasks(project.getClientName(), project.getProjectName());

            for (TTProjectPlanTask task : planTasks) {
                StringSelectableElement element = new StringSelectableElement(task.getTaskName());

                returnSet.add(element);
            }
        }
        List<SelectableElement> returnList = new ArrayList<>(returnSet);
        return returnList;
    }

    public List<SelectableElement> getSelectableAllProjectsList() {
        return TTDAO.getInstance().getSelectableProjectsList("");
    }

    public List<SelectableElement> getSelectableAllTasksList() {
        return TTDAO.getInstance().getSelectableTasksList();
    }

    /**
     * Checks if timer data is present and reinits current timer
     *
     * @param askAfterCrash when true, the paused seconds of a pausing timer are recalculated
     */
    public void reinitTimer(boolean askAfterCrash) {
        TTLog.i(TAG, "FLOW_TT_ reinitTimer");
        // Only the first stored working timer is restored; any others in the list are ignored
        // here.
        List<TTTimer> listWorkingTimers = TTDAO.getInstance().getAllWorkingTimers();

        if (listWorkingTimers.size() > 0) {
            Date currentDate = new Date();
            TTTimer startedTimer = listWorkingTimers.get(0);
            TTProject project = TTDAO.getInstance().getProject(startedTimer.getClientName(), startedTimer.getProjectName());

            /* project no longer exists */
            if (project == null) {
                startedTimer.stop();
                TTDAO.getInstance().update(startedTimer);

                selectedTimer = null;
                resetTimerUniqueIdentifierForPhotoReference();
                return;
            }

            TTLog.i(TAG, "FLOW_TT_ found working timer: " + startedTimer);

            // Without a usable past start date there is no elapsed time to split, so both counters
            // are zeroed.
            if (startedTimer.getStartDate() == null ||  startedTimer.isStartDateInFuture()) {
                TTLog.i(TAG, "after");
                startedTimer.setSecondsWorked(0);
                startedTimer.setSecondsPaused(0);
            } else {
                // Elapsed seconds are split between the counters according to the state. Example:
                // started 3600 s ago with 600 s paused gives 3000 s worked while working. A
                // pausing timer with 1800 s worked and askAfterCrash gives 1800 s paused. Math.max
                // keeps the results at zero or above.
                int secondsSinceStart = (int) ((currentDate.getTime() - startedTimer.getStartDate().getTime()) / 1000);

                if (startedTimer.isPausing()) {
                    if (askAfterCrash) {
                        startedTimer.setSecondsPaused(Math.max(0, secondsSinceStart - startedTimer.getSecondsWorked()));
                    }
                } else if (startedTimer.isWorking()) {
                    TTLog.d(TAG, "FLOW_TT_ _ secondsSinceStart = " + secondsSinceStart + " paused= " + startedTimer.getSecondsPaused());
                    startedTimer.setSecondsWorked(Math.max(0, secondsSinceStart - startedTimer.getSecondsPaused()));
                }
            }

            selectedTimer = startedTimer;
            TTLog.d(TAG, "FLOW_photo -> reinit timer: "+TTDAO.getInstance().getAllPhotosForCurrentTimer(getTimerUniqueIdentifier()).size());

            this.project = TTDAO.getInstance().getProject(selectedTimer.getClientName(), selectedTimer.getProjectName());
            this.hourRate = TTUtils.calculateHourlyRate(this.project, selectedTimer.getTaskName());

            // Reuses the stored UUID, so photos taken before a restart stay linked to the restored
            // timer.
            refreshTimerUniqueIdentifierForPhotoReference();
        } else {
            this.selectedTimer = null;
            resetTimerUniqueIdentifierForPhotoReference();
        }
    }

    /* ==== EVENTS ==== */


    public void createTimer() {
        TTTimer newTimer = null;

        // Reuses the stored timer for the same client, project and task when one exists, so its
        // identity is kept.
        if (selectedProject != null) {
            newTimer = TTDAO.getInstance().getTimer(selectedProject.getClientName(), selectedProject.getProjectName(), selectedTempTask);
        }

        TTLog.i(TAG, "-------------- createTimer new Timer: " + newTimer);
        TTLog.i(TAG, "-------------- current selected timerr: " + selectedTimer);

        // The new timer gets empty client and project names when the selection did not resolve to
        // a project.
        if (newTimer == null) { // create new
            newTimer = new TTTimer();
            newTimer.prepareForCloudSync();
            newTimer.setClientName(selectedProject == null ? "" : selectedProject.getClientName());
            newTimer.setProjectName(selectedProject == null ? "" : selectedProject.getProjectName());
            newTimer.setTaskName(selectedTempTask);
            newTimer.setUpdatedAt(new Date());
        } else { // reset
            if (!newTimer.isStopped()) {
                TTLog.i(TAG, "reseting new timer");
                newTimer.reset();
            }
        }

        // A running timer is first turned into an entry. processTimerStopped ends with
        // resetAndPersistTimer, which deletes all stored timers and clears selectedTimer and the
        // photo UUID; the new timer is then started, selected and saved afresh.
        if (selectedTimer != null && !selectedTimer.isStopped()) { // stop and/or save selected
            TTLog.i(TAG, "FLOW_stopping working timer and save entry: " + selectedTimer + " and creating new one");

            updateTimerStopLocation();
            processTimerStopped(selectedTimer);
            if (activity != null) {
                activity.cancelTicker();
            }

            newTimer.start();
            selectedTimer = newTimer;
            TTLog.i(TAG, "new timer: " + selectedTimer);
            if (qrScanned) {
                selectedTimer.setTags(TAGS_QR);
                qrScanned = false;
            }
            updateTimerStartLocation();
            persistTimerState();
        } else { // start select timer
            TTLog.i(TAG, "Timer: "+newTimer);
            TTDAO.getInstance().deleteAllTimers();
            selectedTimer = newTimer;
            if (qrScanned) {
                selectedTimer.setTags(TAGS_QR);
                qrScanned = false;
            }
            resetTimerUniqueIdentifierForPhotoReference();
            selectedTimer.setStartDate(null);
            updateTimerStartLocation();
            persistTimerState();
        }
        TTLog.i(TAG, "Selected timer: " + selectedTimer);
    }

    /**
     * Uses the last cached location without waiting for a fix; with none available the coordinates
     * become empty strings.
     */
    public void updateTimerStartLocation() {
        if (selectedTimer != null) {
            Location location = TTLocationManager.getInstance().getLastCachedLocation();
            String latitude = location != null ? location.getLatitude() + "" : "";
            String longitude = location != null ? location.getLongitude() + "" : "";

            selectedTimer.setLatitude(latitude);
            selectedTimer.setLongitude(longitude);
        }
    }

    /**
     * Stop coordinates go into the separate latitude1 and longitude1 fields, which
     * processTimerStopped copies onto the entry next to the start coordinates.
     */
    public void updateTimerStopLocation() {
        if (selectedTimer != null) {
            Location location = TTLocationManager.getInstance().getLastCachedLocation();
            String latitude = location != null ? location.getLatitude() + "" : "";
            String longitude = location != null ? location.getLongitude() + "" : "";

            selectedTimer.setLatitude1(latitude);
            selectedTimer.setLongitude1(longitude);
        }
    }

    public void persistTimerState() {
        TTLog.i(TAG, "persistTimerState: " + selectedTimer);
        if (selectedTimer != null) {
            selectedTimer.setUpdatedAt(new Date());
            // The object returned by saveOrUpdate replaces selectedTimer, so later changes act on
            // the stored instance; the timer sync follows each save.
            selectedTimer = (TTTimer) TTDAO.getInstance().saveOrUpdate(selectedTimer);
            TTSyncManager.getInstance().syncTimer();
        }
    }

    /**
     * Requires a selected timer. Order: stop the ticker, reset the timer, drop the photo UUID,
     * delete all stored timers, store the reset timer again, then deselect it.
     */
    public void resetAndPersistTimer() {
        TTLog.i(TAG, "resetAndPersistTimer: " + selectedTimer);
        if (activity != null) {
            activity.cancelTicker();
        }
        selectedTimer.reset();
        resetTimerUniqueIdentifierForPhotoReference();
        TTDAO.getInstance().deleteAllTimers();
        persistTimerState();
        selectedTimer = null;
    }

    // needed when timer is stopped from another activity, expecting to stop working timer
    public void proccessTimerStoppedWithForeignActivity(AppCompatActivity activity, TTTimer timer) {
        setForeignActivityNotFromTimer(activity);
        processTimerStopped(timer);
    }

    /**
     * Requires a non-null start date, since after() and the difference are computed on it
     * directly.
     */
    public void processTimerStopped(TTTimer timer) {
        TTLog.i(TAG, "FLOW_processTimerStopped: " + timer);

        Date currentDate = new Date();

        TTUserSettings settings = TTUserSettings.getInstance();
        settings.getSettings().isOnTimerStopSaveAutomatically();

        // based on start and stop
        if (timer.getStartDate().after(currentDate)) {
            // started in future
            timer.setStartDate(currentDate);
        }
        // For under a minute the counters are set to 0 paused and 60 worked. The two branches
        // below overwrite them when the timer reports pausing or working, so these values are kept
        // only when it reports neither.
        int differenceInMinutes = DateUtil.getDifferenceInMinutes(timer.getStartDate(), currentDate);
        if (differenceInMinutes <= 0) {
            timer.setSecondsPaused(0);
            timer.setSecondsWorked(60);
        }

        int secondsSinceStart = (int) ((currentDate.getTime() - timer.getStartDate().getTime()) / 1000);

        // Recomputes the counter of the current state from elapsed time, trusting the other stored
        // counter.
        if (timer.isPausing()) {
            timer.setSecondsPaused(secondsSinceStart - timer.getSecondsWorked());
        } else if (timer.isWorking()) {
            timer.setSecondsWorked(secondsSinceStart - timer.getSecondsPaused());
        }

        // initNewEntry must run first so that getEintrag returns the fresh entry being built.
        NewEntryProcess.getInstance().initNewEntry(); //start building new entry
        TTEntry newEntry = NewEntryProcess.getInstance().getEintrag();

        // Both bounds have their seconds zeroed, so the entry span is counted in whole minutes.
        newEntry.setVon(DateUtil.getDateWithNullSeconds(timer.getStartDate()));
        newEntry.setBis(DateUtil.getDateWithNullSeconds(currentDate));

        // Paused seconds become whole minutes, rounded half down. Examples: 150 s is 2.5, which
        // gives 2; 100 s is about 1.67, which gives 2; 210 s is 3.5, which gives 3.
        double timerPause = timer.getSecondsPaused() / 60.0;
        int minutePause =  (new BigDecimal(timerPause).setScale(0, BigDecimal.ROUND_HALF_DOWN)).intValue();
        String hm = DateUtil.getTime24Hours(minutePause);
        newEntry.setPause(hm);

        // The minute count is computed from the entry itself, so it must come after the bounds and
        // the pause are set.
        newEntry.setAnzahlMinuten(TTEUtil.berechneAnzahlMinutenFuerEintrag(newEntry));
        newEntry.setTask(timer.getTaskName());
        newEntry.setDetails(timer.getNote());

        TTProject project = TTDAO.getInstance().getProject(timer.getClientName(), timer.getProjectName());
        newEntry.setProject(project);

        // The rate lookup reads the entry, so it runs after the project and task are assigned.
        final BigDecimal rate = TTEUtil.findHourRateForEntry(newEntry);
        newEntry.setHourRate(rate);
        newEntry.updateDateFields();

        newEntry.setLatitude(timer.getLatitude());
        newEntry.setLongitude(timer.getLongitude());
        newEntry.setLatitude1(timer.getLatitude1());
        newEntry.setLongitude1(timer.getLongitude1());
        newEntry.setTags(timer.getTags());

        // The entry is saved only when the project resolves and at least one minute has passed.
        // With the TE_UPDATE right, a missing required note or task shows a Toast and opens the
        // editor to complete it.
        if (project != null && differenceInMinutes > 0) { // ok save new entry

            NewEntryProcess.getInstance().createOrUpdateEntry(timer.getUniqueIdentifier(), getTimerUniqueIdentifier());

            if (TTUserSettings.getInstance().hasRight("TE_UPDATE")) {
                // Toast context: the timer screen if one is set, otherwise the activity passed to
                // proccessTimerStoppedWithForeignActivity.
                AppCompatActivity activity = this.activity != null ? this.activity : foreignActivityNotFromTimer;

                if (TTUserSettings.getInstance().isTimeEntryNotesRequiredForProject(newEntry.getProject())
                        && (newEntry.getDetails() == null || newEntry.getDetails().length() == 0)) {
                    Toast.makeText(activity, R.string.error_notes_required, Toast.LENGTH_LONG).show();

                    NewEntryProcess.getInstance().setEditTaskOrNotes(true);

                    startNewEntryActivity();
                } else if (TTUserSettings.getInstance().isTimeEntryTaskRequiredForProject(newEntry.getProject())
                        && (newEntry.getTask() == null || newEntry.getTask().length() == 0)) {
                    Toast.makeText(activity, R.string.error_task_required, Toast.LENGTH_LONG).show();
                    NewEntryProcess.getInstance().setEditTaskOrNotes(true);

                    startNewEntryActivity();
                }
            }

        } else if (differenceInMinutes <= 0 || project == null) {
            if (TTUserSettings.getInstance().hasRight("TE_CREATE")) {
                NewEntryProcess.getInstance().setTempUniqueIndentifier(getTimerUniqueIdentifier());
                startNewEntryActivity();
            }
        }

        // The reset timer stays stored (stopped), so the timer sync tells the server it stopped.
        resetAndPersistTimer();
    }

    /**
     * Prefers the timer screen as context. Starting an activity from the application context needs
     * FLAG_ACTIVITY_NEW_TASK under Android's rules.
     */
    private void startNewEntryActivity() {
        if (activity != null) {
            Intent intent = new Intent(activity, NewEntryActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(QuabeLor.getAppContext(), NewEntryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            QuabeLor.getAppContext().startActivity(intent);
        }
    }

    public boolean isTimerRunning() {
        if (selectedTimer == null) {
            return false;
        }
        // Running means pausing or working.
        return selectedTimer.isPausing() || selectedTimer.isWorking();
    }

    /**
     * The stop state and stop location are set before the entry is built from the timer.
     */
    public void stopTimer() {
        if (isTimerRunning()) {
            selectedTimer.stop();
            updateTimerStopLocation();
            processTimerStopped(selectedTimer);
        }
    }

    public List<TTPhoto> getAllPhotosForCurrentTimer() {
        // Photos are looked up by the current photo UUID, which is null after a reset.
        final List<TTPhoto> tempPhotos = TTDAO.getInstance().getAllPhotosForCurrentTimer(getInstance().getTimerUniqueIdentifier());

        TTLog.e(TAG,"FLOW_LP_ getAllPhotosForCurrentTimer: id: "+ getInstance().getTimerUniqueIdentifier());
        TTLog.e(TAG,"FLOW_LP_ getAllPhotosForCurrentTimer: " +tempPhotos);

        return tempPhotos;
    }

    public void addPhoto(TTPhoto photo) {
        TTDAO.getInstance().saveOrUpdate(photo);
    }

    public void removePhoto(TTPhoto photo) {
        TTDAO.getInstance().delete(photo);
    }

    public void setForeignActivityNotFromTimer(AppCompatActivity foreignActivityNotFromTimer) {
        this.foreignActivityNotFromTimer = foreignActivityNotFromTimer;
    }

    public void setActivity(TimerActivity activity) {
        this.activity = activity;
    }

    public TimerActivity getActivity() {
        return activity;
    }

    public boolean isAppStartedAndTimerShowed() {
        return appStartedAndTimerShowed;
    }

    public void setAppStartedAndTimerShowed(boolean appStartedAndTimerShowed) {
        this.appStartedAndTimerShowed = appStartedAndTimerShowed;
    }

    /**
     * Null safe method for timer hour rate.
     *
     * @return hour rate
     */
    public BigDecimal getHourRate() {
        // Defaults lazily to zero so callers never receive null.
        if (hourRate == null) {
            hourRate = new BigDecimal(0);
        }
        return hourRate;
    }

    public void setHourRate(BigDecimal hourRate) {
        this.hourRate = hourRate;
    }

    public void setTimerUniqueIdentifier(String timerUniqueIdentifier) {
        this.timerUniqueIdentifier = timerUniqueIdentifier;
    }

    public String getTimerUniqueIdentifier() {
        return timerUniqueIdentifier;
    }

    /**
     * Creates and stores a new UUID only when none is stored, so the same value persists across
     * restarts until resetTimerUniqueIdentifierForPhotoReference clears it.
     */
    public void refreshTimerUniqueIdentifierForPhotoReference() {
        String timerUniqueIdentifier = TTEUtil.readSharedPreference(SHARED_TIMER_UNIQUE_IDENTIFIER);

        if (timerUniqueIdentifier == null) {
            timerUniqueIdentifier = UUID.randomUUID().toString();
            TTEUtil.writeSharedPreference(SHARED_TIMER_UNIQUE_IDENTIFIER, timerUniqueIdentifier);
        }

        getInstance().setTimerUniqueIdentifier(timerUniqueIdentifier);
    }

    public void resetTimerUniqueIdentifierForPhotoReference() {
        TTEUtil.writeSharedPreference(SHARED_TIMER_UNIQUE_IDENTIFIER, null);
        getInstance().setTimerUniqueIdentifier(null);
    }

    /**
     * Not a pure query: it reruns reinitTimer with askAfterCrash, which reloads selectedTimer and
     * recomputes a pausing timer's paused seconds.
     */
    public boolean isAnyTimerRunning() {
        TimerProcess.getInstance().reinitTimer(true);
        if (TimerProcess.getInstance().getSelectedTimer() == null) {
            return false;
        }
        return true;
    }

    public boolean isQrScanned() {
        return qrScanned;
    }

    public void setQrScanned(boolean qrScanned) {
        this.qrScanned = qrScanned;
    }
}
