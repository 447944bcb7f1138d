/*
 * Singleton owning one OkHttpClient through which all downloads and plain requests run. The typed
 * entry points add a file extension and call startDownload, which sends a Range request from an
 * offset and hands the response to DownloadCallback. pause cancels the matching call after
 * recording a paused task under its URL; the callback fills that task with the offset reached, and
 * resume restarts from it. The task map is shared between this class and the callbacks.
 */
package com.prirorix.imoviemaker.net;

import android.text.TextUtils;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.utils.log.Logger;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DownloadManager {
    private static volatile DownloadManager instance = null;
    private OkHttpClient client;
    private HashMap<String, DownloadTask> tasks;

    private DownloadManager() {
        client = new OkHttpClient();
        // At most four calls run at once; further downloads wait in the dispatcher's queue, which
        // findCall also searches.
        client.dispatcher().setMaxRequests(4);
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void downloadGif(String url, String folderPath, String fileName, DownloadListener onGoDownloadListener) {
        if (!fileName.endsWith(".gif")) {
            fileName += ".gif";
        }
        this.download(url, folderPath, fileName, false, onGoDownloadListener);
    }

    public void downloadZip(String url, String folderPath, String fileName, boolean needUnzip, DownloadListener onGoDownloadListener) {
        if (!fileName.endsWith(".zip")) {
            fileName += ".zip";
        }
        this.download(url, folderPath, fileName, needUnzip, onGoDownloadListener);
    }

    /**
     * Shared with DownloadCallback, which reads, configures and removes entries from OkHttp's
     * callback threads; keys are the URL strings passed in.
     */
    public HashMap<String, DownloadTask> getTasks() {
        if (tasks == null) {
            synchronized (DownloadManager.class) {
                tasks = new HashMap<>();
            }
        }
        return tasks;
    }


    /**
     * Plain GET without Range; returns without calling the callback when the URL is empty or no
     * network is available, so callers needing a failure signal check these first, as
     * ModuleLoader.load does.
     */
    public void requestAsync(String url, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(VideoApplication.getContext())) {
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(callback);
    }

    public void downloadMp3(String url, String folderPath, String fileName, DownloadListener onGoDownloadListener) {
        if (!fileName.endsWith(".mp3")) {
            fileName += ".mp3";
        }
        // Unlike the other entry points, an MP3 download is skipped while a call for the same URL
        // is running or queued.
        if (findCall(url) == null) {
            this.download(url, folderPath, fileName, false, onGoDownloadListener);
        }
    }

    public void downloadMp4(String url, String folderPath, String fileName, DownloadListener onGoDownloadListener) {
        if (!fileName.endsWith(".mp4")) {
            fileName += ".mp4";
        }
        this.download(url, folderPath, fileName, false, onGoDownloadListener);
    }


    public void download(String url, String folderPath, String fileName, boolean needUnzip, DownloadListener onGoDownloadListener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Every new download starts at offset 0; only resume passes a saved offset.
        startDownload(url, 0, folderPath, fileName, needUnzip, onGoDownloadListener);
    }

    public boolean pause(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be empty!");
        }
        Call call = findCall(url);
        if (call != null) {
            // The task is stored before cancelling because cancellation ends the read in
            // DownloadCallback with an IOException, and the callback checks this state to keep the
            // offset; stored afterwards, the callback could find no task, report code 2 and delete
            // the partial file.
            DownloadTask downloadTask = new DownloadTask(url, DownloadState.STATE_PAUSE);
            getTasks().put(url, downloadTask);
            call.cancel();
            return true;

        }
        // False when no running or queued call matches, e.g. after the download has finished.
        return false;
    }

    private void startDownload(String url, long startBytes, String saveFolder, String fileName, boolean needUnzip, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            Logger.print("sam","url为空！");
            return;
        }
        if (startBytes < 0) {
            Logger.print("sam","beginBytes为负数");
            return;
        }

        // Without network the listener gets code 1 and never onStart.
        if (!NetworkUtils.isNetworkAvailable(VideoApplication.getContext())) {
            if (listener != null) {
                listener.onError(1);
            }
            return;
        }
        if (listener != null) {
            listener.onStart();
        }
        long startTime = System.currentTimeMillis();
        Request request = new Request.Builder().
                url(url)
                .header("Range", "bytes=" + startBytes + "-")
                .build();
        client.newCall(request)
                .enqueue(new DownloadCallback(this, listener, startBytes, fileName, saveFolder, needUnzip, startTime, url));


    }

    private Call findCall(String url) {
        for (Call call : client.dispatcher().runningCalls()) {
            // Compares the string form of each request's URL with the trimmed argument; running
            // calls are checked before queued ones.
            if (call.request().url().toString().equals(url.trim())) {
                return call;
            }
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().url().toString().equals(url.trim())) {
                return call;
            }
        }
        return null;
    }

    public void deleteAll() {
        if (tasks == null) {
            return;
        }
        Collection<DownloadTask> tasks = getTasks().values();
        for (DownloadTask task : tasks) {
            // Tasks created by pause carry a folder and file name only after their callback has
            // configured them; others are skipped.
            if (task != null && !TextUtils.isEmpty(task.getSaveFolder()) && !TextUtils.isEmpty(task.getFileName())) {
                File file = new File(task.getSaveFolder(), task.getFileName());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        getTasks().clear();
    }

    /*
     *  判断是否是暂停了
     * */
    public boolean isPaused(String url) {
        DownloadTask task = getTasks().get(url);
        if (task != null && task.getState() != null && task.getState() == DownloadState.STATE_PAUSE) {
            return true;
        }
        return false;
    }

    /*
     *  继续下载
     *
     * */
    public boolean resume(String url, boolean deleteFile, DownloadListener listener) {
        DownloadTask task = getTasks().get(url);
        // Only a task in STATE_PAUSE resumes; the caller's listener replaces the stored one, and
        // deleteFile resets the offset to 0 so the request starts from the beginning.
        if (task != null && task.getState() != null && task.getState() == DownloadState.STATE_PAUSE) {
            task.setState(DownloadState.STATE_CONTINUE);
            if (deleteFile) {
                task.setState(DownloadState.STATE_INITIAL);
                task.setBeginBytes(0);
                File file = new File(task.getSaveFolder(), task.getFileName());
                if (file.exists() || file.length() > 0) {
                    file.delete();
                }
            }
            task.setListener(listener);
            startDownload(url, task.getBeginBytes(), task.getSaveFolder(), task.getFileName(), task.isNeedUnzip(), task.getListener());
            return true;
        }
        return false;
    }


    public void cancelAll2() {
        client.dispatcher().cancelAll();
        // Cancelled calls report back asynchronously; a callback that no longer finds its task in
        // the cleared map takes the error path rather than the pause path.
        deleteAll();
    }
}
