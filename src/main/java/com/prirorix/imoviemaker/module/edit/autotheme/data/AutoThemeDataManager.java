/*
 * Holds the app-wide list of auto-themes, with a blank entry at index 0 and eight built-in theme
 * ids after it, and keeps each entry's download state up to date. refreshThemes loads the theme
 * list from a cached file or from the network. ThemeListCallback then copies covers, names and
 * music/zip details into the matching beans and calls downloadMissingThemes. That passes every
 * theme that isn't ready to MusicManager. Progress returns as MusicDownloadProgressEvent, which
 * updates the bean and posts ThemeItemUpdateEvent with its index. The package-visible flags and
 * cacheDir are shared with ThemeFileLoader and ThemeListCallback, which read and write them
 * directly.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.data;

import android.content.Context;
import android.text.TextUtils;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.module.VideoFunction;
import com.prirorix.imoviemaker.module.edit.autotheme.bean.AutoThemeDataBean;
import com.prirorix.imoviemaker.module.edit.autotheme.event.ThemeItemUpdateEvent;
import com.prirorix.imoviemaker.module.edit.music.MusicManager;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicItemBean;
import com.prirorix.imoviemaker.module.edit.music.event.MusicDownloadProgressEvent;
import com.prirorix.imoviemaker.module.theme.AutoThemeManager;
import com.prirorix.imoviemaker.net.DownloadState;
import com.prirorix.imoviemaker.net.ModuleLoader;
import com.prirorix.imoviemaker.net.ServerAddress;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleResBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.utils.AppUtils;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;
import com.prirorix.imoviemaker.utils.log.Logger;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoThemeDataManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile AutoThemeDataManager instance;

    private boolean enabled;

    private Context context;

    private AutoThemeManager moduleManager;

    /**
     * initThemes puts the blank placeholder at index 0. The download loops start at 1 and
     * canAutoDownload counts positions from 1 on that basis.
     */
    List<AutoThemeDataBean> themes;

    /**
     * Directory that holds AutoThemeList.txt, the cached list that refreshThemes, ThemeFileLoader
     * and ThemeListCallback all read by the same name.
     */
    String cacheDir;

    /**
     * Set by ThemeListCallback.onSuccess only after the downloads pass has been started.
     */
    boolean themesLoaded;

    /**
     * Set true only when refreshThemes starts an overdue network refresh, and cleared by either
     * callback outcome.
     */
    boolean loading;

    /**
     * True once a file load has started. ThemeListCallback.onFailure uses it to fall back to the
     * cached file at most once per refresh.
     */
    boolean localLoading;

    /**
     * True for the twelve country codes listed in checkCountry, and then canAutoDownload skips its
     * WiFi and position checks.
     */
    private boolean noDownloadLimit;

    private VideoEditDataManager editor;

    private MusicManager musicManager;

    private boolean initialized;

    /**
     * checkCountry must run before any download decision, and initThemes builds the list that
     * every lookup and event handler walks.
     */
    private AutoThemeDataManager() {
        this.cacheDir = PathUtils.getCacheDir();
        this.themesLoaded = false;
        this.loading = false;
        this.noDownloadLimit = false;
        this.enabled = false;
        this.localLoading = false;
        this.initialized = false;
        this.context = VideoApplication.getAppContext();
        EventBusHelper.register(this);
        this.musicManager = MusicManager.getInstance();
        this.editor = VideoEditDataManager.getInstance();
        this.moduleManager = new AutoThemeManager();
        checkCountry();
        initThemes();
    }

    /**
     * Example: a last success 5 hours ago gives 18,000,000 ms, which is not above 28,800,000, so
     * the answer is false. A key that was never stored reads as 0, so the first run always gets
     * true.
     */
    private boolean needsNetworkUpdate() {
        long millis = AppHolder.getInstance().getSpUtils().getLong("KEY_ONE_KEY_THEME_LOAD_COVER_SUCCESS_TIME", 0L);
        boolean z = true;
        // Refresh from the network at most every 8 hours
        if (System.currentTimeMillis() - millis <= 28800000L) {
            z = false;
        }
        Logger.info("AutoThemeDataManager", "是否需要从网络更新数据：" + z);
        return z;
    }

    private void checkCountry() {
        // The comparison is lower-case, so "US" and "us" are treated the same.
        String countryCode = AppUtils.getCountryCode().toLowerCase();
        this.noDownloadLimit = countryCode.equals("us") || countryCode.equals("ca") || countryCode.equals("au") || countryCode.equals("gb") || countryCode.equals("fr") || countryCode.equals("de") || countryCode.equals("it") || countryCode.equals("es") || countryCode.equals("pt") || countryCode.equals("dk") || countryCode.equals("be") || countryCode.equals("ch");
    }

    /**
     * Only the placeholder gets a cover path here. The others start without music or zip details,
     * so the first downloads pass finds them empty and asks for a refresh.
     */
    private void initThemes() {
        AutoThemeDataBean autoThemeDataBean = new AutoThemeDataBean();
        this.themes = new ArrayList();
        autoThemeDataBean.setThemeId(-1);
        autoThemeDataBean.setNull(true);
        autoThemeDataBean.setCoverPath("");
        this.themes.add(autoThemeDataBean);

        AutoThemeDataBean autoThemeDataBean2 = new AutoThemeDataBean();
        autoThemeDataBean2.setThemeId(18703);
        autoThemeDataBean2.setMusicInfo(VideoFunction.ThemeChristmas);
        autoThemeDataBean2.setPro(true);
        this.themes.add(autoThemeDataBean2);

        AutoThemeDataBean autoThemeDataBean3 = new AutoThemeDataBean();
        autoThemeDataBean3.setThemeId(18544);
        autoThemeDataBean3.setMusicInfo(VideoFunction.ThemeFresh);
        autoThemeDataBean3.setPro(true);
        this.themes.add(autoThemeDataBean3);

        AutoThemeDataBean autoThemeDataBean4 = new AutoThemeDataBean();
        autoThemeDataBean4.setThemeId(18551);
        autoThemeDataBean4.setMusicInfo(VideoFunction.ThemeMemory);
        autoThemeDataBean4.setPro(true);
        this.themes.add(autoThemeDataBean4);

        AutoThemeDataBean autoThemeDataBean5 = new AutoThemeDataBean();
        autoThemeDataBean5.setThemeId(18550);
        autoThemeDataBean5.setMusicInfo(VideoFunction.ThemeJolly);
        this.themes.add(autoThemeDataBean5);

        AutoThemeDataBean autoThemeDataBean6 = new AutoThemeDataBean();
        autoThemeDataBean6.setThemeId(18549);
        autoThemeDataBean6.setMusicInfo(VideoFunction.ThemeTender);
        autoThemeDataBean6.setPro(true);
        this.themes.add(autoThemeDataBean6);

        AutoThemeDataBean autoThemeDataBean7 = new AutoThemeDataBean();
        autoThemeDataBean7.setThemeId(18548);
        autoThemeDataBean7.setMusicInfo(VideoFunction.ThemeActive);
        this.themes.add(autoThemeDataBean7);

        AutoThemeDataBean autoThemeDataBean8 = new AutoThemeDataBean();
        autoThemeDataBean8.setThemeId(18547);
        autoThemeDataBean8.setPro(true);
        autoThemeDataBean8.setMusicInfo(VideoFunction.ThemePast);
        this.themes.add(autoThemeDataBean8);

        AutoThemeDataBean autoThemeDataBean9 = new AutoThemeDataBean();
        autoThemeDataBean9.setThemeId(18545);
        autoThemeDataBean9.setPro(true);
        autoThemeDataBean9.setMusicInfo(VideoFunction.ThemeRising);
        this.themes.add(autoThemeDataBean9);
    }


    public List<AutoThemeDataBean> getThemes() {
        return this.themes;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    /**
     * Clears the selection in both the module manager and the beans. The downloading flag is
     * cleared only where music is already ready, so a download still in progress keeps its flag
     * and is not started again by a non-forced pass.
     */
    public void reset() {
        this.moduleManager.setThemeData(null);
        this.moduleManager.setEmptyThemeSelected(false);
        for (AutoThemeDataBean autoThemeDataBean : this.themes) {
            autoThemeDataBean.setShowProgress(false);
            autoThemeDataBean.setSelected(false);
            if (!autoThemeDataBean.isNull() && autoThemeDataBean.isMusicReady()) {
                autoThemeDataBean.setDownloading(false);
            }
        }
    }

    /**
     * Runs on an EventBus background thread and walks the shared list without locking.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MusicDownloadProgressEvent musicDownloadProgressEvent) {
        int i = 0;
        while (i < this.themes.size()) {
            AutoThemeDataBean autoThemeDataBean = this.themes.get(i);
            // Matches the first bean with the event's music id. The return below means one event
            // updates at most one theme.
            if (autoThemeDataBean.getMusicId().equals(musicDownloadProgressEvent.getMusicId())) {
                if (musicDownloadProgressEvent.getDownloadState() == DownloadState.STATE_SUCCESS) {
                    Logger.info("AutoThemeDataManager", "主题数据包下载成功，name = " + autoThemeDataBean.getMusicName() + ",position = " + i);
                    autoThemeDataBean.setDownloading(false);
                    autoThemeDataBean.setShowProgress(false);
                    // Success from MusicManager is checked against the files on disk. Progress
                    // becomes 100 only if they verify, otherwise 0.
                    if (autoThemeDataBean.isMusicReady()) {
                        Logger.info("AutoThemeDataManager", "主题zip包和音乐数据验证成功");
                        autoThemeDataBean.setProgress(100);
                        autoThemeDataBean.setDownloadFail(false);
                    } else {
                        Logger.info("AutoThemeDataManager", "主题zip包和音乐验证失败");
                        autoThemeDataBean.setProgress(0);
                        if (autoThemeDataBean.isShowProgress()) {
                            autoThemeDataBean.setDownloadFail(true);
                        }
                    }
                } else if (musicDownloadProgressEvent.getDownloadState() == DownloadState.STATE_FAIL) {
                    Logger.info("AutoThemeDataManager", "主题zip包和音乐下载失败，name = " + autoThemeDataBean.getMusicName() + ",position = " + i);
                    if (autoThemeDataBean.isShowProgress()) {
                        autoThemeDataBean.setDownloadFail(true);
                    }
                    autoThemeDataBean.setDownloading(false);
                    autoThemeDataBean.setShowProgress(false);
                } else if (musicDownloadProgressEvent.getDownloadState() == DownloadState.STATE_DOWNLOADING) {
                    autoThemeDataBean.setDownloading(true);
                    autoThemeDataBean.setProgress(musicDownloadProgressEvent.getProgress());
                }
                EventBusHelper.post(new ThemeItemUpdateEvent(i));
                return;
            }
            i++;
        }
    }

    /**
     * With force true, themes already marked as downloading are started again. With force false,
     * meeting such a theme ends the whole pass, so later themes are left unchecked.
     */
    void downloadMissingThemes(boolean z) {
        for (int i = 1; i < this.themes.size(); i++) {
            AutoThemeDataBean autoThemeDataBean = this.themes.get(i);
            if (TextUtils.isEmpty(autoThemeDataBean.getMusicName()) || TextUtils.isEmpty(autoThemeDataBean.getMusicId()) || TextUtils.isEmpty(autoThemeDataBean.getMusicUrl())) {
                // Deleting the cached list forces refreshThemes to go to the network even within
                // the 8-hour window, because its file branch then finds no file.
                FileUtils.deleteFile(this.cacheDir + "AutoThemeList.txt");
                Logger.info("AutoThemeDataManager", autoThemeDataBean.getThemeId() + "中没有音乐数据，请求音乐信息,删除本地sd卡缓存数据");
                refreshThemes(z);
                return;
            }
            if (autoThemeDataBean.isMusicReady()) {
                Logger.info("AutoThemeDataManager", "name=" + autoThemeDataBean.getThemeName() + "主题的zip包图片和音乐已存在");
                autoThemeDataBean.setDownloading(false);
            } else {
                Logger.info("AutoThemeDataManager", "name=" + autoThemeDataBean.getThemeName() + "主题的zip包图片和音乐还不存在");
                if (!autoThemeDataBean.isDownloading() || z) {
                    if (canAutoDownload(this.themes.indexOf(autoThemeDataBean))) {
                        Logger.info("AutoThemeDataManager", "开始下载");
                        autoThemeDataBean.setDownloading(true);
                        autoThemeDataBean.setProgress(0);
                        downloadTheme(autoThemeDataBean);
                    } else {
                        Logger.info("AutoThemeDataManager", "不满足条件，不自动加载音乐");
                    }
                } else {
                    Logger.info("AutoThemeDataManager", "已经在下载中，return");
                    return;
                }
            }
        }
    }

    /**
     * Looks up by theme id but returns that theme's music id, or "" when no theme has the id.
     */
    public String getThemeId(int i) {
        for (AutoThemeDataBean autoThemeDataBean : this.themes) {
            if (autoThemeDataBean.getThemeId() == i) {
                return autoThemeDataBean.getMusicId();
            }
        }
        return "";
    }

    /**
     * Falls back to 0, the placeholder's index, when no theme matches, so callers can't tell "not
     * found" from the blank entry.
     */
    public int indexOfTheme(int i) {
        for (AutoThemeDataBean autoThemeDataBean : this.themes) {
            if (autoThemeDataBean.getThemeId() == i) {
                return this.themes.indexOf(autoThemeDataBean);
            }
        }
        return 0;
    }

    /**
     * The first call builds the manager on the calling thread, which also registers it with the
     * event bus and runs the country check.
     */
    public static AutoThemeDataManager getInstance() {
        if (instance == null) {
            synchronized (AutoThemeDataManager.class) {
                if (instance == null) {
                    instance = new AutoThemeDataManager();
                }
            }
        }
        return instance;
    }

    public void loadThemeListFromNetwork(ModuleLoader.ModuleLoadListener<VideoHttpModuleResBean> moduleLoadListener) {
        // Uses the same cache directory and file name that refreshThemes checks and
        // ThemeFileLoader reads.
        ModuleLoader.getInstance().load(VideoHttpModuleResBean.class, VideoHttpResourceBean.class, ServerAddress.url("autotheme/list?%s"), this.cacheDir, "AutoThemeList.txt", moduleLoadListener);
    }

    /**
     * Returns the first selected index, or -1 when nothing is selected.
     */
    public int getSelectedIndex() {
        for (AutoThemeDataBean autoThemeDataBean : this.themes) {
            if (autoThemeDataBean.isSelected()) {
                return this.themes.indexOf(autoThemeDataBean);
            }
        }
        return -1;
    }

    public void loadThemeListFromFile(File file, ModuleLoader.ModuleLoadListener<VideoHttpModuleResBean> moduleLoadListener) {
        // The listener is called from the worker thread, not from the caller's thread.
        TaskRunner.postToWorker(new ThemeFileLoader(this, file, moduleLoadListener));
    }

    /**
     * Empty input and "{}" leave the bean unchanged. Missing keys become "" through optString,
     * which the download passes treat as "no music data".
     */
    public void parseThemeJson(String str, AutoThemeDataBean autoThemeDataBean) {
        if (!TextUtils.isEmpty(str) && !"{}".equals(str)) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                autoThemeDataBean.setMusicName(jSONObject.optString("name"));
                autoThemeDataBean.setMusicId(jSONObject.optString("id"));
                autoThemeDataBean.setMusicUrl(jSONObject.optString("url"));
                autoThemeDataBean.setZipName(jSONObject.optString("zipname"));
                autoThemeDataBean.setZipUrl(jSONObject.optString("zipurl"));
                Logger.info("AutoThemeDataManager", "获得主题音乐素材：\nname=" + autoThemeDataBean.getMusicName() + "\nid=" + autoThemeDataBean.getMusicId() + "\nurl=" + autoThemeDataBean.getMusicUrl() + "\nzip包下载url = " + autoThemeDataBean.getZipUrl() + "\nzip包名称 = " + autoThemeDataBean.getZipName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void refreshThemes(boolean z) {
        // Cleared so this refresh's failure path may fall back to the cached file once.
        this.localLoading = false;
        ThemeListCallback callback = new ThemeListCallback(this, z);
        // Example: within 8 hours, or offline, the cached file is used if it exists and the
        // network only if it doesn't. After 8 hours with a connection, the network is tried first,
        // and onFailure then falls back to the file.
        if (!needsNetworkUpdate() || !NetworkUtils.isNetworkAvailable(VideoApplication.getAppContext())) {
            File file = new File(this.cacheDir, "AutoThemeList.txt");
            if (file.exists()) {
                loadThemeListFromFile(file, callback);
            } else {
                loadThemeListFromNetwork(callback);
            }
        } else {
            Logger.info("AutoThemeDataManager", "距离上次更新超过8小时，开始请求封面列表");
            this.loading = true;
            loadThemeListFromNetwork(callback);
        }
    }

    /**
     * Same pass as downloadMissingThemes, except the cached list is kept, so within 8 hours the
     * refresh rereads the same file.
     */
    public void checkThemeDownloads(boolean z) {
        for (int i = 1; i < this.themes.size(); i++) {
            AutoThemeDataBean autoThemeDataBean = this.themes.get(i);
            if (TextUtils.isEmpty(autoThemeDataBean.getMusicName()) || TextUtils.isEmpty(autoThemeDataBean.getMusicId()) || TextUtils.isEmpty(autoThemeDataBean.getMusicUrl())) {
                Logger.info("AutoThemeDataManager", autoThemeDataBean.getThemeId() + "中没有音乐数据，请求音乐信息");
                refreshThemes(z);
                return;
            }
            if (autoThemeDataBean.isMusicReady()) {
                Logger.info("AutoThemeDataManager", "name=" + autoThemeDataBean.getMusicName() + ",已存在");
                autoThemeDataBean.setDownloading(false);
            } else {
                Logger.info("AutoThemeDataManager", "name=" + autoThemeDataBean.getMusicName() + "，不存在");
                if (!autoThemeDataBean.isDownloading() || z) {
                    if (canAutoDownload(this.themes.indexOf(autoThemeDataBean))) {
                        Logger.info("AutoThemeDataManager", "开始下载");
                        autoThemeDataBean.setDownloading(true);
                        autoThemeDataBean.setProgress(0);
                        downloadTheme(autoThemeDataBean);
                    } else {
                        Logger.info("AutoThemeDataManager", "不满足条件，不自动加载音乐");
                    }
                } else {
                    Logger.info("AutoThemeDataManager", "已经在下载中，return");
                    return;
                }
            }
        }
    }

    /**
     * Returns the theme's zip path rather than its cover path, or "" when no theme has the id.
     */
    public String getCoverUrl(int i) {
        for (AutoThemeDataBean autoThemeDataBean : this.themes) {
            if (autoThemeDataBean.getThemeId() == i) {
                return autoThemeDataBean.getZipPath();
            }
        }
        return "";
    }

    public void downloadTheme(AutoThemeDataBean autoThemeDataBean) {
        MusicItemBean musicItemBean = new MusicItemBean();
        musicItemBean.setMusicId(autoThemeDataBean.getMusicId());
        musicItemBean.setMusicName(autoThemeDataBean.getMusicName());
        musicItemBean.setMusicUrl(autoThemeDataBean.getMusicUrl());
        // The zip's URL and name travel in the lyric fields, so MusicManager fetches the zip
        // together with the music.
        musicItemBean.setLyricUrl(autoThemeDataBean.getZipUrl());
        musicItemBean.setLyricPath(autoThemeDataBean.getZipName());
        this.musicManager.prepareMusic(musicItemBean, 0);
    }

    public AutoThemeDataBean getCurrentTheme() {
        // A theme id of -1 means no theme or the blank one, which gives null. An id not in the
        // list maps to index 0 through indexOfTheme.
        int themeId = this.moduleManager.getThemeId();
        if (themeId != -1) {
            return this.themes.get(indexOfTheme(themeId));
        }
        return null;
    }

    // Without WiFi in restricted countries, only the first three themes download automatically
    private boolean canAutoDownload(int i) {
        // Example without WiFi in a restricted country: index 2 returns true, while index 4 or
        // index 0 returns false.
        if (this.noDownloadLimit) {
            Logger.info("AutoThemeDataManager", "是无下载限制的国家");
        } else {
            Logger.info("AutoThemeDataManager", "是有下载限制的国家");
            if (NetworkUtils.isWifi(this.context)) {
                Logger.info("AutoThemeDataManager", "当前是WiFi联网状态");
            } else {
                Logger.info("AutoThemeDataManager", "当前是非WiFi状态");
                if (i < 1 || i > 3) {
                    return false;
                }
                Logger.info("AutoThemeDataManager", "是本地主题列表中前三个主题中的一个");
            }
        }
        return true;
    }

    public AutoThemeManager getModuleManager() {
        return this.moduleManager;
    }
}
