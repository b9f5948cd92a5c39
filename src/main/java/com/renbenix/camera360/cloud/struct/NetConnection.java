/*
 * Static helpers that run one GET or POST through Apache HttpClient and return the response body
 * as a string. post and postForSSL differ only in their client, a plain DefaultHttpClient or
 * MySSLSocketFactory.getNewHttpClient(), and both pass through sendForPost. getByteArray reads an
 * InputStream fully into memory.
 */
package com.renbenix.camera360.cloud.struct;

import com.renbenix.camera360.share.net.MySSLSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetConnection {


    /**
     * Passes a null request so that sendForGet builds a new HttpGet, and creates a new client on
     * each call.
     */
    public static String get(String url,int connectiontime,int sotime) throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException, IOException {
        HttpGet request = null;
        return sendForGet(request, url, connectiontime, sotime, (HttpClient) new DefaultHttpClient());
    }


    /**
     * Timeouts are in milliseconds and are set on the request itself. Errors from execute reach
     * the caller unchanged.
     */
    private static String sendForGet(HttpGet hg, String url, int connectiontime, int sotime,HttpClient httpClient) throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException, IOException {

        if(hg == null)
        {
            hg = new HttpGet(url);
        }
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connectiontime);
        HttpConnectionParams.setSoTimeout(params, sotime);
        hg.setParams(params);

        HttpResponse httpres = httpClient.execute(hg);
        // The body is decoded using the entity's declared charset, or the library default when
        // none is declared.
        return EntityUtils.toString(httpres.getEntity());
    }



    public static String post(String url,int connectiontime, int sotime,String userValue) throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException, IOException {
        HttpPost request = null;
        return sendForPost(request, url,connectiontime,sotime,(HttpClient) new DefaultHttpClient(),userValue);
    }


    /**
     * UpLoadValue must already be form-encoded, for example "a=1&b=2"; it is sent as-is as UTF-8
     * text.
     */
    private static String sendForPost(HttpPost hp, String address,int connectiontime, int sotime,HttpClient httpClient,String UpLoadValue) throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException, IOException {

        if(hp == null)
        {
            hp = new HttpPost(address);
        }

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, connectiontime);
        HttpConnectionParams.setSoTimeout(httpParameters, sotime);
        hp.setParams(httpParameters);
        StringEntity reqEntity = new StringEntity(UpLoadValue, "UTF-8");
        // Setting the content type after construction replaces the entity's default text type, so
        // servers parse the body as form fields.
        reqEntity.setContentType("application/x-www-form-urlencoded");
        hp.setEntity(reqEntity);
        HttpResponse httpres = httpClient.execute(hp);
        return EntityUtils.toString(httpres.getEntity());
    }


    public static String postForSSL(String url,int connectiontime, int sotime,String userValue) throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException, IOException {
        HttpPost request = null;
        // Only the client differs from post; timeouts and body handling are shared.
        return sendForPost(request, url,connectiontime,sotime,MySSLSocketFactory.getNewHttpClient(),userValue);
    }


    /**
     *  从输入流中读取数据字节
     */
    public static byte[] getByteArray(InputStream is){
        // Reads in 1024-byte chunks until read returns -1, so a 2500-byte stream takes reads of
        // 1024, 1024 and 452 bytes. The caller's stream is always closed in the finally block. If
        // reading fails, the error is logged and null is returned instead of partial data.
        ByteArrayOutputStream baos=null;
        byte[] data = null;
        try {
            byte[] buf = new byte[1024];
            int len = 0;
            baos = new ByteArrayOutputStream();
            while((len = is.read(buf))!=-1){
                baos.write(buf, 0, len);
            }
            data = baos.toByteArray();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if (is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos!=null){
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
}
