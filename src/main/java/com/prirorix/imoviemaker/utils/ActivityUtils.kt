/*
 * Queries which app is in the foreground and hands a video file to other apps. isPackageRunning
 * reads the running-process list on Lollipop and later. On older versions it compares against
 * getTopPackageName, which reads the top task through getTopActivity2. shareFile and viewFile both
 * get a Uri from ShareUriUtils and grant read and write access to it.
 */
package com.prirorix.imoviemaker.utils

import android.annotation.TargetApi
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.prirorix.imoviemaker.utils.device.AppFlags

@Suppress("unused")
object ActivityUtils {

    private val TAG = ActivityUtils::class.java.simpleName

    fun isPackageRunning(context: Context, packageName: String): Boolean {
        if (TextUtils.isEmpty(packageName)) {
            return false
        }

        var isRunning = false
        // Only foreground processes count, matched by process name or by any package loaded in the
        // process. An exception stops the scan and keeps whatever was found so far.
        if (AppFlags.isLollipopOrLater) {
            try {
                val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val procInfos = mActivityManager.runningAppProcesses ?: return false
                for (p in procInfos) {
                    if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        if (p.processName == packageName || p.pkgList.contains(packageName)) {
                            isRunning = true
                        }
                    }
                }
            } catch (ignored: Exception) {
            }

        } else {
            val topPackageName = getTopPackageName(context)
            // On older versions, the result is true only when the top task's activity belongs to
            // this package.
            isRunning = topPackageName == packageName
        }

        return  isRunning
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun getTopActivity2(context: Context): ComponentName? {
        // Throws on Lollipop and later, so it must only run on older versions; isPackageRunning
        // checks the version before reaching it.
        return if (AppFlags.isLollipopOrLater) {
            throw IllegalStateException("getTopActivity() has no mean for above LOLLIPOP!")
        } else {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Requests at most one task, the topmost.
            val runningTaskInfos = activityManager.getRunningTasks(1)
            if (runningTaskInfos != null && runningTaskInfos.isNotEmpty()) {
                return runningTaskInfos[0].topActivity
            } else null
        }
    }

    fun shareFile(
        context: Context,
        picFilePath: String
    ) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(
            Intent.EXTRA_STREAM,
            ShareUriUtils.getShareUri(context, picFilePath)
        )
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        intent.type = "video/*"

        val chooser = Intent.createChooser(intent,"test")
        // The chooser starts only if some app can handle the send intent itself; otherwise the
        // call does nothing.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(chooser);
        }
    }

    fun viewFile(
        context: Context,
        picFilePath: String
    ) {
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK allows starting from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val shareUri = ShareUriUtils.getShareUri(context, picFilePath)
        intent.putExtra(Intent.EXTRA_STREAM, shareUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        intent.setDataAndType(shareUri, "video/*")

        // Unlike shareFile, this starts the intent without first checking for a handler.
        context.startActivity(intent)
    }

    /**
     * Package name of the top activity, or an empty string if there is none.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun getTopPackageName(context: Context): String {
        val componentName = getTopActivity2(context)
        return if (componentName != null) {
            componentName.packageName
        } else ""

    }
}
