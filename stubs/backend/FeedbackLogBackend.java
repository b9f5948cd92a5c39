/*
 * Stand-in for the feedback server's log upload (RemoteConstants.HOST_FEEDBACK_TMP + "/log"): it takes
 * the app's gzip-compressed feedback log and keeps the text in memory.
 */
package backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class FeedbackLogBackend {

    private static final List<String> LOGS = new ArrayList<String>();

    private FeedbackLogBackend() {
    }

    public static void register(BackendServer server) {
        server.route("feedback.example", "/feedback/log", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) throws Exception {
                if (!"POST".equals(request.method)) {
                    return BackendServer.Response.text(405, "POST a gzip log");
                }
                String log;
                try {
                    log = gunzip(request.body);
                } catch (IOException e) {
                    return BackendServer.Response.text(400, "not a gzip log");
                }
                synchronized (LOGS) {
                    LOGS.add(log);
                }
                return BackendServer.Response.json("{\"status\":200}");
            }
        });
    }

    /**
     * The logs uploaded so far, oldest first.
     */
    public static List<String> logs() {
        synchronized (LOGS) {
            return new ArrayList<String>(LOGS);
        }
    }

    private static String gunzip(byte[] body) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(body));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
