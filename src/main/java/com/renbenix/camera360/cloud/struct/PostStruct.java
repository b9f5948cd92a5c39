/*
 * Describes one multipart form-data part (a text field, a file taken from a path, or an empty
 * part) and works out in advance how many bytes it will send. Callers construct it and call
 * createData to fill in the file details and send size. They then use getBody for the part's bytes
 * and getSendSize for its total length.
 */
package com.renbenix.camera360.cloud.struct;

import java.io.File;

public class PostStruct
{
  public static final String TYPE_TEXT = "text";
  public static final String TYPE_BINARY = "binary";
  public static final String TYPE_NULL = "null";

  private static final String strSection_1 = "Content-Disposition: form-data; name=\"";
  private static final String strSection_2 = "\"; filename=\"";
  private static final String strSection_3 = "\"\r\nContent-Type: image/jpeg\r\n\r\n";
  private static final String strSection_4 = "\"\r\n\r\n";

  private static final String strSection_5 = "\r\n";

  /**
   * These are the fixed bytes around a text part's name and value. The constants are ASCII, so
   * their char lengths equal their byte lengths: 38 + 5 + 2 = 45.
   */
  private static final int nTextOffset = strSection_1.length() + strSection_4.length() + strSection_5.length();

  /**
   * These are the fixed header bytes of a file part. The file's own bytes are added separately
   * from lSize, because getBody returns only the header.
   */
  private static final int nBinaryOffset = strSection_1.length() + strSection_2.length() + strSection_3.length();

  private String strType = "";
  private String strName = "";
  private String strValue = "";

  private String strFileName = "";
  private String strFileType = "";
  private long lSize = 0;
  private long lSendSize = 0;

  /**
   * Each argument is trimmed, so a null argument throws a NullPointerException.
   */
  public PostStruct(String type, String name, String value)
  {
    strType = type.trim();
    strName = name.trim();
    strValue = value.trim();
  }

  public boolean createData()
  {
    if (strType.equals(TYPE_BINARY))
    {
      File f = new File(strValue);
      // A missing file sets the file name to the null marker and returns false, leaving the send
      // size unchanged.
      if (!f.exists())
      {
        strFileName = TYPE_NULL;
        return false;
      }
      // The file name is the text after the last '/', or the whole path if there is none. The file
      // type is the text after the last '.'.
      strFileName = strValue.substring(strValue.lastIndexOf("/") + 1, strValue.length());
      strFileType = strFileName.substring(strFileName.lastIndexOf(".") + 1, strFileName.length());
      lSize = f.length();

      lSendSize = lSize + strName.getBytes().length + strFileName.getBytes().length + nBinaryOffset;
    } else if (strType.equals(TYPE_TEXT))
    {
      // For example, name "a" and value "bc" give 1 + 2 + 45 = 48, which equals the length of
      // getBody's result.
      lSendSize = strName.getBytes().length + strValue.getBytes().length + nTextOffset;
    } else if (strType.equals(TYPE_NULL))
    {
      lSendSize = 0;
    }
    return true;
  }

  public String getType()
  {
    return strType;
  }

  public String getName() {
      return strName;
  }

  /**
   * The value is not trimmed and the send size is not recomputed until createData runs again.
   */
  public void setValue(String value) {
      strValue = value;
  }

  public String getValue()
  {
    return strValue;
  }

  public long getFileSize()
  {
    return lSize;
  }

  public String getFileName()
  {
    return strFileName;
  }

  public String getFileType()
  {
    return strFileType;
  }

  public byte[] getBody()
  {
    if (strType.equals(TYPE_BINARY))
    {
      return (strSection_1 + strName + strSection_2 + strFileName + strSection_3).getBytes();
    }
    else if (strType.equals(TYPE_TEXT))
    {
      return (strSection_1 + strName + strSection_4 + strValue + strSection_5).getBytes();
    }
    else if (strType.equals(TYPE_NULL))
    {
      return "".getBytes();
    }
    // Any type other than the three constants yields null rather than an empty array.
    return null;
  }

  public long getSendSize()
  {
    return lSendSize;
  }

  public void release()
  {

  }
}
