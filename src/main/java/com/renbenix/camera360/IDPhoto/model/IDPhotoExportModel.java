/*
 * Turns one source photo into a JPEG for each requested ID-photo size. export reads each size from
 * a Passport's template entries, and exportV2 reads it from a CutInfo. Both build a set of
 * ExportInfo targets through getSavePath, skip targets already on disk unless overriding, and
 * report the target count through preStartExport. An ExportTask then decodes the source in the
 * background, fits it to each target with IDPhotoMaker.getTargetBitmap, writes it at quality 100,
 * reports progress per target and stops at the first failure. Each task keeps the listener it was
 * created with, so a later setOnExportListener does not redirect a running task.
 */
package com.renbenix.camera360.IDPhoto.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renbenix.camera360.cart.CutInfo;
import com.renbenix.camera360.effect.model.entity.Effect;
import com.renbenix.camera360.save.processer.PhotoProcesserItem;
import com.renbenix.camera360.save.sandbox.SandBoxSql;
import com.renbenix.camera360.shop.model.entity.Passport;
import com.renbenix.lib.location.data.PGLocation;
import com.renbenix.lib.util.FileUtils;
import com.renbenix.lib.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IDPhotoExportModel {
	/**
	 * May be null, in which case every callback in this class is skipped.
	 */
	private OnExportListener mListener;

	public IDPhotoExportModel() {
	}

	public IDPhotoExportModel(OnExportListener listener) {
		mListener = listener;
	}

	public void setOnExportListener(OnExportListener listener) {
		mListener = listener;
	}

	/**
	 * Callbacks arrive as preStartExport, then zero or more onExportProgress, then onExportFinish.
	 * The method returns at once with the work on an AsyncTask, so it must be called from the main
	 * thread. ps must not be null, since it is iterated directly.
	 */
	public void export(List<Passport> ps, String filePath, String savePath, final boolean overrideExportedFile) {
		// An empty path reports failure and returns, so preStartExport and the task do not run
		// after onExportFinish(false).
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(savePath)) {
			if (mListener != null)
				mListener.onExportFinish(false);
			return;
		}
		final Set<ExportInfo> exportList = makeExportList(ps, savePath, filePath, overrideExportedFile);
		if (exportList == null) {
			if (mListener != null)
				mListener.preStartExport(0);
		} else {
			if (mListener != null)
				mListener.preStartExport(exportList.size());
		}

		final ExportTask task = new ExportTask(mListener);
		// The set and source path travel as untyped params and are cast back in doInBackground, so
		// their order here must match params[0] and params[1] there.
		task.execute(exportList, filePath);
	}

	/**
	 * Same flow as export, but each size is taken directly from the CutInfo width and height.
	 */
	public void exportV2(List<CutInfo> cs, String filePath, String savePath, final boolean overrideExportedFile) {
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(savePath)) {
			if (mListener != null)
				mListener.onExportFinish(false);
			return;
		}
		final Set<ExportInfo> exportList = makeExportListV2(cs, savePath, filePath, overrideExportedFile);
		if (exportList == null) {
			if (mListener != null)
				mListener.preStartExport(0);
		} else {
			if (mListener != null)
				mListener.preStartExport(exportList.size());
		}

		final ExportTask task = new ExportTask(mListener);
		task.execute(exportList, filePath);
	}

	private Set<ExportInfo> makeExportListV2(List<CutInfo> cs, String savePath, String filePath, final boolean overrideExportedFile) {
		String saveFile;
		Set<ExportInfo> set = new HashSet<ExportInfo>();
		for (CutInfo info : cs) {
			int width = info.width;
			int height = info.height;
		    // Each CutInfo receives its computed path before the existence check, so skipped
		    // entries still point at the file already on disk.
		    saveFile = getSavePath(savePath, filePath, width, height);
		    info.savePath = saveFile;
			File f = new File(saveFile);
			if (!overrideExportedFile && f.exists()) {
				// 已存在文件
				continue;
			}
			set.add(new ExportInfo(saveFile, width, height));
		}
		return set;
	}

	/**
	 * Decodes the whole source file again for every target. A null decode or crop returns false
	 * without writing anything. The resulting bitmap is recycled in finally whether or not the
	 * save succeeded.
	 */
	private static boolean exportInner(String filePath, ExportInfo info) {
		Bitmap ret = null;
		Bitmap original = BitmapFactory.decodeFile(filePath);
		ret = IDPhotoMaker.getTargetBitmap(original, info.exportWidth, info.exportHeight);
		if (ret != null) {
			try {
				FileUtils.saveBitmap(info.exportPath, ret, 100);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				if (ret != null) {
					ret.recycle();
					ret = null;
				}
			}
		}
		return false;
	}

	/**
	 * Capture time and location are looked up in SandBoxSql by source path. If a lookup throws,
	 * any value not yet read keeps 0 or null.
	 */
	private static PhotoProcesserItem createSandBoxItem(String filePath, String exportPath, int exportWidth,
			int exportHeight) {
		long taken = 0;
		PGLocation gl = null;
		try {
			taken = SandBoxSql.getInstance().getTakenTimeFromPath(filePath);
			gl = new PGLocation(SandBoxSql.getInstance().getLocationFromPath(filePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		PhotoProcesserItem item = new PhotoProcesserItem();
		item.setCameraModeIndex(0);
		item.setPhotoType(205);
		item.setTryCount(0);
		item.setProjectState("finished");
		item.setOrientation(0);
		item.setWidth(exportWidth);
		item.setHeight(exportHeight);

		item.setElapsedTime(taken);
		item.setVersion(String.valueOf(Util.getVersionCode()));
		item.isTimeWatermark = false;
		item.setLocation(gl);

		item.setDateTaken(taken);
		item.setDestPath(exportPath);
		item.setEffectAlias(Effect.EFFECT_NONE.key);
		return item;
	}

	/**
	 * preStartExport gets the number of files to be written, and onExportProgress gets the count
	 * written so far and the total. onExportFinish gets false for an empty path or the first
	 * failed target, and true otherwise.
	 */
	public static interface OnExportListener {
		public void preStartExport(int count);
		public void onExportProgress(int current, int total);
		public void onExportFinish(boolean result);
	}

	/**
	 * Builds savePath/<source name before its first dot>_<w>x<h>.jpg. For example, "/out",
	 * "/dcim/IMG_1.jpg" and 295x413 give "/out/IMG_1_295x413.jpg". Returns null when either path
	 * is null.
	 */
	private String getSavePath(String savePath, String filePath, int exportWidth, int exportHeight) {
		if (savePath != null && filePath != null) {
			if (!savePath.endsWith(File.separator)) {
				savePath = savePath + File.separator; // 如果不已文件分隔符结尾，自动添加文件分隔符
			}
			String fileName = new File(filePath).getName().split("\\.")[0];
			return savePath + fileName + "_" + exportWidth + "x" + exportHeight + ".jpg".replaceAll(" ", "-");
		}
		return null;
	}

	private Set<ExportInfo> makeExportList(List<Passport> ps, String savePath, String filePath,
			final boolean overrideExportedFile) {
		String saveFile;
		Set<ExportInfo> set = new HashSet<ExportInfo>();
		// A missing passportWidth or passportHeight entry leaves that size at 0. A non-numeric
		// value throws NumberFormatException out of export.
		for (Passport p : ps) {
			int width = 0;
			int height = 0;
			for (Passport.TemplateData td : p.templateData) {
				if (td.key.equals("passportWidth")) {
					width = Integer.valueOf(td.value);
				} else if (td.key.equals("passportHeight")) {
					height = Integer.valueOf(td.value);
				}
			}
			saveFile = getSavePath(savePath, filePath, width, height);
			// The path is stored on the Passport before the existence check, so skipped entries
			// still point at the existing file.
			p.savePath = saveFile;
			File f = new File(saveFile);
			if (!overrideExportedFile && f.exists()) {
				// 已存在文件
				continue;
			}
			// ExportInfo hashes on size and compares the path too, and the path is derived from
			// the size. So two passports with the same size give equal entries, only one is kept,
			// and preStartExport counts it once.
			set.add(new ExportInfo(saveFile, width, height));
		}
		return set;
	}

	/**
	 * doInBackground runs off the main thread, while onProgressUpdate and onPostExecute run on the
	 * main thread as AsyncTask guarantees, so listener code may touch views.
	 */
	private static class ExportTask extends AsyncTask<Object, Integer, Boolean> {
		private OnExportListener mListener;

		public ExportTask(OnExportListener listener) {
			mListener = listener;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Boolean doInBackground(Object... params) {
			Set<ExportInfo> exportList = (Set<ExportInfo>) params[0];
			String filePath = (String) params[1];
			boolean result = false;
			int count = 0;
			int size = exportList.size();
			// Iterates in HashSet order, not the caller's list order. An empty set returns true
			// with no progress calls.
			for (ExportInfo info : exportList) {
				count++;
				result = exportInner(filePath, info);
				// The first failed target ends the task with false. Files already written stay on
				// disk and later targets are not attempted.
				if (!result) {
					return false;
				} else {
					publishProgress(count, size);
				}
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (mListener != null)
				mListener.onExportProgress(values[0], values[1]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mListener != null)
				mListener.onExportFinish(result);
		}
	}

	private static final class ExportInfo {
		public String exportPath;
		public String color;
		public int exportWidth;
		public int exportHeight;

		public ExportInfo(String exportPath, int w, int h) {
			this.exportPath = exportPath;
			exportWidth = w;
			exportHeight = h;
		}

		/**
		 * The hash uses only the size, while equals adds the path. Equal objects therefore still
		 * share a hash, as HashSet requires.
		 */
		public int hashCode() {
			int ret = 17;
			ret = 31 * ret + exportWidth;
			ret = 31 * ret + exportHeight;
			return ret;
		}

		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof ExportInfo)) {
				return false;
			}
			ExportInfo other = (ExportInfo) o;
			return exportPath.equals(other.exportPath) && exportWidth == other.exportWidth
					&& exportHeight == other.exportHeight;
		}
	}
}
