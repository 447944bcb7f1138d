/*
 * Mixes RGB channel by channel, where ratio 0 gives color_one and 1 gives color_two. Input alpha
 * is ignored and the result is opaque, so red and blue at 0.5 give 0xFF7F007F.
 */
package com.prirorix.imoviemaker.utils;

import android.graphics.Color;

public class ColorUtils {

    public static int blendColors(int color_one, int color_two, float ratio) {
        return Color.argb(255, (int) (((color_one & 0x00ff0000) >> 16) * (1.0f - ratio) + ((color_two & 0x00ff0000) >> 16) * ratio), (int) (((color_one & 0x0000ff00) >> 8) * (1.0f - ratio) + ((color_two & 0x0000ff00) >> 8) * ratio), (int) (((color_one & 0x000000ff)) * (1.0f - ratio) + ((color_two & 0x000000ff)) * ratio));
    }
}
