/*
 * Reads a shift event from the launching intent and shows two user lists: users eligible for a
 * swap and users picked for it. After the screen is built it asks the cloud API for eligible
 * users, and the response fills the available list. Tapping a row makes its adapter call back
 * here, and the user is moved between the two adapters by editing their filteredList directly and
 * redrawing. Save sends the picked users to the swap-creation call, and a successful reply closes
 * the screen; failures from either request are only logged.
 */
package com.quabelor.enterprise.dutyroster.usersforassignment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.api.TTCloudApi;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftAllocationModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftEventModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftUserModel;
import com.quabelor.enterprise.cloud.wrappers.dutyroster.ShiftUsersEligibleForSwapWrapper;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.settings.TTUserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own Volley error listener, so both API calls share onErrorResponse.
 */
public class UsersForAssignmentActivity extends TTEAppCompatActivity implements Response.ErrorListener {
    private static final String TAG = "ShiftsActivity";
    private List<ShiftUserModel> usersModelList = new ArrayList<>();

    private RecyclerView recyclerViewUnAllocatedUsers;
    private RecyclerView recyclerViewAllocatedUsers;

    private TTCloudUser user;
    /**
     * Set only when the intent carries it; without it onCreate finishes the activity, so every
     * later method assumes a non-null value.
     */
    private ShiftEventModel shiftEventModel;

    public static final String INTENT_KEY_SHIFT_EVENT_MODEL = "INTENT_KEY_SHIFT_EVENT_MODEL";
    private UsersForAssignmentAdapter usersUnAllocatedAdapter;
    private UsersForAssignmentAdapter usersAllocatedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shifts);
        if (getIntent().hasExtra(INTENT_KEY_SHIFT_EVENT_MODEL)) {
            shiftEventModel = (ShiftEventModel) getIntent().getSerializableExtra(INTENT_KEY_SHIFT_EVENT_MODEL);
            TextView title = findViewById(R.id.toolbarTitle);
            title.setText("Shifts");

            FrameLayout cancel = findViewById(R.id.cancel);
            cancel.setOnClickListener(this::onCancelClicked);
            FrameLayout add = findViewById(R.id.add);
            add.setOnClickListener(this::onSaveClicked);

            // The stored user's username identifies the caller in both the listing and
            // swap-creation requests.
            user = TTUserSettings.getInstance().getUser();

            // Both adapters start empty: the allocated list fills only through taps, and the
            // available list fills from the API response.
            usersAllocatedAdapter = new UsersForAssignmentAdapter(this, new ArrayList<ShiftUserModel>(), UsersForAssignmentAdapter.TYPE_ALLOCATED);
            recyclerViewAllocatedUsers = findViewById(R.id.recyclerViewAllocated);
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
            recyclerViewAllocatedUsers.setLayoutManager(linearLayoutManager2);
            recyclerViewAllocatedUsers.setAdapter(usersAllocatedAdapter);

            usersUnAllocatedAdapter = new UsersForAssignmentAdapter(this, new ArrayList<ShiftUserModel>(), UsersForAssignmentAdapter.TYPE_UNALLOCATED);
            recyclerViewUnAllocatedUsers = findViewById(R.id.recyclerViewAvailable);
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
            recyclerViewUnAllocatedUsers.setLayoutManager(linearLayoutManager1);
            recyclerViewUnAllocatedUsers.setAdapter(usersUnAllocatedAdapter);

            // Issued after both adapters exist, because the response callback writes straight into
            // usersUnAllocatedAdapter.
            callGetUsersAssignmentAPI();
        } else {
            // finish the activity as there is no shift event model
            finish();
        }
    }

    /**
     * Sends the id of the first allocation of the shift event, so the event needs at least one
     * allocation. It also sends the shift start date and the users currently in the allocated
     * adapter's filteredList. On failure only a log line is written and the screen stays open.
     */
    public void onSaveClicked(View view) {
        TTCloudApi.getInstance().createSwaps(user.getUsername(), ((ShiftAllocationModel) shiftEventModel.getAllocations().get(0)).getId(), shiftEventModel.getStart_date(),
                getShiftUserModelList( usersAllocatedAdapter.filteredList), this::onCreateSwapsCalled, this);
    }

    public void onCancelClicked(View view) {
        finish();
    }

    /**
     * Asks for users eligible to swap the given shift event on its start date; the reply goes to
     * onListUsersForSwapCalled.
     */
    private void callGetUsersAssignmentAPI() {
        TTCloudApi.getInstance().listUsersEligibleForSwap(user.getUsername(), shiftEventModel.getShift_event_id(), shiftEventModel.getStart_date(), this::onListUsersForSwapCalled, this);
    }


    /**
     * Success of swap creation closes the screen after logging the reply.
     */
    private void onCreateSwapsCalled(Object response) {
        ShiftUsersEligibleForSwapWrapper wrapper = (ShiftUsersEligibleForSwapWrapper) response;
        TTLog.d(TAG,"FLOW_SHIFT_CREATE_SWAPS onListUsersForSwapCalled: " + wrapper );
        finish();
    }

    /**
     * Replaces the whole available list with the returned users and leaves the allocated list as
     * it is.
     */
    private void onListUsersForSwapCalled(Object response) {
        ShiftUsersEligibleForSwapWrapper wrapper = (ShiftUsersEligibleForSwapWrapper) response;
        TTLog.d(TAG,"FLOW_SHIFT_SWAP_LIST_4 onListUsersForSwapCalled: " + wrapper);
        usersUnAllocatedAdapter.addNewList( wrapper.getUsers());
    }

    /**
     * No retry and no message to the user; the lists keep whatever they held before the failed
     * call.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        TTLog.d(TAG,"FLOW_SHIFTS_ onError: " + error);
    }

    /**
     * Empties both lists before fetching again, so users picked earlier reappear only as
     * available, and only if the server returns them.
     */
    private void clearItemsAndCallApi() {
        usersAllocatedAdapter.addNewList(new ArrayList<ShiftUserModel>());
        usersUnAllocatedAdapter.addNewList(new ArrayList<ShiftUserModel>());
        this.callGetUsersAssignmentAPI();
    }

    /**
     * Called for a tap in the available list; the user is appended to the allocated list first and
     * then removed from the available one.
     */
    public void addUserToAssignedListAndRemoveFromUnassigned(ShiftUserModel user) {
        addToAssignedList(user);
        removeFromUnassignedList(user);
    }

    public void addUserToUnAssignedListAndRemoveFromAssigned(ShiftUserModel user) {
        addToUnassignedList(user);
        removeFromAssignedList(user);
    }

    /**
     * Appends without checking for an entry with the same id already in the list.
     */
    private void addToAssignedList(ShiftUserModel user) {
        usersAllocatedAdapter.filteredList.add(user);
        usersAllocatedAdapter.notifyDataSetChanged();
    }

    /**
     * Scans the whole list and keeps the index of the last entry with a matching id, so at most
     * one entry is removed. For ids [5, 7, 5], removing 5 takes index 2 and leaves [5, 7]. If
     * nothing matches, the list and the view are unchanged.
     */
    private void removeFromUnassignedList(ShiftUserModel user) {
        ArrayList<ShiftUserModel> list = new ArrayList<>();
        int removeIndex = -1;
        for( int i = 0; i < usersUnAllocatedAdapter.filteredList.size(); i++) {
            if ( user.getId() == ((ShiftUserModel) usersUnAllocatedAdapter.filteredList.get(i)).getId()) {
                removeIndex = i;
            }
        }
        if ( removeIndex >= 0) {
            usersUnAllocatedAdapter.filteredList.remove(removeIndex);
            usersUnAllocatedAdapter.notifyDataSetChanged();
        }
    }

    private void addToUnassignedList(ShiftUserModel user) {
        usersUnAllocatedAdapter.filteredList.add(user);
        usersUnAllocatedAdapter.notifyDataSetChanged();
    }

    /**
     * Same rule as removeFromUnassignedList: at most one entry, the last one with a matching id,
     * is removed.
     */
    private void removeFromAssignedList(ShiftUserModel user) {
        ArrayList<ShiftUserModel> list = new ArrayList<>();
        int removeIndex = -1;
        for( int i = 0; i < usersAllocatedAdapter.filteredList.size(); i++) {
            if ( user.getId() == ((ShiftUserModel) usersAllocatedAdapter.filteredList.get(i)).getId()) {
                removeIndex = i;
            }
        }
        if ( removeIndex >= 0) {
            usersAllocatedAdapter.filteredList.remove(removeIndex);
            usersAllocatedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Casts each selected element to ShiftUserModel and keeps the list order for the request.
     */
    private ArrayList<ShiftUserModel> getShiftUserModelList(List<SelectableElement> selectedObjects) {
        ArrayList<ShiftUserModel>  swapToShiftUserList = new ArrayList<>();
        for (SelectableElement se : selectedObjects) {
            swapToShiftUserList.add( (ShiftUserModel) se );
        }
        return swapToShiftUserList;
    }
}
