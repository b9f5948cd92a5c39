/*
 * Stand-in for the message-centre server. It answers every device with the messages handed to
 * addMessage (none by default), and hands out once to the device that asks each order change
 * that the store stand-in recorded (USER_ORDER_MSG, logic = order id).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;

import vStudio.Android.Camera360.RemoteConstants;

public final class MessageBackend {
    private static final JsonArray MESSAGES = new JsonArray();
    private static int sVersion;

    private MessageBackend() {
    }

    public static void register(BackendServer server) {
        URI uri = URI.create(RemoteConstants.MSG_CENTER_URL);
        server.route(uri.getHost(), uri.getPath(), new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                JsonArray userMessages = new JsonArray();
                String deviceId = request.param("deviceId");
                for (String oid : StoreBackend.takeOrderMessages(deviceId == null ? "" : deviceId)) {
                    JsonObject message = new JsonObject();
                    message.addProperty("id", "order-" + oid);
                    message.addProperty("type", "USER_ORDER_MSG");
                    message.addProperty("logic", oid);
                    userMessages.add(message);
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("status", 200);
                synchronized (MessageBackend.class) {
                    reply.addProperty("version", userMessages.size() > 0 ? ++sVersion : sVersion);
                    reply.add("messages", MESSAGES.deepCopy());
                }
                reply.add("usermsgs", userMessages);
                return BackendServer.Response.json(reply.toString());
            }
        });
    }

    /**
     * Adds a message for every device: type (APP_LINK, GOTO, OUT_LINK ...), title text,
     * description, logic (where it leads) and expireTime in seconds since the epoch.
     */
    public static synchronized void addMessage(String id, String type, String text, String desc, String logic,
            long expireTime) {
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("type", type);
        message.addProperty("text", text);
        message.addProperty("desc", desc);
        message.addProperty("logic", logic);
        message.addProperty("expireTime", expireTime);
        MESSAGES.add(message);
        sVersion++;
    }

    /** Takes back every message addMessage handed in. */
    public static synchronized void clearMessages() {
        MESSAGES.asList().clear();
        sVersion++;
    }
}
