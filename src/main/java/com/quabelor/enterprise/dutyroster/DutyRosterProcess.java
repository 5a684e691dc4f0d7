package com.quabelor.enterprise.dutyroster;

import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftAllocationModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftEventModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftSwapModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftUserModel;

import java.util.ArrayList;

/**
 * Class for handling process between shifts, users ect..
 */
public class DutyRosterProcess {

    public DutyRosterActivity dutyRosterActivity;
    public TTCloudUser currentAppUser;

    /**
     * The activity is kept, and its shiftUserModel is read on every call, so a later change to it
     * is seen without building a new process.
     */
    public DutyRosterProcess(DutyRosterActivity dutyRosterActivity, TTCloudUser currentAppUser) {
        this.dutyRosterActivity = dutyRosterActivity;
        this.currentAppUser = currentAppUser;
    }

    /**
     * Methid for getting if logged in user has a pending swap request for this shift
     *
     * @param event --> shiftEvent as row on DutyRooster
     * @return is this user asked for swap
     */
    public boolean isThisUserAskedForSwap(ShiftEventModel event) {
        // Only the first allocation's swaps are checked, and a swap counts only when its state is
        // 0 (pending).
        return event.getAllocations() != null && event.getAllocations().size() > 0 &&  //must have allocation
                event.getAllocations().get(0) != null &&  //must have this allocation
                event.getAllocations().get(0).getShift_swaps() != null && //must have shift swaps
                event.getAllocations().get(0).getShift_swaps().size() > 0 && //must have at least 1
                isAnyOfSwapsRequestedByCurrentUser(event.getAllocations().get(0).getShift_swaps()); //is current user asked for pending swap

    }

    /**
     * Methid for getting if logged in user has pending swap request from some user
     *
     * @param event --> shiftEvent as row on DutyRooster
     * @return is any user asked me for swap
     */
    public boolean isSomeUserAskedThisUserForSwap(ShiftEventModel event) {
        // Requires a non-null shiftUserModel, since allocation matching reads its id before any
        // size check; an empty allocation list gives false.
        return event.getAllocations() != null &&
                !isUserAllocatedToShift(event.getAllocations(), dutyRosterActivity.shiftUserModel) &&  //if there is no allocation with this user
                event.getAllocations().size() > 0 && //if there are object we can iterate
                event.getAllocations().get(0) != null && //if there are object we can iterate
                event.getAllocations().get(0).getShift_swaps() != null && //must have shift swaps
                event.getAllocations().get(0).getShift_swaps().size() > 0 && //must have at least one
                isAnyOfSwapsRequestedForCurrentUser(event.getAllocations().get(0).getShift_swaps()); //is somebody else asked for swap with this user

    }

    /**
     * Methid for getting if logged in user is already allocated for this shift
     *
     * @param event --> shiftEvent as row on DutyRooster
     * @return is user allocated for this shift
     */
    public boolean isShiftAlreadyAssignedToUser(ShiftEventModel event) {
        // A null user model or null allocations give false instead of throwing.
        return dutyRosterActivity.shiftUserModel != null && //to avoid nullpointexception
                event.getAllocations() != null && //allocations exists and this user is on it
                isUserAllocatedToShift(event.getAllocations(), dutyRosterActivity.shiftUserModel);
    }

    /**
     * Methid for getting if logged in user has applied for shift and waiting for approval
     *
     * @param event --> shiftEvent as row on DutyRooster
     * @return is this user applied for this shift
     */
    public boolean isUserAppliedForShift(ShiftEventModel event) {
        // Requires a non-null shiftUserModel whenever an application exists.
        return event.getShiftApplicationModel() != null && //shiftApplicationModel should exist and be for this user
                event.getShiftApplicationModel().getUser_id() == dutyRosterActivity.shiftUserModel.getId();
    }

    /**
     * Iterate over allocation list in shift and if find user in it return true
     *
     * @param allocationsList ArrayList<ShiftAllocationModel> --> list of allocations of this shift
     * @param user            ShiftUserModel --> user to be compared
     * @return is allocated or not
     */
    public boolean isUserAllocatedToShift(ArrayList<ShiftAllocationModel> allocationsList, ShiftUserModel user) {
        // An empty list gives false; the list and its elements must be non-null.
        for (ShiftAllocationModel allocation : allocationsList) {
            if (allocation.getUser_id() == user.getId()) return true;
        }
        return false;
    }

    /**
     * if in any of list I have pending swaps requested by me, then return true
     *
     * @param shiftSwapModels --> List of shift swap --> from datasource forShift from view
     * @return is this user requested any pending swap
     */
    public boolean isAnyOfSwapsRequestedByCurrentUser(ArrayList<ShiftSwapModel> shiftSwapModels) {
        for (ShiftSwapModel shiftSwapModel : shiftSwapModels) {
            // Every swap must have requestedBy set; a swap in any state other than 0 is ignored.
            if (shiftSwapModel.getRequestedBy().getId() == dutyRosterActivity.shiftUserModel.getId() &&
                    shiftSwapModel.getState() == 0)
                return true;
        }
        return false;
    }

    /**
     * if in any of list I have pending swaps requested for me, then return true
     *
     * @param shiftSwapModels --> List of shift swap --> from datasource forShift from view
     * @return any user has requested swap for currenct user
     */
    public boolean isAnyOfSwapsRequestedForCurrentUser(ArrayList<ShiftSwapModel> shiftSwapModels) {
        for (ShiftSwapModel shiftSwapModel : shiftSwapModels) {
            // Every swap must have requestedFor set; a swap in any state other than 0 is ignored.
            if (shiftSwapModel.getRequestedFor().getId() == dutyRosterActivity.shiftUserModel.getId() &&
                    shiftSwapModel.getState() == 0)
                return true;
        }
        return false;
    }

    /**
     * Get swap which is requested for current user
     *
     * @param shiftSwapModels --> List of shift swap --> from datasource forShift from view
     * @return swap requested for current user or null
     */
    public ShiftSwapModel getSwapRequestedForCurrentUser(ArrayList<ShiftSwapModel> shiftSwapModels) {
        // The state is not checked here, so the first swap for this user is returned whether or
        // not it is pending; null when none match.
        for (ShiftSwapModel shiftSwapModel : shiftSwapModels) {
            if (shiftSwapModel.getRequestedFor().getId() == dutyRosterActivity.shiftUserModel.getId())
                return shiftSwapModel;
        }
        return null;
    }
}
