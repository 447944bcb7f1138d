/*
 * Builds a title-sorted list of audio files in one of two modes. run either loads a given set of
 * folders in parallel (scanWithRootFolders) or does a full refresh (scanAll). The full refresh
 * prunes stale entries from the previous list, walks likely music folders and the storage root
 * with FolderScanner tasks, queries the media store, then merges and sorts. While the run thread
 * waits on a latch, scanner callbacks stream new items into resultList through appendMissing and
 * report counts through onProgress. A completed scan ends in listener.onScanned; after cancel,
 * notifyResult delivers a partial list through onFinished instead.
 */
package com.prirorix.imoviemaker.module.edit.music.scan2;

import android.os.Environment;
import android.text.TextUtils;

import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.module.edit.music.AudioTitleComparator;
import com.prirorix.imoviemaker.module.edit.music.scan.MusicLoader;
import com.prirorix.imoviemaker.module.edit.music.scan.MusicScanManager;
import com.prirorix.imoviemaker.module.edit.music.task.CancelableTask;
import com.prirorix.imoviemaker.module.edit.music.task.MusicScanListener;
import com.prirorix.imoviemaker.tools.audio.AudioBean;
import com.prirorix.imoviemaker.utils.Log2;
import com.prirorix.imoviemaker.utils.file.FileUtils;
import com.prirorix.imoviemaker.utils.format.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MusicScanTask implements Runnable {

	public final int STATE_IDLE = 0;

	public final int STATE_SCANNING = 1;

	public final int STATE_SORTING = 2;

	public final int STATE_DONE = 3;
	private ThreadPoolExecutor executor;
	private int scanLevel;
	private boolean deepScan;
	private boolean skipMediaStore;
	private MusicScanListener listener;
	private String mediaStoreUri;
	private Set<String> knownPaths;
	private List<String> rootFolders;
	/**
	 * Scanners still running. scanDepthFolders fills it, each scanner's completion callback
	 * empties it on pool threads, and cancel reads it.
	 */
	final ArrayList<CancelableTask> pendingScanners;
	/**
	 * Holds the previous result list on entry and is replaced by each scan stage; this is what
	 * onScanned receives.
	 */
	private List<AudioBean> audioResults;
	/**
	 * Synchronized list of items found during this run that were not already known; callbacks add
	 * to it from pool threads.
	 */
	private final List<AudioBean> resultList;
	/**
	 * Set by cancel from another thread and polled between scan stages.
	 */
	private volatile boolean cancelled;

	/**
	 * Starts one LoadAudioTask per folder into a shared list, waits up to 20 s, merges
	 * existingList in and sorts by title. After a timeout it continues with whatever the tasks
	 * added, and after an interrupt it returns that list unmerged; it never returns null. With
	 * existingList null, the merge returns the collected list unchanged.
	 */
	private List<AudioBean> scanFolders(List<String> folderList, List<AudioBean> existingList) {
		List<AudioBean> result;
		long startTime;
		startTime = System.currentTimeMillis();

		result = new ArrayList<AudioBean>();
		result.clear();
		// One count per folder, so an empty folder list gives a latch at 0 and await returns
		// immediately.
		CountDownLatch countDownLatch = new CountDownLatch(folderList.size());
		for (int i = 0; i < folderList.size(); i++) {
			executor.execute(new LoadAudioTask(folderList.get(i), result, knownPaths, countDownLatch));
		}

		try {
			countDownLatch.await(20000, TimeUnit.MILLISECONDS);
			long deltaTime = System.currentTimeMillis();
			Log2.Logger.info("MusicScanManager_ScanLaunchRunnable",
					"end scan All folders localAudioEntries size=" + result.size()
							+ "   scan cost time=" + (deltaTime - startTime));
			result = mergeAudioLists(result, existingList);

			if (null != result) {
				Collections.sort(result, new AudioTitleComparator());
				Log2.Logger.info("MusicScanManager_ScanLaunchRunnable",
						"finish Collections.sort(mAllVideoPhotoList) size=" + result.size()
								+ "   sort cost time="
								+ (System.currentTimeMillis() - deltaTime));
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			List<AudioBean> temp = result;
			return null == temp ? new ArrayList<AudioBean>() : temp;
		}
	}

	/**
	 * deepScan with skipMediaStore false loads only the configured root folders, and every other
	 * combination runs the full scan.
	 */
	@Override
	public void run() {
		if (this.deepScan && !this.skipMediaStore) {
			this.scanWithRootFolders(this.listener, this.rootFolders);
			return;
		}

		this.scanAll(this.listener);
	}

	public static class Builder {

		private ThreadPoolExecutor executor;

		private Integer scanLevel;

		private Boolean deepScan;

		private Boolean skipMediaStore;

		private MusicScanListener listener;

		private String mediaStoreUri;

		private Set<String> knownPaths;

		private List<String> rootFolders;

		private List<AudioBean> audioList;

		public Builder() {

		}

		public Builder setExecutor(ThreadPoolExecutor executor) {
			this.executor = executor;
			return this;
		}

		public Builder setSkipMediaStore(Boolean skipMediaStore) {
			this.skipMediaStore = skipMediaStore;
			return this;
		}

		public Builder setScanLevel(Integer scanLevel) {
			this.scanLevel = scanLevel;
			return this;
		}

		public Builder setRootFolders(List<String> rootFolders) {
			this.rootFolders = rootFolders;
			return this;
		}

		public Builder setDeepScan(Boolean deepScan) {
			this.deepScan = deepScan;
			return this;
		}

		public Builder setListener(MusicScanListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setMediaStoreUri(String mediaStoreUri) {
			this.mediaStoreUri = mediaStoreUri;
			return this;
		}

		public Builder setKnownPaths(Set<String> knownPaths) {
			this.knownPaths = knownPaths;
			return this;
		}

		public Builder setAudioList(List<AudioBean> audioList) {
			this.audioList = audioList;
			return this;
		}

		/**
		 * Every setter is mandatory; any value left unset makes build throw
		 * IllegalArgumentException.
		 */
		public MusicScanTask build() {
			if (this.executor == null || this.scanLevel == null || this.deepScan == null
					|| this.skipMediaStore == null || this.listener == null || this.mediaStoreUri == null
					|| this.knownPaths == null || this.rootFolders == null || this.audioList == null) {
				throw new IllegalArgumentException();
			}
			return new MusicScanTask(this.executor, this.scanLevel, this.deepScan, this.skipMediaStore, this.listener,
					this.mediaStoreUri, this.knownPaths, this.rootFolders,
					this.audioList);
		}
	}

	private MusicScanTask(ThreadPoolExecutor executor, int scanLevel, boolean deepScan, boolean skipMediaStore,
			MusicScanListener listener,
			String mediaStoreUri, Set<String> knownPaths, List<String> rootFolders,
			List<AudioBean> audioList) {

		this.resultList = Collections.synchronizedList(new ArrayList<AudioBean>());
		this.pendingScanners = new ArrayList<>();
		this.cancelled = false;
		this.executor = executor;
		this.scanLevel = scanLevel;
		this.deepScan = deepScan;
		this.skipMediaStore = skipMediaStore;
		this.listener = listener;
		this.mediaStoreUri = mediaStoreUri;
		this.knownPaths = knownPaths;
		this.rootFolders = rootFolders;
		this.audioResults = audioList;
	}

	/**
	 * Copies pendingScanners first because completion callbacks remove entries from it on pool
	 * threads. It only sets flags: scanners stop at their next directory, and the blocked scan
	 * thread is released when a cancelled scanner finishes and drains the latch.
	 */
	public void cancel() {
		this.cancelled = true;
		ArrayList<CancelableTask> arrayList = new ArrayList<>();
		arrayList.addAll(this.pendingScanners);
		for (CancelableTask scanner : arrayList) {
			if (scanner != null) {
				scanner.cancel();
			}
		}
	}


	/**
	 * On success audioResults becomes the folder scan result and onScanned delivers it. On cancel,
	 * notifyResult sends the list through onFinished and onScanned is skipped. After an exception,
	 * onError is posted to the main thread and onScanned still runs with the previous
	 * audioResults.
	 */
	private void scanWithRootFolders(MusicScanListener listener, List<String> folders) {
		try {
			this.resultList.clear();

			if (this.cancelled) {
				// resultList was just cleared, so this reports the previous list as it is.
				this.notifyResult(0, this.audioResults, this.resultList);
			} else {
				this.audioResults = this.scanFolders(folders, null);
				if (this.cancelled) {
					this.notifyResult(2, this.audioResults, this.resultList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != listener) {
				TaskRunner.postToMain(new ScanListErrorNotifier(this, listener, e));
			}
		} finally {
			if (!this.cancelled) {
				this.listener.onScanned(this.audioResults);
			}
		}
	}


	/**
	 * The stages are prune, scan folders, query the media store, merge and sort. The cancel flag
	 * is rechecked after each long stage. Each cancel exit reports temAudioList, the pruned
	 * previous list, through notifyResult and skips onScanned.
	 */
	private void scanAll(MusicScanListener listener) {
		try {
			HashSet<String> hashSet = new HashSet<>();
			// drop entries whose file no longer exists, remember the rest
			if (audioResults != null) {
				for (int i = 0; i < audioResults.size(); i++) {

					File file = new File(audioResults.get(i).fileUrl);
					if (file.exists()) {
						hashSet.add(audioResults.get(i).fileUrl);
					} else {
						// Removing at i shifts the next entry into slot i, so i steps back to
						// check it; for example, removing index 2 of 5 re-examines the new index
						// 2.
						audioResults.remove(i);
						i--;
					}
				}
			}
			List<AudioBean> temAudioList = new ArrayList<>();
			// Snapshot of the pruned list for cancel reports, since audioResults is replaced
			// below.
			temAudioList.addAll(audioResults);

			this.resultList.clear();
			// notifyResult acts only when cancelled, so on a normal run this call does nothing.
			this.notifyResult(0, temAudioList, this.resultList);

			if (this.cancelled) {
				this.notifyResult(0, temAudioList, this.resultList);
				return;
			}

			List<String> rootFolders = MusicScanManager.getInstance().findMusicFolders();

			if (this.cancelled) {
				this.notifyResult(1, temAudioList, this.resultList);
				return;
			}

			// While this blocks, scanner callbacks add items whose paths are not in hashSet (the
			// surviving previous paths) to resultList. The returned list holds everything the
			// finished scanners collected, new or not.
			this.audioResults = this.scanDepthFolders(rootFolders, this.scanLevel, this.knownPaths, hashSet,
					this.resultList);

			if (this.cancelled) {
				this.notifyResult(2, temAudioList, this.resultList);
				return;
			}

			long start = System.currentTimeMillis();
			Log2.Logger.error(
					"MusicScanManager_ScanLaunchRunnable",
					"start mScanMediaStoreList time = "
							+ TimeUtils.formatDateTime(start));

			ArrayList<AudioBean> mediaAudios = MusicLoader.queryAudio(this.mediaStoreUri);
			// With the scanned paths added, appendMissing below reports only media store items
			// that are neither in the previous list nor found by the scanners.
			if (this.audioResults != null) {
				for (AudioBean audio : this.audioResults) {
					hashSet.add(audio.fileUrl);
				}
			}

			appendMissing(this.resultList, mediaAudios, hashSet);

			long end = System.currentTimeMillis();
			Log2.Logger.error(
					"MusicScanManager_ScanLaunchRunnable",
					"end mScanMediaStoreListEnd time = "
							+ TimeUtils.formatDateTime(end) + " cost = "
							+ (end - start));

			// The media store list is the base: scanned entries whose path it lacks are appended,
			// and matching media entries take the scanned file name as their title.
			this.audioResults = mergeAudioLists(this.audioResults, mediaAudios);

			if (null != this.audioResults) {
				Collections.sort(this.audioResults, new AudioTitleComparator());

				Log2.Logger.info("MusicScanManager_ScanLaunchRunnable",
						"finish Collections.sort(mAllVideoPhotoList) size=" + this.audioResults.size()
								+ "   sort cost time="
								+ (System.currentTimeMillis() - end));
			}

			if (this.cancelled) {
				// Passing null means only the pruned previous list is reported, without the newly
				// found items.
				this.notifyResult(2, temAudioList, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != listener) {
				TaskRunner.postToMain(new ScanMediaErrorNotifier(this, listener, e));
			}
		} finally {
			if (!this.cancelled) {
				this.listener.onScanned(this.audioResults);
			}
		}
	}

	/**
	 * Merges into newList and returns it; with newList null or empty, oldList is returned as it
	 * is. Parent folders of all new entries are added to knownPaths. Each old entry is looked up
	 * by fileUrl in newList with a linear search. A match takes the old entry's fileName as its
	 * title; otherwise the old entry is appended. For example, old [a, b] and new [b, c] give [b,
	 * c, a].
	 */
	private List<AudioBean> mergeAudioLists(List<AudioBean> oldList, List<AudioBean> newList) {
		if (newList == null || newList.isEmpty()) {
			return oldList;
		}

		// remember the parent folder of every new entry
		for (AudioBean audio : newList) {
			if (audio != null && !TextUtils.isEmpty(audio.fileUrl)) {
				String path = FileUtils.getParentPath(audio.fileUrl);
				if (!TextUtils.isEmpty(path)) {
					knownPaths.add(path);
				}
			}
		}

		for (AudioBean newAudio : oldList) {
			boolean isExist = false;
			if (newAudio == null) {
				continue;
			}

			for (int i = 0; i < newList.size(); i++) {
				AudioBean audio = newList.get(i);
				if (audio == null || TextUtils.isEmpty(audio.fileUrl)) {
					continue;
				}

				if (audio.fileUrl.equals(newAudio.fileUrl)) {
					isExist = true;
					audio.title = newAudio.fileName;
					break;
				}
			}

			if (!isExist) {
				newList.add(newAudio);
			}
		}

		return newList;
	}

	/**
	 * Starts a scanner per folder plus a depth-1 scanner for the storage root, waits at most 60 s,
	 * returns a copy of their shared raw list.
	 */
	private List<AudioBean> scanDepthFolders(List<String> folders, int level, Set<String> knowPaths, HashSet<String> uiPaths,
			List<AudioBean> audioBeanList) {

		// Synchronized because several scanners call addAll on it concurrently.
		List<AudioBean> scanRawList = Collections.synchronizedList(new ArrayList<AudioBean>());

		// one count per folder plus one for the storage root
		CountDownLatch latch = new CountDownLatch(folders.size() + 1);

		long start = System.currentTimeMillis();
		Log2.Logger.info(
				"MusicScanManager_ScanLaunchRunnable",
				"start scan depth folders time = " + TimeUtils.formatDateTime(start) + "   root fileList.size()="
						+ folders.size());
		VisibleFileFilter visibleFileFilter = new VisibleFileFilter(this);

		for (int i = 0; i < folders.size(); i++) {
			FolderScanner scanner = new FolderScanner(folders.get(i), scanRawList, level, latch,
					visibleFileFilter, knowPaths, new ChildScanCallback(this, audioBeanList, uiPaths));
			this.pendingScanners.add(scanner);
			executor.execute(scanner);
		}
		// The storage root scanner uses depth 1, so it reads only the files directly in the root.
		FolderScanner rootScanner = new FolderScanner(Environment.getExternalStorageDirectory().getAbsolutePath(), scanRawList, 1,
				latch, visibleFileFilter, knowPaths, new RootScanCallback(this, audioBeanList, uiPaths));
		this.pendingScanners.add(rootScanner);
		executor.execute(rootScanner);
		try {
			// Returns when all scanners finish, when a cancelled scanner drains the latch, or
			// after 60 s; the copy in finally happens in every case.
			latch.await(60L, TimeUnit.SECONDS);
			long end = System.currentTimeMillis();
			Log2.Logger.info(
					"MusicScanManager_ScanLaunchRunnable",
					"end scan depth folders time = " + TimeUtils.formatDateTime(end)
							+ "  scan_folder_level = " + this.scanLevel + "  audioBeanList = "
							+ scanRawList.size() + "  cost = " + (end - start));
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Iterating a synchronizedList must hold its lock, so copying under it gives a stable
			// snapshot even while late scanners still add after the timeout.
			synchronized (scanRawList) {
				return new ArrayList<>(scanRawList);
			}
		}


	}

	/**
	 * Adds to result each rawList entry whose fileUrl is not in referenceSet, then reports the
	 * number added through onProgress, even when it is 0 or an exception stopped the loop. It runs
	 * on pool threads from scanner callbacks and on the scan thread for the media store list.
	 */
	void appendMissing(List<AudioBean> result, List<AudioBean> rawList, HashSet<String> referenceSet) {
		int i = 0;
		try {
			if (null != rawList && !rawList.isEmpty()) {
				for (AudioBean audio : rawList) {
					if (!referenceSet.contains(audio.fileUrl)) {
						i++;
						result.add(audio);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MusicScanListener scanListener = this.listener;
			if (scanListener != null) {
				scanListener.onProgress(i);
			}
		}
	}

	/**
	 * Acts only after cancel: it appends list2 into list, re-sorts by title, and passes list to
	 * onFinished, so list is modified in place.
	 */
	public void notifyResult(int i, List<AudioBean> list, List<AudioBean> list2) {
		if (!this.cancelled) {
			return;
		}
		MusicScanListener scanListener = this.listener;
		if (scanListener != null) {
			if (list2 != null && !list2.isEmpty()) {
				list.addAll(list2);
				Collections.sort(list, new AudioTitleComparator());
			}
			scanListener.onFinished(list);
		}
	}

}
