/*
 * Drives Firebase Remote Config fetching and the analytics user properties that go with it.
 * Registration on the event bus happens in the object's init, so subscription starts on first
 * access to RemoteConfigManager. From then on, each RefreshEvent runs fetchRemoteConfig on the
 * main thread. Each fetch uploads user properties first, then hands the completion to
 * RemoteConfigCompleteListener, which calls back into readRawJson and parseAbTestConfig.
 */
package com.prirorix.imoviemaker.remoteconfig

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.prirorix.imoviemaker.application.VideoApplication
import com.prirorix.imoviemaker.appsflyer.RefreshEvent
import com.prirorix.imoviemaker.common.EventBusHelper
import com.prirorix.imoviemaker.remote.abtest.bean.SubscribeCfgBean
import com.prirorix.imoviemaker.user.UserStatusManager
import com.prirorix.imoviemaker.utils.AppInfoUtils
import com.prirorix.imoviemaker.utils.AppUtils
import com.prirorix.imoviemaker.utils.http.VideoHttpHeadUtil
import com.prirorix.imoviemaker.utils.log.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.Locale

object RemoteConfigManager {
    
    init {
        // Runs once, when the object is first accessed, so events are received only from then on.
        EventBusHelper.getEventBus().register(this)
    }
    
    /**
     * Sets seven FirebaseAnalytics user properties from attribution status, locale and install
     * data; "channel" gets readStatus01 and "utm_source" gets readStatus02.
     */
    private fun uploadUserProperties() {
        Logger.log("AfManager", "uploadUserProperties ")
        val channel01 = UserStatusManager.getInstance().readStatus01()
        val context = VideoApplication.getAppContext()
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val countryCode = VideoHttpHeadUtil.getLocalCountry(context).uppercase(Locale.getDefault())
        val language = AppUtils.getLanguage()
        // Integer division by 1000 truncates, e.g. 12345 becomes "12".
        val installTime = (AppInfoUtils.getFirstInstallTime(context) / 1000).toString()
        val daysSinceInstall = AppInfoUtils.getDaysSinceInstall(context).toString()
        val channel02 = UserStatusManager.getInstance().readStatus02().toString()
        
        firebaseAnalytics.setUserProperty("channel", channel01)
        firebaseAnalytics.setUserProperty("utm_source", channel02)
        firebaseAnalytics.setUserProperty("install_time", installTime)
        firebaseAnalytics.setUserProperty("install_days", daysSinceInstall)
        firebaseAnalytics.setUserProperty("version_code", "5")
        firebaseAnalytics.setUserProperty("country", countryCode)
        firebaseAnalytics.setUserProperty("language", language)
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(refreshEvent: RefreshEvent) {
        fetchRemoteConfig()
    }
    
    fun fetchRemoteConfig() {
        // Properties are set before the fetch is issued; Remote Config conditions can target
        // analytics user properties.
        uploadUserProperties()

        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // Default settings are applied again on every call.
        val build = FirebaseRemoteConfigSettings.Builder().build()
        firebaseRemoteConfig.setConfigSettings(build)

        val listener: OnCompleteListener<Void?> = RemoteConfigCompleteListener(firebaseRemoteConfig)
        // 3600 is the cache expiration in seconds: values fetched within the last hour may be
        // served from cache rather than the network.
        firebaseRemoteConfig.fetch(3600L).addOnCompleteListener(listener)
    }
    
    /**
     * Any value JSONObject cannot parse yields null rather than an exception, which callers treat
     * as no config.
     */
    internal fun readRawJson(remoteConfig: FirebaseRemoteConfig, key: String): JSONObject? {
        val rawJson = remoteConfig.getString(key)
        return try {
            JSONObject(rawJson)
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * Opt getters turn absent keys into 0 or empty strings; enable is true only when
     * enable_subscribe is exactly 1, so 2 gives false.
     */
    fun parseAbTestConfig(cfgJson: JSONObject): SubscribeCfgBean {
        return SubscribeCfgBean(
            enable = cfgJson.optInt("enable_subscribe") == 1,
            installNEject = cfgJson.optInt("install_n_eject"),
            plan = cfgJson.optInt("subscribe_plan"),
            goodsIds = cfgJson.optString("product_id_list"),
            goodsDescriptions = cfgJson.optString("product_button_list"),
            chargingDesc = cfgJson.optString("subscribe_desc"),
            exitDialogDesc = cfgJson.optString("sec_button_big_word"),
            exitDialogDescLittle = cfgJson.optString("sec_button_smaller_word")
        )
    }
}
