/*
 * Loads audio for one folder on a pool thread through MediaFileUtils.scanAudioFiles and appends
 * any results to a list shared with its sibling tasks. When the folder yields audio, the folder is
 * also recorded in the shared path set. Each run counts the shared latch down once in finally,
 * even after an exception or an early cancel return, so the awaiting scanFolders can finish. A
 * cancelled task counts the latch down to 0 to release the waiter at once.
 */
package com.prirorix.imoviemaker.module.edit.music.scan2;

import com.prirorix.imoviemaker.module.edit.music.task.CancelableTask;
import com.prirorix.imoviemaker.tools.audio.AudioBean;
import com.prirorix.imoviemaker.utils.MediaFileUtils;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class LoadAudioTask extends CancelableTask {
    private static Object LOCK = new Object();

    final String nodePath;
    final List<AudioBean> localAudioEntries;
    final Set<String> hasLoadMap;
    final CountDownLatch latch;
    final File root;

    public LoadAudioTask(String str, List<AudioBean> list, Set<String> set, CountDownLatch countDownLatch) {
        this.nodePath = str;
        this.localAudioEntries = list;
        this.hasLoadMap = set;
        this.latch = countDownLatch;
        this.root = new File(this.nodePath);
    }

    @Override
    public void run() {

        try {
            if (cancelled) {
                return;
            }

            // A null or empty result leaves both the shared list and the path set untouched.
            List<AudioBean> list = MediaFileUtils.scanAudioFiles(nodePath);
            if (list != null && !list.isEmpty()) {
                localAudioEntries.addAll(list);
                hasLoadMap.add(nodePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            latch.countDown();

            // once cancelled, release the whole latch so the waiting scan returns at once
            if (cancelled) {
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
