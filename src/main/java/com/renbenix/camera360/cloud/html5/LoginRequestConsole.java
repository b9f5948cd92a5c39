/*
 * Builds a login request with four text fields: siteCode, thirdId, deviceType and app_key. It
 * passes the count 4, the address and the path to the struct package's HttpsRequestConsole, then
 * calls createData on each slot in order.
 */
package com.renbenix.camera360.cloud.html5;

public class LoginRequestConsole extends com.renbenix.camera360.cloud.struct.HttpsRequestConsole {

	public LoginRequestConsole(String address, String path, String siteCode, String thirdId,
			String deviceType) {
		super(4, address, path);
		mData[0] = new com.renbenix.camera360.cloud.struct.PostStruct("text", "siteCode", siteCode);
		mData[1] = new com.renbenix.camera360.cloud.struct.PostStruct("text", "thirdId", thirdId);
		mData[2] = new com.renbenix.camera360.cloud.struct.PostStruct("text", "deviceType",deviceType);
		mData[3] = new com.renbenix.camera360.cloud.struct.PostStruct("text", "app_key","APP_KEY_PLACEHOLDER");
		mData[0].createData();
		mData[1].createData();
		mData[2].createData();
		mData[3].createData();
	}
}
