/*
 * Holds the users a shift may be swapped with, as returned by the server, with plain accessors and
 * a toString that prints the list.
 */
package com.quabelor.enterprise.cloud.wrappers.dutyroster;

import com.quabelor.enterprise.cloud.model.dutyroster.ShiftUserModel;

import java.util.ArrayList;

public class ShiftUsersEligibleForSwapWrapper {
    ArrayList<ShiftUserModel> users;

    public ArrayList<ShiftUserModel> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<ShiftUserModel> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        return "ShiftUsersEligibleForSwapWrapper{" +
                "users=" + users +
                '}';
    }
}
