/*
 * Holds the editor's one-key theme state: the active theme ID, its title text, and the
 * FilterSequenceBase that createThemeListener builds for that ID. Most render methods pass a
 * RenderContext on to that sequence only when it exists, so they do nothing after reset or after
 * an unknown ID. restoreLastSelectedTheme reads the saved ID from preferences and marks entries in
 * AutoThemeDataManager's list. autoSelectTheme then reports that choice once and posts an
 * AutoThemeEvent. The applyEnabled and refreshEnabled flags decide whether refreshPreview
 * reattaches the first filters and draws the overlay.
 */
package com.prirorix.imoviemaker.module.theme;

import android.content.Context;
import android.text.TextUtils;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.edit.autotheme.bean.AutoThemeDataBean;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.autotheme.c.AutoThemeEvent;
import com.prirorix.imoviemaker.module.edit.data.MediaInfo;
import com.prirorix.imoviemaker.module.edit.music.MusicManager;
import com.prirorix.imoviemaker.module.animation.effect.ActiveCgIntroEffect;
import com.prirorix.imoviemaker.module.animation.effect.AnimatedSlideshow;
import com.prirorix.imoviemaker.module.animation.effect.ColorSlideTransition;
import com.prirorix.imoviemaker.module.animation.effect.FilterSequenceBase;
import com.prirorix.imoviemaker.module.animation.effect.LightPicEffect;
import com.prirorix.imoviemaker.module.animation.effect.ProBwFilterTransition;
import com.prirorix.imoviemaker.module.animation.effect.SimpleThemeModule;
import com.prirorix.imoviemaker.module.animation.effect.StartAnimThemeModule;
import com.prirorix.imoviemaker.module.animation.effect.ThemeEffectBuilder;
import com.prirorix.imoviemaker.module.animation.effect.ZoomBounceEffect;
import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.utils.log.Logger;

import java.util.Random;

public class AutoThemeManager {
    private String themeName; // 主题名称
    private boolean themeEnabled = true;
    private boolean emptyThemeSelected = false;
    private boolean applyEnabled = true;
    private boolean refreshEnabled = true;
    /**
     * Written only by restoreLastSelectedTheme and read by autoSelectTheme; separate from themeId,
     * which drives the filter sequence.
     */
    private int selectedThemeId = -1; // 最后选择的主题ID
    /**
     * Set again by each restore call and cleared by the first autoSelectTheme call, so the report
     * and event fire once per restore.
     */
    private boolean pendingAutoSelect = true; // 是否自动选中主题并埋点

    /**
     * Filter sequence for themeId; null means no theme, and every forwarding method then skips its
     * work.
     */
    private FilterSequenceBase listener = null;

    /**
     * Set by createThemeListener or setThemeId; -1 means none. saveThemeId persists this value,
     * not selectedThemeId.
     */
    private int themeId = -1; // 主题ID

    private MediaInfo themeData = null;
    /**
     * Application context captured at construction and handed to every sequence
     * createThemeListener builds.
     */
    private Context context = VideoApplication.getContext();


    /**
     * 恢复上次保存时选中的主题，返回选中的主题ID
     */
    public int restoreLastSelectedTheme(boolean restore) {
        // Resets the one-time flag before any branch, so autoSelectTheme reports again even when
        // restore is false.
        pendingAutoSelect = true;
        int lastThemeId = -1;
        if (restore) {
            // -1 is both the preference default and the no-theme value, so a missing key takes the
            // first-run branch.
            lastThemeId = AppHolder.getInstance().getPreferences().getInt("KEY_ONE_KEY_THEME_LAST_SELECTED_THEME_ID", -1);
            if (lastThemeId == -1) {
                Logger.info("AutoThemeDataManager",
                        "\u6ca1\u6709\u9009\u4e2d\u8fc7\u4e3b\u9898\uff0c\u9009\u4e2d\u7b2c\u4e00\u4e2a\u4e3b\u9898");
                // Index 0 is used as the empty entry and index 1 as the first real theme, so the
                // list needs at least two entries.
                AutoThemeDataBean firstTheme = AutoThemeDataManager.getInstance().getThemes().get(1);
                if (firstTheme.isMusicReady()) {
                    Logger.info("AutoThemeDataManager",
                            "\u7b2c\u4e00\u4e2a\u4e3b\u9898\u5df2\u7ecf\u4e0b\u8f7d\u5b8c\u6210\uff0c\u9009\u4e2d");
                    firstTheme.setSelected(true);
                    AutoThemeDataManager.getInstance().getThemes().get(0).setSelected(false);
                    // The returned ID leaves -1 only when this theme's music is ready; otherwise
                    // the empty entry is selected and -1 is returned.
                    lastThemeId = firstTheme.getThemeId();
                } else {
                    Logger.info("AutoThemeDataManager",
                            "\u4e3b\u9898\u672a\u4e0b\u8f7d\uff0c\u9009\u4e2d\u7a7a\u4e3b\u9898");
                    firstTheme.setSelected(false);
                    AutoThemeDataManager.getInstance().getThemes().get(0).setSelected(true);
                }
            } else {
                // In the not-ready branch below, lastThemeId keeps the saved ID, so that ID is
                // returned while the empty entry is the one marked selected.
                int index = AutoThemeDataManager.getInstance().indexOfTheme(lastThemeId);
                AutoThemeDataBean lastTheme = AutoThemeDataManager.getInstance().getThemes().get(index);
                if (lastTheme.isMusicReady()) {
                    Logger.info("AutoThemeDataManager",
                            "\u9009\u4e2d\u4e0a\u6b21\u4fdd\u5b58\u65f6\u4f7f\u7528\u7684\u4e3b\u9898");
                    lastTheme.setSelected(true);
                    AutoThemeDataManager.getInstance().getThemes().get(0).setSelected(false);
                } else {
                    Logger.info("AutoThemeDataManager",
                            "\u4e0a\u6b21\u4fdd\u5b58\u65f6\u4f7f\u7528\u7684\u4e3b\u9898\u672a\u4e0b\u8f7d\u6210\u529f\uff0c\u9009\u4e2d\u9ed8\u8ba4\u7a7a\u4e3b\u9898");
                    AutoThemeDataManager.getInstance().getThemes().get(0).setSelected(true);
                }
            }
        } else {
            // With restore false, only the empty entry is marked and -1 is returned.
            AutoThemeDataManager.getInstance().getThemes().get(0).setSelected(true);
        }
        selectedThemeId = lastThemeId;
        return lastThemeId;
    }

    public void autoSelectTheme() {
        if (pendingAutoSelect) {
            pendingAutoSelect = false;
            Logger.info("AutoThemeDataManager", "自动选中主题");
            AutoThemeDataManager mgr = AutoThemeDataManager.getInstance();
            int index = mgr.indexOfTheme(selectedThemeId);
            AutoThemeDataBean themeData = mgr.getThemes().get(index);
            // The empty entry sends no statistic and no event, but pendingAutoSelect is already
            // cleared, so there is no retry.
            if (!themeData.isNull()) {
                Statistics101Bean bean = new Statistics101Bean("c000_edit_theme_sel");
                bean.entrance = themeData.getThemeName();
                // The theme ID goes into location as a decimal string, and tab is always "1".
                bean.location = themeData.getThemeId() + "";
                bean.tab = "1";
                StatisticsReporter.report(bean);
                EventBusHelper.post(new AutoThemeEvent(selectedThemeId));
            }
        }
    }

    public int getThemeOffset(int effect) {
        // Only 18551 and 18552 give 3000; any other ID gives 0.
        switch (effect) {
            case 18551:
                return 3000;
            case 18552:
                return 3000;
            default:
                return 0;
        }
    }

    /**
     * 获取标题播放时长
     */
    public int getThemeDuration(int effect) {
        // Fixed value per ID; 18552 and any unlisted ID give 0. isThemeDifferent compares these
        // values.
        if (effect == 18549) {
            return 2800;
        } else if (effect == 18547) {
            return 2667;
        } else if (effect == 18550) {
            return 2100;
        } else if (effect == 18548) {
            return 2800;
        } else if (effect == 18544) {
            return 2000;
        } else if (effect == 18551) {
            return 2000;
        } else if (effect == 18552) {
            return 0;
        } else if (effect == 18703) {
            return 2000;
        }
        return 0;
    }


    /**
     * 删除特效
     */
    public void updateEffect(RenderContext context) {
        // Releases only the first-stage filters; overlay and late filters are left as they are.
        if (listener != null) {
            listener.releaseFirstFilters(context);
        }
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public boolean isApplyEnabled() {
        return applyEnabled;
    }

    /**
     * 是否有效的配乐
     */
    public boolean isThemeSupported() {
        // True for any themeId outside the seven values isSpecialTheme lists, so 18551, 18552 and
        // 18703 count as supported.
        return isSpecialTheme(themeId);
    }


    // 保存当前主题ID
    public void saveThemeId() {
        // Same key that restoreLastSelectedTheme reads, so the next restore picks up this themeId.
        AppHolder.getInstance().getPreferences().putInt("KEY_ONE_KEY_THEME_LAST_SELECTED_THEME_ID", themeId);
    }

    public void reset() {
        themeId = -1;
        // The old sequence's filters are not released here; it is only dropped.
        listener = null;
        refreshEnabled = true;
        applyEnabled = true;
        emptyThemeSelected = false;
        // listener is already null, so this only clears the stored name and calls no setLabel.
        this.setThemeName((String) null);
    }

    public int getThemeId() {
        return themeId;
    }

    private boolean isSpecialTheme(int position) {
        // Returns false for -1 and the six listed IDs and true for all others; for example, 18549
        // gives false and 18552 gives true.
        switch (position) {
            case -1: // 没有配乐
            case 18549:
            case 18547:
            case 18545:
            case 18550:
            case 18548:
            case 18544:
                return false;
            default:
                break;
        }
        return true;
    }

    public FilterSequenceBase getListener() {
        return listener;
    }

    public void setThemeEnabled(boolean themeEnabled) {
        this.themeEnabled = themeEnabled;
    }

    public void setEmptyThemeSelected(boolean emptyThemeSelected) {
        this.emptyThemeSelected = emptyThemeSelected;
        if (this.listener != null) {
            // The flag is passed unchanged to the sequence's setEnabled.
            listener.setEnabled(emptyThemeSelected);
        }
    }

    /**
     * 是否应用特效效果
     */
    public void setApplyEnabled(boolean applyEnabled) {
        this.applyEnabled = applyEnabled;
    }

    /**
     * 创建主题
     */
    public void createThemeListener(int id) {
        // themeId is set before the switch because ensureDefaultThemeName checks it for 18703.
        themeId = id;
        switch (themeId) {
            case 18544:
                // Runs before the sequence is built and fills in a name only if none was set.
                ensureDefaultThemeName();
                listener = new ColorSlideTransition(context);
                break;
            case 18545:
                ensureDefaultThemeName();
                listener = new ProBwFilterTransition(context);
                break;
            case 18703:
                ensureDefaultThemeName();
                listener = new ThemeEffectBuilder(context);
                break;
            case 18547:
                ensureDefaultThemeName();
                listener = new ZoomBounceEffect(context);
                break;
            case 18548:
                ensureDefaultThemeName();
                listener = new ActiveCgIntroEffect(context);
                break;
            case 18549:
                ensureDefaultThemeName();
                listener = new AnimatedSlideshow(context);
                break;
            case 18550:
                ensureDefaultThemeName();
                listener = new LightPicEffect(context);
                break;
            case 18551:
                ensureDefaultThemeName();
                listener = new StartAnimThemeModule(context);
                break;
            case 18552:
                ensureDefaultThemeName();
                listener = new SimpleThemeModule(context);
                break;
            default: // 其他，没有主题
                // An unknown ID resets themeId to -1 and drops the sequence, so later render calls
                // do nothing.
                themeId = -1;
                listener = null;
                break;
        }
    }

    private void ensureDefaultThemeName() {
        // A name already set through setThemeName is kept; only null triggers a default.
        if (themeName == null) {
            if (themeId == 18703) {
                themeName = "My Christmas";
            } else {
                Random random = new Random();
                // nextInt(4) yields 0 to 3, so each of the four cases below picks one title.
                int i = random.nextInt(4);
                switch (i) {
                    case 0:
                        themeName = "Unique Moment";
                        break;
                    case 1:
                        themeName = "Beautiful Day";
                        break;
                    case 2:
                        themeName = "Wonderful Day";
                        break;
                    case 3:
                        themeName = "My Story";
                        break;
                    default:
                        themeName = "Unique Moment";
                }
            }
        }
    }

    public boolean isThemeEnabled() {
        return themeEnabled;
    }

    // 应用特效
    public void applyEffect(RenderContext context) {
        if (listener != null) {
            // The sequence is recycled only when its own position differs from themeId; then all
            // three stages are released: first, overlay and late.
            int position = listener.getPosition();
            if (position != themeId) {
                listener.recycle();
            }
            listener.releaseFirstFilters(context);
            listener.releaseOverlayFilters(context);
            listener.releaseLateFilters(context);
        }

    }

    public void applyCurrentTheme() {
        // Maps themeId to an audio ID; null or empty clears the music category selection instead
        // of choosing a track.
        String audioId = AutoThemeDataManager.getInstance().getThemeId(themeId);
        if (!TextUtils.isEmpty(audioId)) {
            MusicManager.getInstance().selectItemById(audioId);
        } else {
            MusicManager.getInstance().clearCategorySelection();
        }
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        // The comparison only skips a redundant write; there is no other side effect.
        if (this.refreshEnabled != refreshEnabled) {
            this.refreshEnabled = refreshEnabled;
        }
    }

    /**
     * 设置特效进度
     */
    public void setProgress(float progress) {
        if (listener != null) {
            // The progress value is forwarded as-is to setScale.
            listener.setScale(progress);
        }
    }

    public void updateEffectFilter(RenderContext renderContext) {
        if (listener != null) {
            // Attaches the first-stage filters that updateEffect releases.
            listener.attachFirstFilters(renderContext);
        }
    }

    /**
     * 设置主题名称
     */
    public void setThemeNameWithEffect(String themeName, RenderContext context) {
        // The name is stored even when empty or when there is no sequence; assignLabel, with the
        // context, runs only for a non-empty name.
        this.themeName = themeName;
        if (listener != null) {
            if (!TextUtils.isEmpty(themeName)) {
                listener.assignLabel(themeName, context);
            }
        }
    }

    /**
     * 显示特效
     */
    public void showEffect(RenderContext context, int targetType) {
        // Sets refreshEnabled to true even without a sequence, which undoes startEffect's
        // clearing.
        refreshEnabled = true;
        if (listener != null) {
            listener.drawOverlay(context, targetType);
        }
    }

    /**
     * 设置主题名称
     */
    public void setThemeName(String themeName) {
        this.themeName = themeName;
        // Unlike setThemeNameWithEffect, this pushes the label without a RenderContext.
        if (listener != null && !TextUtils.isEmpty(themeName)) {
            listener.setLabel(themeName);
        }
    }

    /**
     * 获取主题名称
     */
    public String getThemeName() {
        return themeName;
    }

    public void setThemeNameTitle(RenderContext context, boolean flag, int segStartTime, int segDuration, int renderTime) {
        // Does nothing when no theme is active.
        if (themeId == -1) {
            return;
        }
        // Pushes the stored name to the sequence label again, then sets the enable flag and time
        // range before refreshPreview renders.
        this.setThemeName(themeName);
        this.setEmptyThemeSelected(flag);
        // 设置起始时间和时长
        this.updateRange(segStartTime, segDuration);
        // 更新滤镜
        this.refreshPreview(context, renderTime);
    }


    public void setApplyAndRefresh(boolean apply, RenderContext context) {
        this.applyEnabled = apply;
        // The first-stage filters are always released; they are attached again only when apply is
        // true.
        if (applyEnabled) {
            // 清空旧的滤镜
            this.updateEffect(context);
            // 重新创建滤镜
            this.updateEffectFilter(context);
        } else {
            // 清空旧的滤镜
            this.updateEffect(context);
        }

    }


    public void setRefreshAndApply(boolean refresh, RenderContext context, int renderTime) {
        // Acts only on a change. For true, startEffect clears the flag and releases overlays, then
        // showEffect sets it back to true and draws. For false, the flag ends false with overlays
        // released.
        if (this.refreshEnabled != refresh) {
            this.refreshEnabled = refresh;
            if (refreshEnabled) {
                this.startEffect(context);
                this.showEffect(context, renderTime);
            } else {
                this.startEffect(context);
            }
        }
    }

    /**
     * 两个主题是否不同
     */
    public boolean isThemeDifferent(int theme, int theme1) {
        // For example, 18549 against 18548 gives false (neither special, both 2800), while any
        // pair containing 18551 gives true.
        return isSpecialTheme(theme1) || isSpecialTheme(theme) || getThemeDuration(theme) != getThemeDuration(theme1);
    }

    public void setThemeData(MediaInfo themeData) {
        this.themeData = themeData;
    }


    /**
     * 设置所有时间点
     */
    public void updateRange(int offset, int duration) {
        if (listener != null) {
            // Passes start and duration to the sequence's setSize.
            listener.setSize(offset, duration);
        }
    }

    public void startEffect(RenderContext context) {
        // Clearing the flag means a following refreshPreview skips the overlay until showEffect
        // runs.
        this.refreshEnabled = false;

        if (listener != null) {
            listener.releaseOverlayFilters(context);
        }
    }


    // 更新滤镜
    public void refreshPreview(RenderContext context, int targetType) {
        // Order: attach first filters if applyEnabled, draw late filters, then draw the overlay if
        // refreshEnabled.
        if (this.applyEnabled) {
            // 重新创建滤镜
            this.updateEffectFilter(context);
        }

        // 更新滤镜
        this.notifyFilterChanged(context);

        if (this.refreshEnabled) {
            // 绘制特效
            this.showEffect(context, targetType);
        }
    }

    private void notifyFilterChanged(RenderContext context) {
        if (this.listener != null) {
            // Draws the sequence's late-stage filters.
            this.listener.drawLateFilters(context);
        }
    }


}
