/*
 * Stand-in for the update server's /vinfo/check (the app's GlobalUpdateManager). It offers the
 * version it was given with setLatest, none by default: a request whose versionCode is lower gets
 * its title, description, version and package URL in "data"; any other gets an empty "data".
 */
package backend;

import com.google.gson.JsonObject;

public final class UpdateBackend {
    private static final String HOST = "update.photoapp.example";

    private static JsonObject sLatest;

    private UpdateBackend() {
    }

    public static void register(BackendServer server) {
        server.route(HOST, "/vinfo/check", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                JsonObject data = new JsonObject();
                synchronized (UpdateBackend.class) {
                    if (sLatest != null && versionCode(request) < sLatest.get("VersionCode").getAsInt()) {
                        data = sLatest;
                    }
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("status", 200);
                reply.add("data", data);
                return BackendServer.Response.json(reply.toString());
            }
        });
    }

    /**
     * The version to offer; null offers none.
     */
    public static synchronized void setLatest(Integer versionCode, String versionName, String title,
            String description, String packageUrl) {
        if (versionCode == null) {
            sLatest = null;
            return;
        }
        sLatest = new JsonObject();
        sLatest.addProperty("VersionCode", String.valueOf(versionCode));
        sLatest.addProperty("VersionName", versionName);
        sLatest.addProperty("title", title);
        sLatest.addProperty("description", description);
        sLatest.addProperty("packageUrl", packageUrl);
    }

    private static int versionCode(BackendServer.Request request) {
        try {
            return Integer.parseInt(request.param("versionCode"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
