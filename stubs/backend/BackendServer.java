/*
 * Stand-in for the app's backend servers (store and orders, coupons, regions, message centre, account,
 * cloud, feedback, update, share dispatch). The real servers can't be had; this one runs on this machine
 * (http on port 80, https on 443) and the hosts that the code names are pointed at it by a setting
 * (-Djdk.net.hosts.file, written by make-hosts.sh), never by rewriting URLs in the code.
 * Each backend area registers its routes in start(); the routes keep what they are given in memory.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    /** A request as the routes see it: form and query parameters are merged into params. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String host, String path, Map<String, String> params,
                Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", utf8(json));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", utf8(text));
        }
    }

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    private static BackendServer sInstance;

    private final List<String[]> mKeys = new ArrayList<String[]>();
    private final List<Route> mRoutes = new ArrayList<Route>();
    private HttpServer mHttp;
    private HttpsServer mHttps;

    /**
     * Starts the stand-in once per JVM and registers every backend area. Returns the running server.
     */
    public static synchronized BackendServer start() throws Exception {
        if (sInstance == null) {
            BackendServer server = new BackendServer();
            // One line per backend area: XxxBackend.register(server);
            StoreBackend.register(server);
            MessageBackend.register(server);
            ShareBackend.register(server);
            FeedbackLogBackend.register(server);
            AccountBackend.register(server);
            CloudBackend.register(server);
            FeedbackBackend.register(server);
            UpdateBackend.register(server);
            server.listen();
            sInstance = server;
        }
        return sInstance;
    }

    /**
     * Adds a route. host may be null (any host); a request goes to the longest matching path prefix.
     */
    public synchronized void route(String host, String pathPrefix, Route route) {
        mKeys.add(new String[]{host, pathPrefix});
        mRoutes.add(route);
    }

    private synchronized Route find(String host, String path) {
        Route best = null;
        int bestLength = -1;
        for (int i = 0; i < mKeys.size(); i++) {
            String[] key = mKeys.get(i);
            boolean hostMatches = key[0] == null || key[0].equalsIgnoreCase(host);
            if (hostMatches && path.startsWith(key[1]) && key[1].length() + (key[0] == null ? 0 : 1) > bestLength) {
                best = mRoutes.get(i);
                bestLength = key[1].length() + (key[0] == null ? 0 : 1);
            }
        }
        return best;
    }

    private void listen() throws Exception {
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        try {
            mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.http.port", 80)), 0);
        } catch (java.net.BindException e) {
            // Another Robolectric sandbox of this JVM (another class loader) already serves the ports.
            return;
        }
        mHttp.createContext("/", handler);
        mHttp.start();
        String keystore = System.getProperty("backend.keystore");
        if (keystore != null) {
            KeyStore ks = KeyStore.getInstance("JKS");
            InputStream in = new FileInputStream(keystore);
            try {
                ks.load(in, "changeit".toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            mHttps = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.https.port", 443)), 0);
            mHttps.setHttpsConfigurator(new HttpsConfigurator(ssl));
            mHttps.createContext("/", handler);
            mHttps.start();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, "UTF-8"), params);
            }
            String path = exchange.getRequestURI().getPath();
            Route route = find(host, path);
            response = route == null ? Response.text(404, "no route for " + host + path)
                    : route.handle(new Request(exchange.getRequestMethod(), host, path, params,
                    exchange.getRequestHeaders(), body));
        } catch (Exception e) {
            response = Response.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(response.body);
        out.close();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
