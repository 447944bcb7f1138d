/*
 * Describes a still image as editor media. The constructor reads the file's size and rotation
 * immediately, and the results are afterwards only read through getters. Dimensions come from EXIF
 * for JPEG or from a bounds-only decode for PNG, are kept as the original size, scaled through
 * MediaUtil, and swapped for a quarter-turn rotation. An image with a non-empty path gets a fixed
 * duration, and frame rate, orientation and resource ID are reported as 0.
 */
package com.prirorix.imoviemaker.module.edit.data;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.prirorix.imoviemaker.utils.MediaUtil;
import com.prirorix.imoviemaker.utils.image.ImageTypeResolver;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class MediaItem implements MediaInfo {

    // Upper bound handed to MediaUtil when scaling the image size.
    public static final int MAX_PIXELS = (int) Math.sqrt(2.1568E6);

    private String tag = MediaItem.class.getSimpleName();
    private int bitRate;
    private int degrees;

    private long duration;
    private String path;
    private String[] locations = {};

    private int width;
    private int height;

    private int displayWidth;
    private int displayHeight;

    private int originalWidth;
    private int originalHeight;
    /**
     * Empty unless setChildren supplies an array; getChildren hands back that same array.
     */
    private MediaItem[] children = {};

    public MediaItem(String path) {
        this.path = path;
        readMetadata();
    }

    @Override
    public int getDisplayHeight() {
        return displayHeight;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getDisplayWidth() {
        return displayWidth;
    }

    @Override
    public int getBitRate() {
        return bitRate;
    }

    public MediaItem[] getChildren() {
        return children;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getFrameRate() {
        return 0;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Returns a new empty array on each call, not the locations field.
     */
    @Override
    public String[] getLocation() {
        return new String[0];
    }

    @Override
    public String getPath() {
        return path;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public int getDegrees() {
        return degrees;
    }

    /**
     * Always 0, even when degrees is 90 or 270, so callers such as EditState.isRotated treat
     * images as upright; the rotation is kept in degrees and has already been applied to width and
     * height.
     */
    @Override
    public int getOrientation() {
        return 0;
    }

    @Override
    public int getRawResId() {
        return 0;
    }

    public void readMetadata() {

        // With no path every field stays at its default, including a duration of 0.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // TrimInfo multiplies this by 1000, so an image's trim range ends at 3000000.
        duration = 3000;
        // Types other than jpg and png skip both branches, so width and height keep their earlier
        // values, which are 0 when called from the constructor.
        String type = ImageTypeResolver.getImageType(new File(path));

        if ("jpg".equals(type)) {
            ExifInterface exif;
            try {
                exif = new ExifInterface(path);
                width = Integer.valueOf(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                height = Integer.valueOf(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
                int ret = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                // Only the four plain rotations map to degrees. Any other tag value, such as a
                // mirrored one, is overwritten in the file itself with "no" and saved, and the
                // image is treated as unrotated.
                switch (ret) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        degrees = 0;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                        break;
                    default:
                        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "no");
                        exif.saveAttributes();
                        degrees = 0;
                        break;
                }

            } catch (IOException e) {
                // After printing the trace, processing continues with whatever width, height and
                // degrees had been set before the failure.
                e.printStackTrace();
            }


        } else if ("png".equals(type)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Only the header is decoded, so outWidth and outHeight are filled without allocating
            // pixels; PNGs are always taken as unrotated.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            width = opts.outWidth;
            height = opts.outHeight;
            degrees = 0;
        }

        originalWidth = width;
        originalHeight = height;

        // The target is the diagonal of the original size: a 3000x4000 image gives sqrt(9000000 +
        // 16000000) = 5000.
        int targetPixels = (int) Math
                .sqrt(originalWidth * originalWidth + originalHeight * originalHeight);

        int[] newSize = new int[2];
        // MediaUtil writes the scaled width and height into newSize; MAX_PIXELS evaluates to 1468
        // after the square root is truncated.
        MediaUtil.computeScaledSize(originalWidth, originalHeight, newSize,
                targetPixels, MAX_PIXELS);
        width = newSize[0];
        height = newSize[1];

        // For a 90 or 270 degree image the scaled size is swapped, so width and height describe
        // the picture as shown, and the display fields copy the result.
        if (isRotated()) {
            int temp = width;
            width = height;
            height = temp;
        }
        this.displayWidth = width;
        this.displayHeight = height;

    }

    public boolean isRotated() {
        return degrees == 90 || degrees == 270;
    }

    @Override
    public String toString() {
        return "Path:" + path + "\n Location:" + Arrays.toString(locations) + ", " +
                "mBitRate:" + bitRate + "\n Width:" + width + ", "
                + "Height:" + height + "\n OriginalWidth:" + originalWidth + ", " +
                "OriginalHeight:" + originalHeight + "\n "
                + "Degrees:" + degrees + ", " + "Duration:" + duration;
    }

    public void setChildren(MediaItem[] children) {
        this.children = children;
    }
}
