/*
 * Handles completion of a Firebase Remote Config fetch. It activates fetched values whatever the
 * outcome. On success it parses "subscribe_plan_cfg" into a SubscribeCfgBean through
 * RemoteConfigManager and saves it, and stores that JSON's "subscribe_style" and the
 * "gp_rate_lock_filters" string in the preference store; a failed fetch only logs.
 */
package com.prirorix.imoviemaker.remoteconfig

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.prirorix.imoviemaker.application.LauncherModel
import com.prirorix.imoviemaker.utils.log.Logger

class RemoteConfigCompleteListener(
    private val firebaseRemoteConfig: FirebaseRemoteConfig
) : OnCompleteListener<Void?> {
    
    override fun onComplete(task: Task<Void?>) {
        firebaseRemoteConfig.activateFetched()
        if (task.isSuccessful) {
            val cfgJson = RemoteConfigManager.readRawJson(firebaseRemoteConfig, "subscribe_plan_cfg")
            // readRawJson returns null for a value that does not parse as a JSON object, so
            // neither the bean nor the style is saved then.
            cfgJson?.let {
                val configBean = RemoteConfigManager.parseAbTestConfig(it)
                configBean.saveToConfig()
                // The paywall style SubscribeOppManager reads (0: at each premium function, 1: at export).
                if (it.has("subscribe_style")) {
                    LauncherModel.getInstance().preferenceStore.put("subscribe_style", it.optInt("subscribe_style"))
                }
            }
            // The filters locked until the user rates the app, ids joined by '#' (GpRateManager).
            val lockedFilters = firebaseRemoteConfig.getString("gp_rate_lock_filters")
            // Skipping the empty value leaves any previously stored list in place.
            if (lockedFilters.isNotEmpty()) LauncherModel.getInstance().preferenceStore.put("gp_rate_lock_filters", lockedFilters)
            Logger.log("AfManager", "成功: ")
        } else {
            Logger.log("AfManager", "失败: ")
        }
    }
}
