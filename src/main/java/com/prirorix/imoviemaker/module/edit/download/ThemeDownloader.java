/*
 * Runs the theme network work over one shared OkHttp client: a new-theme check that asks the
 * server at most once per 24 hours, a theme list fetch, and theme zip downloads. checkThemeUpdate
 * and fetchThemeList hand their replies to ThemeUpdateCallback and ThemeListCallback, which write
 * back into preferences and newThemeDao. downloadTheme runs one download at a time. While the
 * downloading flag is set, further requests wait in taskQueue. ThemeZipDownloadCallback clears the
 * flag when a download ends but does not start the next task; processNextTask does that. Losing
 * the network empties the queue and calls onFinish on every waiting listener.
 */
package com.prirorix.imoviemaker.module.edit.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Toast;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.DBManager;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.greendao.entity.NewThemeItemBean;
import com.prirorix.imoviemaker.greendao.gen.NewThemeItemBeanDao;
import com.prirorix.imoviemaker.module.camera.EventLog;
import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;
import com.prirorix.imoviemaker.net.ServerAddress;
import com.prirorix.imoviemaker.preference.PreferenceStore;
import com.prirorix.imoviemaker.utils.ZipUtils;
import com.prirorix.imoviemaker.utils.params.AnalyticsParams;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ThemeDownloader {
    /**
     * Created lazily by getInstance with double-checked locking. It is volatile so other threads
     * see the object only once it is fully built.
     */
    private volatile static ThemeDownloader instance;
    /**
     * Every request shares this client, which is why cancelAll can reach all queued and running
     * calls through its dispatcher.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    /**
     * The last percentage reported to a download listener. ThemeZipDownloadCallback compares
     * against it so that onProgress fires only when the whole-number percentage changes.
     */
    int progress;
    PreferenceStore preferences;
    NewThemeItemBeanDao newThemeDao;
    /**
     * Set when downloadTheme starts a request and cleared by ThemeZipDownloadCallback or
     * cancelAll. While it is true, new downloads are queued instead of started.
     */
    boolean downloading;
    /**
     * An unbounded FIFO of downloads requested while another was running, replayed one by one by
     * processNextTask.
     */
    private LinkedBlockingQueue<DownloadTask> taskQueue;

    /**
     * Uses the application context, so it works before any instance exists. Returns false when
     * there is no active network or it is not connected.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) VideoApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public ThemeDownloader() {
        preferences = AppHolder.getInstance().getPreferenceStore();
        newThemeDao = DBManager.getInstance().getDaoSession().getNewThemeItemBeanDao();
        taskQueue = new LinkedBlockingQueue<>();
        downloading = false;
    }

    public static ThemeDownloader getInstance() {
        if (instance == null) {
            synchronized (ThemeDownloader.class) {
                if (instance == null) {
                    instance = new ThemeDownloader();
                }
            }
        }
        return instance;
    }

    public boolean isQueueEmpty() {
        return taskQueue.isEmpty();
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Takes the oldest task and passes it through downloadTheme again. If a download is still
     * running, the task simply goes back to the tail of the queue. An empty queue does nothing.
     */
    public void processNextTask() {
        if (!taskQueue.isEmpty()) {
            DownloadTask task = taskQueue.poll();
            downloadTheme(task.url, task.savePath, task.fileName, task.listener);
        }
    }

    /**
     * Returns without calling the listener when offline. Within 24 hours of the time stored by
     * ThemeUpdateCallback, it serves the first stored NewThemeItemBean instead of asking the
     * server. It asks when the interval has passed or the table is empty. With a null listener
     * nothing is requested.
     */
    public void checkThemeUpdate(final ThemeManager.OnNewThemeListener listener) {
        if (!isNetworkAvailable()) {
            return;
        }
        long lastUpdateTime = preferences.getLong("last_update_new_theme_time", 0L);
        long currentTime = System.currentTimeMillis();

        // Example: a last update at 1,000,000 ms means the server is asked again only once
        // currentTime passes 87,400,000 (1,000,000 + 86,400,000).
        if (currentTime > lastUpdateTime + 24 * 60 * 60 * 1000) {
            if (listener != null) {
                requestThemeUpdate(listener, currentTime);
            }
        } else {
            List<NewThemeItemBean> themeItemBeanList = newThemeDao.loadAll();
            if (themeItemBeanList != null && themeItemBeanList.size() != 0) {
                NewThemeItemBean newThemeItemBean = themeItemBeanList.get(0);
                if (listener != null) {
                    listener.onThemeLoaded(newThemeItemBean);
                }
            } else {
                if (listener != null) {
                    requestThemeUpdate(listener, currentTime);
                }
            }
        }
    }

    /**
     * currentTime goes to the callback, which stores it as the last update time only after a
     * usable reply. A failed request therefore leaves the next check unthrottled.
     */
    private void requestThemeUpdate(final ThemeManager.OnNewThemeListener listener, final long currentTime) {
        final String params = AnalyticsParams.encodeParams();
        String url = String.format(ServerAddress.url("theme/new?%s"), params);
        Request request = new Request.Builder()
                .url(url)
                .build();

        // 异步请求
        Call call =  httpClient.newCall(request);
        call.enqueue(new ThemeUpdateCallback(ThemeDownloader.this, currentTime, listener));
    }

    /**
     * When offline, the listener gets the default list synchronously on the calling thread. When
     * online, ThemeListCallback calls it later on OkHttp's callback thread.
     */
    public void fetchThemeList(ThemeManager.OnThemeListLoadListener listener) {
        if (!isNetworkAvailable()) {
            if (listener != null) {
                listener.onThemeListLoaded(VideoThemeItemBean.createDefaultList());
            }
            return;
        }
        final String params = AnalyticsParams.encodeParams();
        String url = String.format(ServerAddress.url("theme/list?%s"), params);
        Request request = new Request.Builder()
                .url(url)
                .build();

        // 异步请求
        Call call = httpClient.newCall(request);
        call.enqueue(new ThemeListCallback(ThemeDownloader.this, listener));
    }

    /**
     * When offline, this listener and every queued one get only onFinish, with no onStart or
     * onFailed, and the queue is emptied. When online, the request either waits behind a running
     * download or starts at once, with onStart called here before the reply arrives.
     */
    public void downloadTheme(String uri, String mSavePath, String fileName, final DownloadListener listener) {
        if (!isNetworkAvailable()) {
            if (listener != null) {
                listener.onFinish();
                EventLog.logEvent("1");
            }

            while (!taskQueue.isEmpty()) {
                DownloadTask task = taskQueue.poll();
                if (task.listener != null) {
                    task.listener.onFinish();
                }
            }

            // Toast needs a Looper thread, so the message is shown only when this runs on the main
            // thread. Background callers stay silent.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                Toast.makeText(VideoApplication.getContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            }

            return;
        }

        // The parked request gets no onStart until processNextTask replays it.
        if (downloading) {
            taskQueue.offer(new DownloadTask(uri, mSavePath, fileName, listener));
            return;
        }
        downloading = true;

        // savePath must end with a separator, because ThemeZipDownloadCallback builds the unzip
        // folder as savePath + name by plain concatenation.
        final String savePath = mSavePath;
        File file = new File(savePath);

        if (!file.exists()) {
            file.mkdirs();
        }

        Request request = new Request.Builder()
                .url(uri)
                .build();

        if (listener != null) {
            listener.onStart();
        }

        // 异步请求
        Call call =  httpClient.newCall(request);
        // The callback reports progress and the outcome, clears downloading, and always ends with
        // onFinish.
        call.enqueue(new ThemeZipDownloadCallback(this, listener, fileName, savePath));
    }

    /**
     * A missing zip is ignored silently.
     */
    public void unzipTheme(File file, String path) {
        if (!file.exists())
            return;
        ZipUtils.unzip(file, path);
    }

    /**
     * OkHttp reports cancelled enqueued calls through onFailure, so running downloads still get
     * onFailed, file cleanup and onFinish. Queued listeners are dropped without any call.
     */
    public void cancelAll() {
        for (Call call : httpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : httpClient.dispatcher().runningCalls()) {
            call.cancel();
        }
        taskQueue.clear();
        downloading = false;
    }

    /**
     * For a started download the order is onStart, zero or more onProgress, then onComplete or
     * onFailed, and finally onFinish.
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(int progress);

        void onFinish();

        void onFailed();

        void onComplete(String themeName);
    }

    /**
     * Holds downloadTheme's arguments until processNextTask replays them. The constructor takes
     * savePath before fileName, in the same order as downloadTheme.
     */
    class DownloadTask {
        private String url, fileName, savePath;
        private DownloadListener listener;

        DownloadTask(String url, String savePath, String fileName, DownloadListener listener) {
            this.url = url;
            this.savePath = savePath;
            this.fileName = fileName;
            this.listener = listener;
        }
    }
}
