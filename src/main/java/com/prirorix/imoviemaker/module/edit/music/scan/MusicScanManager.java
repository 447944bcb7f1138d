/*
 * Process-wide singleton that picks the folders to scan, runs one MusicScanTask at a time on a
 * shared executor and relays the task's callbacks to one registered listener on the Android main
 * thread. Folders come from the set saved in SharedPreferences after an earlier scan or, when none
 * is saved, from the filtered subdirectories of external storage. The task reports through this
 * class's own listener methods; each is reposted with RxJava, and a small consumer class then
 * reads and updates the listener, audioList, scanned and lastScanTime fields.
 */
package com.prirorix.imoviemaker.module.edit.music.scan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.music.scan.executor.MusicScanExecutor;
import com.prirorix.imoviemaker.module.edit.music.task.MusicScanListener;
import com.prirorix.imoviemaker.module.edit.music.scan2.MusicScanTask;
import com.prirorix.imoviemaker.tools.audio.AudioBean;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

public class MusicScanManager implements
        MusicScanListener {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MusicScanManager instance;
    private Gson gson;
    private SharedPreferences prefs;
    private String prefKey = "musicFolderJson";
    /**
     * True once folders come from saved preferences or a scan has completed; scans are started
     * with deepScan set to its negation.
     */
    private boolean cached = false;
    /**
     * Set by startScan and ScanFinishedConsumer; while false, getAudioList starts a scan instead
     * of returning the stored list.
     */
    boolean scanned = false;
    private int threadCount = 4;
    /**
     * Guards the assignments to listener made here and in ScanResultConsumer.
     */
    final Object lock = new Object();
    private String excludePattern;

    private List<String> folderPaths;
    private Set<String> savedFolders;
    private MusicScanTask scanTask;
    private ThreadPoolExecutor executor;
    /**
     * Single receiver for start, progress, result and error callbacks; ScanResultConsumer clears
     * it after delivering a result.
     */
    MusicScanListener listener;

    List<AudioBean> audioList = Collections.emptyList();
    /**
     * savedFolders must exist before loadSavedFolders runs, since that may replace it; the
     * executor is created once and reused by every scan.
     */
    private MusicScanManager() {
        threadCount = 4;
        savedFolders = Collections.synchronizedSet(new HashSet<String>());
        loadSavedFolders();
        executor = MusicScanExecutor.instance.createExecutor();
    }

    private void notifyAudioList(List<AudioBean> audioList) {
        Observable
                .just(audioList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ScanResultConsumer(this));
    }

    private boolean hasFolders() {
        return folderPaths != null && !folderPaths.isEmpty();
    }

    public void cancelScan() {
        if(scanTask != null){
            scanTask.cancel();
        }
    }


    /**
     * Starts a scan only on the first call, with a null listener that replaces any registered one;
     * later calls do nothing because scanned stays true.
     */
    public void startScan() {
        if (!scanned) {
            scanned = true;
            getInstance().scan(null, !cached);
        }
    }

    @Override
    public void onError(String error) {
        notifyError(error);
    }

    private void notifyProgress(int percent) {
        Observable
                .just(percent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressConsumer(this));
    }

    private long scanStartTime;
    long lastScanTime;


    /**
     * Results arriving here go to ScanResultConsumer, not through onScanFinished, so they neither
     * mark the folders cached nor save them.
     */
    @Override
    public void onFinished(List<? extends AudioBean> result) {
        notifyAudioList((List<AudioBean>) result);
    }

    /**
     * Returns the stored list only after a scan is marked done and no executor thread is busy.
     * During a running scan the listener is registered for its result; with no scan yet one is
     * started for it. Both cases return null, so callers must wait for the callback.
     */
    public List<AudioBean> getAudioList(MusicScanListener listener) {
        if (scanned) {
            if (executor.getActiveCount() == 0) {
                if (audioList != null) {
                    audioList.size();
                }
                return audioList;
            }
            synchronized (lock) {
                this.listener = listener;
            }
            return null;
        }
        getInstance().scan(listener, !cached);
        return null;
    }

    /**
     * The new listener replaces the old one and gets onStart even while a scan runs; then no
     * second task is submitted and the running task's results go to this listener.
     */
    public void scan(MusicScanListener listener, boolean deepScan) {

        synchronized (lock) {
            this.listener = listener;
        }
        if (this.listener != null) {
            this.listener.onStart();
        }
        if (executor.getActiveCount() != 0) {
            return;
        }

        scanStartTime = System.currentTimeMillis();
        // With no folders the task is skipped and an empty list is reported at once through
        // ScanFinishedConsumer.
        if (hasFolders()) {
            MusicScanTask.Builder builder = new MusicScanTask.Builder();
            builder.setSkipMediaStore(Boolean.valueOf(deepScan));
            builder.setScanLevel(threadCount);
            builder.setExecutor(executor);
            builder.setMediaStoreUri(excludePattern);
            builder.setKnownPaths(savedFolders);
            builder.setDeepScan(cached);
            builder.setListener(this);
            builder.setAudioList(audioList);
            builder.setRootFolders(folderPaths);
            scanTask = builder.build();
            executor.execute(scanTask);
        } else {
            audioList = Collections.emptyList();
            notifyScanResult(audioList);
        }
    }

    private void notifyScanResult(List<AudioBean> audioList) {
        Observable
                .just(audioList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ScanFinishedConsumer(this));
    }

    private void notifyError(String error) {
        Observable
                .just(error)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorConsumer(this));
    }


    @Override
    public void onProgress(int percent) {
        notifyProgress(percent);
    }


    @Override
    public void onScanned(List<? extends AudioBean> result) {
        onScanFinished((List<AudioBean>) result);
    }

    /**
     * Stores the result, marks folders cached and persists the folder set before posting the
     * result; the reported count is 0 for a null list.
     */
    private void onScanFinished(List<AudioBean> result) {

        audioList = result;

        cached = true;

        saveFolders(savedFolders);

        notifyScanResult(audioList);
        EditStatistics.reportScanFound(audioList != null ? audioList.size() : 0);
    }

    /**
     * Adds the external storage root before serializing the set as a JSON array, so a set with one
     * music folder is saved with two entries; commit writes synchronously.
     */
    private void saveFolders(Set<String> cachedFolders) {
        if (gson == null) {
            gson = new Gson();
        }
        cachedFolders.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        String cachedWorker = gson.toJson(cachedFolders);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(prefKey, cachedWorker);
        ed.commit();
    }


    /**
     * A saved, non-empty folder set becomes the folder list and marks the state cached; missing or
     * empty data falls back to listing external storage with cached false.
     */
    private void loadSavedFolders() {
        excludePattern = Environment.getExternalStorageDirectory() + File.separator + "SVideoEditor" + "%";
        prefs = VideoApplication.getInstance().getSharedPreferences("musicFolder", Context.MODE_PRIVATE);
        String cachedWorker = prefs.getString(prefKey, null);
        if (TextUtils.isEmpty(cachedWorker)) {
            cached = false;
            folderPaths = findMusicFolders();
        } else {
            if (gson == null) {
                gson = new Gson();
            }
            Type t = new SavedFoldersTypeToken(this).getType();
            savedFolders = gson.fromJson(cachedWorker, t);
            if (savedFolders != null && !savedFolders.isEmpty()) {
                folderPaths = new ArrayList<>();
                for (String f : savedFolders) {
                    folderPaths.add(f);
                }
                cached = true;
            } else {
                cached = false;
                folderPaths = findMusicFolders();
            }
        }
    }


    public List<String> findMusicFolders() {
        MusicFolderFilter filter = new MusicFolderFilter(this);

        return FileUtils.listSubDirectoriesFiltered(
                Environment.getExternalStorageDirectory().getAbsolutePath(), filter);
    }


    public static MusicScanManager getInstance() {
        if (instance == null) {
            synchronized (MusicScanManager.class) {
                if (instance == null) {
                    instance = new MusicScanManager();
                }
            }
        }
        return instance;
    }

    /**
     * The manager is the task's own listener, so this start callback needs no action; the outside
     * listener already got onStart from scan.
     */
    @Override
    public void onStart() {

    }

}
