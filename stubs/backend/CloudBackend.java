/*
 * Stand-in for the cloud's login and photo-wall calls (RemoteConstants.HOST_CLOUD): binding a
 * third-party login to an e-mail account or making an account for it (/sns/login/bindAccount,
 * /sns/login/createSnsUser), and the photo wall of a share (/mobile/share/getPhotoWallLinks,
 * whose page it serves under /wall/). Accounts are those of AccountBackend. The third-party
 * sign-in pages themselves are not served.
 */
package backend;

import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import vStudio.Android.Camera360.RemoteConstants;

public final class CloudBackend {
    /** Photo walls as {title, pids, aids, theme name, site codes}; the index is the wall's id. */
    private static final List<String[]> WALLS = new ArrayList<String[]>();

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

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
