/*
 * Builds the lists behind the app's pick screens (clients, projects, tasks, expense types) and
 * reads back what the user picked. Each list is wrapped in a SingleSelection with its own key
 * ("TTCLIENT", "TTPROJECT", "TTENTRY" or "TTEXPENSE"). One or more of these go into a Selection,
 * which travels as the "selection" intent extra to a selector activity. Where last-used data is
 * allowed, alterListWithLastUsed regroups a list into a "last used" block and an "all other"
 * block, each under a header row. On return, handleClientProjectTaskSelection turns the selected
 * values, whatever form they arrive in, into a ClientProjectTaskResult.
 */
package com.quabelor.enterprise.utils.selectornew;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.SelectorAdapterModel;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.core.comp.selectornew.Selection;
import com.quabelor.core.comp.selectornew.SingleSelection;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.clients.ClientProcess;
import com.quabelor.enterprise.clients.add.ClientAddActivity;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.TTProjectPlanTask;
import com.quabelor.enterprise.db.model.TTSettingsWrapper;
import com.quabelor.enterprise.expenses.ExpenseAddActivity;
import com.quabelor.enterprise.expenses.ExpensesProcess;
import com.quabelor.enterprise.projects.ProjectProcess;
import com.quabelor.enterprise.projects.add.ProjectAddActivity;
import com.quabelor.enterprise.scheduling.selector.TaskSelectorForAppointmentSchedulingActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.timer.TimerProcess;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class SelectorNewUtil {
    private static final String TAG = "SelectorNewUtil";

    /**
     * Starts the combined pick screen whose levels follow the stored selection mode. The client
     * and project state is reset first so the screen starts from a clean choice. When useLastUsed
     * is true, the client, project and task lists may be grouped by recent use, except the project
     * list in "ClientProject" mode, which is always flat. The result arrives in onActivityResult
     * under requestCode and is meant for handleClientProjectTaskSelection.
     */
    public static void startClientProjectTaskSelectionNew(AppCompatActivity activity, int requestCode, boolean useLastUsed) {
        ClientProcess.getInstance().initClient();
        ProjectProcess.getInstance().initProject();
        List<SingleSelection> selections = new ArrayList<>();

        // The mode is already narrowed for the expense screen, so there it can only be "Project"
        // or "ClientProject", unless the stored mode is another value.
        String selectionMode = getSelectionMode(activity);
        int lastUsedCount = TTEUtil.getLastUsedCount();

        // The client list is always built but is only added in the modes that start with "Client".
        SingleSelection singleSelectionClients = getSingleSelectionClients(lastUsedCount, useLastUsed);

        // An unmatched mode adds nothing, and the selector is then started with an empty array of
        // selections.
        switch (selectionMode) {
            case "Project":
                selections.add(getSingleSelectionProjects(selectionMode, true,false, useLastUsed, lastUsedCount, true, true));
                break;
            case "ClientProject":
                selections.add(singleSelectionClients);
                selections.add(getSingleSelectionProjects(selectionMode, false, false,false, lastUsedCount, true, true));
                break;
            case "ProjectTask":
                selections.add(getSingleSelectionProjects(selectionMode, true, false,useLastUsed, lastUsedCount, true, true));
                // With "show all tasks" off, the task list gets "TTPROJECT" as its parent key,
                // which ties it to the project level. With it on, the parent is null.
                selections.add(getSingleSelectionTasks(null, TTUserSettings.getInstance().getSettings().isShowAllTasks() ? null : "TTPROJECT", false, useLastUsed, lastUsedCount));
                break;
            case "ClientProjectTask":
                selections.add(singleSelectionClients);
                // The project selection always names "TTCLIENT" as its parent, so here it follows
                // the client level above it.
                selections.add(getSingleSelectionProjects(selectionMode, false, false,useLastUsed, lastUsedCount, true, true));
                selections.add(getSingleSelectionTasks(null, TTUserSettings.getInstance().getSettings().isShowAllTasks() ? null : "TTPROJECT", false, useLastUsed, lastUsedCount));
                break;
        }

        // The order in which the selections were added is the order of the levels on screen.
        startSelectionActivity(activity, requestCode, selections.toArray(new SingleSelection[selections.size()]));
    }

    /**
     * Reads the "selection" extra and resolves each level separately, so any of the three result
     * fields may be null. A null Intent gives an all-null result.
     */
    public static ClientProjectTaskResult handleClientProjectTaskSelection(@Nullable Intent data) {
        if (data != null) {
            Selection selection = (Selection) data.getSerializableExtra("selection");
            // A value may arrive as a list wrapper, a database model or a selectable item. Each
            // form is turned into a TTClient, and wrapped or selectable forms are looked up again
            // by client name.
            Object client = selection.getSelectedValues().get("TTCLIENT");

            TTClient clientFinal;
            if (client instanceof SelectorAdapterModel) {
                SelectorAdapterModel selectorAdapterModel = (SelectorAdapterModel) client;
                // The wrapped object is cast to SelectableClient, so a wrapper around any other
                // type would throw ClassCastException here.
                SelectableClient finalCl = selectorAdapterModel != null ? (SelectableClient) ((SelectorAdapterModel) client).getObject() : null;
                clientFinal = TTDAO.getInstance().getClient(finalCl.clientName);
            } else if(client instanceof TTClient){
                clientFinal = (TTClient) client;
            } else if(client instanceof SelectableClient){
                SelectableClient selectableClient = (SelectableClient) client;
                clientFinal = TTDAO.getInstance().getClient(selectableClient.clientName);
            } else {
                clientFinal = null;
            }

            TTProject projectFinal;

            // Projects are looked up by both client name and project name, because a project name
            // alone is not passed to the lookup.
            Object projectObj = selection.getSelectedValues().get("TTPROJECT");
            if (projectObj instanceof SelectorAdapterModel) {
                SelectorAdapterModel selectorAdapterModel = (SelectorAdapterModel) projectObj;
                SelectableProject finalPro = selectorAdapterModel != null ? (SelectableProject)((SelectorAdapterModel) projectObj).getObject() : null;
                projectFinal = TTDAO.getInstance().getProject(finalPro.clientName, finalPro.projectName);
            } else if(projectObj instanceof SelectableProject){
                SelectableProject selectableProject = (SelectableProject) projectObj;
                projectFinal = TTDAO.getInstance().getProject(selectableProject.clientName, selectableProject.projectName);
            } else if(projectObj instanceof TTProject){
                projectFinal = (TTProject) projectObj;
            } else {
                projectFinal = null;
            }

            TTClient finalClient = clientFinal;
            // If no client was picked but the project carries a client name, the client is loaded
            // from that name. For example, mode "Project" with a project whose client name is
            // "Acme" gives a result whose client is the "Acme" row.
            if (clientFinal == null && projectFinal != null) {

                if(projectFinal.getClientName() != null && !projectFinal.getClientName().isEmpty()) {
                    finalClient = TTDAO.getInstance().getClient(projectFinal.getClientName());
                }
            }

            // Only the title of the chosen task is kept. Any value that is not a
            // SelectableElement, including null, gives a null task.
            Object selectableTask = selection.getSelectedValues().get("TTENTRY");
            StringSelectableElement taskNew;
            if(selectableTask instanceof SelectableElement) {
                taskNew = new StringSelectableElement(((SelectableElement)selectableTask).getTitle());
            } else {
                taskNew = null;
            }

            return new ClientProjectTaskResult(finalClient, projectFinal, taskNew != null ? taskNew.getTitle() : null);
        } else {
            return new ClientProjectTaskResult(null, null, null);
        }
    }

    /**
     * Opens a single-level selector over the expense types, and the result comes back through
     * onActivityResult under requestCode.
     */
    public static void startExpenseTypeSelection(AppCompatActivity activity, int requestCode) {
        SingleSelection singleSelectionExpenseType = getSingleSelectionExpenseType();

        startSelectionActivity(activity, requestCode, singleSelectionExpenseType);
    }

    /**
     * Must be called while the activity is still being created, because the AndroidX Activity
     * Result API refuses to register a launcher once the lifecycle has reached STARTED.
     * requestCode is not sent anywhere; it is only passed back to the listener so that one
     * listener can tell launchers apart.
     */
    public static ActivityResultLauncher<Intent> getTaskSelectionActivityResultLauncher(AppCompatActivity activity, int requestCode, OnSelectionFinishedListener listener){
        return activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    TTLog.e(TAG, "FLOW_OAR2_ onActivityResult RESULT");
                    // Any result code other than RESULT_OK, including a back press, is reported as
                    // a failure with no data parsed.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();

                        listener.onSelectionFinished(requestCode, handleClientProjectTaskSelection(data));
                    }else {
                        TTLog.e(TAG, "FLOW_OAR2_ onActivityResult NOT OK");
                        listener.onSelectionFailed(requestCode);
                    }
                });
    }

    /**
     * Call this method, signal the activity with timerActivityResultLauncher.launch();
     * Then don't do anything else, because the onActivityForResult will handle TTEActivitySelection via a listener.
     * @param timerActivityResultLauncher
     * @param activity
     * @param task
     * @param project
     * @param client
     * @param hasEditableSelection
     */
    public static void startTaskSelectionForAppointmentScheduling(ActivityResultLauncher<Intent> timerActivityResultLauncher, AppCompatActivity activity, @Nullable String task, @Nullable String project, @Nullable String client, boolean hasEditableSelection) {
        // hasEditableSelection is passed in the isModal position, so it only decides whether the
        // task list is grouped by recent use.
        SingleSelection s2 = getSingleSelectionTasks(project, TTUserSettings.getInstance().getSettings().isShowAllTasks() ? null : "TTPROJECT", false, hasEditableSelection, TTEUtil.getLastUsedCount());

        Intent langIntent = new Intent(activity, TaskSelectorForAppointmentSchedulingActivity.class);
        // The three names travel as plain extras next to the Selection, so the scheduling selector
        // can preselect them. Any of them may be null.
        langIntent.putExtra("TASK_SELECTOR_INTENT_KEY_CLIENT_NAME", client);
        langIntent.putExtra("TASK_SELECTOR_INTENT_KEY_PROJECT_NAME", project);
        langIntent.putExtra("TASK_SELECTOR_INTENT_KEY_TASK_NAME", task);

        // The Selection holds only the task level, so clients and projects are not offered on this
        // screen.
        Selection selection = new Selection(false, null, new ArrayList<>(), s2);
        langIntent.putExtra("selection", selection);

        // The result is delivered to the callback registered for this launcher, not to
        // onActivityResult.
        startSelectionActivityResult(timerActivityResultLauncher, langIntent);
    }

    /**
     * currentProject must not be null, because getOnlyPlannedTasks reads its client and project
     * names.
     */
    public static void startTaskSelectionWithPlannedTasks(AppCompatActivity activity, int requestCode, TTProject currentProject) {
        TTLog.d(TAG, "FLOW_TS_ startTaskSelection1: projectName: " + currentProject);

        SingleSelection s2 = getSingleSelectionTasksPlannedOnly(currentProject);

        startSelectionActivity(activity, requestCode, s2);
    }

    /**
     * addEmpty is passed in the isModal position, so it decides whether last-used grouping
     * applies. The empty-entry flag is fixed to false.
     */
    public static void startTaskSelection(AppCompatActivity activity, int requestCode, String projectName, boolean addEmpty) {
        TTLog.d(TAG, "FLOW_TS_ startTaskSelection1: projectName: " + projectName);

        SingleSelection s2;
        s2 = getSingleSelectionTasks(projectName, TTUserSettings.getInstance().getSettings().isShowAllTasks() ? null : "TTPROJECT", false, addEmpty, TTEUtil.getLastUsedCount());

        startSelectionActivity(activity, requestCode, s2);
    }

    /**
     * Builds exactly the same task list as the four-argument overload. hasPotentialNewScope does
     * not reach the list or the Intent.
     */
    public static void startTaskSelection(AppCompatActivity activity, int requestCode, String projectName, boolean addEmpty, boolean hasPotentialNewScope) {
        TTLog.d(TAG, "FLOW_TS_ startTaskSelection1: projectName: " + projectName);

        SingleSelection s2;
        s2 = getSingleSelectionTasks(projectName, TTUserSettings.getInstance().getSettings().isShowAllTasks() ? null : "TTPROJECT", false, addEmpty, TTEUtil.getLastUsedCount());

        startSelectionActivity(activity, requestCode, s2);
    }

    /**
     * addEmptyItem decides whether the client list is grouped by recent use. No empty entry is
     * inserted by getSelectableClients.
     */
    public static void startClientSelection(AppCompatActivity activity, int requestCode, boolean addEmptyItem) {
        SingleSelection s1 = getSingleSelectionClients(TTEUtil.getLastUsedCount(), addEmptyItem);
        startSelectionActivity(activity, requestCode, s1);
    }

    /**
     * activityTitle is only written to the log and never shown.
     */
    public static void startTaskSelectionForSettings(AppCompatActivity activity, String activityTitle, int requestCode) {
        TTLog.d(TAG, "FLOW_TS_ startTaskSelection2: projectName: " + activityTitle);

        // Shows an empty entry on top followed by the flat list of all tasks. Grouping is off
        // because the flag is false and the count is 0, and there is no parent key, so the list is
        // not filtered by project.
        SingleSelection s2 = getSingleSelectionTasks(null, null, true, false, 0);

        startSelectionActivity(activity, requestCode, s2);
    }

    /**
     * Starts the project selection for settings.
     * @param activity - current AppCompatActivity
     * @param requestCode - request code for onActivityResult
     */
    public static void startProjectSelectionForSettings(AppCompatActivity activity, int requestCode) {
        String selectionMode = getSelectionMode(activity);

        // Shows an empty entry on top and then the flat list of all projects. Last-used grouping
        // is off and both creation flags are false.
        SingleSelection s1 = getSingleSelectionProjects(selectionMode, false, true, false, 0, false, false);
        startSelectionActivity(activity, requestCode, s1);
    }

    /**
     * Creation of new expense types is offered only when the user holds the "EX_NAME_CREATE"
     * right.
     */
    private static SingleSelection getSingleSelectionExpenseType() {
        return new SingleSelection("TTEXPENSE", ExpensesProcess.getInstance().getSelectableExpensesList(),
                R.string.ex_name, R.string.ex_name_info, true, TTUserSettings.getInstance().hasRight("EX_NAME_CREATE"), null, null, false);
    }

    /**
     * Falls back to "ClientProjectTask" when no mode is stored.
     */
    public static String getSelectionMode(AppCompatActivity activity) {
        TTSettingsWrapper settings = TTDAO.getInstance().getSettings();
        String selectionMode = settings.getSelectionMode() != null ? settings.getSelectionMode() : "ClientProjectTask";

        // The expense screen has no task level, so the mode drops its task level.
        // "ClientProjectTask" becomes "ClientProject" and "ProjectTask" becomes "Project", and
        // other values pass through unchanged.
        if (activity instanceof ExpenseAddActivity) {
            if (selectionMode.equals("ClientProjectTask")) {
                selectionMode = "ClientProject";
            } else if (selectionMode.equals("ProjectTask")) {
                selectionMode = "Project";
            }
        }
        return selectionMode;
    }

    /**
     * Holds the outcome of the combined pick. Any field may be null when that level was missing,
     * was left empty, or could not be resolved.
     */
    public static class ClientProjectTaskResult {
        TTClient client;
        TTProject project;
        String task;

        public ClientProjectTaskResult(TTClient client, TTProject project, String task) {
            this.client = client;
            this.project = project;
            this.task = task;
        }

        public TTClient getClient() {
            return client;
        }

        public TTProject getProject() {
            return project;
        }

        public String getTask() {
            return task;
        }

        @NonNull
        @Override
        public String toString() {
            return "ClientProjectTaskResult{" +
                    "client=" + client +
                    ", project=" + project +
                    ", task='" + task + '\'' +
                    '}';
        }
    }

    /**
     * Lists the tasks planned for the given project. If the last-used count is below the number of
     * distinct planned tasks, the list is grouped by recent use; otherwise it is returned flat.
     */
    public static List<SelectableElement> getOnlyPlannedTasks(TTProject project) {
        // The names pass through a HashSet, so the order of the list follows the set's iteration
        // order, not the plan's order.
        Set<SelectableElement> localSelection = new HashSet<>();
        List<TTProjectPlanTask> projectPlanTasks = TTDAO.getInstance().getProjectPlanTasks(project.getClientName(), project.getProjectName());

        for (TTProjectPlanTask tpt : projectPlanTasks) {
            localSelection.add(new StringSelectableElement(tpt.getTaskName()));
        }

        List<SelectableElement> planSelectableTasks = new ArrayList<>(localSelection);
        List<SelectableElement> finalList = new ArrayList<>();
        List<String> planSelectableTasksNames = new ArrayList<>();
        for (SelectableElement ppt : planSelectableTasks) {
            planSelectableTasksNames.add(ppt.getTitle());
        }

        int lastUsedCount = TTEUtil.getLastUsedCount();

        // The flag argument is fixed to true, so only the comparison of count against size
        // decides. For example, a count of 5 with 8 planned tasks gives grouping, and a count of 5
        // with 4 tasks does not.
        if (isLastUseCountAvailableAndEnabled(lastUsedCount, planSelectableTasks.size(), true)) {
            List<LastUsedModel> lastUsedTasks = TTDAO.getInstance().getLastUsedTaskNames(lastUsedCount);
            // Walks backwards so that removing by index does not shift entries that have not been
            // checked yet. This drops last-used tasks that are not planned for this project, so
            // they cannot show up in the "last used" block.
            for (int i = lastUsedTasks.size() - 1; i >= 0; i--) {
                if (!planSelectableTasksNames.contains(lastUsedTasks.get(i).getName())) {
                    lastUsedTasks.remove(i);
                }
            }
            finalList.addAll(alterListWithLastUsed(planSelectableTasks, lastUsedTasks, true, "PLANNED_TASK"));
        } else {
            finalList.addAll(planSelectableTasks);
        }

        return finalList;
    }

    /**
     * Starts a new selection activity, with all the selection elements (SingleSelection) as parameters.
     *
     * @param activity Activity
     * @param requestcode Requestcode for onActivityResult
     * @param selections selection elements
     */
    @Deprecated
    private static void startSelectionActivity(AppCompatActivity activity, int requestcode, SingleSelection... selections) {
        // Uses the deprecated startActivityForResult, so the answer arrives in the caller's
        // onActivityResult and not through a launcher.
        Intent langIntent = new Intent(activity, TTESelectorActivity.class);

        // The selections form the levels of the screen, in the order given.
        Selection selection = new Selection(false, null, new ArrayList<SelectableElement>(), selections);
        langIntent.putExtra("selection", selection);
        activity.startActivityForResult(langIntent, requestcode);
    }

    private static void startSelectionActivityResult(ActivityResultLauncher<Intent> timerActivityResultLauncher, Intent langIntent) {
        timerActivityResultLauncher.launch(langIntent);
    }


    /**
     * Client creation is always offered and opens ClientAddActivity. The client level has no
     * parent key and is not modal.
     */
    private static SingleSelection getSingleSelectionClients(int lastUsedCount, boolean addEmptyItem) {
        List<SelectableElement> elements = getSelectableClients(lastUsedCount, addEmptyItem);
        return new SingleSelection("TTCLIENT", elements, R.string.client, R.string.search_clients, true, true, ClientAddActivity.class, null, false);
    }

    /**
     * Only the first three arguments are forwarded to the list builder. isModal, the two creation
     * flags and the fixed parent key "TTCLIENT" go into the SingleSelection itself.
     */
    private static SingleSelection getSingleSelectionProjects(String selectionMode, boolean isModal, boolean addEmptyItem, boolean tryToUseLastUsed, int lastUsedCount, boolean newProjectEnabled, boolean canCreateNewProject) {
        List<SelectableElement> elements = getSelectableProjects(addEmptyItem, tryToUseLastUsed, lastUsedCount);
        return new SingleSelection("TTPROJECT", elements, R.string.project, R.string.search_projects, newProjectEnabled, canCreateNewProject, ProjectAddActivity.class, "TTCLIENT", isModal);
    }

    /**
     * Uses the same key and texts as the general task list, but holds only planned tasks and has
     * no parent key.
     */
    private static SingleSelection getSingleSelectionTasksPlannedOnly(TTProject project) {
        List<SelectableElement> elements = getOnlyPlannedTasks(project);
        return new SingleSelection("TTENTRY", elements, R.string.activity, R.string.new_info_activity, true, true, null, null, false);
    }

    /**
     * projectName is not passed on, so the items listed do not depend on it.
     */
    private static SingleSelection getSingleSelectionTasks(String projectName, String parentType, boolean addEmpty, boolean isModal, int lastUsedCount) {
        List<SelectableElement> elements = getSelectableTasks(addEmpty, isModal, lastUsedCount);
        return new SingleSelection("TTENTRY", elements, R.string.activity, R.string.new_info_activity, true, true, null, parentType, false);
    }

    /**
     * Identical to the overload above, except that newTaskEnabled is passed on in place of the
     * fixed creation flag.
     */
    private static SingleSelection getSingleSelectionTasks(String projectName, String parentType, boolean addEmpty, boolean isModal, int lastUsedCount, boolean newTaskEnabled) {
        List<SelectableElement> elements = getSelectableTasks(addEmpty, isModal, lastUsedCount);
        return new SingleSelection("TTENTRY", elements, R.string.activity, R.string.new_info_activity, true, newTaskEnabled, null, parentType, false);
    }

    /**
     * Groups clients by recent use only when the count is below the number of clients and
     * addEmptyItem is true. Otherwise it returns the clients in the order the source list gives
     * them.
     */
    public static List<SelectableElement> getSelectableClients(int lastUsedCount, boolean addEmptyItem) {
        List<SelectableElement> finalList = new ArrayList<>();
        List<SelectableElement> selectableClientsList = TimerProcess.getInstance().getSelectableClientsList();

        if (isLastUseCountAvailableAndEnabled(lastUsedCount, selectableClientsList.size(), addEmptyItem)) {
            // Clients are matched on their numeric id, through generateLastUsed, because the task
            // flag passed below is false.
            List<LastUsedModel> lastUsedClientNames = TTDAO.getInstance().getLastUsedClients(lastUsedCount);
            TTLog.d(TAG, "FLOW_LU_C_ lastUsedClientNames size: " + lastUsedClientNames.size());

            finalList.addAll(alterListWithLastUsed(selectableClientsList, lastUsedClientNames, false, "CLIENT"));
        } else {
            finalList.addAll(selectableClientsList);
        }
        return finalList;
    }

    /**
     * Unlike clients and tasks, the grouping here depends only on tryToUseLastUsedCount. It does
     * not compare lastUsedCount with the size of the list.
     */
    public static List<SelectableElement> getSelectableProjects(boolean addEmptyItem, boolean tryToUseLastUsedCount, int lastUsedCount) {
        List<SelectableElement> finalList = new ArrayList<>();

        // The empty entry goes before any header, so when grouping is on it sits above the "last
        // used" block.
        if (addEmptyItem) {
            finalList.add(new SelectorAdapterModel(BaseRecyclerItemViewType.EMPTY, QuabeLor.getAppContext().getString(R.string.empty)));
        }

        List<SelectableElement> selectableAllProjectsList = TimerProcess.getInstance().getSelectableAllProjectsList();

        TTLog.e("TTESelectorActivity", "FLOW_FLI3_PRO tryToUseLastUsedCount: " + tryToUseLastUsedCount);
        if (tryToUseLastUsedCount) {
            List<LastUsedModel> lastUsedProjectNames = TTDAO.getInstance().getLastUsedProjects(lastUsedCount);

            TTLog.d("TTESelectorActivity", "FLOW_FLI3_PRO lastUsedProjectNames: " + lastUsedProjectNames);

            finalList.addAll(alterListWithLastUsed(selectableAllProjectsList, lastUsedProjectNames, false, "PRO"));
        } else {
            finalList.addAll(selectableAllProjectsList);
        }
        TTLog.d("TTESelectorActivity", "FLOW_FLI3_PRO getSelectableProjects: " + finalList.size());
        return finalList;
    }

    /**
     * The empty entry, when requested, is placed first. isModal only decides whether the rest of
     * the list is grouped by recent use.
     */
    public static List<SelectableElement> getSelectableTasks(boolean addEmpty, boolean isModal, int lastUsedCount) {
        List<SelectableElement> finalList = new ArrayList<>();
        List<SelectableElement> selectableAllTasksList = TimerProcess.getInstance().getSelectableAllTasksList();

        if (addEmpty) {
            finalList.add(new SelectorAdapterModel(BaseRecyclerItemViewType.EMPTY, QuabeLor.getAppContext().getString(R.string.empty)));
        }

        if (isLastUseCountAvailableAndEnabled(lastUsedCount, selectableAllTasksList.size(), isModal)) {

            // Recent tasks are matched by name, through generateLastUsedTasks, because the task
            // flag passed below is true.
            List<LastUsedModel> lastUsedTasks = TTDAO.getInstance().getLastUsedTaskNames(lastUsedCount);

            TTLog.e(TAG, "FLOW_LUT_ lastUsedTasks: " + lastUsedTasks);

            finalList.addAll(alterListWithLastUsed(selectableAllTasksList, lastUsedTasks, true, "TASK"));
        } else {
            finalList.addAll(selectableAllTasksList);
        }

        return finalList;
    }


    /**
     * Takes the original SelectableList and alters it. Items that were recently used will be added to the top. All the other items will be added after.
     *
     * @param originalSelectableList     The complete selectable list.
     * @param lastUsedIDs                List of IDs of last used items/clients etc.
     * @param isTask                     Is this type task only?
     * @param expenseTypeFORLOGPURPOSES1 Label used in the log output only.
     */
    public static List<SelectorAdapterModel> alterListWithLastUsed(List<SelectableElement> originalSelectableList, List<LastUsedModel> lastUsedIDs, boolean isTask, String expenseTypeFORLOGPURPOSES1) {
        // The result holds the last-used items in their recent-use order, then every other item in
        // its original order, and each non-empty block gets its own header. For example, items
        // A(1), B(2), C(3) with last-used ids 3 and 1 give the header "last used", C, A, then the
        // header "all other", B.
        List<SelectorAdapterModel> finalList = new ArrayList<>();
        List<SelectorAdapterModel> lastUsedList;

        // Tasks are matched by name, and everything else is matched by the string form of its id.
        if (isTask) {
            lastUsedList = generateLastUsedTasks(originalSelectableList, lastUsedIDs);
        } else {
            lastUsedList = generateLastUsed(originalSelectableList, lastUsedIDs);
        }

        // Runs after the last-used block has been built, because it removes exactly those items
        // from the full list.
        List<SelectorAdapterModel> notLastUsed = generateNotLastUsed(originalSelectableList, lastUsedList);

        TTLog.d(TAG, "FLOW_FLI3_" + expenseTypeFORLOGPURPOSES1 + " lastUsedList: " + lastUsedList.size() + " , notLastUsed: " + notLastUsed.size());

        // An empty block gets no header. When nothing was recently used, the list is the "all
        // other" header followed by every item.
        if (lastUsedList.size() > 0) {
            finalList.add(new SelectorAdapterModel(BaseRecyclerItemViewType.HEADER, QuabeLor.getAppContext().getString(R.string.last_used)));
            TTLog.e(TAG, "FLOW_FLI3_" + expenseTypeFORLOGPURPOSES1 + " added last used header");
            finalList.addAll(lastUsedList);
        }

        if (notLastUsed.size() > 0) {
            finalList.add(new SelectorAdapterModel(BaseRecyclerItemViewType.HEADER, QuabeLor.getAppContext().getString(R.string.all_other)));
            finalList.addAll(notLastUsed);
        }

        TTLog.d(TAG, "FLOW_FLI3_" + expenseTypeFORLOGPURPOSES1 + " finalList size: " + finalList.size());

        return finalList;
    }

    /**
     * Walks the last-used ids in their given order and takes the first item whose id string equals
     * the decimal form of the id. Ids with no matching item are skipped, and a repeated id would
     * add the same item twice.
     */
    private static List<SelectorAdapterModel> generateLastUsed(List<SelectableElement> originalSelectableList, List<LastUsedModel> lastUsedIDs) {
        List<SelectorAdapterModel> lastUsedList = new ArrayList<>();
        for (LastUsedModel id : lastUsedIDs) {
            for (SelectableElement osm : originalSelectableList) {
                TTLog.d("TTESelectorActivity", "FLOW_FLI4_ " + osm.getSelectableId() + " == " + id.getId());
                if (osm.getSelectableId().equals("" + id.getId())) {
                    lastUsedList.add(new SelectorAdapterModel(osm));
                    break;
                }
            }
        }

        TTLog.d("TTESelectorActivity", "FLOW_FLI4_ lastUsed elements size: " + lastUsedList.size());
        for(SelectorAdapterModel sam: lastUsedList) {
            TTLog.d("TTESelectorActivity", "FLOW_FLI4_ lastUsed sam: " + sam.getTitle());
        }

        return lastUsedList;
    }

    /**
     * Works like generateLastUsed, but compares each item's selectable id with the last-used task
     * name, using Objects.equals so that null values compare without throwing.
     */
    private static List<SelectorAdapterModel> generateLastUsedTasks(List<SelectableElement> originalSelectableList, List<LastUsedModel> lastUsedTasks) {
        List<SelectorAdapterModel> lastUsedList = new ArrayList<>();
        for (LastUsedModel lut : lastUsedTasks) {
            for (SelectableElement osm : originalSelectableList) {
                TTLog.d("TTESelectorActivity", "FLOW_FLI4T_ " + osm.getTitle() + " == " + lut.getName());
                if (Objects.equals(osm.getSelectableId(), lut.getName())) {
                    lastUsedList.add(new SelectorAdapterModel(osm));
                    break;
                }
            }
        }

        TTLog.d("TTESelectorActivity", "FLOW_FLI4T_ lastUsed elements size: " + lastUsedList.size());
        for(SelectorAdapterModel sam: lastUsedList) {
            TTLog.d("TTESelectorActivity", "FLOW_FLI4T_ lastUsed sam: " + sam.getTitle());
        }

        return lastUsedList;
    }

    /**
     * Keeps the original order and drops each item whose selectable id equals the id of any
     * last-used item. Because Objects.equals counts two nulls as equal, a null id is dropped
     * whenever a last-used item also has a null id.
     */
    private static List<SelectorAdapterModel> generateNotLastUsed(List<SelectableElement> originalSelectableList, List<SelectorAdapterModel> lastUsedElements) {
        List<SelectorAdapterModel> notLastUsed = new ArrayList<>();

        for (SelectableElement osm : originalSelectableList) {
            boolean found = false;
            for (SelectorAdapterModel luel : lastUsedElements) {
                Log.i(TAG, "FLOW_FLI4_ compare: " + osm.getTitle() + "[" + osm.getSelectableId() + "] == " + luel.getTitle() + "[" + luel.getSelectableId() + "]");
                // The comparison is by id and not by object identity, because the last-used block
                // holds new wrapper objects rather than the originals.
                if (Objects.equals(osm.getSelectableId(), luel.getSelectableId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                notLastUsed.add(new SelectorAdapterModel(osm));
            }
        }

        TTLog.d("TTESelectorActivity", "FLOW_FLI3_ all other size: " + notLastUsed.size());
        for(SelectorAdapterModel sam: notLastUsed) {
            TTLog.d("TTESelectorActivity", "FLOW_FLI3_ not last used sam: " + sam.getTitle());
        }

        return notLastUsed;
    }


    /**
     * Is true only when fewer recent entries are asked for than there are items, and the flag is
     * set. For example, a count of 5 with 12 items and the flag set gives true. A count of 5 with
     * 5 items gives false, because grouping would put every item under "last used".
     */
    static boolean isLastUseCountAvailableAndEnabled(int lastUsedCount, int originalSelectableList, boolean addEmptyItem) {
        return lastUsedCount < originalSelectableList && addEmptyItem;
    }
}
