/*
 * Lets the user start one team timer for several members at once. The screen needs the
 * SELECTABLE_ELEMENTS extra holding the members, and it closes at once without it. Client, project
 * and task choices live in the TeamMultiselectProcess singleton, so they stay between visits until
 * cleared. The start button opens the client/project/task selector or the user selector when
 * something is missing; otherwise it sends the selected usernames and the last cached location to
 * TTCloudApi. Both selectors report back through onActivityResult, which updates the singleton or
 * the members' flags and refreshes the labels.
 */
package com.quabelor.enterprise.team;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selectornew.Selection;
import com.quabelor.core.comp.selectornew.SelectorActivityNew;
import com.quabelor.core.comp.selectornew.SingleSelection;
import com.quabelor.core.utils.AnimationUtil;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.api.TTCloudApi;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.model.TTTeamUser;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTLocationManager;
import com.quabelor.enterprise.utils.selectornew.SelectorNewUtil;

import java.util.ArrayList;
import java.util.List;

public class TeamMultiselectActivity extends TTEAppCompatActivity implements Response.ErrorListener {

    /**
     * Intent key of the serialized list of team members on offer; the members' selected flags
     * decide who the timer is started for.
     */
    public static String SELECTABLE_ELEMENTS = "SELECTABLE_ELEMENTS";

    private TeamMultiselectProcess teamMultiselectProcess;
    private TextView multiselectUsersTextView;
    private TextView taskTextView;
    private TextView clientAndProjectTextView;

    private ArrayList<SelectableElement> teamUsers;

    /**
     * Request codes that tell the two selector results apart in onActivityResult.
     */
    private final int REQUEST_CODE_SELECT_USERS = 2239;

    private final int REQUEST_CODE_SELECT_CLIENT_PROJECT_TASK = 1342;

    private static final String TAG = "TeamMultiselectActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra(SELECTABLE_ELEMENTS)) {
            setContentView(R.layout.activity_team_multiselect);
            // Set before any finish(), so the caller receives it.
            setResult(Activity.RESULT_OK, new Intent());

            ImageView buttonBack = findViewById(R.id.cancle_icon);
            buttonBack.setOnClickListener(v -> finish());

            TextView textViewTitle = findViewById(R.id.toolbarTitle);
            textViewTitle.setText(R.string.multiple_user_timer);

            teamMultiselectProcess = TeamMultiselectProcess.getInstance();
            // Each element must wrap a TTTeamUser, because getSelectedUsers casts getObject() to
            // it.
            teamUsers = (ArrayList<SelectableElement>) getIntent().getSerializableExtra(SELECTABLE_ELEMENTS);

            CardView selectionCardView = findViewById(R.id.project_selection);
            selectionCardView.setOnClickListener(this::onSelectionClicked);

            multiselectUsersTextView = findViewById(R.id.multiselect_users_text_view);
            multiselectUsersTextView.setOnClickListener(this::onSelectUsersClicked);

            ImageView startImageView = findViewById(R.id.multiselect_start_image_view);
            startImageView.setOnClickListener(this::onStartClicked);

            taskTextView = findViewById(R.id.task);
            clientAndProjectTextView = findViewById(R.id.client_and_project);

            // Labels come from current state, so a client, project or task left in the singleton
            // by an earlier visit shows again.
            multiselectUsersTextView.setText(String.format(getString(R.string.multiselect_users_selected), getSelectedUsers().size()));
            setupClientProjectView(teamMultiselectProcess.getSelectedTeamTimerClientName(), teamMultiselectProcess.getSelectedTeamTimerProjectName());
            setupTaskView(teamMultiselectProcess.getSelectedTeamTimerTaskName());
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location updates run fast while this screen is in front, so the cached location read in
        // startTeamTimer is recent; onPause returns them to the default rate.
        TTLocationManager.getInstance().startUpdatingLocationFast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TTLocationManager.getInstance().startUpdatingLocationDefault();
        setResult(Activity.RESULT_OK, new Intent());
    }

    /**
     * Opens the shared selector for team members, passing the currently selected ones in the
     * Selection; the chosen set comes back under REQUEST_CODE_SELECT_USERS.
     */
    public void startUsersMultiSelectionActivity() {
        SingleSelection singleSelection = new SingleSelection(
                TTTeamUser.class.getName(),
                teamUsers,
                R.string.select_users,
                R.string.search_users,
                true,
                false,
                null,
                null,
                false
        );

        Intent intent = new Intent(TeamMultiselectActivity.this, SelectorActivityNew.class);
        intent.putExtra("selection", new Selection(true, getSelectedUsers(), new ArrayList<>(), singleSelection));
        startActivityForResult(intent, REQUEST_CODE_SELECT_USERS);
    }

    private void onSelectionClicked(View v) {
        SelectorNewUtil.startClientProjectTaskSelectionNew(this, REQUEST_CODE_SELECT_CLIENT_PROJECT_TASK, true);
    }

    /**
     * Without a client and project, the old choice is cleared and the client/project/task selector
     * opens. With them but no member selected, the user selector opens. Only when both are present
     * is the timer started.
     */
    private void onStartClicked(View v) {
        AnimationUtil.startAnimation(v);

        if (teamMultiselectProcess.canTimerBeStarted()) {
            if (isAnyUserSelected()) {
                startTeamTimer();
            } else {
                startUsersMultiSelectionActivity();
            }
        } else {
            teamMultiselectProcess.setSelectedClientName(null);
            teamMultiselectProcess.setSelectedProjectName(null);
            teamMultiselectProcess.setSelectedTask(null);
            SelectorNewUtil.startClientProjectTaskSelectionNew(this, REQUEST_CODE_SELECT_CLIENT_PROJECT_TASK, false);
        }
    }

    /**
     * Builds the username array in the order of getSelectedUsers and adds the cached location as
     * decimal strings, or null for both when none is cached. It then sends one request; success
     * goes to onTeamTimersStarted and failure to onErrorResponse, and either one hides the
     * progress dialog.
     */
    private void startTeamTimer() {
        alertDialog = DialogUtil.showProgressDialog(this, getString(R.string.starting_timer_please_wait), false);

        ArrayList<SelectableElement> selectedUsers = getSelectedUsers();
        String[] teamUsernames = new String[selectedUsers.size()];
        for (int i = 0; i < selectedUsers.size(); i++) {
            TTTeamUser teamUser = (TTTeamUser) selectedUsers.get(i);
            teamUsernames[i] = teamUser.getUsername();
        }

        Location location = TTLocationManager.getInstance().getLastCachedLocation();
        String latitude = location != null ? location.getLatitude() + "" : null;
        String longitude = location != null ? location.getLongitude() + "" : null;

        TTCloudApi.getInstance().startTeamTimer(teamMultiselectProcess.getSelectedTeamTimerClientName(), teamMultiselectProcess.getSelectedTeamTimerProjectName(), teamMultiselectProcess.getSelectedTeamTimerTaskName(),latitude, longitude, teamUsernames, this::onTeamTimersStarted, this);
    }

    /**
     * If any returned timer belongs to the signed-in user, one syncTimer call runs; the loop stops
     * at the first match and skips timers without a user.
     */
    private void checkShouldSyncLocalTimer(List<TTTimer> timerList) {
        for (TTTimer timer : timerList) {
            if (timer.getUser() != null && timer.getUser().equals(TTUserSettings.getInstance().getUser().getUsername())) {
                TTSyncManager.getInstance().syncTimer();
                break;
            }
        }
    }

    private boolean isAnyUserSelected() {
        return getSelectedUsers().size() > 0;
    }

    /**
     * Clearing the singleton means the next team timer starts with no client, project or task
     * chosen.
     */
    private void onTeamTimersStarted(ArrayList<TTTimer> timerList) {
        DialogUtil.hideProgressDialog();
        teamMultiselectProcess.setSelectedClientName(null);
        teamMultiselectProcess.setSelectedProjectName(null);
        teamMultiselectProcess.setSelectedTask(null);
        checkShouldSyncLocalTimer(timerList);
        finish();
    }

    /**
     * Shows the error's message, or else its toString(), or else a generic error text. The screen
     * and the selection stay as they were, so the start can be retried.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        DialogUtil.hideProgressDialog();

        String errorMessage = error.getMessage();
        Toast.makeText(getBaseContext(), errorMessage == null ? (error != null ? error.toString() : getString(R.string.error)) : errorMessage, Toast.LENGTH_SHORT).show();
    }

    private void onSelectUsersClicked(View view) {
        AnimationUtil.startAnimation(view);
        startUsersMultiSelectionActivity();
    }

    public void setupClientProjectView(String clientName, String projectName) {

        if (clientName == null
                || projectName == null
                || projectName.isEmpty()
                || clientName.isEmpty()) {
            clientAndProjectTextView.setText("");
            clientAndProjectTextView.setText(projectName);
        } else {
            // Both names present, shown as client, slash, project: "North" and "Site" give "North
            // / Site".
            clientAndProjectTextView.setText(
                    clientName
                    + " /"
                    + " "
                    + projectName
            );
        }
    }

    /**
     * A null or empty task shows the selection prompt in the lighter colour, so the label works as
     * a hint; a chosen task is shown in the normal colour.
     */
    public void setupTaskView(String taskName) {
        if (taskName == null
                || taskName.isEmpty()) {
            taskTextView.setText(getString(R.string.click_for_project_selection));
            taskTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_color_default_lighter));
        } else {
            taskTextView.setText(taskName);
            taskTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_color_default));
        }
    }

    /**
     * Builds a new list on each call from the members whose unwrapped TTTeamUser is selected, in
     * the order of teamUsers. Its size feeds the count label and its contents feed the request.
     */
    private ArrayList<SelectableElement> getSelectedUsers() {
        ArrayList<SelectableElement> selectedUsers = new ArrayList<>();
        for (SelectableElement e : teamUsers) {
            TTTeamUser teamUser = (TTTeamUser) e.getObject();
            if (teamUser.isSelected()) {
                selectedUsers.add(teamUser);
            }
        }

        return selectedUsers;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled selector leaves the client, project, task and
        // members unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_CLIENT_PROJECT_TASK) {
                SelectorNewUtil.ClientProjectTaskResult result = SelectorNewUtil.handleClientProjectTaskSelection(data);
                // A result without a project sets both client and project to null, which keeps
                // canTimerBeStarted false until a project is chosen.
                teamMultiselectProcess.setSelectedClientName(result.getProject() != null ? result.getProject().getClientName() : null);
                teamMultiselectProcess.setSelectedProjectName(result.getProject() != null ? result.getProject().getProjectName() : null);
                teamMultiselectProcess.setSelectedTask(result.getTask());

                setupTaskView(teamMultiselectProcess.getSelectedTeamTimerTaskName());

                setupClientProjectView(teamMultiselectProcess.getSelectedTeamTimerClientName(), teamMultiselectProcess.getSelectedTeamTimerProjectName());

            } else if (requestCode == REQUEST_CODE_SELECT_USERS) {
                if (data != null && data.hasExtra("selection")) {
                    Selection selection = (Selection) data.getSerializableExtra("selection");
                    List<SelectableElement> selectedUsers = new ArrayList<>(selection.getSelectedValues().values());
                    // Every member gets its flag set, true when its selectable id is among the
                    // returned values and false otherwise, so members deselected in the selector
                    // are cleared too.
                    for (SelectableElement teamUserSelectableElement : teamUsers) {
                        boolean isSelected = false;

                        for (SelectableElement selectedUserElement : selectedUsers) {
                            if (selectedUserElement.getSelectableId().equals(teamUserSelectableElement.getSelectableId())) {
                                isSelected = true;
                                break;
                            }
                        }

                        teamUserSelectableElement.setSelected(isSelected);
                    }

                    multiselectUsersTextView.setText(String.format(getString(R.string.multiselect_users_selected), getSelectedUsers().size()));
                }
            }
        }
    }
}
