/*
 * Keeps one process-wide ThemeManager that holds the theme list, the selected theme and three
 * persisted ID lists, and moves the list between the server, a cached JSON file and memory.
 * loadThemeList picks the source. It asks ThemeDownloader to fetch when the caller forces a
 * refresh or the cache timestamp is older than a day, in both cases only while the network is up.
 * Otherwise it answers from themeList or hands the cached theme_list.txt to a background thread.
 * saveThemeList writes the raw JSON and the timestamp that isListExpired later compares with, and
 * parseThemeList turns JSON into the list shown to the user, with a "none" entry at index 0. The
 * new, unclicked-new and wrong ID lists are read lazily from preferences and written back as
 * "#"-joined strings after each change.
 */
package com.prirorix.imoviemaker.module.edit.download;

import android.text.TextUtils;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.greendao.entity.NewThemeItemBean;
import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeManager {

    /**
     * volatile so that the unlocked read in getInstance sees a fully constructed object once
     * another thread has published it.
     */
    private static volatile ThemeManager instance;

    private VideoThemeItemBean selectedTheme;

    /**
     * Replaced wholesale by parseThemeList and emptied by clearThemeList; loadThemeList treats a
     * non-empty list as already loaded and skips both the network and the file.
     */
    List<VideoThemeItemBean> themeList = new ArrayList<>();

    private String cacheDir = PathUtils.getCacheDir();

    /**
     * The same path saveThemeList writes to; when nothing is in memory, its existence decides in
     * loadThemeList whether a fetch is needed.
     */
    File listFile = new File(cacheDir, "theme_list.txt");

    private List<Long> newThemeIds;

    private List<Long> unclickedNewThemeIds;

    private List<Long> wrongThemeIds;

    /**
     * Only read and written through isDownloading and setDownloading; nothing else in this class
     * changes it.
     */
    private boolean downloading;
    /**
     * Set by setSelectedTheme when the theme is non-null, and cleared to 0 by reset.
     */
    private long selectedThemeId;

    /**
     * Calls the three getters so that each ID list is loaded and non-null before any add or remove
     * method, which use the fields directly, can run.
     */
    private ThemeManager() {
        getUnclickedNewThemeIds();
        getNewThemeIds();
        getWrongThemeIds();
        // 确保缓存目录存在
        File cacheDirFile = new File(cacheDir);
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }
    }

    // 获取主题管理类的单例实例
    public static ThemeManager getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }

        return instance;
    }

    public void clearThemeList() {
        if (themeList != null) {
            themeList.clear();
        }
    }

    public List<VideoThemeItemBean> parseThemeList(String jsonData) {
        // Empty input and a literal empty object both skip parsing and return the default list
        // without touching themeList.
        if (!TextUtils.isEmpty(jsonData) && !"{}".equals(jsonData)) {
            try {
                JSONObject root = new JSONObject(jsonData);
                // Assigns the field itself, so the parsed list becomes the in-memory cache that
                // loadThemeList later returns directly.
                themeList = VideoThemeItemBean.fromJsonList(root);

                // 从资源中获取本地化的"无"字符串
                VideoThemeItemBean noneItem = new VideoThemeItemBean();
                noneItem.setName(VideoApplication.getInstance().getResources().getString(R.string.none));
                noneItem.setHasDownload(false);
                // Index 0 is reserved for the "none" entry, matching ThemeItemClickListener, which
                // treats position 0 as the remove-theme row.
                themeList.add(0, noneItem);
            } catch (JSONException e) {
                e.printStackTrace();
                // A cache file that fails to parse is removed, so the next loadThemeList with an
                // empty list finds no file and fetches again; the method then returns whatever
                // themeList held before the failure.
                deleteRecursive(listFile.getPath());
            }
            return themeList;
        } else {
            return VideoThemeItemBean.createDefaultList();
        }
    }

    /**
     * Built once on first call; later calls return the same list object, which addNewThemeId
     * mutates.
     */
    public List<Long> getNewThemeIds() {
        if (newThemeIds == null) {
            newThemeIds = new ArrayList<>();
            String string = AppHolder.getInstance().getPrefs().getString("new_theme_id", "");
            // The stored format is each id followed by "#", e.g. "5#12#". split drops the trailing
            // empty piece and gives ["5","12"], while an empty preference gives [""], which the
            // check below skips.
            String[] split = string.split("#");

            int length = split.length;
            for (int i = 0; i < length; i++) {
                if (!"".equals(split[i])) {
                    newThemeIds.add(Long.valueOf(split[i]));
                }
            }
        }
        return newThemeIds;
    }

    // 获取选定的主题
    public VideoThemeItemBean getSelectedTheme() {
        return selectedTheme;
    }

    public List<Long> getUnclickedNewThemeIds() {
        if (unclickedNewThemeIds == null) {
            unclickedNewThemeIds = new ArrayList<>();
            String string = AppHolder.getInstance().getPrefs().getString("unclick_new_theme_id",
                    "");
            // Same "#"-terminated format as new_theme_id, kept under its own key.
            String[] split = string.split("#");

            int length = split.length;
            for (int i = 0; i < length; i++) {
                if (!"".equals(split[i])) {
                    unclickedNewThemeIds.add(Long.valueOf(split[i]));
                }
            }
        }

        return unclickedNewThemeIds;
    }

    // 检查当前是否有下载正在进行
    public boolean isDownloading() {
        return downloading;
    }

    // 主题相关变量
    // themeList - 主题列表
    // selectedTheme - 当前选定的主题
    // listFile - 主题列表文件
    // cacheDir - 缓存目录路径
    // downloading - 是否正在下载
    // newThemeIds - 新主题ID列表
    // unclickedNewThemeIds - 未点击的新主题ID列表
    // wrongThemeIds - 错误主题ID列表
    // selectedThemeId - 当前选定的主题ID

    // ==================== 主题管理 ====================

    // 重置主题选择
    public void reset() {
        setSelectedTheme(null); // 清除 selectedTheme
        setSelectedThemeId(0); // 重置 selectedThemeId 为 0
    }

    // ==================== 主题文件相关方法 ====================

    // 递归删除指定路径的主题文件或目录
    // :param path: 要删除的文件或目录的路径
    public void deleteRecursive(String path) {
        // 递归删除文件或目录
        File file = new File(path);
        // A missing path is a no-op, so callers can delete without checking first.
        if (!file.exists()) {
            return; // 如果文件或目录不存在，直接返回
        }

        if (file.isFile()) {
            file.delete(); // 如果是文件，直接删除
        } else {
            // Children are deleted first because File.delete only removes an empty directory.
            File[] files = file.listFiles();
            for (File child : files) {
                deleteRecursive(child.getAbsolutePath()); // 递归删除子文件或子目录
            }
            file.delete(); // 删除空目录
        }
    }

    // 加载主题列表，根据需要从服务器获取或从本地文件读取
    // :param forceRefresh: 是否强制刷新主题列表
    // :param listener: 主题列表加载监听器
    public void loadThemeList(boolean forceRefresh, ThemeManager.OnThemeListLoadListener listener) {
        // Checks run in order: a forced refresh, then an expired list, each only when the network
        // is available; without a network both fall through to the local data.
        if (forceRefresh && NetworkUtils.isNetworkAvailable(VideoApplication.getInstance())) {
            ThemeDownloader.getInstance().fetchThemeList(listener);
        } else if (this.isListExpired() && NetworkUtils.isNetworkAvailable(VideoApplication.getInstance())) {
            ThemeDownloader.getInstance().fetchThemeList(listener);
        } else {
            // In this branch the listener is called synchronously on the caller's thread.
            if (this.themeList.size() > 0) {
                if (listener != null) {
                    listener.onThemeListLoaded(this.themeList);
                }
            } else {
                if (!this.listFile.exists()) {
                    // With no list in memory and no cache file, a fetch is attempted even if the
                    // network was found unavailable above.
                    ThemeDownloader.getInstance().fetchThemeList(listener);
                } else {
                    // Only this branch starts a new thread, passing this manager and the listener
                    // to ThemeLoadRunnable; the cache file is known to exist here.
                    Thread t = new Thread(new ThemeLoadRunnable(this, listener));
                    t.start();
                }
            }
        }
    }

    /**
     * Holds the last successful parse, starting as an empty bean; null input or a JSON error
     * returns this previous value instead of null.
     */
    private NewThemeItemBean newThemeResult = new NewThemeItemBean();

    // 解析新主题的 JSON 数据
    // :param jsonData: 要解析的 JSON 数据
    public NewThemeItemBean parseNewTheme(String jsonData) {
        if (jsonData == null) {
            return newThemeResult;
        }

        try {
            JSONObject json = new JSONObject(jsonData);
            newThemeResult = NewThemeItemBean.parseJsonResult(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newThemeResult;
    }

    /**
     * Overwrites theme_list.txt with the raw JSON and then records the current time under
     * themes_list_last_update_time, the key isListExpired reads; any exception is printed and
     * swallowed.
     */
    public void saveThemeList(String jsonData) {
        FileOutputStream fos = null;
        OutputStreamWriter writer = null;

        try {
            // 确保缓存目录存在
            File cacheDirFile = new File(cacheDir);
            // The file is written only when the cache directory exists or can be created.
            if (cacheDirFile.exists() || cacheDirFile.mkdirs()) {
                // 创建或获取主题列表文件
                File listFile = new File(cacheDir, "theme_list.txt");
                if (!listFile.exists()) {
                    listFile.createNewFile();
                }

                // 写入主题列表数据
                fos = new FileOutputStream(listFile);
                writer = new OutputStreamWriter(fos);
                writer.write(jsonData);
                writer.flush();
            }

            // 更新最后更新时间
            AppHolder.getInstance().getPrefs().putLong("themes_list_last_update_time",
                    System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    // 移除未点击的新主题
    // :param themeId: 要移除的未点击新主题的ID
    public void removeUnclickedNewTheme(long themeId) {
        // The long argument is boxed to Long, so this removes by value, not by index.
        unclickedNewThemeIds.remove(themeId);

        // Rewrites the whole list in the "#"-terminated format, e.g. [3, 8] becomes "3#8#"; an
        // empty list stores "".
        StringBuilder sb = new StringBuilder();
        for (Long id : unclickedNewThemeIds) {
            sb.append(id + "#");
        }

        AppHolder.getInstance().getPrefs().putString("unclick_new_theme_id", sb.toString());
    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
     */
    private static final long TWENTY_FOUR_HOURS = 24 * 60 * 60 * 1000;

    // 检查主题列表是否已过期（超过24小时）
    public boolean isListExpired() {
        // With no stored time the default is the current time, so the difference is about 0 and a
        // list that was never saved counts as fresh; expiry needs a gap of more than 86,400,000
        // ms.
        long lastUpdateTime = AppHolder.getInstance().getPrefs().getLong("themes_list_last_update_time",
                System.currentTimeMillis());
        return System.currentTimeMillis() - lastUpdateTime > TWENTY_FOUR_HOURS;
    }

    // 获取错误主题ID列表
    // :return: 错误主题ID列表
    public List<Long> getWrongThemeIds() {
        if (wrongThemeIds == null) {// 一开始为null,所以新建了wrongThemeIds对象
            wrongThemeIds = new ArrayList<Long>();
            String tmp = AppHolder.getInstance().getPrefs().getString("wrong_theme_items_id", "");// 缓存中找
            String[] split = tmp.split("#");

            int length = split.length;
            wrongThemeIds = getWrongThemeIds();
            for (int i = 0; i < length; i++) {
                if (!"".equals(split[i])) {// 把不为空的放入wrongThemeIds
                    wrongThemeIds.add(Long.valueOf(split[i]));
                }
            }
        }

        return wrongThemeIds;
    }

    public void fetchNewTheme(OnNewThemeListener listener) {
        ThemeDownloader.getInstance().checkThemeUpdate(listener);
    }

    // 添加未点击的新主题
    // :param themeId: 要添加的未点击新主题的ID
    public void addUnclickedNewTheme(long themeId) {
        // Duplicates are ignored, and preferences are written only when the list actually changes.
        if (!unclickedNewThemeIds.contains(themeId)) {
            unclickedNewThemeIds.add(themeId);

            StringBuilder sb = new StringBuilder();
            for (Long id : unclickedNewThemeIds) {
                sb.append(id + "#");
            }

            AppHolder.getInstance().getPrefs().putString("unclick_new_theme_id", sb.toString());
        }
    }

    // 读取并解析主题列表文件
    // :param listFile: 主题列表文件
    // :return: 解析后的主题列表
    public List<VideoThemeItemBean> readThemeList(File listFile) {
        // Returns an empty list when the file cannot be opened or read; otherwise the result comes
        // from parseThemeList, which also replaces the themeList field.
        StringBuilder jsonData = new StringBuilder();
        List<VideoThemeItemBean> themeList = new ArrayList<>();
        FileInputStream fis = null;
        BufferedReader reader = null;

        try {
            fis = new FileInputStream(listFile);
            reader = new BufferedReader(new InputStreamReader(fis));

            String line;
            // Lines are concatenated with their line breaks dropped before the whole text is
            // parsed.
            while ((line = reader.readLine()) != null) {
                jsonData.append(line);
            }

            // 解析主题列表 JSON 数据
            themeList = parseThemeList(jsonData.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
                if (reader != null)
                    reader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return themeList;
    }

    // 添加错误主题ID
    // :param themeId: 要添加的错误主题ID
    public void addWrongThemeId(long themeId) {
        // Calling the getter first makes sure the list is loaded before the field is used. The
        // size is taken before the add, so the loop bound with <= covers every entry, e.g. 2
        // stored ids plus the new one gives indices 0 to 2.
        int size = getWrongThemeIds().size();
        wrongThemeIds.add(themeId);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= size; i++) {// 拼接所有ID（含新添加的）
            Long themeid = wrongThemeIds.get(i);
            sb.append(themeid + "#");
        }

        AppHolder.getInstance().getPrefs().putString("wrong_theme_items_id", sb.toString());
    }

    // 设置选定的主题ID
    // :param themeId: 要设置的主题ID
    public void setSelectedThemeId(long themeId) {
        this.selectedThemeId = themeId;
    }

    // ==================== 下载相关 ====================

    // 取消所有正在进行的主题下载
    public void cancelDownloads() {
        // Stops the downloader's tasks first, then removes the files of every theme still in state
        // 2.
        ThemeDownloader.getInstance().cancelAll();

        for (VideoThemeItemBean theme : themeList) {
            // 2: 下载中
            if (theme.getDownloadState() == 2) {
                // The name is built as id_name.zip, e.g. theme 7 named Summer gives 7_Summer.zip.
                deleteThemeFiles(theme.getId() + "_" + theme.getName() + ".zip");
            }
        }
    }

    public void deleteThemeFiles(String fileName) {
        // The folder has the zip's name without the ".zip" suffix, and both sit under the cache
        // directory.
        File fileDir = new File(cacheDir, fileName.replace(".zip", ""));
        File zipFile = new File(cacheDir, fileName);

        if (fileDir.exists()) {
            fileDir.delete();
        }
        if (zipFile.exists()) {
            zipFile.delete();
        }
    }

    // 设置选定的主题
    // :param theme: 要设置的主题
    public void setSelectedTheme(VideoThemeItemBean theme) {
        // A null theme clears selectedTheme but leaves selectedThemeId unchanged; reset clears
        // both.
        this.selectedTheme = theme;
        if (theme != null) {
            this.selectedThemeId = theme.getId();
        }
    }

    // 添加新的主题ID到列表中
    // :param themeId: 要添加的新主题ID
    public void addNewThemeId(long themeId) {
        // Unlike addUnclickedNewTheme, there is no duplicate check, so the same id can be stored
        // twice.
        newThemeIds.add(themeId);

        StringBuilder sb = new StringBuilder();
        for (Long id : newThemeIds) {
            sb.append(id + "#");
        }

        AppHolder.getInstance().getPrefs().putString("new_theme_id", sb.toString());
    }

    // 设置下载状态
    // :param isDownloading: 是否正在下载
    public void setDownloading(boolean isDownloading) {
        this.downloading = isDownloading;
    }

    // ==================== 监听器接口 ====================

    // 主题列表加载完成监听器接口
    public interface OnThemeListLoadListener {
        void onThemeListLoaded(List<VideoThemeItemBean> themeList);
    }

    // 新主题加载监听器接口
    public interface OnNewThemeListener {
        void onThemeLoaded(NewThemeItemBean newTheme);
    }
}
