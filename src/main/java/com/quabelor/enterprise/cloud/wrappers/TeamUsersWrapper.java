/*
 * Holds a team's users from a response; the getter reads the users field, null if unset.
 */
package com.quabelor.enterprise.cloud.wrappers;

import com.quabelor.enterprise.db.model.TTTeamUser;

import java.util.ArrayList;

public class TeamUsersWrapper {
    ArrayList<TTTeamUser> users;

    public ArrayList<TTTeamUser> getTeamUsers() {
        return users;
    }
}
