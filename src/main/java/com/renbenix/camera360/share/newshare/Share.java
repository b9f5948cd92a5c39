/*
 * Shares one photo to the user's bound and activated sites, and separately offers a chooser for
 * sending the image file to other installed apps. startShare checks the network, the bindings, the
 * activation and, for jiepang, a location id, and reports each failure through IShareProcess. When
 * all checks pass, it shows the dialog and runs run on a new thread. run stamps the bean, may
 * reuse the picture id and once from the previous share (kept in static fields), and drops locally
 * expired sites. It then uploads and parses the per-site JSON, ending through a finally block with
 * finish.
 */
package com.renbenix.camera360.share.newshare;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.share.ShareManager;
import com.renbenix.camera360.share.bind.BindManager;
import com.renbenix.camera360.share.bind.DispatchBean;
import com.renbenix.camera360.share.bind.WebSiteInfoBean;
import com.renbenix.camera360.share.net.ServiceConnection;
import com.renbenix.camera360.share.util.BindSharedPreferences;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.lib.log.GLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import org.apache.commons.httpclient.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.idcamera.R;

import vStudio.Android.Camera360.RemoteConstants;

public class Share implements Runnable {
	
	/**
	 * Shared by all instances. Holds the last bean that received a picture id, so run can resend
	 * that pid for a repeated upload of the same image.
	 */
	private static ShareInfoBean mLastShareInfoBean;
	
	/**
	 * The once value of the most recently finished run, reused when the next run is a restart.
	 */
	private static String mLastOnce;

	private Context mContext;
	
	private IShareProcess mShareProcess;
	
	private ShareInfoBean mShareInfoBean;
	
	/**
	 * Upload endpoint chosen by startShare. It is not changed when a site list is passed in.
	 */
	private String mUrl;
	
	/**
	 * Sites the upload goes to; run removes the locally expired ones from this list.
	 */
	private List<WebSiteInfoBean> mWebList;
	
	/**
	 * True for reStartShare calls. It enables refreshing stale site info and reusing mLastOnce.
	 */
	private boolean mIsReStart;
	
	public Share(Activity activity, IShareProcess shareProcess) {
		this.mContext = activity.getApplicationContext();
		this.mShareProcess = shareProcess;
	}

	public void startShare(ShareInfoBean shareInfoBean) {
		startShare(shareInfoBean, null, false);
	}
	
	/**
	 * When wsibs is null, the sites come from the stored dispatch bean, filtered to activated
	 * ones. Otherwise the given list is used as is, and mUrl keeps whatever an earlier call set.
	 * mShareInfoBean is replaced only when a network is present.
	 */
	public void startShare(ShareInfoBean shareInfoBean, List<WebSiteInfoBean> wsibs, boolean isReStart) {
		        mIsReStart = isReStart;
                if (ToolUtil.hasNet(mContext)) {
                	// 获取绑定信息并查看
                    mShareInfoBean = shareInfoBean;
                    if (null == wsibs) {
                    	mWebList = new ArrayList<WebSiteInfoBean>();
                    	DispatchBean tempDispatch = BindManager.getDispatchBean(mContext);
                    	if (tempDispatch == null || tempDispatch.getBindArray() == null || tempDispatch.getBindArray().size() == 0) {
                    		// step 1 无绑定，弹出提示
                    		if (mShareProcess != null) {
								mShareProcess.noBind();
							}
							return;
                        } else {
                        	// Endpoint choice under the dispatch share base. A non-empty sound
                        	// info gives shareaudio.json. Otherwise, native-share types give
                        	// share.json, audio photos give cloudshareaudio.json, and everything
                        	// else gives cloudshare.json.
                        	if (shareInfoBean.getSoundInfo() != null && !"".equals(shareInfoBean.getSoundInfo())) {
                        		// sound photo
                        		mUrl = tempDispatch.getShare() + "/shareaudio.json";
                        		GLogger.i("Test", "share sound photo!");
                        	} else {
                        		mUrl = ShareManager.isNeedNativeShare(mShareInfoBean.getShareType()) ? tempDispatch.getShare() + "/share.json" : 
                        			ShareManager.isAudioPhoto(mShareInfoBean.getShb()) ? tempDispatch.getShare() + "/cloudshareaudio.json" : tempDispatch.getShare() + "/cloudshare.json";
                        		GLogger.i("Test", "share normal photo!");
                        	}
                        	for (WebSiteInfoBean wsib : tempDispatch.getBindArray()) {
                        		if (wsib.isActivate()) {
                        			mWebList.add(wsib);
                        		}
                        	}
                        	// step 2 无激活账号，弹出提示
                        	if (mWebList.size() == 0) {
                        		if (mShareProcess != null) {
									mShareProcess.noActive();
								}
                        		return;
                        	}
                        	//定位使用User Auth Timespan参数的传值
                        	String currentTime = String.valueOf((System.currentTimeMillis() - tempDispatch.getLocationTime()) / 1000L + tempDispatch.getTimespan());
                        	shareInfoBean.setTimespan(currentTime);
                        }
                    } else {
                    	mWebList = wsibs;
                    }
                    for (WebSiteInfoBean wsib : mWebList) {
                    	// On a restart, sites missing a timespan or nickname are refreshed from
                    	// preferences.
                    	if (mIsReStart && (wsib.getTimespan() <= 0 || wsib.getNickName() == null)) {
                    		BindSharedPreferences.refreshWebSiteInfo(mContext, wsib);
                    	}
                    	// A jiepang site needs a location id. One missing id aborts the whole
                    	// share, even for the other sites.
                    	if ("jiepang".equals(wsib.site_code)) {
							if (mShareInfoBean.getLocation_id() == null || "".equals(mShareInfoBean.getLocation_id())) {
								// step 3 无geoid，弹出提示
								if (mShareProcess != null) {
									mShareProcess.noLocationIdForJiepang();
								}
								return;
							}
						}
                    }
                    // step 4 检测通过，正式分享
                    if (mShareProcess != null) {
						mShareProcess.showDialog(mShareInfoBean);
					}
                    // The upload runs off the calling thread, so every callback made from run
                    // arrives on this new thread.
                    Thread thread = new Thread(this);
                    thread.start();
                } else {
                	// step 5 无网络，弹出提示
                	if (mShareProcess != null) {
						mShareProcess.noNet();
					}
                }
	}
	
	public void reStartShare(List<WebSiteInfoBean> wsibs) {
		startShare(mShareInfoBean, wsibs, true);
	}
	
	@Override
	public void run() {
		// The bean is stamped before the retry matching so that its CRC32 can be compared with the
		// previous share.
		if (mShareInfoBean != null) {
			if (mShareProcess != null) {
				mShareProcess.processBefore(mShareInfoBean);
			}
			if (ShareManager.isNeedMakeCrc32(mShareInfoBean.getShareType())) {
				CRC32 crc = new CRC32();
				// CRC32 over the whole media byte array, stored as its unsigned decimal value.
				crc.update(mShareInfoBean.getMedia(), 0, mShareInfoBean.getMedia().length);
				mShareInfoBean.setCrc32(String.valueOf(crc.getValue()));
			}
			// A fresh once value in milliseconds. It is overwritten below when the share counts as
			// a repeat.
			mShareInfoBean.setOnce(String.valueOf(System.currentTimeMillis()));
        }
		if (mShareInfoBean != null && ShareManager.isNeedRetry(mShareInfoBean.getShareType())) {
			if (mLastShareInfoBean != null) {
				// A new (non-restart) share that matches the last one in title, style id, CRC32,
				// at and location reuses both the pid and the once. Any null field on the last
				// bean prevents the match.
				if (!mIsReStart && mLastShareInfoBean.getTitle() != null && mLastShareInfoBean.getTitle().equals(mShareInfoBean.getTitle()) 
						&& mLastShareInfoBean.getStyle_id() != null && mLastShareInfoBean.getStyle_id().equals(mShareInfoBean.getStyle_id())
						&& mLastShareInfoBean.getCrc32() != null && mLastShareInfoBean.getCrc32().equals(mShareInfoBean.getCrc32())
						&& mLastShareInfoBean.getAt() != null && mLastShareInfoBean.getAt().equals(mShareInfoBean.getAt()) 
						&& mLastShareInfoBean.getLocation() != null && mLastShareInfoBean.getLocation().equals(mShareInfoBean.getLocation())) {
					mShareInfoBean.setPid(mLastShareInfoBean.getPid());
					mShareInfoBean.setOnce(mLastShareInfoBean.getOnce());
				}
				// A matching CRC32 alone is enough to reuse the pid, so the same image with a new
				// title still carries the old picture id.
				if (mLastShareInfoBean.getCrc32() != null && mLastShareInfoBean.getCrc32().equals(mShareInfoBean.getCrc32())) {
					mShareInfoBean.setPid(mLastShareInfoBean.getPid());
				}
			}
			// A restart resends the previous run's once, overriding both values set above.
			if (mIsReStart && mLastOnce != null) {
				mShareInfoBean.setOnce(mLastOnce);
			}
		}
		int successNum = 0;
		Map<String, ShareResultBean> result = new HashMap<String, ShareResultBean>();
		// Every site first gets a failed result entry. A site is expired when now exceeds its
		// timespan plus expire_in seconds; for example, a timespan of 1,000,000 ms and expire_in
		// of 3600 give 4,600,000 ms. Expired sites stay in the result map marked for rebind, but
		// are removed from mWebList so they are not uploaded.
		for (Iterator<WebSiteInfoBean> iterator = mWebList.iterator(); iterator.hasNext();) {
            WebSiteInfoBean wsib = iterator.next();
            ShareResultBean srb = new ShareResultBean();
            srb.setWsib(wsib);
            srb.setSuccess(false);
            srb.setReBind(false);
            result.put(wsib.site_code, srb);
            long localExpire = wsib.getTimespan() + wsib.getExpire_in() * 1000L;
            // 本地过期，绑定信息失效（异常）
            if (System.currentTimeMillis() > localExpire) {
            	srb.setReBind(true);
            	BindManager.clearWebSite(srb.getWsib(), mContext);
            	iterator.remove();
            }
        }
		try{
			// If every site expired, nothing is uploaded, but the finally block still reports
			// their rebind entries.
			if (mWebList == null || mWebList.isEmpty()) {
				// 获取绑定站点异常
				return;
			}
        	mShareInfoBean.setEncode_site_info(ToolUtil.getEncodeSiteInfo(mWebList));
             String photoWallPuburl = "";
             String result_string = null;
             // Only cloud shares that need a photo wall fetch its URL. A non-200 status leaves the
             // URL empty. A parse failure sets it to null, which skips the upload below and leaves
             // result_string null.
             if (!ShareManager.isNeedNativeShare(mShareInfoBean.getShareType()) && mShareInfoBean.getShb().isNeedPhotoWall()) {
                 // 如果分享到云端则获取拼图url
                 String wallResult = ServiceConnection.getServiceConnection(mContext).getPhotoWallLinks(
                                         RemoteConstants.HOST_CLOUD
                                         + "/mobile/share/getPhotoWallLinks",
                                         mShareInfoBean.getShb(),
                                         mShareInfoBean.getTitle(),
                                         mWebList);
                 try {
                    JSONObject jsonObj = new JSONObject(wallResult);
                    String wallCode = jsonObj.getString("status");
                    if ("200".equals(wallCode)) {
                        JSONObject dataObj = jsonObj.getJSONObject("data");
                        photoWallPuburl = dataObj.getString("puburl");
                    }
                 } catch (Exception e) {
                    e.printStackTrace();
                    photoWallPuburl = null;
                    GLogger.i("share", "photoWallResult:" + wallResult);
                 }
             }

             if (photoWallPuburl != null) {
            	 result_string = ServiceConnection.getServiceConnection(mContext).sharePhotoes(mShareInfoBean, mUrl, mContext, mShareProcess, photoWallPuburl);
                 GLogger.e("share", "result:" + result_string);
             }
				// 通知主界面获取到分享结果
             mShareProcess.rate(100);

             JSONObject resultObject = new JSONObject(result_string);
             String reqCode = resultObject.getString("status");
             String reqMsg = resultObject.getString("message");
 
             // 返回全成功或失败的状态值！
             if ("200".equals(reqCode)) {
                // 获取返回的结果
                 JSONArray jsa = resultObject.getJSONArray("site_result");
                 // Each entry is matched to its seeded result by site_code. Status 200 marks
                 // success, 401 marks rebind and clears the stored binding, and any other status
                 // stays a failure carrying the site's message.
                 for (int i = 0; i < jsa.length(); i++) {
                     JSONObject tempjson = jsa.getJSONObject(i);
                     ShareResultBean srb = result.get(tempjson.getString("site_code"));
                     String shareCode = tempjson.getString("status");
                     String message = tempjson.getString("message");
                     srb.setMessage(message);
                     GLogger.i("share", "share result:" + shareCode + ", " + srb.getWsib().site_name);
                     // 判断分享成功或失败或需要rebind
                     if ("200".equals(shareCode)) {
                    	 // 分享成功，计数
                    	 srb.setSuccess(true);
                    	 successNum++;

						 // A token refresh is recorded only when is_refresh is 1, the token is
						 // non-empty and expire_time is positive.
						 int is_refresh = tempjson.getInt("is_refresh");
						 if (is_refresh == 1) {
							 String refresh_token = tempjson.getString("refresh_token");
							 long expired_time = tempjson.getLong("expire_time");
							 if (!TextUtils.isEmpty(refresh_token) && expired_time > 0) {
								 srb.setRefreshToken(refresh_token);
								 srb.setExpiredTime(expired_time);
								 srb.setIsRefresh(true);
							 }
						 }
                    	 // The top-level picture_id becomes the bean's pid, and the bean is
                    	 // remembered for the next run's retry matching.
                    	 mShareInfoBean.setPid(resultObject.getString("picture_id"));
                    	 if (mShareInfoBean.getPid() != null) {
                    		 mLastShareInfoBean = mShareInfoBean;
                    	 }
                     } else if ("401".equals(shareCode)) {
                    	 // 此站点的授权失效，需要rebind
                    	 srb.setReBind(true);
                    	 BindManager.clearWebSite(srb.getWsib(), mContext);
                     }
                 }
             } else {
            	 // On an overall failure, every site in the map, including the expired ones, gets
            	 // the top-level message.
            	 for (Iterator<ShareResultBean> iter = result.values().iterator(); iter.hasNext(); ) {
            		 ShareResultBean site = iter.next();
            		 GLogger.i("share", "share result else:" + reqCode + ", set rebind true, " + site.getWsib().site_name);
                     site.setMessage(reqMsg);
            	 }
            	 
            	 String status = resultObject.getString("status");
            	 // Status 50104 drops the pid and the remembered bean, so the next run does not
            	 // resend this picture id.
            	 if ("50104".equals(status)) {//重复分享（50104）时清理本地Pid
            		 mShareInfoBean.setPid(null);
            		 mLastShareInfoBean = null;
            	 }
             }

        }catch (HttpException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        } catch (JSONException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	// Without a listener, finish is skipped and mLastOnce is not updated.
        	if (mShareProcess != null) {
        		if (mShareInfoBean != null) {
                    mLastOnce = mShareInfoBean.getOnce();
        		}
        		mShareProcess.finish(result, successNum);
			}
        }
	}

	public ShareInfoBean getmShareInfoBean() {
		return mShareInfoBean;
	}

	/**
	 * 第三方分享方法
	 *
	 * @param context 上下文
	 * @param contents 内容
	 * @param tag 标签
	 * @param path 图片地址
	 * @param screenOrientation 活动屏幕方向
	 */
	public static void otherShare(final Context context , final String contents, 
			final String tag, final String path, final int screenOrientation){
		// Offers the installed apps found by OtherShareAdapter; picking one sends the image and
		// text straight to that activity.
		final OtherShareAdapter mShareAdapter = new OtherShareAdapter(context, contents, tag, path);
				
		BSAlertDialog dialog = new BSAlertDialog.Builder(context)
				.setTitle(context.getString(R.string.share_sharemethod))
				.setAdapter(mShareAdapter, new DialogInterface.OnClickListener() {
					
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						if(null != mShareAdapter.list){
							File files = new File(path);
				            // The launch uses Uri.fromFile rather than the string form used for
				            // the query, and grants the target read permission.
				            Uri uri = Uri.fromFile(files);
				            ResolveInfo resolve = mShareAdapter.list.get(which);
							Intent intent=new Intent(Intent.ACTION_SEND);
							intent.addCategory(Intent.CATEGORY_LAUNCHER); 
							ComponentName cn = new ComponentName(resolve.activityInfo.packageName, 
									resolve.activityInfo.name); 
							intent.setComponent(cn);
						    intent.setType("image/jpg");
							intent.putExtra(Intent.EXTRA_STREAM, uri);
							intent.putExtra(Intent.EXTRA_SUBJECT, contents); 
							intent.putExtra(Intent.EXTRA_TITLE,contents); 
							intent.putExtra(Intent.EXTRA_TEXT,contents+tag); 
					        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
					        context.startActivity(intent);
						}
					}
				}).create();

		dialog.show();
		// The orientation is applied only after the dialog is shown.
		dialog.setOrientation(screenOrientation, false);
	}
}
