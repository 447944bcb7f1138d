/*
 * Handles the dialog's button: it always cancels the dialog, but forwards the click only while the
 * scan is unfinished.
 */
package com.prirorix.imoviemaker.module.edit.music.scan;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final ScanDialog dialog;

	CancelClickListener(ScanDialog p1) {
		dialog = p1;
	}

	@Override
	public void onClick(View p1) {
        dialog.cancel();
		if (!dialog.finished && dialog.cancelListener != null) {
			dialog.cancelListener.onClick(p1);
		}
	}


}
