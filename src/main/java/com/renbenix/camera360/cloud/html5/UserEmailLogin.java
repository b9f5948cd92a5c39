/*
 * Parses login JSON, stores it through SharedPreferencesSettings, and later rebuilds a UserInfo
 * from what was stored. saveUserInfo and saveUserInfoForSinaSso each pick userId, key and email
 * out of their input and pass them to setPreferencesForLogin, together with the whole JSON object
 * as text. saveUserInfo reads a top-level object with the key under "token", while the Sina
 * variant reads the object nested under "userInfo" with the key under "localkey". getLoginUser
 * reads the same preferences back. When hasExtraData reads true it copies each recognised JSON
 * field into a UserInfo; otherwise it builds one from the separate pwd, email and userId entries.
 */
package com.renbenix.camera360.cloud.html5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.renbenix.lib.log.GLogger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renbenix.cloudshare.support.SharedPreferencesSettings;

@SuppressLint("DefaultLocale")
public class UserEmailLogin {

	private static final String TAG = "UserEmailLogin";
	public static final String FACE_SAVE_COMPLETE_ACTION = "renbenix.cloud.user.face.change";
	public static final String FACEDATAFILE = "facedata";

	/**
	 * Holder filled by getLoginUser. A field keeps its Java default (0 or null) when the stored
	 * JSON lacks the matching key.
	 */
	public static class UserInfo {
		private int albumCount;
		private int pictureCount;
		private String userId;
		private String localkey;
		private int status;
		private byte[] face;
		private String email;
		private int size;
		private String nickname;
		private int nickUpdate;
		private int agreeLicence;
		/**
		 * Copied from the stored nested "userInfo" object; this is separate from the outer
		 * UserInfo that holds it.
		 */
		private JSONObject userInfo;
		private JSONObject thirdInfo;
		private String bindUserIdUrl;
		private String cdn;
		private String faceUrl;
		/**
		 * Array of third-party account objects; getAdaptedFaceUrl scans it for the entry flagged
		 * isLogin.
		 */
		private JSONArray third;
		/**
		 * Copied from the stored "login" integer; it stays 0 when that key is absent.
		 */
		private int login;

        public int getLogin() {
            return login;
        }

        public void setLogin(int login) {
            this.login = login;
        }

        /**
         * Returns faceUrl unless it is null, empty or the literal text "null". Otherwise it
         * returns the face of the first third entry whose isLogin is true, or "" if there is none.
         * Example: faceUrl "null" and third [{isLogin:false,face:"a"},{isLogin:true,face:"b"}]
         * returns "b".
         */
        public String getAdaptedFaceUrl() {
            String tmpFaceUrl = "";
            if(!TextUtils.isEmpty(faceUrl) && !faceUrl.equals("null")) {
                tmpFaceUrl = faceUrl;
            } else {
                JSONArray jsonArray = getThird();
				if(jsonArray != null && jsonArray.length()>0) {
					GLogger.i(TAG, "third info="+jsonArray.length());
					for(int i = 0; i < jsonArray.length(); i++) {
						JSONObject dataObject;
						try {
							dataObject = jsonArray.getJSONObject(i);
                            // Matching on key names means an entry with no isLogin key stays false
                            // instead of throwing. A value that can't be read as a boolean still
                            // throws and is handled per entry below.
                            Iterator<String> dataJsonKey = dataObject.keys();
                            boolean isLogin = false;
                            while (dataJsonKey.hasNext()) {
                                String key = dataJsonKey.next();
                                if(key.equals("isLogin")) {
                                    isLogin = dataObject.getBoolean("isLogin");
                                }
                            }
							if(isLogin) {
                                // optString gives "" when face is missing, so a logged-in entry
                                // without a face ends the scan with "".
                                tmpFaceUrl = dataObject.optString("face");
                                break;
                            }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			 	}
            }
            return tmpFaceUrl;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }

		public void setBindUserIdUrl(String bindUserIdUrl) {
			this.bindUserIdUrl = bindUserIdUrl;
		}

		public String getCdn() {
			return cdn;
		}

		public void setCdn(String cdn) {
			this.cdn = cdn;
		}

		public void setThirdInfo(JSONObject jsonObject) {
			thirdInfo = jsonObject;
		}

		public JSONObject getUserInfo() {
			return userInfo;
		}

		public void setUserInfo(JSONObject jsonObject) {
			userInfo = jsonObject;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setAlbumCount(int albumCount) {
			this.albumCount = albumCount;
		}

		public void setPictureCount(int pictureCount) {
			this.pictureCount = pictureCount;
		}

		public String getLocalkey() {
			return localkey;
		}

		public void setLocalkey(String localkey) {
			this.localkey = localkey;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public byte[] getFace() {
			return face;
		}

		public void setFace(byte[] face) {
			this.face = face;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public void setNickUpdate(int nickUpdate) {
			this.nickUpdate = nickUpdate;
		}

		public void setAgreeLicence(int agreeLicence) {
			this.agreeLicence = agreeLicence;
		}

		public JSONArray getThird() {
			return third;
		}

		public void setThird(JSONArray third) {
			this.third = third;
		}
	}

	/**
	 * Returns false for null or empty input or for text that fails to parse; otherwise it stores
	 * the data and returns true. Keys missing from the JSON are passed as "", so {"userId":"7"}
	 * saves userId "7" with an empty key and an empty email.
	 */
	public static boolean saveUserInfo(Context context, String extraData, boolean firstComeInto){
		String userId = "";
		String localkeyInner = "";
		String email = "";
		if(extraData != null && !extraData.isEmpty()){
			try {
				JSONObject jsonObject = new JSONObject(extraData);
				if(jsonObject != null) {
					Iterator<String> dataJsonKey = jsonObject.keys();
					while (dataJsonKey.hasNext()) {
						String key = dataJsonKey.next();
						if (key.equals("userId")) {
							userId = jsonObject.getString("userId");
						} else if (key.equals("token")) {
							localkeyInner = jsonObject.getString("token");
						} else if (key.equals("email")) {
							email = jsonObject.getString("email");
						} 
					}
					// The full object text, including fields beyond these three, is what
					// getLoginUser later parses field by field.
					SharedPreferencesSettings.setPreferencesForLogin(context, userId, localkeyInner, email, 0, jsonObject.toString(), firstComeInto, false);
					return true;
				}else{
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}else{
			return false;
		}
	}

    /**
     * Same contract as saveUserInfo, but the fields come from the object under "userInfo" and the
     * key from "localkey". If "userInfo" is missing, getJSONObject throws and the method returns
     * false. Only the nested object's text is stored, so the outer wrapper is not kept.
     */
    public static boolean saveUserInfoForSinaSso(Context context, String extraData, boolean firstComeInto){
        String userId = "";
        String localkeyInner = "";
        String email = "";
        if(extraData != null && !extraData.isEmpty()){
            try {
                JSONObject jsonObjectTmp = new JSONObject(extraData);
                if(jsonObjectTmp != null) {
                    JSONObject jsonObject = jsonObjectTmp.getJSONObject("userInfo");
                    Iterator<String> dataJsonKey = jsonObject.keys();
                    while (dataJsonKey.hasNext()) {
                        String key = dataJsonKey.next();
                        if (key.equals("userId")) {
                            userId = jsonObject.getString("userId");
                        } else if (key.equals("localkey")) {
                            localkeyInner = jsonObject.getString("localkey");
                        } else if (key.equals("email")) {
                            email = jsonObject.getString("email");
                        }
                    }
                    SharedPreferencesSettings.setPreferencesForLogin(context, userId, localkeyInner, email, 0, jsonObject.toString(), firstComeInto, false);
                    return true;
                }else{
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }else{
            return false;
        }
    }
	
	/**
	 * Returns null in three cases: extra data is flagged but empty, it is flagged but fails to
	 * parse, or it is not flagged and sharedPreferencesContains reports false.
	 */
	public static UserInfo getLoginUser(Context context){
		HashMap<String, String> hashMap = SharedPreferencesSettings.getPreferencesForLogin(context);
		// new Boolean(String) is true only for "true" in any letter case; a missing entry (null)
		// gives false.
		boolean hasExtraData = new Boolean(hashMap.get("hasExtraData"));
		if(hasExtraData){
			String jsonData = hashMap.get("extraData");
			// An empty stored string means no user, so null is returned before any parsing.
			if(jsonData.isEmpty()){
				return null;
			}else{
				UserInfo userInfo = null;
				try {
					// This reads the stored token key, so it matches data written by saveUserInfo.
					// Data written by saveUserInfoForSinaSso keeps its key under "localkey", which
					// is read as well.
					JSONObject jsonObject = new JSONObject(jsonData);
					userInfo = new UserInfo();
					Iterator<String> dataJsonKey = jsonObject.keys();
					// Walking the keys means a field absent from the JSON keeps its default
					// instead of making getInt or getString throw. Keys the chain does not name
					// are ignored.
					while (dataJsonKey.hasNext()) {
						String key = dataJsonKey.next();
						if (key.equals("userId")) {
							String userId = jsonObject.getString("userId");
							userInfo.setUserId(userId);
						} else if (key.equals("albumCount")) {
							int albumCount = jsonObject.getInt("albumCount");
							userInfo.setAlbumCount(albumCount);
						} else if (key.equals("pictureCount")) {
							int pictureCount = jsonObject.getInt("pictureCount");
							userInfo.setPictureCount(pictureCount);
						} else if (key.equals("token") || key.equals("localkey")) {
							String localkey = jsonObject.getString(key);
							userInfo.setLocalkey(localkey);
						} else if (key.equals("email")) {
							String email = jsonObject.getString("email");
							userInfo.setEmail(email);
						} else if (key.equals("setPass")) {
							// The "setPass" integer is stored as the status field.
							int status = jsonObject.getInt("setPass");
							userInfo.setStatus(status);
						}else if (key.equals("avatar")) {
                            // The "avatar" value becomes faceUrl, which getAdaptedFaceUrl prefers
                            // over any third-party face.
                            String faceUrl = jsonObject.getString("avatar");
							userInfo.setFaceUrl(faceUrl);
						} else if (key.equals("nickname")) {
							String nickname = jsonObject.getString("nickname");
							userInfo.setNickname(nickname);
						} else if (key.equals("size")) {
							int size = jsonObject.getInt("size");
							userInfo.setSize(size);
						} else if (key.equals("nickUpdate")) {
							int nickUpdate = jsonObject.getInt("nickUpdate");
							userInfo.setNickUpdate(nickUpdate);
						} else if (key.equals("agreeLicence")) {
							int agreeLicence = jsonObject.getInt("agreeLicence");
							userInfo.setAgreeLicence(agreeLicence);
						} else if (key.equals("userInfo")) {
							JSONObject nestedObject = jsonObject.getJSONObject("userInfo");
							userInfo.setUserInfo(nestedObject);
						} else if (key.equals("third")) {
							userInfo.setThird(jsonObject.getJSONArray("third"));
						} else if (key.equals("thirdInfo")) {
							JSONObject nestedObject = jsonObject.getJSONObject("thirdInfo");
							userInfo.setThirdInfo(nestedObject);
						} else if (key.equals("bindUserIdUrl")) {
							String bindUserIdUrl = jsonObject.getString("bindUserIdUrl");
							userInfo.setBindUserIdUrl(bindUserIdUrl);
						} else if (key.equals("cdn")) {
							String cdn = jsonObject.getString("cdn");
							userInfo.setCdn(cdn);
						}else if(key.equals("login")){
                            userInfo.setLogin(jsonObject.getInt("login"));
                        }
					}
				} catch (Exception e) {
					e.printStackTrace();
					userInfo = null;
					return userInfo;
				}
				return userInfo;
			}
			
		}else{
			// Path for logins saved without extra data. Only pwd, email and userId are read, and
			// pwd is used as the local key.
			if(SharedPreferencesSettings.sharedPreferencesContains(context)){
				String localKey = hashMap.get("pwd");
				String userName = hashMap.get("email");
				String userId = hashMap.get("userId");
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(userId);
				userInfo.setLocalkey(localKey);
				userInfo.setEmail(userName);
				return userInfo;
			}else{
				return null;
			} 
		}
	}
}
