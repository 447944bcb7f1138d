/*
 * Starts view intents for URLs and reports whether an activity was launched instead of throwing.
 * Both open methods go through startIntentActivity, which builds the intent, optionally pins it to
 * one package and turns any failure into false.
 */
package com.prirorix.imoviemaker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class IntentLauncher {

    public static boolean openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url))
            return false;

        return startIntentActivity(context, Intent.ACTION_VIEW, url, null);
    }

    /**
     * Any Throwable is printed and turns into false, such as no matching activity or a null
     * uriString failing in Uri.parse. True means only that startActivity returned.
     */
    public static boolean startIntentActivity(Context context, String action, String uriString, String packageName) {
        boolean isLaunch = false;
        try {
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(action, uri);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }

            // Starting an activity from a non-Activity context, such as the application, needs a
            // new task, otherwise startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);

            isLaunch = true;

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return isLaunch;
    }

    /**
     * Tries the URL in one fixed app package, then in any app, then urlFallback. The fallback is
     * attempted only when url itself is non-empty.
     */
    public static boolean openUrlOrFallback(Context context, String url, String urlFallback) {
        boolean isOpen = false;
        if (!TextUtils.isEmpty(url)) {
            isOpen = startIntentActivity(context, Intent.ACTION_VIEW, url, "com.facebook.katana");
            if (!isOpen) {
                isOpen = startIntentActivity(context, Intent.ACTION_VIEW, url, null);
            }
        }

        if (!isOpen && !TextUtils.isEmpty(url)) {
            isOpen = startIntentActivity(context, Intent.ACTION_VIEW, urlFallback, null);
        }

        return isOpen;
    }
}
