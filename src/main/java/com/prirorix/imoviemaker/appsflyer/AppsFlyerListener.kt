/*
 * Receives attribution results from the user-source SDK and records them for later reads. On
 * success it scans the returned map for "media_source" and "campaign" and stores their string
 * forms under "user_status01" and "user_status02" in the LauncherModel preference store. When no
 * non-empty media source arrived, it stores "orig" instead. It then posts RefreshEvent, which
 * RemoteConfigManager handles by fetching remote config; the other callbacks only log.
 */
package com.prirorix.imoviemaker.appsflyer

import android.text.TextUtils
import com.prirorix.imoviemaker.application.LauncherModel
import com.prirorix.imoviemaker.common.EventBusHelper
import com.prirorix.imoviemaker.utils.log.Logger
import os.sdk.usersource.usersourcesdk.lintener.AppsFlyerReturnListener
import java.util.Locale

class AppsFlyerListener : AppsFlyerReturnListener {
    override fun onAppsFlyerReturnSuccess(map: Map<String, Any>?) {
        val holder = LauncherModel.getInstance()
        val preferenceStore = holder.getPreferenceStore()
        var utmSource = ""
        if (map != null && map.keys != null) {
            for (key in map.keys) {
                Logger.log("AfManager", "onAppsFlyerReturnSuccess $key = ${map[key]}")
                // Keys are lowercased with the default locale before comparing, so "Media_Source"
                // also matches; if two keys match, the later one in iteration order wins.
                if (key.lowercase(Locale.getDefault()) == "media_source") {
                    // A null map value becomes the string "null", which is non-empty and so
                    // suppresses the "orig" fallback below.
                    utmSource = map[key].toString()
                    preferenceStore.putString("user_status01", utmSource)
                } else if (key.lowercase(Locale.getDefault()) == "campaign") {
                    preferenceStore.putString("user_status02", map[key].toString())
                }
            }
        }
        // Also runs when map is null, so user_status01 is always written before the event is
        // posted.
        if (TextUtils.isEmpty(utmSource)) {
            preferenceStore.putString("user_status01", "orig")
        }
        // Posted after the preference writes, so subscribers read the values just stored.
        EventBusHelper.post(RefreshEvent)
    }

    override fun onAppsFlyerReturnFailure(s: String?) {
        Logger.log("AfManager", " onAppsFlyerReturnFailure error getting conversion data: " + s)
    }

    override fun onAppsFlyerReturnAdSet(s: String?) {
        Logger.log("AfManager", "onAppsFlyerReturnAdSet:" + s)
    }

    override fun onAppsFlyerReturnIsBuyFb(isForeverSub: Boolean) {
        Logger.log("AfManager", "onAppsFlyerReturnIsBuyFb:$isForeverSub")
    }

    override fun onAppsFlyerReturnChannel(channel: Boolean, af_reinstall: Boolean) {
        Logger.log("AfManager", "onAppsFlyerReturnChannel:$channel$af_reinstall")
    }
}
