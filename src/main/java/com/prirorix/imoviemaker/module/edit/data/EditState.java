/*
 * Holds everything edited for one clip: the media description, trim range, adjustment data, theme
 * and filter selector. The context-taking constructors build all of these from a camera facing or
 * a file path, pick image or video media, and derive the trim range from the media's duration. The
 * four-argument constructor leaves the filter selector null. Getters return the held objects
 * themselves.
 */
package com.prirorix.imoviemaker.module.edit.data;

import android.content.Context;

import com.prirorix.imoviemaker.module.edit.autotheme.wrap.KeyThemeFunctionType;
import com.prirorix.imoviemaker.utils.image.ImageTypeResolver;

public class EditState {

    private MediaInfo media;
    private TrimInfo trimInfo;
    private AdjustDataManager effects;
    private KeyThemeFunctionType theme;
    private FilterSelector filterSelector;
    private boolean enabled = false;

    public EditState() {
    }

    /**
     * Builds a new state whose fields point at the same objects as the argument's, so the copy and
     * the source share trim, effects and filter selector. The receiver's own fields are not read,
     * and enabled keeps its default false.
     */
    public EditState copy(EditState editState) {
        EditState dst = new EditState();
        dst.media = editState.media;
        dst.filterSelector = editState.filterSelector;
        dst.trimInfo = editState.trimInfo;
        dst.effects = editState.effects;
        dst.theme = editState.theme;
        return dst;
    }

    public FilterSelector getFilterSelector() {
        return filterSelector;
    }

    public KeyThemeFunctionType getTheme() {
        return theme;
    }

    public TrimInfo getTrimInfo() {
        return trimInfo;
    }

    public MediaInfo getMedia() {
        return media;
    }

    /**
     * True only when the media reports 90 or 270. MediaItem always reports 0, so image-based
     * states never count as rotated here.
     */
    public boolean isRotated() {
        return media.getOrientation() == 90 || media.getOrientation() == 270;
    }

    public EditState(MediaInfo media, TrimInfo trimInfo, AdjustDataManager datas, KeyThemeFunctionType theme) {
        this.media = media;
        this.trimInfo = trimInfo;
        this.effects = datas;
        this.theme = theme;
    }

    public AdjustDataManager getEffects() {
        return effects;
    }

    public void setTheme(KeyThemeFunctionType themeFunction) {
        this.theme = themeFunction;
    }

    public EditState(Context context, int cameraFacing) {
        this.filterSelector = new FilterSelector(context);
        media = new EditableVideoInfo(context, cameraFacing);
        trimInfo = new TrimInfo(media.getDuration());
        effects = new AdjustDataManager();
        theme = KeyThemeFunctionType.DefaultPic;
    }

    public EditState(Context context, String videoPath) {
        this.filterSelector = new FilterSelector(context);
        // An image path gets a fixed-duration MediaItem and the picture theme; any other path is
        // opened as video.
        if (ImageTypeResolver.isImageFile(videoPath)) {
            media = new MediaItem(videoPath);
            trimInfo = new TrimInfo(media.getDuration());
            theme = KeyThemeFunctionType.DefaultPic;
        } else {
            media = new EditableVideoInfo(videoPath);
            trimInfo = new TrimInfo(media.getDuration());
            theme = KeyThemeFunctionType.DefaultVideo;
        }
        effects = new AdjustDataManager();
    }



}
