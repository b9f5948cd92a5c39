/*
 * Builds, signs and sends the HTTP requests for the photo-sharing service. GET requests carry
 * query strings made from the app version, locale and cloud user id, and addSig signs them by
 * appending an MD5 of their sorted parameters. Photo uploads go out as multipart parts that
 * addShareSig signs, and photo-wall links use a form POST through HttpRequest. A lazily created
 * shared instance keeps a Context for the version, user id, IMEI and network-type lookups. Each
 * signature covers only what the builder or list holds when it is computed, so every parameter
 * must be added before signing.
 */
package com.renbenix.camera360.share.net;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;
import com.renbenix.camera360.share.ShareManager;
import com.renbenix.camera360.share.bind.WebSiteInfoBean;
import com.renbenix.camera360.share.newshare.IShareProcess;
import com.renbenix.camera360.share.newshare.ShareInfoBean;
import com.renbenix.camera360.share.tool.Base64;
import com.renbenix.camera360.share.tool.MD5;
import com.renbenix.camera360.share.util.BindSharedPreferences;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.lib.log.GLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renbenix.cloudshare.support.HelperConsole;

/**
 * 此类主要封装网络接口
 *
 */
public class ServiceConnection{

	/**
	 * Context for every instance lookup; the shared instance keeps the one given on its first
	 * creation.
	 */
	private Context mContext;
	/**
	 * Created on the first getServiceConnection call and reused afterwards.
	 */
	private static ServiceConnection mSC;

	/**
	 * After the first call the context argument is ignored; the constructor stays public, so
	 * callers can still make separate instances.
	 */
	public static ServiceConnection getServiceConnection(Context context){
		if(mSC==null){
			mSC = new ServiceConnection(context);
		}
		return mSC;
	}

	public ServiceConnection(Context context){
		this.mContext = context;
	}

	/**
	 * Asks the v4 dispatcher for site information, signing the v, lang and cuid query before the
	 * GET; the response string is returned unparsed.
	 */
	public String getWebSites() throws IOException{
		String requestUrl = "http://share.photoapp.example/v4/dispatcher.json";


		StringBuilder webSitesRequest =new StringBuilder(requestUrl);
		webSitesRequest.append("?");
		//接口版本
		webSitesRequest.append("v=").append(ToolUtil.getMyVersion(mContext)).append("&");
		//语言
		webSitesRequest.append("lang=").append(ToolUtil.getLocationInfo()).append("&");
		//加入用户云端id
		webSitesRequest.append("cuid=").append(HelperConsole.getCloudUserId(mContext));
		//sig
		addSig(webSitesRequest);
		GLogger.e("requestDispatch", "request = \n" + webSitesRequest);
		return NetConnection.getForNormal(webSitesRequest.toString());
	}


	/**
	 * Sends the same signed v, lang and cuid query as getWebSites, but to the dispatcher path
	 * without the v4 prefix.
	 */
	public String getBindObject() throws IOException{
		String syncURL = "http://share.photoapp.example/dispatcher.json";
		StringBuilder sb = new StringBuilder(syncURL);
		sb.append("?").append("v=").append(ToolUtil.getMyVersion(mContext)).append("&").append("lang=")
				.append(ToolUtil.getLocationInfo()).append("&").append("cuid=").append(HelperConsole.getCloudUserId(mContext));
		addSig(sb);
		GLogger.e("sync", "synchronize request = " + sb);
		return NetConnection.getForNormal(sb.toString());
	}

	/**
	 * The device IMEI is sent both as deviceid and as usid, and weiboid is left empty; unlike the
	 * other query builders this URL is not signed.
	 */
	public String statForWeChat(String weChatStatUrl, String platform) {
		String weChatStatResult = null;
		String imei = ToolUtil.getIMEI(mContext);
		StringBuilder weChatStat = new StringBuilder(weChatStatUrl);
		weChatStat.append("/?");
		weChatStat.append("deviceid" + "=").append(imei).append("&");
		weChatStat.append("idtype" + "=imei&");
		weChatStat.append("platform").append("=").append(platform).append("&");
		weChatStat.append("usid=").append(imei).append("&");
		weChatStat.append("cuid=").append(HelperConsole.getCloudUserId(mContext)).append("&");
		weChatStat.append("weiboid=");
		GLogger.i("share", "Stat for wechat url:" + weChatStat.toString());

		try {
			// Both timeouts passed to NetConnection.get are 10000.
			weChatStatResult = NetConnection.get(weChatStat.toString(), 10000, 10000);
			GLogger.i("share", "Stat for wechat result:" + weChatStatResult);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stays null when the request throws, because every listed exception is only printed.
		return weChatStatResult;
	}

	//向特定的站点分享图片
	/**
	 * 发图的方法
	 * @throws HttpException
	 * @throws IOException
	 */
	public String sharePhotoes(ShareInfoBean siBean, String url, Context context,
			IShareProcess shareProcess, String album_url) throws HttpException,
			IOException {
		// Parts can be added in any order here, since addShareSig sorts them before signing.
		List<Part> photoParts = new ArrayList<Part>();

		// For native share the photo is sent by pid when one exists that is neither empty nor "0";
		// otherwise the raw bytes go as a FilePart named photo.jpg. crc32 is sent in both cases.
		if(ShareManager.isNeedNativeShare(siBean.getShareType())){
			if(siBean.getPid()!=null && !"0".equals(siBean.getPid()) && !"".equals(siBean.getPid())){
				photoParts.add(new StringPart("pid", siBean.getPid()));
			} else{
				photoParts.add(new FilePart("media", new ByteArrayPartSource("photo.jpg", siBean.getMedia())));
			}
			photoParts.add(new StringPart("crc32", siBean.getCrc32()));
		}

		photoParts.add(new StringPart("cuid", HelperConsole.getCloudUserId(mContext)));
		photoParts.add(new StringPart("once", siBean.getOnce()));
		photoParts.add(new StringPart("timespan", siBean.getTimespan()));
		// Title and location are the only parts given an explicit utf-8 charset; the other
		// StringParts use the library default.
		photoParts.add(new StringPart("title", siBean.getTitle(), "utf-8"));

		photoParts.add(new StringPart("effect", siBean.getEffect()));


		photoParts.add(new StringPart("device_name", android.os.Build.MODEL));
		photoParts.add(new StringPart("client_os_version", android.os.Build.VERSION.RELEASE));
		photoParts.add(new StringPart("client_lang", ToolUtil.getLocationInfo()));
		photoParts.add(new StringPart("client_imei", ToolUtil.getIMEI(context)));

		photoParts.add(new StringPart("style_id", siBean.getStyle_id()));

		photoParts.add(new StringPart("version", ToolUtil.getMyVersion(context)));
		photoParts.add(new StringPart("camera_model", siBean.getCamera_model()));



		photoParts.add(new StringPart("encode_site_info", siBean.getEncode_site_info()));

		// Network type, device model, app version and locale are each sent twice, under a long
		// name and a short c-prefixed name.
		photoParts.add(new StringPart("network_type", ToolUtil.getNetType(mContext)));
		photoParts.add(new StringPart("cnet", ToolUtil.getNetType(mContext)));
		photoParts.add(new StringPart("cdeivce", android.os.Build.MODEL));
		photoParts.add(new StringPart("cclient", ToolUtil.getMyVersion(context)));
		photoParts.add(new StringPart("clang", ToolUtil.getLocationInfo()));


		// Location fields are added only when non-null; "at" is always sent, with null turned into
		// an empty string.
		if(siBean.getLatitude()!=null){
			photoParts.add(new StringPart("latitude", siBean.getLatitude()));
			photoParts.add(new StringPart("clatitude", siBean.getLatitude()));
		}
		if(siBean.getLongitude() !=null){
			photoParts.add(new StringPart("longitude", siBean.getLongitude()));
			photoParts.add(new StringPart("clongitude", siBean.getLongitude()));
		}
		if(siBean.getAltitude()!=null){
			photoParts.add(new StringPart("altitude", siBean.getAltitude()));
		}
		if(siBean.getAddress()!=null){
			photoParts.add(new StringPart("address", siBean.getAddress()));
		}
		if(siBean.getLocation()!=null){
			photoParts.add(new StringPart("location", siBean.getLocation(), "utf-8"));
		}
		if(siBean.getLocation_id()!=null){
			photoParts.add(new StringPart("location_id", siBean.getLocation_id()));
		}
		photoParts.add(new StringPart("at", siBean.getAt() == null ? "" : siBean.getAt()));


		// The cloud-share branch replaces the uploaded media with references to photos already
		// held in the share bean.
		if(!ShareManager.isNeedNativeShare(siBean.getShareType())) {
			//cloud share param list
			photoParts.add(new StringPart("share_version", "v2.3"));
			// pic_urls joins each photo as key_h_w with commas, e.g. two photos give
			// "k1_100_200,k2_50_60". An entry that throws JSONException is skipped and logged.
			StringBuilder picSB = new StringBuilder();
			for (int i = 0; i < siBean.getShb().getPhotos().length(); i++) {
				try {
					JSONObject tempJSON = siBean.getShb().getPhotos().getJSONObject(i);
					picSB.append(tempJSON.getString("key")).append("_").append(tempJSON.getString("h"))
							.append("_").append(tempJSON.getString("w")).append(",");
				} catch (JSONException e) {
					e.printStackTrace();
					GLogger.i("share", "cloud share param photos is error");
				}
			}
			// Removes the trailing comma left by the loop.
			picSB.delete(picSB.length() - 1, picSB.length());
			photoParts.add(new StringPart("pic_urls", picSB.toString()));

			// Audio photos send the first photo's key as cloud_key; all other cloud shares send
			// album_url.
			if (ShareManager.isAudioPhoto(siBean.getShb())) {
				try {
					photoParts.add(new StringPart("cloud_key", siBean.getShb().getPhotos().getJSONObject(0).getString("key")));
				} catch (JSONException e) {
					e.printStackTrace();
					GLogger.i("share", "cloud share param photos is error");
				}
			} else {
				photoParts.add(new StringPart("album_url", album_url));
			}
		}

		//加sig
		addShareSig(photoParts);
		// The part array is built after signing, so the sig part is part of the upload.
		return NetConnection.uploadFile(url, photoParts.toArray(new Part[photoParts.size()]), shareProcess);
	}

	/**
	 * sil carries the selected sites in encoded form, and the cloud user id is included in the
	 * signed query.
	 */
	public String isBind(String url, Context context, List<WebSiteInfoBean> seletedBean) throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException, IOException{
		StringBuilder sb = new StringBuilder(url);
		sb.append("/loginc.json?");
		sb.append("v=").append(ToolUtil.getMyVersion(mContext)).append("&");
		sb.append("sil=").append(ToolUtil.getEncodeSiteInfo(seletedBean)).append("&");
		sb.append("cuid=").append(HelperConsole.getCloudUserId(mContext));
		addSig(sb);
		return NetConnection.getForNormal(sb.toString());
	}

	/**
	 * 获取@的用户名
	 * @param url
	 * @param context
	 * @param seletedBean
	 * @return
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String getAt(String url, Context context, List<WebSiteInfoBean> seletedBean) throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException, IOException{

		// Unlike isBind, this query sends lang instead of cuid.
		StringBuilder sb = new StringBuilder(url);
		sb.append("/at.json?");
		sb.append("v=").append(ToolUtil.getMyVersion(mContext)).append("&");
		sb.append("sil=").append(ToolUtil.getEncodeSiteInfo(seletedBean)).append("&");
		sb.append("lang=").append(ToolUtil.getLocationInfo());
		addSig(sb);
		return NetConnection.getForNormal(sb.toString());
	}

	/**
	 * 注销绑定
	 * @param site_code
	 * @param cuid
	 * @param uid
	 * @return
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String loginout(String site_code,String cuid,String uid) throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException, IOException{

		// The base URL comes from the auth address of the stored dispatch bean, and cuid is the
		// caller's value rather than the one looked up from the Context.
		String version = ToolUtil.getMyVersion(mContext);
		String url = BindSharedPreferences.getServerDispatchBean(mContext).getAuth();
		StringBuilder sb = new StringBuilder(url);
		sb.append("/ca_loginout.json?site=");
		sb.append(site_code).append("&v=");
		sb.append(version).append("&lang=");
		sb.append(ToolUtil.getLocationInfo()).append("&cuid=");
		sb.append(cuid).append("&uid=");
		sb.append(uid);
		addSig(sb);
		GLogger.e("JTest1107","log out request = " + sb);
		return NetConnection.getForNormal(sb.toString());
	}

	public String getLocation(String locationUrl, Context context,String latitude ,String longitude,
			String altitude,String locate_method)
	throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException, IOException{

		StringBuilder sb = new StringBuilder(locationUrl);
		// o is the current time in milliseconds, so every request's query, and therefore its sig,
		// is different.
		sb.append("/location.json?o=").append(System.currentTimeMillis()).append("&v=").append(ToolUtil.getMyVersion(mContext));
		sb.append("&lang=").append(ToolUtil.getLocationInfo());
		sb.append("&lat=").append(latitude).append("&lon=").append(longitude).append("&alt=").append(altitude);
		sb.append("&lm=").append(locate_method).append("&cuid=").append(HelperConsole.getCloudUserId(mContext));
		addSig(sb);
		return NetConnection.getForNormal(sb.toString());
	}

	/**
	 * Appends each map entry as key=value& in the map's iteration order, leaving a trailing '&'.
	 * Values go in as given, and no signature is added.
	 */
	public String isNeedUpdate(String url, Context context,Map<String, String> params ) throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException, IOException{
		StringBuilder sb = new StringBuilder(url);
		sb.append("?");

		for(Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
			sb.append("&");
		}
		return NetConnection.getForNormal(sb.toString());
	}

	public String ssoBind(String bindingUrl,String value,Context context,String site,String facus) throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException, IOException{
		// Uses 2 as the default source.
		return ssoBind(bindingUrl,value,context,site,facus,2);
	}

	public String ssoBind(String bindingUrl,String value,Context context,String site,String facus, int source) throws ConnectTimeoutException, SocketTimeoutException, ClientProtocolException, IOException{
		StringBuilder bindingurl = new StringBuilder(bindingUrl);
		bindingurl.append("/addbinding.json?");
		bindingurl.append("v=").append(ToolUtil.getMyVersion(mContext)).append("&");
		bindingurl.append("site=").append(site).append("&");
		bindingurl.append("lang=").append(ToolUtil.getLocationInfo()).append("&");
		// The value is Base64-encoded from its bytes in the platform default charset before it is
		// appended.
		String encodeStr = new String(Base64.encode(value.getBytes()));
		bindingurl.append("value=").append(encodeStr).append("&");
		bindingurl.append("f=").append(facus).append("&");
		bindingurl.append("cuid=").append(HelperConsole.getCloudUserId(context)).append("&");
		bindingurl.append("source=").append(source);
		addSig(bindingurl);
		GLogger.e("JTest1107", "sso bind request = " + bindingurl);
		return NetConnection.getForNormal(bindingurl.toString());
	}

	/**
	 * 提交照片墙链接请求
	 * @param wallUrl
	 * @param webSiteInfoBeanList
	 * @return 请求成功时返回响应内容，否则返回null
	 */
	public String getPhotoWallLinks(String wallUrl, ShareManager.ShareHtml5Bean sb, String title, List<WebSiteInfoBean> webSiteInfoBeanList) {
		String postWallResult = null;

		// Sends a form-encoded POST to the wall URL; unlike the other requests it carries no sig
		// parameter.
		HttpRequest httpRequest = HttpRequest.post(wallUrl);


		Map<String, String> params = new HashMap<String, String>();
		params.put("pids", sb.getPids().toString());
		params.put("aids", sb.getAids().toString());
		params.put("title", title);
		// sideCode is a JSON array of the chosen site codes, e.g. ["a","b"].
		JSONArray siteJSONArray = new JSONArray();
		for(WebSiteInfoBean webSiteInfoBean:webSiteInfoBeanList){
			siteJSONArray.put(webSiteInfoBean.site_code);
		}
		params.put("sideCode", siteJSONArray.toString());
		params.put("isWallLink", "1");
		params.put("themeName", sb.getThemeName());
		params.put("localkey", HelperConsole.loadLocalKey(mContext));
		params.put("app_key","YOUR_APP_KEY");



		// The connect timeout is set before form(), which begins writing the request body.
		httpRequest.connectTimeout(30*1000);
		httpRequest.form(params);
		// code() finishes the request; the body is read whatever the status, then dropped for any
		// code other than 200.
		int responseCode = httpRequest.code();
		postWallResult = httpRequest.body();
		if(responseCode!=200){
			postWallResult = null;
		}
		return postWallResult;
	}

	//签算法
	public static void addSig(StringBuilder sb) {
		// Signs everything after the first '?', or the whole builder when there is none, as in
		// setAttention. Pairs are split on '&', sorted, joined with no separator, hashed with
		// MD5.renbenixMD5, and appended as "&sig=". Example: "u?v=5&lang=en" gives the sorted
		// pairs "lang=en" and "v=5", which are hashed as "lang=env=5".
		String str = sb.substring(sb.indexOf("?") + 1);
		String[] arrs =  str.split("&");
		List<String> arrList = Arrays.asList(arrs);
		// Natural String order compares whole "key=value" pairs, so uppercase letters sort before
		// lowercase.
		Collections.sort(arrList, new Comparator<String>() {
			@Override
			public int compare(String arg0, String arg1) {
				return arg0.compareTo(arg1);
			}
		});
		StringBuilder newSb = new StringBuilder();
		for(String string:arrList){
			newSb.append(string);
		}
		String key = newSb.toString();
		String sig;
		try {
			sig = MD5.renbenixMD5(key);
			// If the encoding exception occurs, no sig is appended and the request goes out
			// unsigned.
			sb.append("&sig=").append(sig);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorts the parts so that StringParts come first by name and other parts follow. It hashes the
	 * concatenated name=value of each StringPart and inserts a "sig" StringPart right after the
	 * last of them. Example: at="", cuid=7 and a FilePart media sort to at, cuid, media and hash
	 * "at=cuid=7"; sig is then inserted at index 2, ahead of media.
	 */
	private void addShareSig(List<Part> sortList){
		Comparator<Part> comparator = new Comparator<Part>() {

			@Override
			public int compare(Part arg0, Part arg1) {
				int result = 0;
				// Returns -1 for a StringPart against a non-StringPart, 1 for the reverse, and 0
				// for two non-StringParts. Collections.sort is stable, so file parts keep their
				// relative order.
				if (arg0 instanceof StringPart) {
					if (arg1 instanceof StringPart) {
						StringPart temp1 = (StringPart) arg0;
						StringPart temp2 = (StringPart) arg1;
						result = temp1.getName().compareTo(temp2.getName());
					} else {
						result = -1;
					}
				} else {
					if (arg1 instanceof StringPart) {
						result = 1;
					}
				}
				return result;
			}
		};
		Collections.sort(sortList, comparator);
		// Stays -1 when the list has no StringPart, in which case sig is inserted at index 0.
		int endIndex = -1;
		StringBuilder resum = new StringBuilder();
		int size = sortList.size();
		for(int i = 0; i < size; i++){
			Part part = sortList.get(i);
			if(part instanceof StringPart){
				endIndex = i;
				StringPart temp = (StringPart) part;

				// StringPart 不公开其值，通过反射读取
				String v = null;
				try {
					// Reads the private "value" field by reflection; if that fails, the part is
					// still sent but is left out of the hash.
					Field f = StringPart.class.getDeclaredField("value");
					f.setAccessible(true);
					v = f.get(temp).toString();
				} catch(Exception e) {
					e.printStackTrace();
				}

				if(v != null){
					resum.append(temp.getName()).
					append("=").append(v);
				}
			}
		}

		try {
			// The sig part is created after the hash is computed, so it never covers itself.
			sortList.add(endIndex + 1, new StringPart("sig", MD5.renbenixMD5(resum.toString())));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 设置关注
	 * @param focusUrl
	 * @param reqJson
	 * @return
	 * @throws IOException
	 */
	public static String setAttention(String focusUrl, String reqJson) throws IOException{
		// The JSON is Base64-encoded from its UTF-8 bytes and sent as encode_site_info.
		String site_infos = new String(Base64.encode(reqJson.toString().getBytes("UTF-8")), "UTF-8");
		StringBuilder reqUrl = new StringBuilder(focusUrl);
		reqUrl.append("/v4/focusc360.json");
		String url = reqUrl.toString();

		StringBuilder reqParam = new StringBuilder();
		reqParam.append("encode_site_info=").append(site_infos);
		// The method is static and has no instance Context, so null is passed for the version
		// lookup.
		reqParam.append("&v=").append(ToolUtil.getMyVersion(null));
		// reqParam has no '?', so addSig signs the whole parameter string.
		addSig(reqParam);
		String param = reqParam.toString();
		
		GLogger.i("SetAttention", "url=" + url + ";param=" + param);

		// The signed parameters go as the POST body; NetConnection.post gets 2000 and 3000 as its
		// timeouts.
		String response = NetConnection.post(url, 2000,3000,param);
		GLogger.i("SetAttention", "response = " + response);
		return response;
	}
}
