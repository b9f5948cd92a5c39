/*
 * Callbacks an update check reports to: progress start and end, each result outcome, no network,
 * and the downloading notice.
 */
package com.renbenix.camera360.updateOnline;

import android.content.DialogInterface;

public interface UpdateInterface {
	void fail();
	void beforeShow();
	void noUpdateOutThread();
	void updateOutThread(UpdateReturnBean updateReturnBean);
	void onGetUpdatedInformation(DialogInterface.OnCancelListener onCancelListener);
	void onGetUpdatedInformationOK();
	void isDowloading();
	void noNet();
}
