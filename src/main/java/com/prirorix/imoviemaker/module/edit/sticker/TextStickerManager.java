/*
 * Tracks text sticker categories and their files on disk as a lazily created singleton. Built-in
 * categories are the pool from which addCategory copies into the added list, and both lists are
 * searched by id. Category files live under a root folder that is created on first use.
 * downloadCategory fetches a category archive into that root. loadCategoryTexts turns the entries
 * of a category folder into TextBean items and attaches them to the category.
 */
package com.prirorix.imoviemaker.module.edit.sticker;

import android.content.Context;
import android.text.TextUtils;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;
import com.prirorix.imoviemaker.module.edit.text.bean.TextStickerCategoryBean;
import com.prirorix.imoviemaker.net.DownloadListener;
import com.prirorix.imoviemaker.net.DownloadManager;
import com.prirorix.imoviemaker.utils.DensityUtils;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文字贴图素材的管理
 */
public class TextStickerManager {
    private static volatile TextStickerManager instance;

    private Context context;
    // 内建文字分类
    private List<TextStickerCategoryBean> builtinCategories;
    // 已添加的文字分类
    private List<TextStickerCategoryBean> categories;
    // 贴图素材存放根路径文件夹
    private String rootDir;
    /**
     * Set to true by addCategory; clear does not reset it.
     */
    private boolean changed;

    private TextStickerManager() {
        builtinCategories = new ArrayList<>();
        categories = new ArrayList<>();
        context = VideoApplication.getContext();
        rootDir = PathUtils.getTextStickerDir();
        // Creates the root folder and any missing parents if it does not exist yet.
        File dir = new File(rootDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static TextStickerManager getInstance() {
        if (instance == null) {
            synchronized (TextStickerManager.class) {
                instance = new TextStickerManager();
            }
        }
        return instance;
    }

    /**
     * Every bean gets a 90 by 90 dp size, converted to pixels for the current screen density. The
     * position argument is stored as given.
     */
    public TextBean createTextBean(String categoryId, String name, String path,
                                   long position) {
        TextBean textBean = new TextBean();
        textBean.setHeight(DensityUtils.dp2px(context, 90f));
        textBean.setWidth(DensityUtils.dp2px(context, 90f));
        textBean.setPath(path);
        textBean.setName(name);
        textBean.setCategoryId(categoryId);
        textBean.setPosition(position);
        return textBean;
    }

    /**
     * 添加已有的自带分类
     */
    public boolean addCategory(long categoryId) {
        // Only ids found in the built-in list can be added. Adding the same id twice appends the
        // same object a second time.
        TextStickerCategoryBean categoryBean = findBuiltinCategory(categoryId);
        if (categoryBean != null) {
            categories.add(categoryBean);
            changed = true;
            return true;
        }
        return false;
    }

    public List<TextStickerCategoryBean> getCategories() {
        // Returns the live list, so callers see later additions and clears.
        return categories;
    }

    /**
     * 分类存放的图片读取
     */
    public void loadCategoryTexts(TextStickerCategoryBean category) {
        // The folder path is rootDir joined directly with the dir name, and the file name is a
        // child of that path.
        File file = new File(rootDir + category.getDirName(), category.getFileName());
        if (file.exists() && file.length() > 0) {
            // listFiles returns null when the path is not a folder or cannot be read. In that case
            // the category keeps its previous beans.
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            ArrayList<TextBean> textBeans = new ArrayList<>();
            for (File f : files) {
                // Each file becomes one bean named after the file, and the category's id is passed
                // in as the bean's position.
                TextBean textBean = createTextBean(category.getCategoryId(), f.getName(),
                        f.getPath(), category.getId());
                textBeans.add(textBean);
            }
            category.setTextBeans(textBeans);
        }
    }

    public boolean deleteCategory(TextStickerCategoryBean category) {
        // A null category or an id of 0 returns false before any file is checked.
        if (category == null || category.getId() == 0) {
            return false;
        }
        // Returns the non-empty-file check on rootDir plus dir name, a separator and the category
        // id.
        return FileUtils.isNonEmptyFile(rootDir + category.getDirName() + File.separator + category
                .getId());
    }

    /**
     * 下载分类素材
     */
    public void downloadCategory(TextStickerCategoryBean category,
                                 DownloadListener listener) {
        // A null category or an empty URL starts no download.
        if (category == null || TextUtils.isEmpty(category.getUrl())) {
            return;
        }
        // The archive is saved as the file name plus .zip inside rootDir plus dir name. This is
        // the same folder in which loadCategoryTexts looks for a child named by the file name
        // without the suffix.
        DownloadManager.getInstance().download(category.getUrl(), rootDir + category
                .getDirName(), category.getFileName() + ".zip", true, listener);
    }

    /**
     * 从内建分类中查询
     */
    public TextStickerCategoryBean findBuiltinCategory(long categoryId) {
        // A linear scan that returns the first category with a matching id, or null when none
        // matches.
        for (TextStickerCategoryBean category : builtinCategories) {
            if (category.getId() == categoryId) {
                return category;
            }
        }
        return null;
    }

    /**
     * 从已添加的分类中查询
     */
    public TextStickerCategoryBean findCategory(long categoryId) {
        for (TextStickerCategoryBean category : categories) {
            if (category.getId() == categoryId) {
                return category;
            }
        }
        return null;
    }

    public void clear() {
        // rootDir and the changed flag are left as they are.
        builtinCategories.clear();
        categories.clear();
    }
}
