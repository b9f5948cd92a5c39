/*
 * Stand-in for the share server (share dispatcher, site binding, friends to mention, sharing to
 * the bound sites) and the share theme server. It holds the sites it offers per language, the
 * accounts bound through it and the shares it was given, in memory. The third-party sites
 * themselves are not rebuilt: binding a site asks for the account's name on a plain sign-in page
 * of this server, and a share to a site is accepted when the site's token is one this server
 * issued. The friends of an account and the published themes (with their images, which it serves)
 * are the operator's: it holds only those a test hands to addFriend and addTheme. Dispatch replies
 * are encoded the way the app reads them: gzip, then DES with the app's key (share.tool.DES), then
 * Base64.
 */
package backend;

import com.renbenix.camera360.share.tool.Base64;
import com.renbenix.camera360.share.tool.DES;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShareBackend {
    static final String HOST = "share.photoapp.example";
    private static final String BASE = "http://" + HOST;
    private static final String THEME_HOST = "theme4.api-server.example";
    /** Where the sign-in page sends its result when the app names no callback. */
    private static final String DEFAULT_CALLBACK = "http://success.callback.html";
    private static final long EXPIRE_IN = 30L * 24 * 3600;

    /** Accounts by token; every token this server issued and did not revoke. */
    private static final Map<String, JSONObject> sAccounts = new LinkedHashMap<String, JSONObject>();
    /** Tokens of the accounts bound to each cloud user id. */
    private static final Map<String, List<String>> sBindings = new LinkedHashMap<String, List<String>>();
    /** Sites that users chose to follow the app's official account on, as given. */
    private static final List<String> sFollows = new ArrayList<String>();
    private static final List<Map<String, String>> sShares = new ArrayList<Map<String, String>>();
    /** Friends to mention, by the account's site and uid ("site uid"). */
    private static final Map<String, JSONArray> sFriends = new LinkedHashMap<String, JSONArray>();
    private static final List<JSONObject> sThemes = new ArrayList<JSONObject>();
    /** The themes' thumbnails and previews by file name. */
    private static final Map<String, byte[]> sThemeFiles = new LinkedHashMap<String, byte[]>();
    private static int sNextId;

    private ShareBackend() {
    }

    public static void register(BackendServer server) {
        BackendServer.Route dispatch = new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) throws Exception {
                return dispatch(request.param("lang"), request.param("cuid"));
            }
        };
        server.route(HOST, "/v4/dispatcher.json", dispatch);
        server.route(HOST, "/dispatcher.json", dispatch);
        server.route(HOST, "/login.json", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) throws Exception {
                return signIn(request);
            }
        });
        server.route(HOST, "/addbinding.json", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) throws Exception {
                // The client app signed in already: value holds its tokens (JSON, Base64).
                JSONObject sso = new JSONObject(new String(decode(request.param("value")), "UTF-8"));
                String uid = sso.optString("uid", "");
                return BackendServer.Response.json(bind(request.param("site"), request.param("cuid"), uid, uid).toString());
            }
        });
        server.route(HOST, "/ca_loginout.json", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                unbind(request.param("site"), request.param("uid"));
                return BackendServer.Response.json("{\"status\":\"200\",\"message\":\"\"}");
            }
        });
        server.route(HOST, "/at.json", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) throws Exception {
                JSONArray sites = new JSONArray();
                JSONArray asked = siteInfo(request.param("sil"));
                for (int i = 0; i < asked.length(); i++) {
                    JSONObject site = asked.getJSONObject(i);
                    JSONObject account = account(site);
                    JSONObject result = new JSONObject();
                    result.put("site_code", site.optString("site_code"));
                    result.put("status", account != null ? "200" : "401");
                    result.put("friends", friends(account));
                    sites.put(result);
                }
                return BackendServer.Response.json(new JSONObject().put("status", "200").put("sites", sites).toString());
            }
        });
        server.route(HOST, "/v4/focusc360.json", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) throws Exception {
                synchronized (sFollows) {
                    sFollows.add(new String(decode(request.param("encode_site_info")), "UTF-8"));
                }
                return BackendServer.Response.json("{\"status\":\"200\",\"message\":\"\"}");
            }
        });
        BackendServer.Route share = new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) throws Exception {
                return share(request);
            }
        };
        for (String path : new String[]{"/share.json", "/shareaudio.json", "/cloudshare.json", "/cloudshareaudio.json"}) {
            server.route(HOST, path, share);
        }
        server.route(THEME_HOST, "/Rest.ashx", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                synchronized (sThemes) {
                    return BackendServer.Response.json(new JSONArray(sThemes).toString());
                }
            }
        });
        server.route(THEME_HOST, "/theme/", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                synchronized (sThemes) {
                    byte[] file = sThemeFiles.get(request.path.substring("/theme/".length()));
                    return file == null ? BackendServer.Response.text(404, "no such file")
                            : new BackendServer.Response(200, "image/jpeg", file);
                }
            }
        });
    }

    /** Adds a friend (uid, name, the name to mention) to the friends of a bound account. */
    public static void addFriend(String site, String uid, String friendUid, String name, String at) throws Exception {
        synchronized (sFriends) {
            if (!sFriends.containsKey(site + " " + uid)) {
                sFriends.put(site + " " + uid, new JSONArray());
            }
            sFriends.get(site + " " + uid).put(new JSONObject().put("uid", friendUid).put("name", name)
                    .put("at", at).put("head", ""));
        }
    }

    /** Publishes a theme: its id, name, thumbnail and preview image (JPEG). */
    public static void addTheme(int id, String name, byte[] thumbnail, byte[] preview) throws Exception {
        synchronized (sThemes) {
            sThemeFiles.put(id + "_s.jpg", thumbnail);
            sThemeFiles.put(id + ".jpg", preview);
            JSONObject big = new JSONObject().put("name", name).put("url", id + ".jpg");
            sThemes.add(new JSONObject().put("id", id).put("name", name).put("url_prefix", "http://" + THEME_HOST + "/theme/")
                    .put("small", id + "_s.jpg").put("preview", new JSONArray().put(big)).put("activity_id", 0)
                    .put("tag", "").put("default", "0").put("update_time", String.valueOf(System.currentTimeMillis() / 1000L)));
        }
    }

    /** Takes back every theme addTheme published. */
    public static void clearThemes() {
        synchronized (sThemes) {
            sThemes.clear();
            sThemeFiles.clear();
        }
    }

    /** The sites offered in a language ("zh-CN", "zh-HK" ...): code, name, can mention friends. */
    private static String[][] sites(String lang) {
        if ("zh-CN".equals(lang)) {
            return new String[][]{{"qzone", "QQ空间", "0"}, {"sina", "新浪微博", "1"}, {"qq", "腾讯微博", "1"},
                    {"renren", "人人网", "0"}};
        } else if ("zh-HK".equals(lang) || "zh-TW".equals(lang)) {
            return new String[][]{{"facebook", "Facebook", "0"}, {"qzone", "QQ空間", "0"}, {"sina", "新浪微博", "1"},
                    {"twitter", "Twitter", "0"}};
        }
        return new String[][]{{"facebook", "Facebook", "0"}, {"twitter", "Twitter", "0"}, {"flickr", "Flickr", "0"}};
    }

    private static BackendServer.Response dispatch(String lang, String cuid) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("auth", BASE);
        reply.put("share", BASE);
        reply.put("timespan", System.currentTimeMillis() / 1000L);
        JSONArray active = new JSONArray();
        for (String[] site : sites(lang)) {
            active.put(new JSONObject().put("site_code", site[0]).put("site_name", site[1])
                    .put("site_url", BASE + "/icon/" + site[0] + ".png").put("atable", "1".equals(site[2])));
        }
        reply.put("active_sites", active);
        JSONArray bind = new JSONArray();
        synchronized (sAccounts) {
            List<String> tokens = sBindings.get(cuid);
            if (tokens != null) {
                for (String token : tokens) {
                    bind.put(sAccounts.get(token));
                }
            }
        }
        reply.put("bind", bind);
        return BackendServer.Response.text(200, new String(Base64.encode(encrypt(gzip(reply.toString()))), "UTF-8"));
    }

    /**
     * The site's sign-in: a form asking for the account name; once it is given, the account is
     * bound and the page goes on to the app's callback with the account after "?value=".
     */
    private static BackendServer.Response signIn(BackendServer.Request request) throws Exception {
        String site = request.param("site");
        String cuid = request.param("cuid");
        String callback = request.param("callbackurl");
        String nickname = request.param("nickname");
        if (nickname == null || nickname.trim().length() == 0) {
            StringBuilder page = new StringBuilder("<html><body><form action=\"/login.json\" method=\"get\">");
            for (String name : new String[]{"site", "cuid", "callbackurl", "focus_us"}) {
                page.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                        .append(html(request.param(name))).append("\">");
            }
            page.append("<p>Sign in to ").append(html(site)).append("</p>")
                    .append("<input name=\"nickname\"><input type=\"submit\" value=\"Sign in\"></form></body></html>");
            return new BackendServer.Response(200, "text/html; charset=utf-8", BackendServer.utf8(page.toString()));
        }
        JSONObject account = bind(site, cuid, null, nickname.trim());
        if ("1".equals(request.param("focus_us"))) {
            synchronized (sFollows) {
                sFollows.add(site);
            }
        }
        String target = (callback == null || callback.length() == 0 ? DEFAULT_CALLBACK : callback)
                + "?value=" + URLEncoder.encode(account.toString(), "UTF-8").replace("+", "%20");
        String page = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + html(target) + "\"></head>"
                + "<body><a href=\"" + html(target) + "\">" + html(site) + "</a></body></html>";
        return new BackendServer.Response(200, "text/html; charset=utf-8", BackendServer.utf8(page));
    }

    /** Issues a token for the account and keeps it under the cloud user, if there is one. */
    private static JSONObject bind(String site, String cuid, String uid, String nickname) throws Exception {
        synchronized (sAccounts) {
            JSONObject account = new JSONObject();
            account.put("status", "200");
            account.put("message", "");
            account.put("site_code", site);
            account.put("uid", uid == null || uid.length() == 0 ? site + "_" + (++sNextId) : uid);
            account.put("nickname", nickname);
            account.put("token", UUID.randomUUID().toString());
            account.put("expire_in", EXPIRE_IN);
            account.put("avatar", "");
            sAccounts.put(account.getString("token"), account);
            if (cuid != null && cuid.length() > 0) {
                List<String> tokens = sBindings.get(cuid);
                if (tokens == null) {
                    tokens = new ArrayList<String>();
                    sBindings.put(cuid, tokens);
                }
                tokens.add(account.getString("token"));
            }
            return account;
        }
    }

    private static void unbind(String site, String uid) {
        synchronized (sAccounts) {
            List<String> revoked = new ArrayList<String>();
            for (Map.Entry<String, JSONObject> entry : sAccounts.entrySet()) {
                JSONObject account = entry.getValue();
                if (account.optString("site_code").equals(site) && account.optString("uid").equals(uid)) {
                    revoked.add(entry.getKey());
                }
            }
            for (String token : revoked) {
                sAccounts.remove(token);
                for (List<String> tokens : sBindings.values()) {
                    tokens.remove(token);
                }
            }
        }
    }

    /** A copy of the friends of an account; none for null. */
    private static JSONArray friends(JSONObject account) throws Exception {
        synchronized (sFriends) {
            JSONArray friends = account == null ? null : sFriends.get(account.optString("site_code") + " " + account.optString("uid"));
            return new JSONArray(friends == null ? "[]" : friends.toString());
        }
    }

    /** The account whose token this server issued for the site, or null. */
    private static JSONObject account(JSONObject site) {
        synchronized (sAccounts) {
            JSONObject account = sAccounts.get(site.optString("token"));
            return account != null && account.optString("site_code").equals(site.optString("site_code")) ? account : null;
        }
    }

    /** A photo sent to the bound sites (multipart): each site whose token is valid takes it. */
    private static BackendServer.Response share(BackendServer.Request request) throws Exception {
        Map<String, String> parts = multipart(request);
        JSONArray results = new JSONArray();
        JSONArray asked = siteInfo(parts.get("encode_site_info"));
        for (int i = 0; i < asked.length(); i++) {
            JSONObject site = asked.getJSONObject(i);
            boolean ok = account(site) != null;
            results.put(new JSONObject().put("site_code", site.optString("site_code"))
                    .put("status", ok ? "200" : "401").put("message", ok ? "" : "authorization expired")
                    .put("is_refresh", 0));
        }
        String pid = parts.get("pid");
        synchronized (sShares) {
            if (pid == null || pid.length() == 0) {
                pid = String.valueOf(sShares.size() + 1);
            }
            parts.put("picture_id", pid);
            parts.remove("media");
            sShares.add(parts);
        }
        return BackendServer.Response.json(new JSONObject().put("status", "200").put("message", "")
                .put("picture_id", pid).put("site_result", results).toString());
    }

    /** The sites of a request (JSON array, Base64; a form may have turned '+' into ' '). */
    private static JSONArray siteInfo(String encoded) throws Exception {
        return encoded == null ? new JSONArray() : new JSONArray(new String(decode(encoded), "UTF-8"));
    }

    private static byte[] decode(String base64) {
        return Base64.decode(base64.replace(' ', '+'));
    }

    /** The fields of a multipart/form-data body; file fields as ISO-8859-1 text. */
    private static Map<String, String> multipart(BackendServer.Request request) throws Exception {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        List<String> types = request.headers.get("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(types == null ? "" : types.get(0));
        if (!boundary.find()) {
            return fields;
        }
        String body = new String(request.body, "ISO-8859-1");
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            Matcher m = name.matcher(part.substring(0, head));
            if (m.find()) {
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                fields.put(m.group(1), new String(value.getBytes("ISO-8859-1"), "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(text.getBytes("UTF-8"));
        gzip.close();
        return out.toByteArray();
    }

    private static byte[] encrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES.DISPATCH_KEY.getBytes())));
        return cipher.doFinal(data);
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
