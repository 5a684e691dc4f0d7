/*
 * Checks TTCloudUser.isSubscriptionValid on users parsed with the app's own Gson setup from JSON
 * that varies only the subscription field.
 */
package com.quabelor.enterprise.cloud.auth.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quabelor.enterprise.cloud.auth.TTCloudApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TTCloudUserTest {

    /**
     * The subscription text is spliced in raw, so callers pass either JSON null or a complete
     * object.
     */
    private static TTCloudUser userWith(String subscription) {
        return TTCloudApiClient.getInstance().getDefaultGson().fromJson("{\"username\":\"u\",\"auth_token\":\"t\","
                + "\"rights\":[[\"TE_CREATE\",\"1\"]],\"subscription\":" + subscription + "}", TTCloudUser.class);
    }

    /**
     * valid_to is written in UTC with milliseconds and a literal Z, the format the default Gson
     * must parse.
     */
    private static String validTo(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "{\"valid_to\":\"" + f.format(new Date(millis)) + "\"}";
    }

    @Test
    public void subscriptionIsValidWithoutOneOrUntilItsValidTo() {
        // A missing subscription counts as valid, a valid_to one day ahead is valid, and one day
        // past is not.
        assertTrue(userWith("null").isSubscriptionValid());
        assertTrue(userWith(validTo(System.currentTimeMillis() + 86_400_000L)).isSubscriptionValid());
        assertFalse(userWith(validTo(System.currentTimeMillis() - 86_400_000L)).isSubscriptionValid());
    }
}
