/*
 * Holds one shift user for assignment, with a plain getter and setter.
 */
package com.quabelor.enterprise.cloud.wrappers.dutyroster;

import com.quabelor.enterprise.cloud.model.dutyroster.ShiftUserModel;

public class ShiftUsersForAssignmentWrapper {

    ShiftUserModel user;

    public ShiftUserModel getUser() {
        return user;
    }

    public void setUser(ShiftUserModel user) {
        this.user = user;
    }
}
