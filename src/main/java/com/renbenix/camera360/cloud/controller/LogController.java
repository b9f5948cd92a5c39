/*
 * Turns the stored error-log rows from FileSupport.selectErrorLog into JSON array text. Each row
 * becomes one object with status, message, url, parameter and a formatted dateTime. An empty list
 * gives "[]".
 */
package com.renbenix.camera360.cloud.controller;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.renbenix.cloudshare.support.FileSupport;

public class LogController {
    public static String sendLog() {
        List<Map<String,String>> mList = FileSupport.selectErrorLog();
        Iterator<Map<String,String>> mData = mList.iterator();
        JSONArray mJSONArray = new JSONArray();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A row whose code or token is missing or not a number throws inside the try. That row is
        // skipped, and the remaining rows are still added.
        while (mData.hasNext()) {
            Map<String,String> map = mData.next();
            try {
                JSONObject mJSONObject = new JSONObject();
                mJSONObject.put("status", Integer.parseInt(map.get("code")));
                mJSONObject.put("message", map.get("message"));
                mJSONObject.put("url", map.get("url"));
                mJSONObject.put("parameter", map.get("parameter"));
                // The token is read as milliseconds since the epoch and formatted in the device's
                // default time zone. For example, "1000" is one second after the epoch.
                mJSONObject.put("dateTime", sdf.format(new Date(Long.parseLong(map.get("token")))));
                mJSONArray.put(mJSONObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String strJSONArray = null;
        try {
            strJSONArray = mJSONArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strJSONArray;
    }
}
