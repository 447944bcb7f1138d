/*
 * Renders text into bitmaps with fonts loaded from app assets. drawText does the work for every
 * create method: it sizes font and padding from the canvas size, cuts the text to an estimated
 * length, wraps it centred in a StaticLayout, draws it in the middle of the canvas, and returns
 * its paint. The create methods either draw white text on a transparent ARGB_4444 bitmap, or fill
 * the bitmap black and erase the text shape with DST_OUT, leaving a cut-out key.
 */
package com.prirorix.imoviemaker.module.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.utils.DensityUtils;

/**
 * 文字渲染
 */
public class TextRenderer {

    /**
     * size and padding are dp values meant for a 1920-pixel long side, and a maxLines of -1 or
     * less asks for the estimated length. The paint is returned even when layout fails, so callers
     * can reuse its xfermode.
     */
    public static TextPaint drawText(String description, Canvas canvas, int width, int height, int size, int padding,
            int maxLines, int foreground, String url, PorterDuff.Mode mode) {
        // Multiplier for the length estimate below: 5 for portrait or square canvases, 2 for
        // landscape.
        final int density = width <= height ? 5 : 2;
        final int desc_size = DensityUtils.dpToPx(VideoApplication.getInstance(),
                scaleTextSize(width, height, size));
        final int desc_pad = DensityUtils.dpToPx(VideoApplication.getInstance(),
                scaleTextSize(width, height, padding));

        TextPaint paint_text = new TextPaint();
        paint_text.setColor(foreground);
        paint_text.setAntiAlias(true);
        paint_text.setTextSize(desc_size);
        paint_text.setTypeface(
                Typeface.createFromAsset(VideoApplication.getInstance().getAssets(), url));
        if (mode != null) {
            paint_text.setXfermode(new PorterDuffXfermode(mode));
        }
        StaticLayout mTextLayout;

        float layoutWidth = width - desc_pad * 2;
        // Estimates how many characters fit in density lines. The average character width is
        // measureText/length, so the count is length*layoutWidth*density/measured, minus 4, capped
        // at the text length. Example: 10 characters measuring 200 px in a 438 px layout with
        // density 5 give 109 - 4 = 105, capped to 10.
        int lines = (int) (description.length() * layoutWidth * density / paint_text.measureText(description));
        lines -= 4;
        if (description.length() < lines) {
            lines = description.length();
        }
        if (maxLines <= -1) {
            maxLines = lines;
        }
        // For empty text, the estimate above is a float 0/0, which casts to 0 without throwing.
        // Here the count and layout width become 0.
        if (TextUtils.isEmpty(description)) {
            description = "";
            maxLines = 0;
            layoutWidth = 0;
        }
        // The count is passed to StaticLayout as the end index into the text, so it limits
        // characters rather than lines; a count of 0 or less maps to Integer.MAX_VALUE.
        int endPosition = maxLines <= 0 ? Integer.MAX_VALUE :  maxLines;

        // Any exception from building the layout is printed, and the paint is returned with
        // nothing drawn.
        try {
            mTextLayout = new StaticLayout(description, 0, endPosition, paint_text, (int) layoutWidth, //
                    Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        } catch (Exception e) {
            e.printStackTrace();
            return paint_text;
        }

        // Centres the block vertically by the layout's height and horizontally by the width left
        // over, which is the two paddings. save/restore leaves the canvas transform as the caller
        // had it.
        float textTop = (height - mTextLayout.getHeight()) / 2;
        canvas.save();
        canvas.translate((width - layoutWidth) / 2, textTop);
        mTextLayout.draw(canvas);
        canvas.restore();
        return paint_text;
    }

    /**
     * Produces a black bitmap with the text erased to transparent, because DST_OUT removes
     * destination alpha where the black glyphs are drawn. When the fully transparent shadow bitmap
     * is then drawn through the same DST_OUT paint, the key stays as it is.
     */
    public static Bitmap createAmaticShadow(String description, int width, int height) {
        Bitmap key = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(key);
        Bitmap shadow = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(shadow, 0, 0,
                drawText(description, canvas, width, height, 42, 50, -1, Color.BLACK,
                        "font/Amatic.ttf", PorterDuff.Mode.DST_OUT));
        shadow.recycle();
        return key;
    }

    /**
     * White Amatic text, size 50 and padding 25, on a transparent bitmap.
     */
    public static Bitmap createAmatic50(String description, int width, int height) {
        Bitmap gradient = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(gradient);
        drawText(description, canvas, width, height, 50, 25, -1, Color.WHITE, "font/Amatic.ttf",
                null);
        return gradient;
    }

    public static Bitmap createAmatic70(String description, int width, int height) {
        Bitmap gradient = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(gradient);
        drawText(description, canvas, width, height, 70, 50, -1, Color.WHITE, "font/Amatic.ttf",
                null);
        return gradient;
    }

    /**
     * Like createAmatic50, but with Montserrat Bold at size 48 and padding 50; this asset path
     * sits at the assets root, not under font/.
     */
    public static Bitmap createMontserratBold(String description, int width, int height) {
        Bitmap gradient = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(gradient);
        drawText(description, canvas, width, height, 48, 50, -1, Color.WHITE, "Montserrat-Bold.ttf",
                null);
        return gradient;
    }

    public static Bitmap createMontserratRegular(String description, int width, int height) {
        Bitmap gradient = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(gradient);
        drawText(description, canvas, width, height, 44, 50, -1, Color.WHITE,
                "Montserrat-Regular.ttf", null);
        return gradient;
    }

    /**
     * Scales a dp size by the canvas's longer side relative to 1920, using integer division.
     * Example: 480×853 and size 44 give 44*853/1920 = 19.
     */
    public static int scaleTextSize(int width, int height, int size) {
        if (width <= height) {
            width = height;
        }
        return size * width / 1920;
    }

    /**
     * Same black cut-out key as createAmaticShadow, but with Montserrat Bold at size 44.
     */
    public static Bitmap createBoldOverlay(String description, int width, int height) {
        Bitmap key = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(key);
        Bitmap shadow = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(shadow, 0, 0,
                drawText(description, canvas, width, height, 44, 50, -1, Color.BLACK,
                        "Montserrat-Bold.ttf", PorterDuff.Mode.DST_OUT));
        return key;
    }
}
