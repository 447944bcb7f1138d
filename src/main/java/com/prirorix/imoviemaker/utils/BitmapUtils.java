/*
 * Static helpers for Android bitmaps: centered cropping to an aspect ratio, bounding the longest
 * side, decoding byte arrays and files with sample sizes from MediaFileUtils, JPEG encoding, text
 * watermarking and view capture. cropBitmapToRatio gets its crop rectangle from cropRectToRatio.
 * Some methods recycle their input, either always or when a flag asks for it, so the caller must
 * then keep only the returned bitmap. Decode failures come back as null, and save failures are
 * only printed.
 */
package com.prirorix.imoviemaker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.prirorix.imoviemaker.application.VideoApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * When the ratio already matches, the same instance comes back. Otherwise a sub-bitmap is cut
     * and the source is recycled. Example: 1920x1080 at ratio 1.0 yields the rect 420,0 to
     * 1500,1080, a 1080x1080 crop.
     */
    public static Bitmap cropBitmapToRatio(Bitmap bitmap, float aspectRatio) {
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Rect destRect = cropRectToRatio(new Rect(0, 0, bitmapWidth, bitmapHeight), aspectRatio);
        if (destRect.width() == bitmapWidth && destRect.height() == bitmapHeight) {
            return bitmap;
        }
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, destRect.left, destRect.top, destRect.width(), destRect.height());
        if (bitmap2 != null) {
            bitmap.recycle();
            return bitmap2;
        }
        return bitmap;
    }

    /**
     * Shrinks rect in place to ratio f (width/height), trimming equally from both ends of the side
     * that is too long. Unlike cropRectToRatio, it truncates before halving. Example: 1000x1000
     * with f 2.0 has ratio 1 < 2, so i = (1000 - 500)/2 = 250 and the rect becomes 1000x500.
     */
    public static void centerRectToRatio(Rect rect, float f) {
        if (rect == null) {
            return;
        }
        float width = rect.width();
        float height = rect.height();
        if (width / height == f) {
            return;
        }
        if (width / height < f) {
            int i = ((int) (height - (width / f))) / 2;
            rect.set(rect.left, rect.top + i, rect.right, rect.bottom - i);
            return;
        }
        int i2 = ((int) (width - (height * f))) / 2;
        rect.set(rect.left + i2, rect.top, rect.right - i2, rect.bottom);
    }

    /**
     * Does the same centered trim but returns a new Rect. When the ratio matches exactly, the
     * argument itself is returned. A source wider than f loses width: 1920x1080 with f 1.0 gives
     * i2 = 420.
     */
    public static Rect cropRectToRatio(Rect rect, float f) {
        if (rect == null) {
            return null;
        }
        float width = rect.width();
        float height = rect.height();
        if (width / height == f) {
            return rect;
        }
        if (width / height < f) {
            int i = (int) ((height - (width / f)) / 2.0f);
            return new Rect(rect.left, rect.top + i, rect.right, rect.bottom - i);
        }
        int i2 = (int) ((width - (height * f)) / 2.0f);
        return new Rect(rect.left + i2, rect.top, rect.right - i2, rect.bottom);
    }

    /**
     * Scales so the longest side is at most i, keeping the aspect ratio. Example: 4000x3000 with i
     * 1000 gives f 0.25 and a 1000x750 result. With z true the source is recycled only when a
     * different bitmap came back, since the scaler can return the source itself.
     */
    public static Bitmap scaleBitmapToMax(Bitmap bitmap, int i, boolean z) {
        if (isBitmapEmpty(bitmap)) {
            return null;
        }
        int width = bitmap.getWidth() >= bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
        float f = 1.0f;
        if (width >= i) {
            f = (i * 1.0f) / width;
        }
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * f), (int) (bitmap.getHeight() * f), true);
        if (z && createScaledBitmap != bitmap) {
            bitmap.recycle();
        }
        return createScaledBitmap;
    }

    /**
     * Decodes in two passes. A bounds-only pass reads the size. A full pass then decodes with a
     * power-of-two sample size plus a density ratio, so the decoder scales further by the value
     * from clampToMaxTextureArea. Bad bounds or any Throwable yield null.
     */
    public static Bitmap decodeScaledBitmap(byte[] bArr) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int i = 1;
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new ByteArrayInputStream(bArr), null, options);
            if (options.mCancel || options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            float downscaleRatio = MediaFileUtils.getDownscaleRatio(options.outWidth, options.outHeight);
            float clampToMaxTextureArea = MediaFileUtils.clampToMaxTextureArea(options.outWidth, options.outHeight, downscaleRatio);
            // Double the sample size until the area fits, then step back once
            while (true) {
                // Example: with a clamped value of 10, both 10/1 and 10/4 exceed 1, while 10/16
                // does not. So i reaches 4 and is then halved back to 2.
                double d = clampToMaxTextureArea;
                double d2 = Math.pow(i, 2.0);
                Double.isNaN(d);
                if (d / d2 <= 1.0d) {
                    break;
                }
                i *= 2;
            }
            if (i != 1) {
                i /= 2;
            }
            float f = VideoApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
            options.inScaled = true;
            double d3 = f;
            double d4 = clampToMaxTextureArea;
            double d5 = Math.pow(i, 2.0);
            Double.isNaN(d4);
            double sqrt = Math.sqrt(d4 / d5);
            Double.isNaN(d3);
            // The decoder scales by inTargetDensity/inDensity, which is about 1/sqrt(value/i²) on
            // top of sampling. With value 10 and i 2 that is 1/sqrt(2.5), roughly 0.63. The +1
            // keeps inDensity at least 1.
            options.inDensity = (int) ((d3 * sqrt) + 1.0d);
            options.inTargetDensity = (int) f;
            options.inSampleSize = i;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inMutable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeStream(new ByteArrayInputStream(bArr), null, options);
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * For rotations of 90 or 270, width and height are swapped before computeInSampleSize, so the
     * size is judged in display orientation. Other angles, including 180 or -90, use the raw
     * sizes. Returns null on bad bounds or any Throwable.
     */
    public static Bitmap decodeBitmapWithRotation(byte[] bArr, int i) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new ByteArrayInputStream(bArr), null, options);
            if (options.mCancel || options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int i2 = options.outWidth;
            int i3 = options.outHeight;
            if (i == 90 || i == 270) {
                i2 = options.outHeight;
                i3 = options.outWidth;
            }
            options.inSampleSize = MediaFileUtils.computeInSampleSize(i2, i3);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inMutable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeStream(new ByteArrayInputStream(bArr), null, options);
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Encodes at JPEG quality i (0 to 100). Recycling right after compress is fine because the
     * bytes are already in the stream. A null bitmap throws, since nothing here catches it.
     */
    public static byte[] compressToJpeg(Bitmap bitmap, int i, boolean z) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, i, byteArrayOutputStream);
        if (z) {
            bitmap.recycle();
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    /**
     * Returns a new ARGB_8888 copy of bitmap with str drawn on it in white, leaving the source
     * untouched; empty text gives null. i is normalised, so -90 becomes 270, while values of -360
     * or less stay negative and take the default corner. Throwables are swallowed: a null source
     * gives null, and a later failure returns the partly drawn bitmap.
     */
    public static Bitmap drawTextWatermark(Bitmap bitmap, String str, int i) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Bitmap createBitmap = null;
        try {
            int i3 = (i + 360) % 360;
            createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            Rect clipBounds = canvas.getClipBounds();
            // Text size and shadow grow with the square root of the area, that is, linearly with
            // side length. An area of exactly 1273356 gives 30 px text, and four times that area
            // gives 60 px.
            float sqrt = (float) Math.sqrt((clipBounds.width() * clipBounds.height()) / 1273356.0f);
            float f = 30.0f * sqrt;
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(f);
            textPaint.setColor(Color.WHITE);
            textPaint.setShadowLayer(sqrt * 3.0f, 0.0f, 0.0f, 1711276032);
            float desiredWidth2 = StaticLayout.getDesiredWidth(str, textPaint);
            int i4 = (int) (1.0f + desiredWidth2);
            StaticLayout staticLayout = new StaticLayout(str, 0, str.length(), textPaint, i4, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false, TextUtils.TruncateAt.END, i4);
            int height = staticLayout.getHeight();
            // Place the text in a corner that depends on the rotation
            RectF rectF = new RectF();
            // The margins equal the text size. At 90 the text goes top-right, at 180 top-left, at
            // 270 bottom-left, and at any other value bottom-right.
            if (i3 == 90) {
                rectF.set((clipBounds.width() - desiredWidth2) - f, (f - 0.0f) + 0.0f, clipBounds.width() - f, (height + (f - 0.0f)) - 0.0f);
            } else if (i3 == 180) {
                rectF.set(f, (f - 0.0f) + 0.0f, desiredWidth2 + f, (height + (f - 0.0f)) - 0.0f);
            } else if (i3 == 270) {
                rectF.set(f, ((clipBounds.height() - height) - f) - 0.0f, desiredWidth2 + f, (clipBounds.height() - f) + 0.0f);
            } else {
                rectF.set((clipBounds.width() - desiredWidth2) - f, ((clipBounds.height() - height) - f) - 0.0f, clipBounds.width() - f, (clipBounds.height() - f) + 0.0f);
            }
            // The source is drawn first so the text lands on top of it. save/restore limits the
            // rotation to the text.
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            canvas.save();
            if (i3 == 90) {
                canvas.rotate(-i3, (rectF.left + rectF.width()) - (rectF.height() / 2.0f), rectF.centerY());
                canvas.translate(rectF.left, rectF.top);
            } else if (i3 == 180) {
                canvas.rotate(-i3, rectF.centerX(), rectF.centerY());
                canvas.translate(rectF.left, rectF.top);
            } else if (i3 == 270) {
                canvas.rotate(-90.0f, rectF.left + (rectF.height() / 2.0f), rectF.centerY());
                canvas.rotate(-180.0f, rectF.centerX(), rectF.centerY());
                canvas.translate(rectF.left, rectF.top);
            } else {
                canvas.translate(rectF.left, rectF.top);
            }
            staticLayout.draw(canvas);
            canvas.restore();
        } catch (Throwable unused) {
        }
        return createBitmap;
    }

    /**
     * Copies the view's drawing cache into a new mutable bitmap before destroyDrawingCache frees
     * the cache. Returns null when no cache could be built.
     */
    public static Bitmap captureView(View view) {
        Bitmap createBitmap = null;
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap drawingCache = view.getDrawingCache();
        if (drawingCache != null) {
            Bitmap copy = drawingCache.copy(Bitmap.Config.ARGB_8888, true);
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
            createBitmap = copy;
        }
        return createBitmap;
    }

    /**
     * Writes JPEG at quality 100 whatever the path's extension. Errors from creating, writing or
     * closing are only printed, so the caller sees no failure. The finally block closes the stream
     * even after a failed write.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String str) {
        File file = new File(str);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the whole file at full size. A null path or a missing file gives null.
     */
    public static Bitmap decodeFile(String str) {
        if (str == null) {
            return null;
        }
        File file = new File(str);
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            return BitmapFactory.decodeStream(bufferedInputStream);
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
            return null;
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }
}
