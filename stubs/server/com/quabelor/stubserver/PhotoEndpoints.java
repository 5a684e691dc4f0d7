package com.quabelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's server (test code only): loadPhoto serves the photoData of a synced
 * photo (found by uniqueIdentifier, else by id); projectDocumentsMeta lists the photos attached to
 * a project (referenceUniqueIdentifier = the project's uniqueIdentifier), without their data.
 */
public class PhotoEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        Store store = server.store();

        server.route("GET", "web/photos_custom/loadPhoto", r -> {
            String uid = r.param("uniqueIdentifier");
            String id = r.param("photoId");
            for (JsonObject photo : store.objects(r.username, "SLPhoto")) {
                boolean match = uid != null && !uid.isEmpty() ? uid.equals(StubServer.str(photo, "uniqueIdentifier"))
                        : id != null && id.equals(StubServer.str(photo, "id"));
                if (match && photo.has("photoData")) {
                    return StubServer.obj("data", photo.get("photoData"), "photoName", photo.get("photoName"));
                }
            }
            throw new StubServer.HttpError(404, "no photo " + uid);
        });

        server.route("GET", "web/projects_custom/projectDocumentsMeta", r -> {
            String clientName = r.param("clientName");
            String projectName = r.param("projectName");
            JsonArray photos = new JsonArray();
            for (JsonObject project : store.objects(r.username, "SLProject")) {
                if (!same(projectName, StubServer.str(project, "projectName")) || !same(clientName, StubServer.str(project, "clientName"))) continue;
                String projectUid = StubServer.str(project, "uniqueIdentifier");
                for (JsonObject photo : store.objects(r.username, "SLPhoto")) {
                    if (projectUid.equals(StubServer.str(photo, "referenceUniqueIdentifier"))) {
                        photo.remove("photoData");
                        photo.remove("id");
                        photos.add(photo);
                    }
                }
            }
            return StubServer.obj("photos", photos);
        });
    }

    private static boolean same(String a, String b) {
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }
}
