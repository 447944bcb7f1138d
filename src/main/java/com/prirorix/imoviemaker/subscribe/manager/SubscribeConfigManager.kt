/*
 * Builds the subscription config once, when the object is first touched: init calls loadConfig,
 * which reads stored preferences if the enable_subscribe key exists and otherwise falls back to
 * the plan 0 defaults from string resources. isEnabled then gates offers on that config and on the
 * user not being subscribed. config is a var, so callers can swap in another bean, such as one
 * from buildConfigForType.
 */
package com.prirorix.imoviemaker.subscribe.manager

import android.content.Context
import com.prirorix.imoviemaker.application.LauncherModel
import com.prirorix.imoviemaker.application.VideoApplication
import com.prirorix.imoviemaker.billing.SubscriptionManager
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.preference.PreferenceStore
import com.prirorix.imoviemaker.remote.abtest.bean.SubscribeCfgBean
import java.lang.ref.WeakReference

/**
 * Subscribe manager
 *
 */
object SubscribeConfigManager {
    private var weakContext: WeakReference<Context> =
        WeakReference(VideoApplication.getAppContext())

    /**
     * Has no initializer; the init block below assigns it before any outside code can read the
     * object.
     */
    var config: SubscribeCfgBean

    private fun loadConfig(): SubscribeCfgBean {
        val preferenceStore: PreferenceStore = LauncherModel.getInstance().getPreferenceStore()
        // The key's presence alone picks this branch, so a stored false still uses stored values;
        // missing keys fall back to 0 or an empty string.
        return if (preferenceStore.contains("enable_subscribe")) {
            SubscribeCfgBean(
                preferenceStore.getBoolean(
                    "enable_subscribe",
                    false
                ),
                preferenceStore.getInt("install_n_eject", 0),
                preferenceStore.getInt("subscribe_plan", 0),
                preferenceStore.getString("product_id_list", ""),
                preferenceStore.getString("product_button_list", ""),
                preferenceStore.getString("subscribe_desc", ""),
                preferenceStore.getString("sec_button_big_word", ""),
                preferenceStore.getString("sec_button_smaller_word", ""),
                true
            )
        } else buildConfigForType(0)
    }

    private fun checkConfigEnabled(): Boolean = config.enable

    /**
     * Returns false for any subscribed user, whatever the config says.
     */
    fun isEnabled(): Boolean = !SubscriptionManager.isSubscribed && checkConfigEnabled()

    /**
     * Always sets installNEject to 1 and plan to type; types 0 to 2 share one goods id resource,
     * only 0 sets exitDialogDesc, 1 sets no chargingDesc, and any other type leaves every string
     * field as the bean's constructor set it. For example, type 2 yields plan 2 with the third
     * button description and the second cancel text.
     */
    fun buildConfigForType(type: Int) =
        SubscribeCfgBean().apply {
            installNEject = 1
            plan = type
            when (type) {
                0 -> {
                    goodsIds = VideoApplication.getAppContext().getString(R.string.subscribe_goods_ids)
                    goodsDescriptions = VideoApplication.getAppContext().getString(R.string.subscribe_button_describe)
                    chargingDesc = VideoApplication.getAppContext().getString(R.string.subscribe_cancel_description)
                    exitDialogDesc = VideoApplication.getAppContext().getString(R.string.subscribe_buttons_exit_dialog_prices)
                }
                1 -> {
                    goodsIds = VideoApplication.getAppContext().getString(R.string.subscribe_goods_ids)
                    goodsDescriptions = VideoApplication.getAppContext().getString(R.string.subscribe_button_describe2)
                }
                2 -> {
                    goodsIds = VideoApplication.getAppContext().getString(R.string.subscribe_goods_ids)
                    goodsDescriptions = VideoApplication.getAppContext().getString(R.string.subscribe_button_describe3)
                    chargingDesc = VideoApplication.getAppContext().getString(R.string.subscribe_cancel_description2)
                }

            }
        }

    /**
     * Runs after weakContext is set, because Kotlin runs property initializers and init blocks in
     * source order; it needs LauncherModel's preference store to be ready.
     */
    init {
        config = loadConfig()
    }


}
