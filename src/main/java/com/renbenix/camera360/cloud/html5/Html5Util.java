/*
 * Static helpers that draw a face image under a mask drawable, delete files recursively, turn a
 * picked image string into a file path, crop and scale an image into a Base64 string, and store a
 * small per-user record. The record helpers share one serialized map file. Every save reads the
 * whole map, replaces one key and rewrites the file, and every read falls back to an empty map.
 * addMaskForSetting keeps a static counter between calls so that a failed decode is retried once
 * with the bundled default face.
 */
package com.renbenix.camera360.cloud.html5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.renbenix.camera360.cloud.struct.NetConnection;
import com.renbenix.camera360.share.tool.Base64;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.lib.log.GLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renbenix.cloudshare.support.Config;

import us.renbenix.idcamera.R;

@SuppressLint("NewApi")
public class Html5Util {
	
	/**
	 * Fixed map key for saveLastUserInfo and getLastUserInfo, so those two only ever read and
	 * write this one entry.
	 */
	private static final String DEFAULT_USER = "default_user";
	
	/**
	 * Counts addMaskForSetting calls since the last successful draw; it goes back to 0 on success,
	 * and the default-face retry runs only when it is 1.
	 */
	private static int LOOP = 0;

	/**
	 * 
	 * @param data
	 *            人脸数据
	 * @param context
	 * @param iv
	 */
	public static void addMaskForSetting(byte[] data, Context context,
			final ImageView iv, float density) {

		LOOP = LOOP + 1;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Halves the decoded width and height, but these options are passed only to the mask
		// decode; the face is decoded at full size.
		opts.inSampleSize = 2;
		opts.inJustDecodeBounds = false;

		Bitmap face = BitmapFactory.decodeByteArray(data, 0, data.length);

		Bitmap mask = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.cs_ic_iv_login_face_outsite, opts);

		if (null != face && null != mask) {

			// The output bitmap takes the mask's size, so the mask drawable and the sample size
			// set the final image dimensions.
			Bitmap bmp = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bmp);

			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			// DST_IN keeps the face already drawn only where the mask is opaque, scaled by the
			// mask's alpha, so the face has to be drawn before the mask.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			Matrix matrix = new Matrix();
			// Scales the face to 47 times density pixels on each side; e.g. density 2 gives 94 px,
			// so a 188 px wide face gets scaleWidth 0.5.
			float scaleWidth = (float) (47 * density) / face.getWidth();
			float scaleHeight = (float) (47 * density) / face.getHeight();
			matrix.setScale(scaleWidth, scaleHeight);
			// Moves the scaled face 1.5 px right and down inside the mask bitmap.
			matrix.postTranslate((float) (1.5), (float) (1.5));

			canvas.drawBitmap(face, matrix, null);
			canvas.drawBitmap(mask, (float) 0.0, (float) 0.0, paint);
			paint.setXfermode(null);

			iv.setImageBitmap(bmp);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			LOOP = 0;

		} else {
			// 首次失败时改用默认头像重试一次
			if (LOOP == 1) {
				// If the default face also fails to decode, the nested call sees LOOP at 2 and
				// does not recurse again.
				byte[] inputStreamData = getDefaultUserInfoFace(context);
				addMaskForSetting(inputStreamData, context, iv, density);
			}
		}
	}

	/**
	 * 删除数据
	 * */
	public static void deleteDirectory(String path) {

		// A plain file is deleted and the method returns; otherwise each child file is deleted and
		// each subdirectory is emptied by recursion first, because a non-empty directory cannot be
		// deleted.
		File dir = new File(path);

		if (dir.exists() && dir.isFile()) {
			boolean delRet = dir.delete();
			if (!delRet) {
				GLogger.w("", "Delete dir failed!");
			}
			return;
		}

		// listFiles returns null when the path is missing or is not a directory, and then only the
		// final delete is tried.
		File[] temps = dir.listFiles();
		if (temps != null) {
			for (File temp : temps) {
				if (temp.exists() && temp.isFile()) {
					temp.delete();
				} else if (temp.exists() && temp.isDirectory()) {
					deleteDirectory(temp.getAbsolutePath());
				}
			}
		}
		dir.delete();

	}

	/**
	 * 返回裁剪后的图片路径
	 * */
	public static String processCropFilePath(Activity context, String data) {
		if (data.startsWith("file://")) {
			return data.substring(7);
		} else if (data.startsWith("content://")) {
			return getRealPathFromURI(context, Uri.parse(data));
		} else {
			return null;
		}
	}

	/**
	 * Reads the MediaStore DATA column from the first row the query returns; any exception is
	 * printed and null is returned.
	 */
	private static String getRealPathFromURI(Activity context, Uri contentUri) {
		String res = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.managedQuery(contentUri, proj, null, null,
					null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res = cursor.getString(column_index);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 裁剪图片
	 * 
	 * @param type
	 *            the compression format (JPEG, PNG, WEBP)
	 * @param quality
	 *            Hint to the compressor, 0-100. 0 meaning compress for small
	 *            size, 100 meaning compress for max quality. Some formats, like
	 *            PNG which is lossless, will ignore the quality setting
	 * */
	public static String cropImage(String srcpath, int x, int y, int width,
			int height, int size, Bitmap.CompressFormat type, int quality,
			int windwidth, int windheight) {
		byte[] bmpData = new byte[] { 1, 1 };

		if (bmpData == null || bmpData.length <= 0)
			return null;

		List<Integer> scale = new ArrayList<Integer>();
		Bitmap bmp = ToolUtil.getBitmap(srcpath, windwidth, windheight, scale);
		// The first value getBitmap puts into scale divides the requested box, mapping it into the
		// decoded bitmap's pixels; e.g. scale 4 turns x 401 into round(100.25) = 100.
		int scaleValue = scale.get(0);

		if (bmp == null)
			return null;

		Bitmap cutbmp = null;
		try {
			x = Math.round((float) x / scaleValue);
			y = Math.round((float) y / scaleValue);
			width = Math.round((float) width / scaleValue);
			height = Math.round((float) height / scaleValue);
			// 防止超出边界
			if (x + width > bmp.getWidth())
				width = bmp.getWidth() - x;
			if (y + height > bmp.getHeight())
				height = bmp.getHeight() - y;
			cutbmp = Bitmap.createBitmap(bmp, x, y, width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cutbmp == null)
			return null;

		// 缩放为最终尺寸
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own to size, so the result is size by size and a non-square
		// crop is stretched; e.g. a 400x300 crop with size 200 uses 0.5 and about 0.667.
		float sirchright = (float) size / cutbmp.getWidth();
		float sircbottom = (float) size / cutbmp.getHeight();
		matrix.setScale(sirchright, sircbottom);
		Bitmap scalebmp = Bitmap.createBitmap(cutbmp, 0, 0, cutbmp.getWidth(),
				cutbmp.getHeight(), matrix, true);

		if (scalebmp == null)
			return null;

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		scalebmp.compress(type, quality, os);
		byte[] outbyte = os.toByteArray();
		if (outbyte == null || outbyte.length == 0)
			return null;
		// The compressed bytes come back as a Base64 string, or null if compressing or encoding
		// gave no bytes.
		byte[] out = Base64.encode(outbyte);
		return out == null || out.length == 0 ? null : new String(out);

	}

	/**
	 * Loads the bundled default_face.png asset as bytes and closes the stream whatever happens;
	 * returns null when the asset cannot be read.
	 */
	public static byte[] getDefaultUserInfoFace(Context context) {
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open("default_face.png");
			return NetConnection.getByteArray(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Read-modify-write: loads the whole stored map, replaces the entry for userId and writes the
	 * full map back over the file, so other entries survive. Errors are printed and swallowed, and
	 * the caller gets no sign of a failed save.
	 */
	private static void saveBeforeUserInfo(String userId, Context context,
			BeforeUserInfo beforeUserInfo) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		Map<String, BeforeUserInfo> infos = getBeforeUserInfo(context);
		infos.put(userId, beforeUserInfo);

		try {
			fos = new FileOutputStream(Config.CAMERA360_USERINFO_PATH);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(infos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					// The object stream wraps fos, so it is closed first to flush its buffered
					// bytes into the file.
					oos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 存储用户的信息
	 * */
	public static void saveLastUserInfo(Context context,
			BeforeUserInfo beforeUserInfo) {
		saveBeforeUserInfo(DEFAULT_USER, context, beforeUserInfo);
	}

	/**
	 * Returns null when the file is missing or unreadable or holds no entry under DEFAULT_USER,
	 * since getBeforeUserInfo then gives a map without that key.
	 */
	public static BeforeUserInfo getLastUserInfo(Context context) {
		return getBeforeUserInfo(context).get(DEFAULT_USER);
	}

	/**
	 * Deserializes the map from the user info file. Any failure, such as a missing file or a
	 * stored object that is not a Map, is printed and an empty HashMap is returned, so callers
	 * never get null.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, BeforeUserInfo> getBeforeUserInfo(Context context) {

		Map<String, BeforeUserInfo> infos = null;

		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			fis = new FileInputStream(Config.CAMERA360_USERINFO_PATH);
			ois = new ObjectInputStream(fis);
			infos = (Map<String, BeforeUserInfo>) ois.readObject();
		} catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
		if (null == infos)
			infos = new HashMap<String, Html5Util.BeforeUserInfo>();
		return infos;
	}

	/**
	 * Per-user record stored by Java serialization inside the saved map. It declares no
	 * serialVersionUID, so changing its fields changes the computed id and files saved before then
	 * fail to deserialize, which getBeforeUserInfo turns into an empty map.
	 */
	public static class BeforeUserInfo implements Serializable {
		private boolean isUpload;
		private String net;
		private boolean isCharge;

		public boolean isUpload() {
			return isUpload;
		}

		public void setUpload(boolean isUpload) {
			this.isUpload = isUpload;
		}

		public String getNet() {
			return net;
		}

		public void setNet(String net) {
			this.net = net;
		}

		public boolean isCharge() {
			return isCharge;
		}

		public void setCharge(boolean isCharge) {
			this.isCharge = isCharge;
		}

		@Override
		public String toString() {
			return "BeforeUserInfo [isUpload=" + isUpload + ", net=" + net
					+ ", isCharge=" + isCharge + "]";
		}

	}

    public static void comeIntoHtml5(Activity content ,String dese,String tag,Object jsFunction,boolean isHroiYes,int id){}
	
}
