/*
 * Completion callback for the storage-root scanner in scanDepthFolders. It removes that scanner
 * from the pending list, then appends its items whose paths are not yet known to the shared result
 * list, the same steps as the per-folder callback.
 */
package com.prirorix.imoviemaker.module.edit.music.scan2;

import com.prirorix.imoviemaker.tools.audio.AudioBean;

import java.util.HashSet;
import java.util.List;

class RootScanCallback implements FolderScanner.ScanCallback {

	final MusicScanTask task;
	final List resultList;
	final HashSet pathSet;

	RootScanCallback(MusicScanTask musicScanTask, List list, HashSet hashSet) {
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
