package com.renbenix.camera360.updateOnline;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renbenix.lib.log.GLogger;

/**
 * Result of an update check (see GlobalUpdateManager.getServiceInfo): whether a newer version is
 * offered, its texts, version and package URL, and the dialog that offers it.
 */
public class UpdateReturnBean {
	private static final String TAG = "UpdateReturnBean";

	private boolean update;
	private String title;
	/**
	 * The description text shown in the dialog, not an Android Context.
	 */
	private String context;
	private String path;
	private String newVersionName;
	/**
	 * The version code is kept as a string.
	 */
	private String newVersionCode;

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setNewVersionName(String newVersionName) {
		this.newVersionName = newVersionName;
	}

	public String getNewVersionCode() {
		return newVersionCode;
	}

	public void setNewVersionCode(String newVersionCode) {
		this.newVersionCode = newVersionCode;
	}

	/**
	 * The dialog offering this version: the description and version name, update and cancel; update
	 * hands the package URL on through doUpdate.
	 */
	public Dialog buildUpdateAlertDialog(final Activity activity) {
		CheckUpdateDialog dialog = new CheckUpdateDialog(activity);
		// Patch update and full update both lead to doUpdate, so either button opens the same URL;
		// cancel does nothing beyond the dialog's own handling.
		dialog.initDialog(context, newVersionName, CheckUpdateDialog.PATCH_UPDATE_NONE, null,
				new CheckUpdateDialog.UpdateDialogListener() {
					@Override
					public void onClickPatchUpdate() {
						doUpdate(activity);
					}

					@Override
					public void onClickUpdate() {
						doUpdate(activity);
					}

					@Override
					public void onClickCancelUpdate() {
					}
				});
		return dialog;
	}

	/**
	 * Opens the package URL, so the system downloads and installs the new version.
	 */
	public void doUpdate(Context ctx) {
		// Without a URL nothing opens and nothing is shown.
		if (path == null || path.length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
		if (!(ctx instanceof Activity)) {
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
			// the platform throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With nothing able to open the URL, the failure is only logged.
			GLogger.w(TAG, "No activity can open " + path);
		}
	}
}
