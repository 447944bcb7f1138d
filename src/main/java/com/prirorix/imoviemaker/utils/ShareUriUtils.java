/*
 * Turns a file path into a Uri that another app can open, choosing the scheme by Android version.
 */
package com.prirorix.imoviemaker.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.prirorix.imoviemaker.utils.log.Logger;

import java.io.File;

public class ShareUriUtils {
    public static Uri getShareUri(Context context, String videoPath) {
        Logger.log("devtag", "path: " + videoPath);
        File videoFile = null;
        Uri sharePath = null;
        videoFile = new File(videoPath);
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
            sharePath = FileProvider.getUriForFile(context, context.getPackageName() + ".provider",videoFile);
        }else {
            sharePath = Uri.fromFile(videoFile);
        }

        Logger.log("devtag", "getSharePath: "+sharePath);
        return sharePath;
    }
}
