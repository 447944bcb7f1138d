/*
 * Handles the trim-discard confirmation dialog. Confirming closes the trim panel and reports
 * cancel code 1, while back or cancel leave the panel open and report code 2.
 */
package com.prirorix.imoviemaker.module.edit.trim;

import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog;
import com.prirorix.imoviemaker.module.edit.EditStatistics;

class TrimDialogListener implements ConfirmDialog.ConfirmDialogListener {

	final VideoEditCropFragment fragment;

	TrimDialogListener(VideoEditCropFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void onConfirm() {
		fragment.closeTrimPanel(false);
		EditStatistics.reportTrimCancel(1);
	}

	@Override public void onBack() {
		EditStatistics.reportTrimCancel(2);
	}

	@Override public void onCancel() {
		EditStatistics.reportTrimCancel(2);
	}
}
