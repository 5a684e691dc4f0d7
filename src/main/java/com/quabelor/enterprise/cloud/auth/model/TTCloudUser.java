/*
 * Carries the signed-in cloud user's identity, token, tenant, rights and optional subscription,
 * plus small checks derived from those fields. Only the first and last name can be changed after
 * creation; every other field has just a getter. The subscription check and the two
 * timesheet-source checks read the stored values on each call and cache nothing.
 */
package com.quabelor.enterprise.cloud.auth.model;

import java.util.Date;
import java.util.List;

public class TTCloudUser {

    private String username;
    private String firstName;
    private String lastName;

    private boolean teamLead;
    private boolean external;
    private String auth_token;
    private String tenant;
    private String plan;
    private boolean data_exists;
    private List<TTCloudUserRight> rights;
    private TTCloudSubscription subscription;
    private boolean admin;
    /**
     * Timesheet source code read by the two checks below: 0 counts as attendance and 1 as project,
     * and any other value makes both checks return false.
     */
    private int timesheetSource;


    public String getUsername() {
        return username;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getTenant() {
        return tenant;
    }

    public String getPlan() {
        return plan;
    }

    public List<TTCloudUserRight> getRights() {
        return rights;
    }

    public boolean isData_exists() {
        return data_exists;
    }

    public boolean isTeamLead() {
        return teamLead;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isExternal() {
        return external;
    }

    public TTCloudSubscription getSubscription() {
        return subscription;
    }


    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Leaves out auth_token, the first and last name and the admin flag, so the token does not
     * appear in this text.
     */
    @Override
    public String toString() {
        return "TTCloudUser{" +
                "username='" + username + '\'' +
                ", teamLead='" + teamLead + '\'' +
                ", external='" + external + '\'' +
                ", tenant='" + tenant + '\'' +
		        ", plan='" + plan + '\'' +
		        ", data_exists=" + data_exists +
                ", timesheetSource=" + timesheetSource +
                ", subscription=" + subscription +
                ", rights=" + rights +
		        '}';
    }


    public boolean isTimesheetSourceAttendance() {
        return timesheetSource == 0;
    }


    public boolean isTimesheetSourceProject() {
        return timesheetSource == 1;
    }


    /**
     * True when no subscription is attached, or when valid_to lies strictly after the current
     * time; Date.compareTo returns 1 only in that case, so a valid_to equal to now or earlier
     * gives false. A present subscription must carry a valid_to, because it is read without a null
     * check.
     */
    public boolean isSubscriptionValid() {
        return getSubscription() == null ||
               (getSubscription() != null && getSubscription().getValid_to().compareTo(new Date()) == 1);
    }
}
