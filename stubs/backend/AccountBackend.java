/*
 * Stand-in for the account server (RemoteConstants.HOST: /api/user/register and /login) and the
 * cloud's user calls (RemoteConstants.HOST_CLOUD: /mobile/user/getUserInfo, updateInfo for the
 * nickname and the avatar, sendResetEmail, sendVerifyEmail, sendConfirmationEmail). It keeps the
 * accounts it is given in memory; a login hands out a token that the cloud calls take as
 * "localkey" (status 420 when it is unknown). Mails are not delivered, only noted.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import vStudio.Android.Camera360.RemoteConstants;

public final class AccountBackend {
    static final int OK = 200;
    static final int LOGIN_EXPIRED = 420;
    static final int BAD_REQUEST = 10001;
    static final int NO_ACCOUNT = 10005;
    static final int EMAIL_TAKEN = 10006;
    static final int NICKNAME_TAKEN = 10011;
    static final int PASSWORD_MISMATCH = 10510;
    static final int HAS_ACCOUNT = 10518;

    /** An account; third holds the bound sites as {site code, site user id}. */
    static final class Account {
        final String userId;
        String email;
        String password;
        String nickname = "";
        String avatar = "";
        byte[] avatarImage;
        boolean emailVerified;
        final List<String[]> third = new ArrayList<String[]>();

        Account(String userId) {
            this.userId = userId;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>();
    private static final Map<String, String> TOKENS = new HashMap<String, String>();
    private static final List<String> MAILS = new ArrayList<String>();
    private static int sNextUserId = 10000;

    private AccountBackend() {
    }

    public static void register(BackendServer server) {
        String api = URI.create(RemoteConstants.HOST).getHost();
        final String cloud = URI.create(RemoteConstants.HOST_CLOUD).getHost();
        server.route(api, "/api/user/register", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                String email = request.param("email");
                String password = request.param("password");
                synchronized (AccountBackend.class) {
                    if (isEmpty(email) || isEmpty(password)) {
                        return reply(BAD_REQUEST, null);
                    }
                    if (findByEmail(email) != null) {
                        return reply(HAS_ACCOUNT, null);
                    }
                    Account account = create();
                    account.email = email;
                    account.password = password;
                    return reply(OK, new JsonObject());
                }
            }
        });
        server.route(api, "/api/user/login", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                synchronized (AccountBackend.class) {
                    Account account = findByEmail(request.param("email"));
                    if (account == null || account.password == null
                            || !account.password.equals(request.param("password"))) {
                        return reply(PASSWORD_MISMATCH, null);
                    }
                    return reply(OK, userJson(account, newToken(account)));
                }
            }
        });
        server.route(cloud, "/mobile/user/getUserInfo", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                synchronized (AccountBackend.class) {
                    String token = request.param("localkey");
                    Account account = accountForToken(token);
                    return account == null ? reply(LOGIN_EXPIRED, null) : reply(OK, userJson(account, token));
                }
            }
        });
        server.route(cloud, "/mobile/user/updateInfo", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                synchronized (AccountBackend.class) {
                    Account account = accountForToken(request.param("localkey"));
                    if (account == null) {
                        return reply(LOGIN_EXPIRED, null);
                    }
                    String nick = request.param("nick");
                    String face = request.param("face");
                    if (isEmpty(nick) && isEmpty(face)) {
                        return reply(BAD_REQUEST, null);
                    }
                    if (!isEmpty(nick)) {
                        for (Account other : ACCOUNTS.values()) {
                            if (other != account && nick.equals(other.nickname)) {
                                return reply(NICKNAME_TAKEN, null);
                            }
                        }
                        account.nickname = nick;
                    }
                    if (!isEmpty(face)) {
                        try {
                            account.avatarImage = Base64.getMimeDecoder().decode(face);
                        } catch (IllegalArgumentException e) {
                            return reply(BAD_REQUEST, null);
                        }
                        account.avatar = "https://" + cloud + "/avatar/" + account.userId + "-"
                                + System.currentTimeMillis() + ".jpg";
                    }
                    JsonObject user = new JsonObject();
                    user.addProperty("nick", account.nickname);
                    user.addProperty("face", account.avatar);
                    JsonObject data = new JsonObject();
                    data.add("user", user);
                    return reply(OK, data);
                }
            }
        });
        server.route(cloud, "/avatar/", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                synchronized (AccountBackend.class) {
                    for (Account account : ACCOUNTS.values()) {
                        if (account.avatar.endsWith(request.path) && account.avatarImage != null) {
                            return new BackendServer.Response(200, "image/jpeg", account.avatarImage);
                        }
                    }
                }
                return BackendServer.Response.text(404, "no such avatar");
            }
        });
        server.route(cloud, "/mobile/user/sendResetEmail", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                synchronized (AccountBackend.class) {
                    String email = request.param("email");
                    if (findByEmail(email) == null) {
                        return reply(NO_ACCOUNT, null);
                    }
                    MAILS.add("reset:" + email);
                    return reply(OK, new JsonObject());
                }
            }
        });
        server.route(cloud, "/mobile/user/sendVerifyEmail", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                synchronized (AccountBackend.class) {
                    Account account = accountForToken(request.param("localkey"));
                    if (account == null) {
                        return reply(LOGIN_EXPIRED, null);
                    }
                    if (isEmpty(account.email)) {
                        return reply(BAD_REQUEST, null);
                    }
                    MAILS.add("verify:" + account.email);
                    return reply(OK, new JsonObject());
                }
            }
        });
        server.route(cloud, "/mobile/user/sendConfirmationEmail", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                synchronized (AccountBackend.class) {
                    Account account = accountForToken(request.param("localkey"));
                    if (account == null) {
                        return reply(LOGIN_EXPIRED, null);
                    }
                    String email = request.param("email");
                    String password = request.param("password");
                    if (isEmpty(email) || isEmpty(password)) {
                        return reply(BAD_REQUEST, null);
                    }
                    Account owner = findByEmail(email);
                    if (owner != null && owner != account) {
                        return reply(EMAIL_TAKEN, null);
                    }
                    account.email = email;
                    account.password = password;
                    account.emailVerified = false;
                    MAILS.add("confirm:" + email);
                    return reply(OK, new JsonObject());
                }
            }
        });
    }

    /**
     * The mails the server would have sent, oldest first, as "kind:address" (kinds reset, verify,
     * confirm).
     */
    public static List<String> mails() {
        synchronized (AccountBackend.class) {
            return new ArrayList<String>(MAILS);
        }
    }

    static Account create() {
        Account account = new Account(String.valueOf(++sNextUserId));
        ACCOUNTS.put(account.userId, account);
        return account;
    }

    static Account findByEmail(String email) {
        if (isEmpty(email)) {
            return null;
        }
        for (Account account : ACCOUNTS.values()) {
            if (email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    static Account findByThird(String siteCode, String thirdId) {
        for (Account account : ACCOUNTS.values()) {
            for (String[] site : account.third) {
                if (site[0].equals(siteCode) && site[1].equals(thirdId)) {
                    return account;
                }
            }
        }
        return null;
    }

    static String newToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, account.userId);
        return token;
    }

    static Account accountForToken(String token) {
        String userId = token == null ? null : TOKENS.get(token);
        return userId == null ? null : ACCOUNTS.get(userId);
    }

    /**
     * The user data that the app stores at login (UserEmailLogin): status is 1 when an e-mail is
     * bound, setPass 1 when it is verified; third lists the bound sites.
     */
    static JsonObject userJson(Account account, String token) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", account.userId);
        user.addProperty("token", token);
        user.addProperty("email", account.email == null ? "" : account.email);
        user.addProperty("nickname", account.nickname);
        user.addProperty("avatar", account.avatar);
        user.addProperty("setPass", account.emailVerified ? 1 : 0);
        user.addProperty("status", isEmpty(account.email) ? 0 : 1);
        JsonArray third = new JsonArray();
        for (String[] site : account.third) {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", site[0]);
            entry.addProperty("uid", site[1]);
            entry.addProperty("nickname", "");
            third.add(entry);
        }
        user.add("third", third);
        return user;
    }

    static BackendServer.Response reply(int status, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", status == OK ? "succ" : "fail");
        if (data != null) {
            reply.add("data", data);
        }
        return BackendServer.Response.json(reply.toString());
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
