/*
 * Holds one effect clip for export: its animation frames loaded from a folder, the edit state for
 * its source video, and its texts and paths. load fills the frames and duration, alignFrames
 * retimes the frames to that duration before encoding, and CameraRecorder reads the other fields.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import android.text.TextUtils;
import android.widget.ImageView;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.animbgimage.AnimFrameSet;
import com.prirorix.imoviemaker.module.edit.animbgimage.AnimBgImage;
import com.prirorix.imoviemaker.module.edit.animbgimage.FrameCache;
import com.prirorix.imoviemaker.module.edit.data.EditState;

import java.io.File;
import java.util.ArrayList;

public class ClipItem {

    private AnimFrameSet animBg;

    private EditState editData;

    private boolean loaded;

    private String path;

    private long duration;

    private String tips;

    private String outputPath;

    private ImageView.ScaleType scaleType;

    private String coverPath;

    private String caption;

    private String subtitle;

    public ClipItem() {
        this.tips = "";
        this.loaded = false;
        this.scaleType = ImageView.ScaleType.FIT_XY;
        this.caption = "";
        this.subtitle = "";
    }

    /**
     * Marks the item loaded only when FrameCache returns a frame set; duration becomes that set's
     * total duration, and the cache is cleared after each successful load.
     */
    public void load(String folder, FrameCache.ProgressListener callback) {
        this.path = folder;
        this.animBg = FrameCache.loadFrameSet(folder, false, true, callback);
        if (this.animBg != null) {
            this.duration = this.animBg.getTotalDuration();
            FrameCache.clearCache();
            this.loaded = true;
        }
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getPath() {
        return this.path;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getCaption() {
        return this.caption;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTips() {
        return this.tips;
    }

    public long getDuration() {
        return this.duration;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public AnimFrameSet getAnimBg() {
        return this.animBg;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public EditState getEditData() {
        return this.editData;
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    /**
     * A null or empty path clears the edit state; any other path gets a new EditState.
     */
    public void setEditData(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            this.editData = new EditState(VideoApplication.getInstance(), videoPath);
        } else {
            this.editData = null;
        }

    }

    /**
     * Lays the frames end to end from time 0 and cuts the one that crosses duration. With three
     * frames of 400 and a duration of 1000, the frames run 0-400 and 400-800, the third starts at
     * 800 and is cut to end at 1000, and startIndex becomes 2. load must have succeeded, since
     * animBg is used without a check.
     */
    public void alignFrames() {
        long audioDuration = this.duration;
        long animBgDuration = this.animBg.getTotalDuration();
        int repeat = 0;
        ArrayList<AnimBgImage> imageList;
        if (audioDuration > animBgDuration) {
            // Whole animation lengths that fit in the duration, so 2500 over 1000 gives 2.
            repeat = (int) (audioDuration / animBgDuration);
            this.animBg.setShiftCount(repeat);
        } else {
            this.animBg.setShiftCount(0);
        }

        imageList = this.animBg.getFrames();
        long frameTime = 0L;

        for (AnimBgImage img : imageList) {
            img.setStartTime(frameTime);
            frameTime += (long) img.getDuration();
            if (frameTime > audioDuration) {
                img.setEndTime(audioDuration);
                this.animBg.setStartIndex(imageList.indexOf(img));
                break;
            }

            img.setEndTime(frameTime);
        }

    }

    /**
     * Returns the first entry from File.listFiles, whose order the platform does not define, or
     * null for an empty directory.
     */
    public static String firstFilePath(String path) {
        String filePath = null;
        File dir = new File(path);
        if (dir.listFiles().length != 0) {
            filePath = dir.listFiles()[0].getAbsolutePath();
        }

        return filePath;
    }
}
