/*
 * Media helpers built on the screen size and heap limit, both read once in a static initializer.
 * They rotate and flip bitmaps, compute sample sizes and downscale ratios that fit images to
 * screen and memory budgets, and clamp to texture size. They also check extensions and scan one
 * folder, without recursion, into video and photo thumbnails or audio entries. The static block
 * calls VideoApplication.getInstance() when the class first loads, so every size-based method
 * depends on that context being available then.
 */
package com.prirorix.imoviemaker.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.music.scan.MusicLoader;
import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;
import com.prirorix.imoviemaker.tools.audio.AudioBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaFileUtils {

    public static int screenWidth;
    public static int screenHeight;

    private static int maxMemory;

    static {
        Context context = VideoApplication.getInstance();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Swaps the values in landscape so screenWidth is always the portrait-orientation width,
        // e.g. 1920x1080 landscape metrics give 1080x1920.
        boolean isLandScape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        screenWidth = isLandScape ? dm.heightPixels : dm.widthPixels;
        screenHeight = isLandScape ? dm.widthPixels : dm.heightPixels;
        maxMemory = (int) Runtime.getRuntime().maxMemory();
    }

    /**
     * Returns a new bitmap and recycles the input when a copy was made, so callers must stop using
     * the input. On any failure, such as running out of memory, it requests garbage collection and
     * returns null.
     */
    public static Bitmap rotateAndFlipBitmap(Bitmap bitmap, float rotation, boolean flipH, boolean flipV) {
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            Matrix matrix = new Matrix();
            if (rotation != 0)
                matrix.postRotate(rotation, .5f, .5f);
            if (flipH)
                matrix.postScale(-1, 1);
            if (flipV)
                matrix.postScale(1, -1);
            Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            if (bmp != bitmap) {
                bitmap.recycle();
            }
            return bmp;
        } catch (Throwable e) {
            System.gc();
            e.printStackTrace();
        }
        return null;
    }

    // at least 70% of a 1280x720 screen
    private static boolean isLowResScreen() {
        // The threshold is 645,120 pixels. getDownscaleRatio checks isFullHdScreen first, so there
        // this branch covers screens from 645,120 up to 1,451,520 pixels.
        return (double) (screenWidth * screenHeight) >= 1280 * 720 * 0.7;
    }

    private static boolean hasLargeHeap() {
        // 512 MiB of Java heap.
        return maxMemory >= 512 * 1024 * 1024;
    }

    public static boolean isMp4Extension(String extension) {
        return !TextUtils.isEmpty(extension) && extension.equals("mp4");
    }

    public static boolean isMp4File(File file) {
        String extension = getFileExtension(file);
        return !TextUtils.isEmpty(extension) && extension.equals("mp4");
    }

    /**
     * Fits the image's aspect ratio to the screen, then finds the smallest power of two whose
     * square brings the 4-byte-per-pixel size down to the fitted size, and returns one step less.
     * E.g. 4000x3000 on 1080x1920: the image is wider, so the fitted size is 1080x810 and the
     * limit is 3,499,200 bytes against 48,000,000. Size 2 gives 12,000,000 and size 4 gives
     * 3,000,000, so it returns 2.
     */
    public static int computeInSampleSize(int w, int h) {
        final float screenScaleRatio = (screenWidth * 1f) / (screenHeight * 1f);
        final float srcScaleRatio = (w * 1f) / (h * 1f);
        int specScreenWidth = screenWidth;
        int specScreenHeight = screenHeight;
        if (srcScaleRatio >= screenScaleRatio) {
            specScreenHeight = (int) (h * screenWidth * 1f / w + 0.5f);
        } else {
            specScreenWidth = (int) (w * screenHeight * 1f / h + 0.5f);
        }

        int sampleSize = 1;
        int totalPixels = w * h * 4;
        int maxNum = specScreenWidth * specScreenHeight * 4;
        while (true) {
            if (totalPixels / (sampleSize * sampleSize) <= maxNum) {
                break;
            } else {
                sampleSize *= 2;
            }
        }
        // The result is the last power of two still above the limit, or 1, so the decoded image
        // stays larger than the fitted screen area.
        return sampleSize != 1 ? sampleSize / 2 : sampleSize;
    }

    public static boolean isImageExtension(String extension) {
        return !TextUtils.isEmpty(extension) &&
                (extension.equals("jpg") || extension.equals("png") || extension.equals("jpeg"));
    }

    public static boolean isMp3File(File file) {
        String extension = getFileExtension(file);
        return !TextUtils.isEmpty(extension) && extension.equals("mp3");
    }

    public static VideoPhotoFolderBean loadVideoFolder(String folderPath) {
        File folder = new File(folderPath);
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }

        VideoPhotoFolderBean videoPhotoFolder = new VideoPhotoFolderBean(folder.getName(), folderPath);
        ArrayList<ThumbnailBean> videos = videoPhotoFolder.getVideos();
        ArrayList<ThumbnailBean> photos = videoPhotoFolder.getPhotos();

        //parse files to category
        for (File file : files) {
            // Zero-length and unreadable entries are skipped, and subfolders are not scanned.
            boolean availability = file.exists() && file.isFile() && file.canRead();
            if (availability && file.length() != 0) {

                String ext = getFileExtension(file);
                if (isMp4Extension(ext)) {  // is a video
                    ThumbnailBean video = new ThumbnailBean();
                    video.setPath(file.getAbsolutePath());
                    video.setUri(Uri.fromFile(file));
                    video.setDate((file.lastModified()));
                    video.setType(4);
                    // Each video's duration is read on the calling thread during the scan.
                    long duration = MediaUtil.readDuration(file.getAbsolutePath());
                    video.setDuration(duration);
                    videos.add(video);
                } else if (isImageExtension(ext)) {
                    // Image files under 1024 bytes are left out.
                    if (file.length() < 1024) continue; //filter too small image files

                    ThumbnailBean video = new ThumbnailBean();
                    video.setPath(file.getAbsolutePath());
                    video.setUri(Uri.fromFile(file));
                    video.setDate(file.lastModified());
                    video.setType(0);
                    photos.add(video);
                }
            }
        }

        // Entries keep the order listFiles returned and are not sorted.
        return videoPhotoFolder;
    }


    // byte size limits depend on the screen class and the heap size
    public static float getDownscaleRatio(int width, int height) {
        final int size = width * height * 4;
        if (isFullHdScreen()) {
            if (hasLargeHeap()) {
                if (size > 16588800f)
                    return size / 16588800f;
            } else {
                if (size > 12441600f)
                    return size / 12441600f;
            }
        } else if (isLowResScreen()) {
            if (hasLargeHeap()) {
                if (size > 12902400f)
                    return size / 12902400f;
            } else {
                if (size > 9216000f)
                    return size / 9216000f;
            }
        } else {
            // On screens below both thresholds, the limit scales with the screen: four times its
            // byte size with a large heap, twice otherwise.
            if (hasLargeHeap()) {
                if (size > (float) (screenWidth * screenHeight * 4 * 4))
                    return size / (float) (screenWidth * screenHeight * 4 * 4);
            } else {
                if (size > screenWidth * screenHeight * 4 * 2f)
                    return size / (screenWidth * screenHeight * 4 * 2f);
            }
        }

        return 1.0f;
    }

    // at least 70% of a 1920x1080 screen
    private static boolean isFullHdScreen() {
        // The threshold is 1,451,520 pixels.
        return (double) (screenWidth * screenHeight) >= 1920 * 1080 * 0.7;
    }

    /**
     * Treats displayPixels as a squared downscale factor. The side limit is an eighth of the
     * canvas's smaller maximum bitmap dimension, lowered by a nonzero "max_texture_size"
     * preference. If a side scaled by the factor still reaches the limit's area, the factor
     * becomes the square of the larger side over the limit. E.g. limit 2048, 8000x6000, factor 4:
     * 64,000,000 / 4 = 16,000,000 ≥ 4,194,304, so it returns (8000/2048)² ≈ 15.26.
     */
    public static float clampToMaxTextureArea(int w, int h, float displayPixels) {
        final Canvas canvas = new Canvas();
        int maxTextureSafeSize = Math.min(canvas.getMaximumBitmapWidth(), canvas.getMaximumBitmapHeight()) / 8;

        int customMaxTexture = AppHolder.getInstance().getPreferences().getInt("max_texture_size", 0);
        int limitMaxTexture = 0;
        if (customMaxTexture != 0) {
            limitMaxTexture = Math.min(maxTextureSafeSize, customMaxTexture);
        } else {
            limitMaxTexture = maxTextureSafeSize;
        }

        int maxTextureArea = limitMaxTexture * limitMaxTexture;
        if (w * w / displayPixels >= maxTextureArea
                || h * h / displayPixels > maxTextureArea) {
            final float realRatio = Math.max(w * 1f / limitMaxTexture, h * 1f / limitMaxTexture);
            displayPixels = realRatio * realRatio;//fit max texture
        }
        return displayPixels;
    }


    /**
     * Returns the lowercase text after the last dot, so "Clip.MP4" gives "mp4". Names whose only
     * dot comes first (".nomedia") or that end in a dot give null, which each extension check
     * treats as no match.
     */
    public static String getFileExtension(File file) {
        if (file != null) {
            String name = file.getName();
            int i = name.lastIndexOf('.');
            if (i > 0 && i < name.length() - 1) {
                return name.substring(i + 1).toLowerCase();
            }
        }
        return null;
    }


    /**
     * Returns null when the folder can't be listed or AudioFileFilter passes nothing, but an empty
     * list when files were found and none qualified. Each entry must also be a visible, readable,
     * non-empty .mp3 with a duration of at least 3000. A failed duration read counts as 0 and
     * drops the file.
     */
    public static List<AudioBean> scanAudioFiles(String folderPath) {
        File folder = new File(folderPath);
        File[] files = folder.listFiles(new AudioFileFilter());

        if (files == null || files.length == 0) {
            return null;
        }

        List<AudioBean> audios = new ArrayList<>();
        for (File file : files) {
            boolean availability = file.exists() && !file.isHidden() && file.isFile()
                    && file.canRead() && isMp3File(file);
            if (availability && file.length() != 0) {
                AudioBean audio = new AudioBean();
                audio.fileName = file.getName();
                audio.title = file.getName();
                audio.size = String.valueOf(file.length());
                audio.fileUrl = file.getAbsolutePath();

                try {
                    audio.duration = MusicLoader.getDuration(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    audio.duration = 0;
                }

                if (audio.duration >= 3000) {
                    audios.add(audio);
                }
            }
        }
        return audios;
    }
}
