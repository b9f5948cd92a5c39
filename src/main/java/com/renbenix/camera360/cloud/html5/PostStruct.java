/*
 * Describes one form field of type text, binary or null and produces its multipart header bytes
 * and its expected send size. createData must run after construction. For a binary field it checks
 * the file at the value path, extracts the file name and extension, and records the file length.
 * For each known type it sets lSendSize. getBody returns only the header part, never the file
 * contents.
 */
package com.renbenix.camera360.cloud.html5;

import java.io.File;

public class PostStruct {
	private static final String strSection_1 ="Content-Disposition: form-data; name=\"";
	private static final String strSection_2 ="\"; filename=\"";
	private static final String strSection_3 ="\"\r\nContent-Type: image/jpeg\r\n\r\n";
	private static final String strSection_4 ="\"\r\n\r\n";
	private static final String strSection_5 ="\r\n";
	/**
	 * The text framing is 38 + 5 + 2 = 45 bytes, so name a and value b give lSendSize 1 + 1 + 45 =
	 * 47, the length of that field's getBody.
	 */
	private static final int nTextOffset = strSection_1.length() + strSection_4.length() + strSection_5.length();
	/**
	 * The binary header is 38 + 13 + 31 = 82 bytes around the name and file name. createData adds
	 * the file length on top of it.
	 */
	private static final int nBinaryOffset = strSection_1.length() + strSection_2.length() + strSection_3.length();
	public static final String TYPE_BINARY = "binary";
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_NULL = "null";
	private String strType = "";
	private String strName = "";
	private String strValue = "";
	private String strFileName = "";
	private String strFileType = "";
	private long lSize = 0;
	private long lSendSize = 0;

	public PostStruct(String type,String name,String value)
	{
		// trim requires all three arguments to be non-null.
		strType = type.trim();
		strName = name.trim();
		strValue = value.trim();
	}
	
	public boolean createData(){
		File file = null;
		int nLastSplitIndex = 0;
		int nDotSplitIndex = 0;
		if(strType.equals(TYPE_BINARY)){
			file = new File(strValue);
			// A missing file sets the file name to null and returns false, leaving lSendSize
			// unchanged.
			if(!file.exists()){
				strFileName = TYPE_NULL;
				return false;
			}
			else
			{
				// lastIndexOf gives -1 when there is no separator, so the whole value is kept.
				// /sdcard/a.jpg yields a.jpg with extension jpg, and a name without a dot becomes
				// its own extension.
				nLastSplitIndex = strValue.lastIndexOf("/");

				strFileName = strValue.substring(nLastSplitIndex + 1,strValue.length());
				nDotSplitIndex = strFileName.lastIndexOf(".");
				strFileType = strFileName.substring(nDotSplitIndex + 1,strFileName.length());
				lSize = file.length();
				lSendSize = lSize + strName.getBytes().length + strFileName.getBytes().length + nBinaryOffset;
			}			
		}
		else
		if(strType.equals(TYPE_TEXT)){
			lSendSize = strName.getBytes().length + strValue.getBytes().length + nTextOffset;
		}else
		if(strType.equals(TYPE_NULL)){
			lSendSize = 0;
		}
		return true;
	}
	
	public String getType(){
		return strType;
	}
	
	public String getName(){
		return strName;
	}
	
	/**
	 * Stores the value untrimmed. lSendSize keeps the figure from the last createData call.
	 */
	public void setValue(String value){
		strValue = value;
	}
	
	public String getValue(){
		return strValue;
	}
	
	public String getFileName(){
		return strFileName;
	}
	
	public byte[] getBody(){		
		if(strType.equals(TYPE_BINARY)){
			// Content-Type is always image/jpeg, whatever strFileType holds.
			return (strSection_1 + strName + strSection_2 + strFileName + strSection_3).getBytes();
		}
		else
		if(strType.equals(TYPE_TEXT)){
			return (strSection_1 + strName + strSection_4 + strValue + strSection_5).getBytes();
		}else
		if(strType.equals(TYPE_NULL)){
			return "".getBytes();
		}
		// For any other type this returns null, and createData returns true without setting a
		// size.
		return null;
	}
	
	public void release(){
		
	}
}
