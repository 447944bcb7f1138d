/*
 * Starts the attribution SDK: it gets the proxy with the app context and an AppsFlyerListener for
 * conversion callbacks, then pre-initializes it with a key and package name.
 */
package com.prirorix.imoviemaker.appsflyer

import com.prirorix.imoviemaker.application.VideoApplication
import os.sdk.usersource.usersourcesdk.AppsFlyer.AppsFlyerProxy

object AppsFlyerManager {
    fun init() {
        val appsFlyerProxy = AppsFlyerProxy.getsInstance(
            VideoApplication.getAppContext(), 
            false, 
            AppsFlyerListener()
        )
        appsFlyerProxy.preInit(
            VideoApplication.getAppContext(), 
            "YOUR_APPSFLYER_DEV_KEY", 
            "com.prirorix.imoviemaker.effect"
        )
    }
}
