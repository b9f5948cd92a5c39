/*
 * Holds one file's upload record: the path given at construction, plus metadata and status fields
 * filled in through setters with no checks on any value. Instances compare by token time, so
 * sorting a list of them puts the newest first.
 */
package com.renbenix.camera360.cloud.struct;

public class UploadStruct implements Comparable<UploadStruct> {
	private String strFilePath = null;
	private String strType = null;
	private String strContentId = null;
	private int nStatus = 0;
	private long nTokenMillis = 0l;
	private long nFileSize = 0l;
	private long nCRC32 = 0l;
	private String strDate = null;
	private String strCameraModel = null;
	private String strEffectParam = null;
	/**
	 * Unlike the other string fields, which start as null, the server id starts as an empty
	 * string.
	 */
	private String strServiceID = "";
	private int nResult = 0;

	public UploadStruct(String filepath) {
		strFilePath = filepath;
	}

	public void setCameraModel(String str) {
		strCameraModel = str;
	}
	
	public String getCameraModel() {
		return strCameraModel;
	}
	
	public void setEffectParam(String param) {
		strEffectParam = param;
	}
	
	public String getEffectParam() {
		return strEffectParam;
	}
	
	public long getCRC32() {
		return nCRC32;
	}
	
	public void setCRC32(long crc) {
		nCRC32 = crc;
	}

	public String getDate() {
		return strDate;
	}
	
	public void setDate(String date) {
		strDate = date;
	}
	
	public void setFileSize(long filesize) {
		nFileSize = filesize;
	}

	public long getFileSize() {
		return nFileSize;
	}

	public void setTokenMillis(long tokenmiils) {
		nTokenMillis = tokenmiils;
	}

	public long getTokenMillis() {
		return nTokenMillis;
	}

	public void setType(String type) {
		strType = type;
	}

	public String getType() {
		return strType;
	}

	public void setContentId(String contentid) {
		strContentId = contentid;
	}

	public String getContentId() {
		return strContentId;
	}

	public void setStatus(int nstatus) {
		nStatus = nstatus;
	}

	public int getStatus() {
		return nStatus;
	}

	public void setFilePath(String path) {
		strFilePath = path;
	}

	public String getFilePath() {
		return strFilePath;
	}

	public void setResult(int result) {
		nResult = result;
	}
	
	public int getResult() {
		return nResult;
	}
	
	public void setServerID(String str) {
		strServiceID = str;
	}

	public String getServerID() {
		return strServiceID;
	}
	/**
	 * For example, if a has token time 1000 and b has 2000, diff is 2000 − 1000 = 1000, so
	 * a.compareTo(b) returns 1 and a sorts after b. Equal times return 0.
	 */
	@Override
	public int compareTo(UploadStruct another) {
		// 按时间倒序; 避免差值转int时溢出
		long diff = another.getTokenMillis() - getTokenMillis();
		return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
	}
}
