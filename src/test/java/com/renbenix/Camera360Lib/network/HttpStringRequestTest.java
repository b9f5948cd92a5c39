/*
 * Runs the request class against a loopback HTTP server through a real Volley queue, installed as
 * the shared HttpRequestQueue instance for each test. The /echo handler records the posted body
 * and answers with UTF-8 JSON that holds non-ASCII text, while /fail answers 500 with no body.
 * Recorder stores whichever callback fires in mResponse or mError. waitForResult then pumps the
 * main looper until one of them is set or ten seconds pass.
 */
package com.renbenix.Camera360Lib.network;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpStringRequestTest {

    private HttpServer mServer;
    private RequestQueue mQueue;
    private String mResponse;
    private Exception mError;
    /**
     * Written on the server's handler thread and read on the test thread, so it is volatile.
     */
    private volatile String mReceivedBody;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port, which url() reads back; backlog 0 means the
        // default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                byte[] body = new byte[4096];
                // Only one read of up to 4096 bytes is made, which is enough for the short form
                // body here. read returns -1 on an empty body, and max turns that into 0, giving
                // an empty string.
                int n = Math.max(in.read(body), 0);
                mReceivedBody = new String(body, 0, n, "UTF-8");
                byte[] answer = "{\"status\":200,\"name\":\"名字\"}".getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                // The length is the UTF-8 byte count, not the character count, because the
                // non-ASCII name takes several bytes per character.
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        mServer.createContext("/fail", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Length -1 tells the server that no body follows, so Volley gets a bare 500 and
                // reports an error.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        mServer.start();
        // NoCache sends every request to the server, and HurlStack does the I/O through
        // HttpURLConnection.
        mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        mQueue.start();
        // Requests under test go out through this queue; tearDown sets it back to null so no test
        // inherits it.
        HttpRequestQueue.setInstance(mQueue);
    }

    @After
    public void tearDown() {
        mQueue.stop();
        mServer.stop(0);
        HttpRequestQueue.setInstance(null);
    }

    private String url(String path) {
        return "http://localhost:" + mServer.getAddress().getPort() + path;
    }

    private class Recorder extends HttpStringRequest {
        Recorder(int method, String path) {
            super(method, path);
        }

        @Override
        protected Map<String, String> getParams() {
            // The request form-encodes these parameters, so '@' reaches the server as %40.
            Map<String, String> params = new HashMap<String, String>();
            params.put("email", "a@b.c");
            return params;
        }

        @Override
        protected void onResponse(String response) {
            mResponse = response;
        }

        @Override
        protected void onErrorResponse(Exception error) {
            mError = error;
        }
    }

    private void waitForResult() throws InterruptedException {
        // The deadline makes a lost answer end in failed assertions rather than a hung test.
        long end = System.currentTimeMillis() + 10000;
        while (mResponse == null && mError == null && System.currentTimeMillis() < end) {
            // Volley delivers on the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void postDeliversTheBodyAsText() throws Exception {
        new Recorder(Request.Method.POST, url("/echo")).execute();
        waitForResult();

        assertNull(mError);
        assertEquals("{\"status\":200,\"name\":\"名字\"}", mResponse);
        // startsWith accepts further parameters after email, and the message shows the received
        // body if the check fails.
        assertTrue(mReceivedBody, mReceivedBody.startsWith("email=a%40b.c"));
    }

    @Test
    public void serverErrorGoesToOnErrorResponse() throws Exception {
        new Recorder(Request.Method.GET, url("/fail")).execute();
        waitForResult();

        assertNull(mResponse);
        assertNotNull(mError);
    }
}
