/*
 * Loads the friend list used for mentions on one share site, either from a per-site cache file or
 * from the server on a background thread, and reports through an IAtProcess callback. getPeoples
 * reads the cached AtBean and hands it to finish if it is under 36 hours old. Otherwise, or when
 * forced or when no file exists, startThread calls beforeThread and runs an AtManager whose run
 * method fetches, parses, saves and reports the list. afterThread is called at the end of every
 * thread and on every cache path that starts no thread. saveFile and clearFile write and delete
 * the same site-code-prefixed file.
 */
package com.renbenix.camera360.share.at;

import android.app.Activity;
import android.content.Context;

import com.renbenix.camera360.share.bind.BindManager;
import com.renbenix.camera360.share.bind.WebSiteInfoBean;
import com.renbenix.camera360.share.net.ServiceConnection;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.idcamera.R;

import vStudio.Android.Camera360.share.at.AtAttentionBean;
import vStudio.Android.Camera360.share.at.AtBean;

public class AtManager extends Thread {

    private WebSiteInfoBean mWSIB;
    private Context mContext;
    /**
     * 1000 * 60 * 60 * 36 = 129,600,000 ms, so cached lists older than 36 hours are fetched again.
     */
    private static final long UPDATE_TIME = 1000 * 60 * 60 * 36;
	/**
	 * Suffix of the cache file; the full name is the site code followed by this, giving one file
	 * per site in app-private storage.
	 */
	private static final String AT_FILE = "atfile.txt";

    private IAtProcess mAtProcess;

    /**
     * Built only through startThread, which passes the application context, so the worker's
     * mContext does not refer to the Activity.
     */
    public AtManager(Context context, WebSiteInfoBean bean, IAtProcess process) {
        mContext = context;
        mWSIB = bean;
        mAtProcess = process;
    }

    /**
     * 目前朋友圈共用了一个Activity，需要提供对应分享网站的信息和用于调起线程的Activity，以及回调方法等
     * @param bean
     * @param activity
     * @param mAtProcess
     * @param force
     */
    public static void getPeoples(WebSiteInfoBean bean, Activity activity, IAtProcess mAtProcess, boolean force){
        // With force set the cache is skipped; the callback gets beforeThread now and its
        // remaining calls from run on the worker thread.
        if (force) {
            //强制更新执行
        	AtManager.startThread(bean, activity, mAtProcess);
        } else {//直接读取缓存，没有或者过期则执行网络更新操作
        	ObjectInputStream ois = null;
        	// Records whether a worker took over, so the finally block sends afterThread only when
        	// no thread will send it.
        	boolean threadStarted = false;
            try {
                FileInputStream fis = activity.openFileInput(bean.site_code + AT_FILE);
                ois = new ObjectInputStream(fis);
                AtBean at = (AtBean) ois.readObject();
				// The site name and default head are set on each cached entry, matching what run
				// sets on the entries it builds from the server.
				Collection<AtAttentionBean> values = at.getmAttentionMap().values();
				Iterator<AtAttentionBean> iterator = values.iterator();
				while (iterator.hasNext()) {
					AtAttentionBean bln = iterator.next();
					bln.setSite(bean.site_name);
					bln.setDefHead(R.drawable.img_portal_defaut);
				}    
                // Example: a list saved 40 hours ago is 144,000,000 ms old, above UPDATE_TIME, so
                // it is fetched again; one saved 10 hours ago goes straight to finish on the
                // calling thread.
                if (System.currentTimeMillis() - at.getLastTime() > UPDATE_TIME) {
                    AtManager.startThread(bean, activity, mAtProcess);
                    threadStarted = true;
                } else {
                    if(mAtProcess != null){
                        mAtProcess.finish(at);
                    }
                }
            } catch (FileNotFoundException e) {
            	// There is no cache for this site yet, so the list is fetched from the server.
            	AtManager.startThread(bean, activity, mAtProcess);
            	threadStarted = true;
                e.printStackTrace();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
                if(mAtProcess != null){
                    mAtProcess.fail();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if(mAtProcess != null){
                    mAtProcess.fail();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                if(mAtProcess != null){
                    mAtProcess.fail();
                }
            } finally {
            	if(ois != null){
                    try {
                    	ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(mAtProcess != null && !threadStarted){
                    mAtProcess.afterThread();
                }
            }
        }
    }
    
    /**
     * beforeThread runs on the caller's thread before the worker starts, so it always precedes
     * that worker's callbacks.
     */
    private static void startThread(WebSiteInfoBean bean, Activity activity, IAtProcess mAtProcess){
        if(mAtProcess != null){
            mAtProcess.beforeThread();
        }
        AtManager at = new AtManager(activity.getApplicationContext(), bean, mAtProcess);
        at.start();
    }

    @Override
    public void run() {
        // The request carries only this manager's site, though the response is still read as an
        // array of sites.
        ArrayList<WebSiteInfoBean> site = new ArrayList<WebSiteInfoBean>();
        site.add(mWSIB);
        try {
            String result = ServiceConnection.getServiceConnection(mContext).getAt(BindManager.getDispatchBean(mContext).getAuth(), mContext, site);
            JSONObject json = new JSONObject(result);
            // Both the whole response and each site entry must report status "200"; any other
            // value leads to fail.
            if ("200".equals(json.getString("status"))) {
                JSONArray jsonArraySite = json.getJSONArray("sites");

                for (int i = 0; i < jsonArraySite.length(); i++) {
                    JSONObject jo = jsonArraySite.getJSONObject(i);

                    if ("200".equals(jo.getString("status"))) {
                        //各网站好友列表
                        AtBean at = new AtBean();
                        at.setLastTime(System.currentTimeMillis());
                        at.setSite_code(jo.getString("site_code"));
                        JSONArray jsonArrayFriends = jo.getJSONArray("friends");
                        for (int k = 0; k < jsonArrayFriends.length(); k++) {
                            JSONObject jk = jsonArrayFriends.getJSONObject(k);
                            AtAttentionBean attention = new AtAttentionBean();
                            attention.setName(jk.getString("name"));
                            attention.setUid(jk.getString("uid"));
                            attention.setAt(jk.getString("at"));
                            attention.setHead(jk.getString("head"));
                            attention.setSite(mWSIB.site_name);
                            attention.setDefHead(R.drawable.img_portal_defaut);
                            // The map is created on the first friend; entries are keyed by uid, so
                            // a later friend with the same uid replaces an earlier one.
                            if (at.getmAttentionMap() == null) {
                                at.setmAttentionMap(new HashMap<String, AtAttentionBean>());
                            }
                            at.getmAttentionMap().put(attention.getUid(), attention);
                        }
                        // With no callback, the parsed list is neither saved nor reported.
                        if(mAtProcess != null){
                            // beforeSave gets the same bean that is then written, so any changes
                            // it makes end up in the cache file.
                            mAtProcess.beforeSave(at);
                            // An empty friend list is reported but not cached, so an earlier saved
                            // list for the site stays in place.
                            if (!(jsonArrayFriends.length() == 0)) {
                                saveFile(mContext, at);
                            }
                            mAtProcess.finish(at);
                        }
                    } else {
                        if(mAtProcess != null){
                            mAtProcess.fail();
                            // Stops at the first failing site; the finally block still sends
                            // afterThread.
                            return;
                        }
                    }
                }
            } else {
                if(mAtProcess != null){
                    mAtProcess.fail();
                }
            }
        }catch (ConnectTimeoutException e){
            e.printStackTrace();
            if(mAtProcess != null){
                mAtProcess.fail();
            }
        }catch (SocketTimeoutException e){
            e.printStackTrace();
            if(mAtProcess != null){
                mAtProcess.fail();
            }
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            if(mAtProcess != null){
                mAtProcess.fail();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(mAtProcess != null){
                mAtProcess.fail();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(mAtProcess != null){
                mAtProcess.fail();
            }
        }finally {
            // Runs after success, failure or an early return, closing the beforeThread sent by
            // startThread.
            if(mAtProcess != null){
                mAtProcess.afterThread();
            }
        }

    }

    /**
     * Overwrites any earlier file for the same site code; write errors are printed and otherwise
     * ignored, so callers cannot tell whether the save succeeded.
     */
    public static void saveFile(Context context, AtBean atbean){
    	ObjectOutputStream out = null;
        FileOutputStream fos = null;
        try {
            try{
                fos = context.openFileOutput(atbean.getSite_code()+ AT_FILE, Context.MODE_PRIVATE);
                out = new ObjectOutputStream(fos);
                out.writeObject(atbean);
            } catch ( Exception e) {
                e.printStackTrace();
            }
        } finally {
            if(out != null){
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(fos != null){
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Returns true only if a cache file for this site existed and was deleted.
     */
    public static boolean clearFile(Context context, String siteCode){
    	return context.deleteFile(siteCode + AT_FILE);
    }
}
