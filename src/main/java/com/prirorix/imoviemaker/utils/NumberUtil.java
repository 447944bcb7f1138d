/*
 * Rounds through a BigDecimal built from the float's printed decimal text.
 */
package com.prirorix.imoviemaker.utils;

import java.math.BigDecimal;

/**
 * Rounds a value to a number of decimals (half up), as a number or as text: 12.345f with 2 gives
 * 12.35 / "12.35".
 */
public class NumberUtil {

    public static float round(float value, int scale) {
        // Building from Float.toString rounds the digits the float prints rather than its exact
        // binary value, so results match how the number looks; ties go away from zero.
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static String format(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
