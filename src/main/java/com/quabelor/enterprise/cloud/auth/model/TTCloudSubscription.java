/*
 * Holds one subscription record as read-only data: every field has only a getter, so values are
 * set outside this class and nothing here checks or derives them. TTCloudUser.isSubscriptionValid
 * reads valid_to to decide whether the subscription has run out, and toString prints every field
 * for logging.
 */
package com.quabelor.enterprise.cloud.auth.model;

import java.util.Date;

public class TTCloudSubscription {

    private Date created_at;
    private Date updated_at;
    /**
     * End of the subscribed period; TTCloudUser.isSubscriptionValid compares it strictly against
     * the current time, so a value equal to now already counts as no longer valid.
     */
    private Date valid_to;
    private String service_type;
    private String subscription_type;
    private int subscription_code;
    private boolean canceled;
    private int number_of_active_users;


    public Date getCreated_at() {
        return created_at;
    }

    public Date getUpdated_at() {
        return updated_at;
    }


    public Date getValid_to() {
        return valid_to;
    }


    public String getService_type() {
        return service_type;
    }


    public String getSubscription_type() {
        return subscription_type;
    }


    public int getSubscription_code() {
        return subscription_code;
    }


    public int getNumber_of_active_users() {
        return number_of_active_users;
    }


    public boolean isCanceled() {
        return canceled;
    }


    @Override
    public String toString() {
        return "TTCloudSubscription{" +
                "created_at=" + created_at +
                ", updated_at=" + updated_at +
                ", valid_to=" + valid_to +
                ", service_type='" + service_type + '\'' +
                ", subscription_type='" + subscription_type + '\'' +
                ", subscription_code=" + subscription_code +
                ", canceled=" + canceled +
                ", number_of_active_users=" + number_of_active_users +
                '}';
    }
}
