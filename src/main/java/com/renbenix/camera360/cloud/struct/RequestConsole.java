/*
 * Sends one HTTP POST built from the PostStruct slots in mData and turns the reply into a result
 * or an exception. The body is either URL-encoded name=value pairs or a multipart body separated
 * by the boundary below, chosen by nPackageType, and its exact length is fixed before connecting.
 * send is the entry point: it calls initConnection, writes the body, reads the full response into
 * strResponse, and passes it to getServiceStatus. The status field in the JSON reply, not the HTTP
 * code, decides the return value.
 */
package com.renbenix.camera360.cloud.struct;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.renbenix.camera360.cloud.exception.GernelException;
import com.renbenix.camera360.cloud.exception.NetException;
import com.renbenix.camera360.cloud.exception.RequestException;
import com.renbenix.camera360.cloud.exception.TimeOutException;
import com.renbenix.camera360.cloud.exception.UnknowException;
import com.renbenix.camera360.cloud.exception.UserAlreadyExistsException;
import com.renbenix.camera360.cloud.exception.UserInvalidException;
import com.renbenix.camera360.cloud.exception.UserNameAndPassWordNotMatcherException;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.network.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public abstract class RequestConsole {
	// 连接超时时间为30秒
	protected static final int CONSOLE_TIME_OUT = 30000;

	// 读写缓冲区大小设置为4k
	protected static final int BUFFER_SIZE = 4096;

	// 上传文件的boundary边界,服务器端通过此边界来分析上传文件的信息
	protected static final String boundary = "----RenbenixCloudShareUploadStructData";
	
	protected static final String flag = "\r\n";

	// 每个部分开始的boundary,计算发送大小的时候需要额外增加其长度
	protected static final String nextboundary = "--" + boundary + "\r\n";
    
	protected static final String twoHyphens = "--";
	// 最后一个结束的boundary,计算发送大小的时候需要额外增加其长度
	protected static final String lastboundary = "\r\n" + "--" + boundary + "--" + "\r\n";

	protected static final int nextboundary_len = nextboundary.length();
	protected static final int lastboundary_len = lastboundary.length();

	public static final String GERENAL = "application/x-www-form-urlencoded";
	public static final String FORM_DATA = "multipart/form-data";

	protected Context context = null;
	/**
	 * The array size is fixed by the constructor. send calls getType on every slot, so an empty
	 * slot raises NullPointerException, which send reports as GernelException; slots whose type is
	 * "null" are left out of the body.
	 */
	protected PostStruct mData[] = null;
	protected String strAddress = "";
	protected String strPath = "";
	protected String strSendData = "";

	/**
	 * Selects both the Content-Type set in initConnection and the body format written in send; any
	 * other value sets no Content-Type and writes no body.
	 */
	protected int nPackageType = 0; // 0 = general, 1 = multi-part
	protected HttpURLConnection conn = null;
	protected int nSendSize = 0;
	protected String strDstName = null;
	protected int nServiceStatusCode = 0;
	protected String strServiceMessage = "";
	protected int nHttpStatusCode = 0;
	protected String strResponse = "";

	/**
	 * When false, send returns false at once without opening a connection.
	 */
	protected boolean bEnable = true;
	protected boolean bClose = false;

	public RequestConsole(int data_length, String address, String path) {

		mData = new PostStruct[data_length];
		strAddress = address;
		strPath = path;
	}

	public void setDstName(String str) {
		strDstName = str;
	}

	public String getDstName() {
		return strDstName;
	}

	// 初始化连接
	private void initConnection() {
		try {
			// The URL is address and path joined with no separator added, so the path must carry
			// its own leading slash if one is needed.
			URL url = new URL(strAddress + strPath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);// 允许输入流
			conn.setDoOutput(true);// 允许输出流
			conn.setUseCaches(false);// 不允许使用缓存
			conn.setRequestMethod("POST");// 请求方式
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Connection", "keep-alive");
			if (nPackageType == 0) {
				conn.setRequestProperty("Content-Type", GERENAL);
			} else if (nPackageType == 1) {
				conn.setRequestProperty("Content-Type", FORM_DATA + "; boundary=" + boundary);
			}
			conn.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Android ; Linux) AppleWebKit/535.2 (KHTML, like Gecko) Chrome/15.0.874.120 Safari/535.2");

			conn.setConnectTimeout(CONSOLE_TIME_OUT);
			conn.setReadTimeout(CONSOLE_TIME_OUT);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// Leaving conn null on failure makes send return false instead of throwing.
			conn = null;
		} catch (IOException e) {
			e.printStackTrace();
			conn = null;
		}

	}

	public void setContext(Context con) {
		context = con;
	}

	/**
	 * Returns true only when the reply's status is 200 and throws for every other outcome. It
	 * returns false with no network I/O when disabled or when no connection could be built.
	 */
	protected boolean send() throws GernelException, TimeOutException, UserInvalidException,
			RequestException, UnknowException, UserAlreadyExistsException, UserNameAndPassWordNotMatcherException,
			NetException {
		boolean bRet = false;
		if (bEnable == false) {
			return bRet;
		}
		initConnection();
		if (conn == null) {
			return bRet;
		}

		// Clears the results of any earlier call, so a failed send does not report values from the
		// one before it.
		nHttpStatusCode = 0;
		nServiceStatusCode = 0;
		strServiceMessage = "";
		strResponse = "";
		strSendData = "";
		
		DataOutputStream out = null;

		try {
			if (nPackageType == 0) {
				nSendSize = 0;
				for (PostStruct pstruct : mData) {
					if (pstruct.getType().equals("null"))
						continue;
					strSendData += pstruct.getName() + "=" + HttpUtils.encodeUrlInputParams(String.valueOf(pstruct.getValue())) + "&";
				}
				if (!strSendData.isEmpty()) {
					// Drops the trailing ampersand: fields a=1 and b=2 build "a=1&b=2&", which is
					// trimmed to "a=1&b=2", 7 bytes.
					strSendData = strSendData.substring(0, strSendData.length() - 1);
					// Counts encoded bytes rather than characters, since the fixed-length mode
					// compares against bytes written; the body below is written from the same
					// encoded bytes, so the two agree.
					nSendSize = strSendData.getBytes().length;
					conn.setRequestProperty("Content-Length", String.valueOf(nSendSize));
				} else {
					conn.setRequestProperty("Content-Length", "0");
				}

				// For Large File
				conn.setFixedLengthStreamingMode(nSendSize);
				conn.connect();

				// 获取URLConnection对象对应的输出流
				out = new DataOutputStream(conn.getOutputStream());
				out.write(strSendData.getBytes());
				out.flush();
			} else if(nPackageType == 1) {
				nSendSize = 0;
				for (PostStruct pstruct : mData) {
					if (pstruct.getType().equals("null"))
						continue;
					// Each part counts its own size plus one opening boundary. For example, two
					// parts with getSendSize 100 give 2 × (100 + 42) = 284, and the closing
					// boundary brings the total to 330. getSendSize must match the bytes written
					// for that part, because fixed-length mode needs the exact total.
					nSendSize += (pstruct.getSendSize() + nextboundary_len);
				}
				// With no parts, no closing boundary is counted here or written below, so the
				// declared length stays 0.
				if (nSendSize != 0) {
					nSendSize += lastboundary_len;
					conn.setRequestProperty("Content-Length", String.valueOf(nSendSize));
				} else {
					conn.setRequestProperty("Content-Length", "0");
				}
	
				// For Large File
				conn.setFixedLengthStreamingMode(nSendSize);
				conn.connect();
	
				// 获取URLConnection对象对应的输出流
				out = new DataOutputStream(conn.getOutputStream());
	
				for (PostStruct pstruct : mData) {
					if (pstruct.getType().equals("null"))
						continue;
	
					// 写入边界信息
					out.writeBytes(nextboundary);
	
					// A binary part writes its header from getBody, then streams the file named by
					// getValue in 4 KB chunks. That file's length must therefore already be
					// counted in getSendSize.
					if (pstruct.getType().equals("binary")) {
						// 写入header
						out.write(pstruct.getBody());
	
						// 写入文件内容
						byte[] mBuffer = new byte[BUFFER_SIZE];
						File f = new File(pstruct.getValue());
	
						InputStream input = new FileInputStream(f);
						int nReadLength;
						while ((nReadLength = input.read(mBuffer)) != -1) {
							out.write(mBuffer, 0, nReadLength);
						}
						input.close();
					} else {
						out.write(pstruct.getBody());
					}
				}
	
				// Mirrors the size calculation: the closing boundary is written only when it was
				// counted.
				if (nSendSize != 0) {
					out.write(lastboundary.getBytes());
				}
				out.flush();
				out.close();
			}

			try {
				nHttpStatusCode = conn.getResponseCode();
			} catch (NumberFormatException e) {
				// A NumberFormatException here becomes a NullPointerException carrying the header
				// map, which the catch below turns into GernelException.
				throw new NullPointerException(conn.getHeaderFields().toString());
			}
			// Any HTTP code other than 200 throws RequestException before the body is read.
			if (nHttpStatusCode != 200) {
				throw new RequestException();
			}

			InputStream in = conn.getInputStream();
			byte[] temp = new byte[BUFFER_SIZE];
			int nResultLength;
			ByteArrayOutputStream resultBytes = new ByteArrayOutputStream();
			while ((nResultLength = in.read(temp)) != -1) {
				resultBytes.write(temp, 0, nResultLength);
			}
			strResponse = new String(resultBytes.toByteArray());
			GLogger.i("I", strResponse);
			in.close();
			// Every slot is released, including the skipped "null" ones, but only after the
			// response was read in full.
			for (PostStruct pstruct : mData) {
				pstruct.release();
			}
			nServiceStatusCode = getServiceStatus(strResponse);

		} catch (NullPointerException e) {
			throw new GernelException();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new TimeOutException();
		} catch (IOException e) {
			e.printStackTrace();
			throw new NetException();
		}finally{
			// Disconnecting and clearing conn on every path means each send builds a new
			// connection.
			if(conn != null)
	        {
	        	 conn.disconnect();
	        	 conn = null;
	        }
			
	        if(out != null)
	    	{
	    		try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
		}
		
		// A -1 from getServiceStatus, meaning no status field was read, falls to the default case
		// and raises UnknowException.
		switch (nServiceStatusCode) {
		case 200:
			bRet = true;
			break;
		case 421:
			throw new UserAlreadyExistsException();
		case 500:
			throw new GernelException();
		case 438:
			throw new GernelException();
		case 430:
			throw new UserNameAndPassWordNotMatcherException();
		case 422:
			throw new UserInvalidException();
		case 420:
			throw new UserInvalidException();
		case 423:
			throw new UserInvalidException();
		default:
			throw new UnknowException();
		}

		return bRet;
	}

	public String getResponse() {
		return strResponse;
	}

	/**
	 * Disconnects the connection send is using, if one is open, and marks the console closed.
	 */
	public void stop() {
		GLogger.w("", "Socket Close");
		if (conn != null)
			conn.disconnect();
		bClose = true;
	}

	public boolean getEnable() {
		return bEnable;
	}

	/**
	 * Walks the top-level JSON object and returns the integer under a key that equals "status"
	 * after lower-casing and trimming, so "Status" also matches; if the key repeats, the last
	 * value wins. Parse errors are caught and printed, so the method returns whatever was read
	 * before the error, or -1 if nothing was.
	 */
	public int getServiceStatus(String json) {
		int nServiceCode = -1;
		JsonReader reader = new JsonReader(new StringReader(json));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				name = name.toLowerCase().trim();
				if (name.equals("status"))
					nServiceCode = reader.nextInt();
				else
					reader.skipValue();
			}
			reader.endObject();
			reader.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		return nServiceCode;
	}
}
