/*
 * Stand-in for the cloud's login and photo-wall calls (RemoteConstants.HOST_CLOUD): binding a
 * third-party login to an e-mail account or making an account for it (/sns/login/bindAccount,
 * /sns/login/createSnsUser), and the photo wall of a share (/mobile/share/getPhotoWallLinks,
 * whose page it serves under /wall/). Accounts are those of AccountBackend. The third-party
 * sign-in pages themselves are not served.
 * Also the cloud's photo sync (/api/Sync/... on RemoteConstants.HOST, where the sync requests
 * fall back to): PutUrl hands out an upload address for a known key, the upload keeps each
 * picture's bytes and the CRC32 sent with it per user, and multiDayComplete records the days.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import vStudio.Android.Camera360.RemoteConstants;

public final class CloudBackend {
    /** Photo walls as {title, pids, aids, theme name, site codes}; the index is the wall's id. */
    private static final List<String[]> WALLS = new ArrayList<String[]>();

    /** A picture as the cloud keeps it. */
    public static final class Photo {
        public final long crc32;
        public final byte[] bytes;

        Photo(long crc32, byte[] bytes) {
            this.crc32 = crc32;
            this.bytes = bytes;
        }
    }

    /** Upload addresses handed out by PutUrl: the address's last part, with the user it is for. */
    private static final Map<String, String> UPLOAD_TICKETS = new HashMap<String, String>();
    private static final Map<String, List<Photo>> PHOTOS = new HashMap<String, List<Photo>>();
    private static final Map<String, List<String>> DAYS = new HashMap<String, List<String>>();

    private CloudBackend() {
    }

    public static void register(BackendServer server) {
        final String cloud = URI.create(RemoteConstants.HOST_CLOUD).getHost();
        server.route(cloud, "/sns/login/bindAccount", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                String siteCode = request.param("siteCode");
                String thirdId = request.param("thirdId");
                if (AccountBackend.isEmpty(siteCode) || AccountBackend.isEmpty(thirdId)) {
                    return AccountBackend.reply(AccountBackend.BAD_REQUEST, null);
                }
                synchronized (AccountBackend.class) {
                    AccountBackend.Account account = AccountBackend.findByEmail(request.param("username"));
                    if (account == null) {
                        return AccountBackend.reply(AccountBackend.NO_ACCOUNT, null);
                    }
                    if (account.password == null || !account.password.equals(request.param("password"))) {
                        return AccountBackend.reply(AccountBackend.PASSWORD_MISMATCH, null);
                    }
                    if (AccountBackend.findByThird(siteCode, thirdId) == null) {
                        account.third.add(new String[]{siteCode, thirdId});
                    }
                    return AccountBackend.reply(AccountBackend.OK,
                            AccountBackend.userJson(account, AccountBackend.newToken(account)));
                }
            }
        });
        server.route(cloud, "/sns/login/createSnsUser", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                String siteCode = request.param("siteCode");
                String thirdId = request.param("thirdId");
                if (AccountBackend.isEmpty(siteCode) || AccountBackend.isEmpty(thirdId)) {
                    return AccountBackend.reply(AccountBackend.BAD_REQUEST, null);
                }
                synchronized (AccountBackend.class) {
                    AccountBackend.Account account = AccountBackend.findByThird(siteCode, thirdId);
                    if (account == null) {
                        account = AccountBackend.create();
                        account.third.add(new String[]{siteCode, thirdId});
                    }
                    return AccountBackend.reply(AccountBackend.OK,
                            AccountBackend.userJson(account, AccountBackend.newToken(account)));
                }
            }
        });
        server.route(cloud, "/mobile/share/getPhotoWallLinks", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                synchronized (AccountBackend.class) {
                    if (AccountBackend.accountForToken(request.param("localkey")) == null) {
                        return AccountBackend.reply(AccountBackend.LOGIN_EXPIRED, null);
                    }
                }
                int id;
                synchronized (WALLS) {
                    WALLS.add(new String[]{request.param("title"), request.param("pids"), request.param("aids"),
                            request.param("themeName"), request.param("sideCode")});
                    id = WALLS.size() - 1;
                }
                JsonObject data = new JsonObject();
                data.addProperty("puburl", "https://" + cloud + "/wall/" + id);
                return AccountBackend.reply(AccountBackend.OK, data);
            }
        });
        final String api = URI.create(RemoteConstants.HOST).getHost();
        server.route(api, "/api/Sync/PutUrl", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                synchronized (AccountBackend.class) {
                    AccountBackend.Account account = signer(request);
                    if (account == null) {
                        return AccountBackend.reply(AccountBackend.LOGIN_EXPIRED, null);
                    }
                    String ticket = UUID.randomUUID().toString().replace("-", "");
                    UPLOAD_TICKETS.put(ticket, account.userId);
                    JsonObject reply = new JsonObject();
                    reply.addProperty("status", AccountBackend.OK);
                    reply.addProperty("message", "https://" + api + "/api/Sync/upload/" + ticket);
                    return BackendServer.Response.json(reply.toString());
                }
            }
        });
        server.route(api, "/api/Sync/upload/", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                Map<String, String> fields = new LinkedHashMap<String, String>();
                List<byte[]> files = new ArrayList<byte[]>();
                String type = request.headers.get("Content-Type").get(0);
                StoreBackend.parseMultipart(request.body, type.substring(type.indexOf("boundary=") + 9), fields, files);
                JsonObject params = JsonParser.parseString(fields.get("params")).getAsJsonObject();
                synchronized (AccountBackend.class) {
                    String userId = UPLOAD_TICKETS.get(request.path.substring("/api/Sync/upload/".length()));
                    if (userId == null || !userId.equals(params.get("user_id").getAsString()) || files.size() != 1) {
                        return AccountBackend.reply(AccountBackend.LOGIN_EXPIRED, null);
                    }
                    photos(userId).add(new Photo(params.get("crc32").getAsLong(), files.get(0)));
                    return AccountBackend.reply(AccountBackend.OK, null);
                }
            }
        });
        server.route(api, "/api/Sync/multiDayComplete", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                synchronized (AccountBackend.class) {
                    AccountBackend.Account account = signer(request);
                    if (account != null) {
                        days(account.userId).add(request.param("days"));
                    }
                    return AccountBackend.reply(account == null ? AccountBackend.LOGIN_EXPIRED : AccountBackend.OK, null);
                }
            }
        });
        server.route(cloud, "/wall/", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                String[] wall = null;
                synchronized (WALLS) {
                    try {
                        wall = WALLS.get(Integer.parseInt(request.path.substring("/wall/".length())));
                    } catch (RuntimeException e) {
                        // not a wall id
                    }
                }
                if (wall == null) {
                    return BackendServer.Response.text(404, "no such photo wall");
                }
                String html = "<html><body><h1>" + escape(wall[0]) + "</h1><p>" + escape(wall[1]) + "</p></body></html>";
                return new BackendServer.Response(200, "text/html; charset=utf-8", BackendServer.utf8(html));
            }
        });
    }

    /** The account of a sync request: its key (signature) is a token issued to its user_id. */
    private static AccountBackend.Account signer(BackendServer.Request request) {
        AccountBackend.Account account = AccountBackend.accountForToken(request.param("signature"));
        return account == null || !account.userId.equals(request.param("user_id")) ? null : account;
    }

    /** The pictures the user has uploaded, oldest first. */
    public static List<Photo> photos(String userId) {
        synchronized (AccountBackend.class) {
            if (!PHOTOS.containsKey(userId)) {
                PHOTOS.put(userId, new ArrayList<Photo>());
            }
            return PHOTOS.get(userId);
        }
    }

    /** The days that multiDayComplete reported for the user, one entry a report. */
    public static List<String> days(String userId) {
        synchronized (AccountBackend.class) {
            if (!DAYS.containsKey(userId)) {
                DAYS.put(userId, new ArrayList<String>());
            }
            return DAYS.get(userId);
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
