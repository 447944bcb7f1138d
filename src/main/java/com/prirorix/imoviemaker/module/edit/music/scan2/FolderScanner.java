/*
 * Walks one directory tree on a pool thread and collects non-hidden .mp3 files that play for at
 * least 3000 ms into a private list, then copies them into the shared sink. Whatever happens, run
 * reports the private list to its callback and counts the shared latch down once. A cancelled
 * scanner drains the latch to 0, so the waiting caller stops blocking. The cancelled flag is
 * checked each time a directory is entered, so cancellation stops the walk at the next directory.
 */
package com.prirorix.imoviemaker.module.edit.music.scan2;

import com.prirorix.imoviemaker.module.edit.music.scan.MusicLoader;
import com.prirorix.imoviemaker.module.edit.music.task.CancelableTask;
import com.prirorix.imoviemaker.tools.audio.AudioBean;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class FolderScanner extends CancelableTask {

	private static Object LOCK = new Object();
	private final ScanCallback listener;
	private final FileFilter fileFilter;

	final String rootPath;
	final List<AudioBean> audioSink;
	final int depth;
	final CountDownLatch latch;
	final Set<String> visitedPaths;
	List<AudioBean> foundAudios = new ArrayList<>();

	public interface ScanCallback {
		void onScanComplete(List<AudioBean> list, FolderScanner scanner);
	}


	public FolderScanner(String str, List<AudioBean> list, int depthIn,
			CountDownLatch latch, FileFilter fileFilter,
			Set<String> visited, ScanCallback scanCallback) {
		this.rootPath = str;
		this.audioSink = list;
		this.depth = depthIn;
		this.latch = latch;
		this.fileFilter = fileFilter;
		this.visitedPaths = visited;
		this.listener = scanCallback;
	}


	/**
	 * Depth counts levels including the start directory. With depth 3, files in the root, its
	 * children and its grandchildren are read. A subdirectory is entered only while remainingDepth
	 * - 1 stays above 0, so depth 1 reads only the root's own files.
	 */
	private void scanDirectory(String path, List<AudioBean> sink, int remainingDepth,
			FileFilter filter, Set<String> visited) {
		if (cancelled) {
			return;
		}

		File directory = new File(path);
		// listFiles returns null for an unreadable path or a non-directory, and that directory is
		// then skipped silently.
		File[] files = directory.listFiles(filter);
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				int nextDepth = remainingDepth - 1;
				if (nextDepth > 0) {
					scanDirectory(file.getAbsolutePath(), sink, nextDepth, filter, visited);
				}
			} else {

				// The .mp3 suffix match is case-sensitive, and other audio types are ignored.
				if (file.getName().endsWith(".mp3")) {
					AudioBean audio = new AudioBean();
					audio.fileName = file.getName();
					audio.title = file.getName();
					audio.size = String.valueOf(file.length());
					audio.fileUrl = file.getAbsolutePath();
					try {
						audio.duration = MusicLoader.getDuration(file.getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
						audio.duration = 0;
					}

					// Files under 3000 ms are dropped, including those whose duration lookup
					// failed and was set to 0. A kept file records its parent directory path in
					// the visited set.
					if (audio.duration >= 3000) {
						sink.add(audio);
						visited.add(path);
					}
				}

			}
		}
	}


	@Override
	public void run() {
		try {
			if (new File(rootPath).exists()) {
				if (cancelled) {
					return;
				}
				scanDirectory(rootPath, foundAudios, depth, fileFilter, visitedPaths);
				// Results reach the shared sink only after the whole walk finishes, so a scanner
				// still running at the caller's timeout adds nothing to the caller's copy.
				audioSink.addAll(foundAudios);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (listener != null) {
				listener.onScanComplete(foundAudios, this);
			}

			latch.countDown();

			// once cancelled, release the whole latch so the waiting scan returns at once
			if (cancelled) {
				// LOCK is static, so latch drains by all folder scanners run one at a time.
				synchronized (LOCK) {
					long count = latch.getCount();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							latch.countDown();
						}
					}

				}
			}
		}
	}
}
