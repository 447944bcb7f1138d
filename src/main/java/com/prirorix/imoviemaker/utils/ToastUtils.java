/*
 * Shows short messages through one shared Toast. The Toast is created on the first call and reused
 * after that, with its text changed when the message differs.
 */
package com.prirorix.imoviemaker.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    protected static Toast toast;

    private static String lastMessage;

    private static long currentShowTime;
    private static long previousShowTime;

    public static void showToast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
            previousShowTime = System.currentTimeMillis();
        } else {
            currentShowTime = System.currentTimeMillis();
            // lastMessage starts as null and the first call does not set it, so the next call
            // takes the setText branch even for the same text.
            if (message.equals(lastMessage)) {
                if (currentShowTime - previousShowTime > 0) {
                    toast.show();
                }
            } else {
                lastMessage = message;
                toast.setText(message);
                toast.show();
            }
        }
        // On the first call currentShowTime is still 0, so previousShowTime is stored as 0 here.
        previousShowTime = currentShowTime;
    }

    public static void showToastResId(Context context, int resId) {
        String msg = context.getString(resId);
        showToast(context, msg);
    }
}
