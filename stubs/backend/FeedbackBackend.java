/*
 * Stand-in for the feedback server (RemoteConstants.HOST_FEEDBACK_TMP). Per device (the "eid"
 * parameter) it keeps the conversation: a POST adds the user's message (name "me") and answers
 * with the whole conversation; a GET answers the messages newer than "timeStamp"; GET .../query
 * counts the replies newer than it. Replies come only from addReply. The queries URL-encode the
 * device id before the request encodes it again, so the id is decoded once more here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vStudio.Android.Camera360.RemoteConstants;

public final class FeedbackBackend {
    private static final String USER = "me";
    private static final String SERVICE = "service";

    /** The conversation of each device, oldest first; each entry holds msg, name, time and extras. */
    private static final Map<String, List<Map<String, String>>> DIALOGS = new HashMap<String, List<Map<String, String>>>();
    private static long sLastTime;

    private FeedbackBackend() {
    }

    public static void register(BackendServer server) {
        URI uri = URI.create(RemoteConstants.HOST_FEEDBACK_TMP);
        server.route(uri.getHost(), uri.getPath(), new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) throws Exception {
                String device = device(request);
                if ("POST".equals(request.method)) {
                    String message = request.param("feedback");
                    if (device == null || message == null || message.length() == 0) {
                        return BackendServer.Response.json("{\"status\":400}");
                    }
                    Map<String, String> entry = new LinkedHashMap<String, String>(request.params);
                    entry.remove("");
                    entry.remove("feedback");
                    entry.put("msg", message);
                    entry.put("name", USER);
                    add(device, entry);
                    return dialogs(device, -1);
                }
                return dialogs(device, since(request));
            }
        });
        server.route(uri.getHost(), uri.getPath() + "/query", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) throws Exception {
                int num = 0;
                long since = since(request);
                synchronized (DIALOGS) {
                    for (Map<String, String> entry : conversation(device(request))) {
                        if (!USER.equals(entry.get("name")) && Long.parseLong(entry.get("time")) > since) {
                            num++;
                        }
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("num", num);
                JsonObject reply = new JsonObject();
                reply.addProperty("status", 200);
                reply.add("data", data);
                return BackendServer.Response.json(reply.toString());
            }
        });
    }

    /**
     * Adds a reply of the service to the conversation of the device.
     */
    public static void addReply(String device, String message) {
        Map<String, String> entry = new LinkedHashMap<String, String>();
        entry.put("msg", message);
        entry.put("name", SERVICE);
        add(device, entry);
    }

    /**
     * The messages of the device so far, oldest first: msg, name, time and the extra fields the
     * app sent with them.
     */
    public static List<Map<String, String>> messages(String device) {
        synchronized (DIALOGS) {
            List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
            for (Map<String, String> entry : conversation(device)) {
                copy.add(new LinkedHashMap<String, String>(entry));
            }
            return copy;
        }
    }

    private static void add(String device, Map<String, String> entry) {
        synchronized (DIALOGS) {
            // Times are unique, since the app tells messages apart by their time.
            sLastTime = Math.max(System.currentTimeMillis(), sLastTime + 1);
            entry.put("time", String.valueOf(sLastTime));
            List<Map<String, String>> list = DIALOGS.get(device);
            if (list == null) {
                list = new ArrayList<Map<String, String>>();
                DIALOGS.put(device, list);
            }
            list.add(entry);
        }
    }

    private static List<Map<String, String>> conversation(String device) {
        List<Map<String, String>> list = device == null ? null : DIALOGS.get(device);
        return list == null ? new ArrayList<Map<String, String>>() : list;
    }

    private static BackendServer.Response dialogs(String device, long since) {
        JsonArray dialogs = new JsonArray();
        synchronized (DIALOGS) {
            for (Map<String, String> entry : conversation(device)) {
                long time = Long.parseLong(entry.get("time"));
                if (time > since) {
                    JsonObject dialog = new JsonObject();
                    dialog.addProperty("msg", entry.get("msg"));
                    dialog.addProperty("name", entry.get("name"));
                    dialog.addProperty("time", time);
                    dialogs.add(dialog);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.add("dialogs", dialogs);
        return BackendServer.Response.json(reply.toString());
    }

    private static String device(BackendServer.Request request) throws Exception {
        String device = request.param("eid");
        return device == null ? null : URLDecoder.decode(device, "UTF-8");
    }

    private static long since(BackendServer.Request request) {
        try {
            return Long.parseLong(request.param("timeStamp"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
