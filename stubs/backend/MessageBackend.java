/*
 * Stand-in for the message-centre server. It holds no messages of its own; for the device that
 * asks, it hands out once each order change that the store stand-in recorded (USER_ORDER_MSG,
 * logic = order id).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;

import vStudio.Android.Camera360.RemoteConstants;

public final class MessageBackend {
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
                reply.addProperty("version", userMessages.size() > 0 ? ++sVersion : sVersion);
                reply.add("messages", new JsonArray());
                reply.add("usermsgs", userMessages);
                return BackendServer.Response.json(reply.toString());
            }
        });
    }
}
