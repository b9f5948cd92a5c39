/*
 * Static HTTP helpers for GET and form POST through Apache HttpClient 4, for downloading bytes,
 * for multipart uploads through commons-httpclient 3 with progress, and for probing a URL. The GET
 * and POST wrappers pass a client obtained per call into sendForGet or one of the two sendForPost
 * overloads. Those apply connect and socket timeouts to the request and return the response body
 * as a string. An upload stores its client in the static mHttpClient and its size in totalSize, so
 * quitFile can shut that client's connection manager down from another thread. Both fields are
 * shared by every caller, so only the most recent upload can be cancelled or have its progress
 * scaled correctly.
 */
package com.renbenix.camera360.share.net;

import com.renbenix.camera360.share.newshare.IShareProcess;
import com.renbenix.lib.log.GLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * All members are static, and the only state is the three static fields at the end of the class.
 */
public class NetConnection {

    /**
     * build a HttpClient HttpGet
     *
     * @param url            http addr
     * @param connectiontime connection time ms.
     * @param sotime         so time ms.
     * @return String
     * @throws org.apache.http.conn.ConnectTimeoutException
     *
     * @throws java.net.SocketTimeoutException
     *
     * @throws org.apache.http.client.ClientProtocolException
     *
     * @throws java.io.IOException
     *
     */
    public static String get(String url, int connectiontime, int sotime) throws ConnectTimeoutException,
            SocketTimeoutException, ClientProtocolException, IOException {
        // A new DefaultHttpClient per call means no connections are reused across calls; passing a
        // null HttpGet makes sendForGet build one from the url.
        return sendForGet(null, url, connectiontime, sotime, new DefaultHttpClient());
    }

    /**
     * build a HttpClient HttpGet
     * with default timeouts.
     *
     * @param url http addr
     * @return String
     * @throws org.apache.http.conn.ConnectTimeoutException
     * @throws java.net.SocketTimeoutException
     * @throws org.apache.http.client.ClientProtocolException
     * @throws java.io.IOException
     */
    public static String getForNormal(String url) throws ConnectTimeoutException,
            SocketTimeoutException, ClientProtocolException, IOException {
        // 40000 ms is used for both the connect timeout and the socket read timeout.
        return get(url, 40000, 40000);
    }

    /**
     * build a HttpClient HttpGet
     *
     * @param hg             HttpGet
     * @param connectiontime connection time ms.
     * @param sotime         so time ms.
     * @return String
     * @throws org.apache.http.conn.ConnectTimeoutException
     *
     * @throws java.net.SocketTimeoutException
     *
     * @throws org.apache.http.client.ClientProtocolException
     *
     * @throws java.io.IOException
     *
     */
    public static String getForHeader(HttpGet hg, int connectiontime, int sotime) throws ConnectTimeoutException,
            SocketTimeoutException, ClientProtocolException, IOException {
        // Headers already set on the caller's HttpGet are kept, but its params object is replaced
        // inside sendForGet, so only these two timeouts apply.
        return sendForGet(hg, null, connectiontime, sotime, new DefaultHttpClient());
    }


    /**
     * Internal using Normal HttpClient;
     *
     * @param hg             HttpGet
     * @param url            http addr
     * @param connectiontime connection time ms.
     * @param sotime         so time ms.
     * @param httpClient     specifical httpClient
     * @return String
     * @throws org.apache.http.conn.ConnectTimeoutException
     *
     * @throws java.net.SocketTimeoutException
     *
     * @throws org.apache.http.client.ClientProtocolException
     *
     * @throws java.io.IOException
     *
     */
    private static String sendForGet(HttpGet hg, String url, int connectiontime, int sotime,
                                     org.apache.http.client.HttpClient httpClient)
            throws ConnectTimeoutException, SocketTimeoutException,
            ClientProtocolException, IOException {
        // A supplied request wins, and the url argument is then ignored; getForHeader relies on
        // this by passing null.
        if (hg == null) hg = new HttpGet(url);
        // Timeouts go on a fresh params object attached to the request, not on the client, so they
        // affect only this execution.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connectiontime);
        HttpConnectionParams.setSoTimeout(params, sotime);
        hg.setParams(params);
        HttpResponse httpres = httpClient.execute(hg);
        // The status code is never checked, so an error page comes back as an ordinary string; the
        // charset comes from the response Content-Type or the library default.
        return EntityUtils.toString(httpres.getEntity());
    }

    /**
     * build a http HttpsClient HttpGet
     *
     * @param url            http addr
     * @param connectiontime connection time ms.
     * @param sotime         so time ms.
     * @return String
     * @throws org.apache.http.conn.ConnectTimeoutException
     *
     * @throws java.net.SocketTimeoutException
     *
     * @throws org.apache.http.client.ClientProtocolException
     *
     * @throws java.io.IOException
     *
     */
    public static String getForSSL(String url, int connectiontime, int sotime) throws ConnectTimeoutException,
            SocketTimeoutException, ClientProtocolException, IOException {
        // Same flow as get, but the client comes from MySSLSocketFactory, whose setup is defined
        // there.
        return sendForGet(null, url, connectiontime, sotime, MySSLSocketFactory.getNewHttpClient());
    }

    /**
     * build a HttpClient HttpPost
     *
     * @param url            post url.
     * @param connectiontime httpclient connectiontime .
     * @param sotime         socket time out time
     * @param userValue      post values
     */
    public static String post(String url, int connectiontime, int sotime, List<NameValuePair> userValue)
            throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException,
            IOException {
        // A null list reaches sendForPost, which then sends the POST with no body.
        return sendForPost(null, url, connectiontime, sotime, new DefaultHttpClient(),
                userValue);
    }

    /**
     * The string is sent verbatim under a form-urlencoded content type, so the caller must already
     * have encoded it, for example "a=1&b=x%20y".
     */
    public static String post(String url, int connectiontime, int sotime, String userValue)
            throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException,
            IOException {
        return sendForPost(null, url, connectiontime, sotime, new DefaultHttpClient(), userValue);
    }

    /**
     * Headers on the caller's HttpPost are kept, and the url is ignored because hp is not null.
     */
    public static String postForHeader(HttpPost hp, int connectiontime, int sotime, List<NameValuePair> userValue)
            throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException,
            IOException {
        return sendForPost(hp, null, connectiontime, sotime, new DefaultHttpClient(),
                userValue);
    }

    /**
     * Combines a caller-built request with the client from MySSLSocketFactory.
     */
    public static String postForHeaderandSSL(HttpPost hp, int connectiontime, int sotime, List<NameValuePair> userValue)
            throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException,
            IOException {
        return sendForPost(hp, null, connectiontime, sotime, MySSLSocketFactory.getNewHttpClient(),
                userValue);
    }

    private static String sendForPost(HttpPost hp, String url, int connectiontime, int sotime,
                                      org.apache.http.client.HttpClient httpClient,
                                      String value)
            throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException,
            IOException {
        if (hp == null) hp = new HttpPost(url);
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connectiontime);
        HttpConnectionParams.setSoTimeout(params, sotime);
        hp.setParams(params);
        // This overload leaves the text encoding to StringEntity's default, whereas the list
        // overload below always encodes as UTF-8.
        StringEntity reqEntity = new StringEntity(value);
        reqEntity.setContentType("application/x-www-form-urlencoded");
        hp.setEntity(reqEntity);
        HttpResponse httpres = httpClient.execute(hp);
        return EntityUtils.toString(httpres.getEntity());
    }

    private static String sendForPost(HttpPost hp, String url, int connectiontime, int sotime,
                                      org.apache.http.client.HttpClient httpClient,
                                      List<NameValuePair> userValue)
            throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException,
            IOException {
        if (hp == null) hp = new HttpPost(url);
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connectiontime);
        HttpConnectionParams.setSoTimeout(params, sotime);
        hp.setParams(params);
        // With a null list no entity is set, so an empty POST goes out.
        if (userValue != null) {
            // The pairs are form-encoded as UTF-8, so a value such as "é" travels as "%C3%A9".
            hp.setEntity(new UrlEncodedFormEntity(userValue, "UTF-8"));
            for (NameValuePair pair : userValue) {
                // values may carry credentials, so only the names are logged
                GLogger.i("share", "Post value:" + pair.getName());
            }
        }
        HttpResponse httpres = httpClient.execute(hp);
        return EntityUtils.toString(httpres.getEntity());
    }

    /**
     * Posts to the path over the SSL client and returns the body on status 200, else null.
     */
    public static byte[] getByteArrayI(String path) {
        // Stays null unless a 200 response arrives; any exception is printed and swallowed, so the
        // caller sees only null.
        byte[] bs = null;
        try {
            HttpPost hp = new HttpPost(path);
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 20000);
            hp.setParams(params);
            // The request carries no entity, so this is an empty-bodied POST with 20 s connect and
            // read limits.
            HttpResponse httpres = MySSLSocketFactory.getNewHttpClient().execute(hp);
            // A non-200 response leaves bs null, and its entity is not read.
            if (httpres.getStatusLine().getStatusCode() == 200) {
                bs = EntityUtils.toByteArray(httpres.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bs;
    }

    /**
     * build a https HttpsClient HttpPost
     *
     * @throws org.apache.http.conn.ConnectTimeoutException
     *
     * @throws java.net.SocketTimeoutException
     *
     * @throws org.apache.http.client.ClientProtocolException
     *
     * @throws java.io.IOException
     *
     */
    public static String postForSSL(String url, int connectiontime, int sotime, List<NameValuePair> userValue)
            throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException,
            IOException {
        return sendForPost(null, url, connectiontime, sotime, MySSLSocketFactory.getNewHttpClient(),
                userValue);
    }

    /**
     * get a File by a url
     */
    public static byte[] getByteArray(String path) {
        // Uses a plain URLConnection with no explicit timeouts; a malformed URL or any I/O failure
        // yields null.
        try {
            URL url = new URL(path);
            URLConnection urlConnection = url.openConnection();
            // The overload below reads the stream to the end and closes it.
            return getByteArray(urlConnection.getInputStream());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the whole stream and closes it.
     *
     * @return ByteArray, or null when nothing was read or reading failed
     */
    public static byte[] getByteArray(InputStream is) {
        byte[] btest = null;
        ByteArrayOutputStream baos = null;
        try {
            int len = 0;
            byte[] buf = new byte[1024];
            baos = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            btest = baos.toByteArray();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The input stream is closed here even though the caller opened it, so callers must
            // not reuse it afterwards.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty body is turned into null, so callers cannot tell "zero bytes" apart from a
        // failed read.
        if (btest != null && btest.length == 0) btest = null;
        return btest;
    }


    /**
     * Upload To Server
     *
     * @throws HttpException
     * @throws IOException
     */
    public static String uploadFile(String url, Part[] part, final IShareProcess shareProcess)
            throws HttpException, IOException {
        // commons-httpclient 3 is used here, unlike the HttpClient 4 helpers above, because the
        // progress-reporting multipart entity is built on its PostMethod.
        HttpClient httpClient = new HttpClient();
        PostMethod postmehtod = new PostMethod(url);
        // Published before the request starts so quitFile can shut it down mid-upload; a second
        // concurrent upload overwrites it.
        mHttpClient = httpClient;
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(40000);
        // The socket timeout is 1000 * 4 * 60 = 240000 ms, four minutes without data before a read
        // fails.
        httpClient.getHttpConnectionManager().getParams().setSoTimeout(1000 * 4 * 60);
        CustomMultiPartEntity mpre = new CustomMultiPartEntity(part, postmehtod.getParams(), new CustomMultiPartEntity.ProgressListener() {
            @Override
            public void transferred(long num) {
                // Scales bytes sent to 0..99 using the static totalSize; for example, 1000 of 2000
                // bytes gives 0.5 * 99 = 49.5, which is cast down to 49.
                shareProcess.rate((int) (((float) num / totalSize) * 99));
            }
        });
        postmehtod.setRequestEntity(mpre);
        // Must be set before executeMethod, since progress callbacks fire while the body is
        // written and divide by this value.
        totalSize = mpre.getContentLength();
        int status = httpClient.executeMethod(postmehtod);
        // A non-200 status is only printed; the body is still read and returned as if it had
        // succeeded.
        if (status != HttpStatus.SC_OK) {
            System.err.println("HttpPost Method failed: " + postmehtod.getStatusLine());
        }
        InputStream in = postmehtod.getResponseBodyAsStream();
        ByteArrayOutputStream out = null;
        String result = "";
        try {
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4 * 1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            // The response is always decoded as UTF-8, whatever charset the server declares.
            result = new String(out.toByteArray(), "UTF-8");
            GLogger.i("Test", "Byte length:" + result);
        } finally {
            if (null != out) {
                out.close();
            }
            if (null != in) {
                in.close();
            }
        }
        // Releasing the connection and then shutting down the manager frees the socket;
        // mHttpClient still points at this client afterwards.
        postmehtod.releaseConnection();
        SimpleHttpConnectionManager mthcm = (SimpleHttpConnectionManager) httpClient
                .getHttpConnectionManager();
        mthcm.shutdown();
        return result;
    }

    /**
     * Lets another thread abort the current upload by shutting down the connection manager of the
     * stored client.
     */
    public static void quitFile() {
        if (null != mHttpClient) {
            // The shutdown runs on a new thread, so the caller returns immediately and is not
            // blocked by it.
            Thread thread = new Thread() {
                public void run() {
                    synchronized (lock) {
                        // Checked again under the lock because another quitFile thread may already
                        // have shut the client down and cleared the field.
                        if (null != mHttpClient) {
                            SimpleHttpConnectionManager mthcm = (SimpleHttpConnectionManager) mHttpClient
                                    .getHttpConnectionManager();
                            mthcm.shutdown();
                            mHttpClient = null;
                        }
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * @param URLName
     * @return String length equal null or equal 0,return false.  true if responseCode equal 200 ,else false
     * @Title: isUrlAvailable
     * @Description: judge url is or not valid
     */
    public static boolean isUrlAvailable(String URLName) {
        boolean available = false;
        // A null or empty URL is reported as unavailable without any network access.
        if (null == URLName || URLName.length() == 0) return available;
        HttpURLConnection con = null;
        try {
            // This is a JVM-wide static setting, so it also stops redirect following for every
            // HttpURLConnection created later in the process.
            HttpURLConnection.setFollowRedirects(false);
            con = (HttpURLConnection) new URL(URLName).openConnection();
            // HEAD asks only for headers; with redirects off, a 301 or 302 counts as unavailable.
            con.setRequestMethod("HEAD");
            // The empty Accept-Encoding header asks the server not to compress the response.
            con.setRequestProperty("Accept-Encoding", "");
            int responseCode = con.getResponseCode();
            // Only exactly 200 counts; any other code, or any exception, leaves available false.
            available = (responseCode == 200);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != con) {
                con.disconnect();
            }
        }
        return available;
    }

    /**
     * Client of the most recent uploadFile call, read and cleared by quitFile.
     */
    public static HttpClient mHttpClient;
    /**
     * Monitor object that serializes quitFile's shutdown threads.
     */
    private static final byte[] lock = new byte[1];
    /**
     * Content length of the current upload, read by the progress callback.
     */
    private static long totalSize;

    /**
     * A PostMethod that reports utf-8 as its request charset, so commons-httpclient encodes the
     * request in UTF-8 instead of its default.
     */
    public static class UTF8PostMethod extends PostMethod {
        public UTF8PostMethod(String url) {
            super(url);
        }

        @Override
        public String getRequestCharSet() {
            return "utf-8";
        }
    }
}
