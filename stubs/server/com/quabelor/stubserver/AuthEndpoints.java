package com.quabelor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's server (test code only): sign-in, sign-out, the user's rights and the
 * auth gate api_hello. The signed-in user is answered in the shape of the app's TTCloudUser, always
 * with a subscription that has ended (unpaid, so the app refuses the sign-in) unless a test's own
 * call to Store.markPaid set that user's end date.
 */
public class AuthEndpoints implements Endpoints {

    /** Keys of a data-file user that the app's TTCloudUser does not get. */
    private static final String[] PRIVATE_KEYS = {"password", "rights"};

    @Override
    public void register(StubServer server) {
        Store store = server.store();

        server.publicRoute("POST", "api_user/sign_in", r -> {
            JsonObject user = r.json().has("user") ? r.json().getAsJsonObject("user") : new JsonObject();
            String username = StubServer.str(user, "username");
            String token = store.signIn(username, StubServer.str(user, "password"));
            if (token == null) throw new StubServer.HttpError(401, "invalid username or password");
            return cloudUser(store, username, token);
        });

        server.route("DELETE", "api_user/sign_out", r -> {
            store.signOut(r.header("X-User-Token"));
            return new JsonObject();
        });

        server.route("GET", "web/users_custom/userRightsKeyValue", r -> {
            String username = r.param("username");
            if (username == null || username.isEmpty()) username = r.username;
            if (store.user(username) == null) throw new StubServer.HttpError(404, "no user " + username);
            return StubServer.obj("rights", store.rights(username));
        });

        server.route("GET", "api_hello", r -> StubServer.obj("hello", r.username));
    }

    /** The TTCloudUser answer of sign_in. */
    static JsonObject cloudUser(Store store, String username, String token) {
        JsonObject record = store.user(username);
        JsonObject user = new JsonObject();
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            boolean hidden = false;
            for (String k : PRIVATE_KEYS) hidden |= k.equals(e.getKey());
            if (!hidden) user.add(e.getKey(), e.getValue().deepCopy());
        }
        user.addProperty("auth_token", token);
        user.add("rights", store.rights(username));
        for (String flag : new String[]{"teamLead", "external", "admin", "data_exists"}) {
            user.addProperty(flag, Store.flag(record.get(flag)));
        }
        JsonObject subscription = record.get("subscription") instanceof JsonObject
                ? record.getAsJsonObject("subscription").deepCopy() : new JsonObject();
        subscription.addProperty("valid_to", store.validTo(username));
        user.add("subscription", subscription);
        return user;
    }
}
