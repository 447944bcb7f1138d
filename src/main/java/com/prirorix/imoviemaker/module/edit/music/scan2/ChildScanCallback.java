/*
 * Completion callback for one per-folder scanner started by scanDepthFolders. It removes the
 * finished scanner from the task's pending list, so a later cancel skips it, and then appends that
 * scanner's unseen items to the shared result list.
 */
package com.prirorix.imoviemaker.module.edit.music.scan2;

import com.prirorix.imoviemaker.tools.audio.AudioBean;

import java.util.HashSet;
import java.util.List;

class ChildScanCallback implements FolderScanner.ScanCallback {

	final MusicScanTask task;
	final List resultList;
	final HashSet pathSet;

	ChildScanCallback(MusicScanTask musicScanTask, List list, HashSet hashSet) {
		this.task = musicScanTask;
		this.resultList = list;
		this.pathSet = hashSet;
	}

	@Override
	public void onScanComplete(List<AudioBean> scanResult, FolderScanner folder) {
		this.task.pendingScanners.remove(folder);
		this.task.appendMissing(this.resultList, scanResult, this.pathSet);
	}
}
