/*
 * Keeps the one time entry being created or edited and turns user choices into its fields. A
 * shared instance holds that entry, the chosen client and project names, an editing flag and a
 * temporary UUID that photos attach to before the entry is saved. initNewEntry,
 * initNewEntryWithDateAndTime or editEntry set the entry. Selection methods then fill in the
 * project, task and hour rate. createOrUpdateEntry fixes the sign of the minutes, makes sure a
 * project exists, stores the entry, moves photo links and starts a sync. Many methods use the
 * entry directly, so one of the init or edit methods, or getEintrag, must run first.
 */
package com.quabelor.enterprise.entries;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTPhoto;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.TTProjectPlanTask;
import com.quabelor.enterprise.overview.OverviewProcess;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.TTUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class NewEntryProcess {

    public static final String SELECTOR_SOURCE_CLIENTS = "ClientProjectTask";
    public static final String SELECTOR_SOURCE_CLIENT_PROJECT  = "ClientProject";
    public static final String SELECTOR_SOURCE_PROJECTS = "Project";
    public static final String SELECTOR_SOURCE_TASKS = "Task";
    public static final String SELECTOR_SOURCE_PROJECT_TASK = "ProjectTask";
    public static final String INPUTER_NOTES = "NOTES";
    public static final String INPUTER_RATE = "RATE";

    private static final String TAG = "NewEntryProcess";
    /**
     * Created lazily by the synchronized getInstance, so every caller shares the same entry and
     * selection state.
     */
    private static NewEntryProcess instance;
    private static final int ONE_HOUR_IN_MINUTES = 60;
    /**
     * The entry being worked on. It is null after deleteEntry until the next init, editEntry or
     * getEintrag call.
     */
    private TTEntry entry;
    private boolean dateChanged;
    private boolean editTaskOrNotes;
    /**
     * True only after editEntry. It stops start and end being taken from earlier entries and stops
     * the rate being recalculated after a project is picked.
     */
    private boolean editing = false;
    private String selectedClientName;
    private String selectedProjectName;
    /**
     * Gets a new random UUID for each new entry. Photos added before the entry has its own
     * identifier are linked under this value.
     */
    private String  tempUniqueIndentifier;


    public synchronized static NewEntryProcess getInstance() {
        if(instance == null) {
            instance = new NewEntryProcess();
        }
        return instance;
    }



    public List<SelectableElement> getSelectableClientsList() {
        return TTDAO.getInstance().getSelectableClientsList();
    }

    /**
     * Uses the entry's client name, or selectedClientName when the entry has none. Returns an
     * empty list when there is no entry.
     */
    public List<SelectableElement> getSelectableProjectsList() {
        if(entry != null){
            return TTDAO.getInstance().getSelectableProjectsList(entry.getClientName() == null ? selectedClientName : entry.getClientName());
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Starts from the general task list. For a project with tracking enabled, its plan tasks are
     * added, and the general list is dropped first when only planned tasks are allowed. The
     * HashSet merges duplicates by SelectableElement equality, so the order of the returned list
     * is not defined.
     */
    public List<SelectableElement> getSelectableTasksList(TTProject project) {
        List<TTProjectPlanTask> projectPlanTasks;
        Set<SelectableElement> tasksList = new HashSet<SelectableElement>(TTDAO.getInstance().getSelectableTasksList());

        if(project != null && project.getProjectTrackingEnabled() ){

            if (project.getUseOnlyPlanedTasks()){
                tasksList = new HashSet<SelectableElement>();
            }
            projectPlanTasks = TTDAO.getInstance().getProjectPlanTasks(project.getClientName(),project.getProjectName());

            for (TTProjectPlanTask projectPlanTask : projectPlanTasks) {

                tasksList.add(new StringSelectableElement(projectPlanTask.getTaskName()));
            }

        }



       return new ArrayList<>(tasksList);
    }

    /**
     * Passes an empty client name to the DAO, and returns an empty list when there is no current
     * entry.
     */
    public List<SelectableElement> getSelectableAllProjectsList() {
        if(entry != null) {
            return TTDAO.getInstance().getSelectableProjectsList("");
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Creates a fresh entry with default values on first access instead of returning null.
     */
    public TTEntry getEintrag () {
        if(entry == null) {
            initNewEntry();
        }
        return entry;
    }

    public void setEintrag (TTEntry entry) {
        this.entry = entry;
    }


    /**
     * When newUniqueIdentifier is given, it is set and stored straight away. Otherwise, after
     * saving, photos linked to oldUniqueIdentifier (or to an empty string when that is null) are
     * moved to the entry's identifier. Does nothing when there is no entry.
     */
    public void createOrUpdateEntry(String oldUniqueIdentifier, String newUniqueIdentifier){

        if(this.entry == null) return;

        if(newUniqueIdentifier!=null) {
            entry.setUniqueIdentifier(newUniqueIdentifier);
        }

        if(newUniqueIdentifier!=null){

            TTDAO.getInstance().update(entry);

        }



        entry.updateDateFields();

        //give compensation timeentries always the correct signum
        if(entry.isCompensatory()){
            // For example, a compensatory entry with 90 minutes becomes -90, and a normal entry
            // with -30 becomes 30. Zero stays unchanged.
            if(entry.getAnzahlMinuten() > 0) {
                entry.setAnzahlMinuten(entry.getAnzahlMinuten() * -1);
            }
        } else {
            if(entry.getAnzahlMinuten() < 0){
                entry.setAnzahlMinuten(entry.getAnzahlMinuten() * -1);
            }
        }
        // With no project object, one is looked up by the entry's client and project names. If
        // none exists, a new project with those names is persisted so the entry always references
        // a stored project.
        if(entry.getProject() == null){
            TTProject project = getSelectedProject();
            if(project==null){
            project = new TTProject(entry.getClientName(), entry.getProjectName());
                TTDAO.getInstance().persist(project);
            }
            entry.setProject(project);
        }

        // An id above zero means the entry is already stored and is updated. Otherwise it gets an
        // insert time and the default time zone ID, and is then persisted.
        if(entry.getId() > 0){
            TTDAO.getInstance().update(entry);


            if(OverviewProcess.getInstance().getEntryList().contains(entry)){

                TTEntry foundEntry = OverviewProcess.getInstance().getEntryList().get(  OverviewProcess.getInstance().getEntryList().indexOf(entry));


            }

        }else{
            entry.setInsertTimestamp(new Date());
            entry.setTimeZone(TimeZone.getDefault().getID());
            // The object returned by persist replaces the entry, so later steps use the stored
            // instance.
            entry = (TTEntry) TTDAO.getInstance().persist(entry);

        }
        TTLog.d(TAG, "FLOW_createOrUpdateEntry : "+ entry);


        if(newUniqueIdentifier==null) {
            updateTimeEntryUniqueIdentifierOfPhotos(oldUniqueIdentifier==null?"":oldUniqueIdentifier, entry.getUniqueIdentifier());
        }

        // Every save ends with a cloud sync.
        TTSyncManager.getInstance().sync();
    }


    /**
     * Only swaps the entry and sets editing. dateChanged, editTaskOrNotes and the temporary
     * identifier keep their earlier values.
     */
    public void editEntry(TTEntry entryToEdit) {
        entry = entryToEdit;
        editing = true;
    }

    /**
     * Passing true skips the start and end rules based on earlier entries. A null start or end is
     * still filled with the defaults of now and one hour later.
     */
    public void initNewEntryWithDateAndTime(Date start, Date end, Date dateOfEntry) {

        entry = new TTEntry();
        entry.setVon(start);
        entry.setBis(end);
        entry.setDatum(dateOfEntry);
        editing = false;
        dateChanged = false;
        tempUniqueIndentifier = UUID.randomUUID().toString();
        editTaskOrNotes = false;
        updateEntryForSettingsValues(true);

    }

    public void initNewEntry() {

        entry = new TTEntry();
        editing = false;
        dateChanged = false;
        editTaskOrNotes = false;
        tempUniqueIndentifier = UUID.randomUUID().toString();
        updateEntryForSettingsValues(false);

    }

    /**
     * The default project supplies names and hour rate; without one the rate is 0. A default
     * activity sets the task and, with a project, recomputes the rate. Any start or end still null
     * then becomes now (from getDateWithNullSeconds) and start plus ONE_HOUR_IN_MINUTES, and the
     * minute count is computed last. For example, a start of 09:15 with no end gives 09:15 to
     * 10:15.
     */
    private void updateEntryForSettingsValues(boolean dateAndTimeSetBySelectedDate){
        Date actualSystemDate = new Date();
        TTProject project =  TTUserSettings.getInstance().getDefaultProject();

            if(project != null) {
                entry.setProjectName(project.getProjectName());
                entry.setClientName(project.getClientName());
                entry.setHourRate(project.getHourRate());
            }else{
                entry.setHourRate(new BigDecimal(0));
            }
            if (TTUserSettings.getInstance().getSettings().getDefaultActivity() != null) {
                entry.setTask(TTUserSettings.getInstance().getSettings().getDefaultActivity());
                if(project != null) {
                    updateHourRate();
                }
            }
            if(!dateAndTimeSetBySelectedDate) {
                updateStartEndBasedOnSettings();
            }
            entry.setPause(TTUserSettings.getInstance().getSettings().getDefaultPause());
            if(entry.getVon()==null) {
                entry.setVon(DateUtil.getDateWithNullSeconds(actualSystemDate));
            }
            if(entry.getBis()==null) {
                entry.setBis(DateUtil.getDateWithMinutesAdded(entry.getVon(), ONE_HOUR_IN_MINUTES));
            }
            entry.setAnzahlMinuten(TTEUtil.berechneAnzahlMinutenFuerEintrag(entry));
    }

    private void updateStartEndBasedOnSettings() {

        Date actualSystemDate;
        Calendar calLastEntry;

        // Only new entries get start and end from earlier entries or settings; an edited entry
        // keeps its own times.
        if (!editing) {


            actualSystemDate = DateUtil.getDateWithNullSeconds(new Date());
            Calendar now = Calendar.getInstance();
            now.setTime(actualSystemDate);

            TTLog.d(TAG, "FLOW_SE_NewEntryProcess: getStartOfDay " + DateUtil.getStartOfDay(actualSystemDate).getTime() + " end of day" + DateUtil.getEndOfDay(actualSystemDate).getTime());
            List<TTEntry> entries = TTDAO.getInstance().getEntriesBetweenDates(DateUtil.getStartOfDay(actualSystemDate).getTime(), DateUtil.getEndOfDay(actualSystemDate).getTime());

            // Sorting by end time in ascending order puts the entry that finishes latest today
            // last.
            Collections.sort(entries, new Comparator<TTEntry>() {
                @Override
                public int compare(TTEntry entry, TTEntry entry2) {
                    return entry.getBis().compareTo(entry2.getBis());
                }
            });


            TTEntry lastEntryManually = entries.size() == 0 ? null : entries.get(entries.size() - 1);
            if(lastEntryManually == null){
                // With no entry today, the most recently inserted entry of any day is used
                // instead.
                lastEntryManually = TTDAO.getInstance().getLastInsertedEntry();
            }

            // The check compares getTag only with the current day of month, and an entry from
            // another day still counts if it was inserted less than 60000 ms ago.
            if (lastEntryManually != null) {

                // the last entry is usable if it is from today or was inserted less than a minute ago
                if ((lastEntryManually.getTag() != now.get(Calendar.DAY_OF_MONTH) && (Math.abs(actualSystemDate.getTime() - lastEntryManually.getInsertTimestamp().getTime()) < (1000 * 60))) || (lastEntryManually.getTag() == now.get(Calendar.DAY_OF_MONTH))) {
                    // use the last inserted entry to set start, ending date.

                    entry.setVon(DateUtil.getDateWithNullSeconds(lastEntryManually.getBis()));
                    // For example, if the last entry ends at 14:30, the new entry runs from 14:30
                    // to 15:30.
                    entry.setBis(DateUtil.getDateWithMinutesAdded(entry.getVon(), ONE_HOUR_IN_MINUTES));

                } else {
                    // Settings times are tried first. Any start still missing becomes now, and any
                    // end still missing becomes one hour after the start.
                    tryToSetStartEndFromSettings();
                    if(entry.getVon() == null){
                        entry.setVon(actualSystemDate);
                    }
                    if(entry.getBis() == null){
                        entry.setBis(DateUtil.getDateWithMinutesAdded(entry.getVon(), ONE_HOUR_IN_MINUTES));
                    }
                }
            } else {
                // With no earlier entry at all, only the settings times are applied here.
                // Remaining nulls are filled later by updateEntryForSettingsValues.
                tryToSetStartEndFromSettings();
            }

            }
        }




    /**
     * Each default time is put on today's date and applied only when set. A missing setting leaves
     * that field as it was.
     */
    private void tryToSetStartEndFromSettings(){
        Date actualSystemDate = new Date();
        if(TTUserSettings.getInstance().getSettings().getDefaultStartTime() != null ) {
            entry.setVon(DateUtil.getDateForDateAndTime(actualSystemDate, TTUserSettings.getInstance().getSettings().getDefaultStartTime()));
        }
        if(TTUserSettings.getInstance().getSettings().getDefaultEndTime() != null ) {
            entry.setBis(DateUtil.getDateForDateAndTime(actualSystemDate, TTUserSettings.getInstance().getSettings().getDefaultEndTime()));
        }
    }

    /**
     * Flips the entry's pauschal flag and needs a current entry.
     */
    public void togglePaymentMode(){
        entry.setPauschal(!entry.isPauschal());
    }

    /**
     * Marks the entry deleted for the cloud and takes it out of the overview list, but does not
     * start a sync. The entry is cleared even when it was already null.
     */
    public void deleteEntry(){
        if(entry != null) {
            TTDAO.getInstance().markCloudEntityDeleted(entry);

            if(OverviewProcess.getInstance().getEntryList().contains(entry)){
                OverviewProcess.getInstance().getEntryList().remove(entry);
            }
        }
        entry = null;

    }



    /**
     * The rate is recalculated only for new entries, so an edited entry keeps its stored rate.
     */
    public void updateRateAfterProjectSelection() {
        if (!editing){
            TTLog.i(TAG, "LastKnownEntry: " + TTDAO.getInstance().getLastInsertedEntry());
            updateHourRate();
        }
    }

    /**
     * Refreshes the entry's date fields before the flag is stored, so a current entry is required.
     */
    public void setDateChanged(boolean dateChanged) {
        entry.updateDateFields();
        this.dateChanged = dateChanged;

    }
    public boolean isDateChanged() {
        return dateChanged;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setSelectedClientName(String name){

        selectedClientName = name;


    }

    /**
     * Looks up the project using the stored selectedClientName, so setSelectedClientName has to
     * run first. The rate is then recalculated.
     */
    public void setSelectedProjectName(String name) {

        selectedProjectName = name;
        entry.setProject(TTDAO.getInstance().getProject(selectedClientName, selectedProjectName));
        updateHourRate();

    }

    /**
     * Uses the given client name for the lookup but does not store it in selectedClientName.
     */
    public void setSelectedProjectAndClientName(String projectName , String clientName) {

        selectedProjectName=projectName;
        entry.setProject(TTDAO.getInstance().getProject(clientName, selectedProjectName));
        updateHourRate();

    }

    public void setSelectedTask(String name){

        NewEntryProcess.getInstance().getEintrag().setTask(name);
        updateHourRate();
    }

    /**
     * The rate comes from the selected project and the entry's task. If the calculation throws,
     * the trace is printed and the previous rate stays.
     */
    public void updateHourRate() {

        try {
            entry.setHourRate(TTUtils.calculateHourlyRate(getSelectedProject(),entry.getTask()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With an entry present, only the entry's own names are used, even if they are null. The
     * selected names count only when there is no entry.
     */
    public TTProject getSelectedProject() {
        if(entry!=null){
                return TTDAO.getInstance().getProject(entry.getClientName(), entry.getProjectName());
        } else if( selectedClientName!=null && selectedProjectName!=null){
                return TTDAO.getInstance().getProject(selectedClientName,selectedProjectName);
        }


        return null;
    }

    /**
     * Photos are looked up by the entry's identifier, or by the temporary UUID as temporary photos
     * while the entry has none.
     */
    public List<TTPhoto> getAllPhotosForEntry() {
        if(entry != null && entry.getUniqueIdentifier() != null) {
            return TTDAO.getInstance().getAllPhotosForEntry(entry.getUniqueIdentifier());
        }else {
            return TTDAO.getInstance().getAllTempPhotosForEntry(tempUniqueIndentifier);
        }
    }

    /**
     * A photo without an entry identifier gets the temporary UUID, so getAllPhotosForEntry finds
     * it before the entry is saved.
     */
    public void addPhoto(TTPhoto photo){
        TTLog.d(TAG, "FLOW_LP_ addPhoto: photo UUID: " + photo.getTimeEntryUniqueIdentifier());
        if(photo.getTimeEntryUniqueIdentifier() == null){
            photo.setTimeEntryUniqueIdentifier(tempUniqueIndentifier);
        }
        TTLog.d(TAG, "FLOW_LP_ addPhoto2: photo UUID: " + photo.getTimeEntryUniqueIdentifier());

        TTDAO.getInstance().saveOrUpdate(photo);
    }

    /**
     * Unlike deleteEntry, this starts a sync right after marking the photo deleted.
     */
    public void removePhoto(TTPhoto photo){

        TTDAO.getInstance().markCloudEntityDeleted(photo);
        TTSyncManager.getInstance().sync();

    }

    public String getTempUniqueIndentifier() {
        return tempUniqueIndentifier;
    }

    public void setTempUniqueIndentifier(String tempUniqueIndentifier) {
        this.tempUniqueIndentifier = tempUniqueIndentifier;
    }

    public void updateTimeEntryUniqueIdentifierOfPhotos(String oldUniqueIdentifier, String newUniqueIdentifier){

        TTDAO.getInstance().updateAllTimeEntryUniqueIdentifiers(oldUniqueIdentifier, newUniqueIdentifier);
    }

    /**
     * Same relinking as updateTimeEntryUniqueIdentifierOfPhotos, but through the DAO method that
     * also prepares the photos for sync.
     */
    public void updateTimeEntryUniqueIdentifierOfPhotosAndPrepareForSync(String oldUniqueIdentifier, String newUniqueIdentifier){

        TTDAO.getInstance().updateAllTimeEntryUniqueIdentifiersAndPrepareForSync(oldUniqueIdentifier, newUniqueIdentifier);
    }

    /**
     * Requires a current entry; any overlap with its start and end counts, except with the stored
     * version of the entry itself.
     */
    public boolean isOverlappingEntriesExist(){

       List<TTEntry> list_of_entries = TTDAO.getInstance().getEntriesOverlapping(entry.getVon(),entry.getBis());

        for(TTEntry other : list_of_entries){
           if(other.getId() != entry.getId()) return true;
        }

          return false;

    }

    /**
     * Both init methods reset this flag to false; editEntry leaves it unchanged.
     */
    public boolean isEditTaskOrNotes() {
        return editTaskOrNotes;
    }

    public void setEditTaskOrNotes(boolean editTaskOrNotes) {
        this.editTaskOrNotes = editTaskOrNotes;
    }

}
