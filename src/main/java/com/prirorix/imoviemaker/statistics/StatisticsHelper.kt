/*
 * Sends analytics events to AppsFlyer with the application context; logEvent logs the key, then
 * forwards it with a fixed one-entry map to logEventWithMap, which passes key and map to
 * trackEvent.
 */
package com.prirorix.imoviemaker.statistics

import com.appsflyer.AppsFlyerLib
import com.prirorix.imoviemaker.application.VideoApplication
import com.prirorix.imoviemaker.utils.Log2
import java.util.HashMap

class StatisticsHelper {
    companion object {

        @JvmStatic
        fun logEvent(key: String){
            Log2.d("StatisticsHelper", "key   $key")
            val map = HashMap<String, Any>()
            map["1"]="1"
            logEventWithMap(key, map)
        }

        @JvmStatic
        fun logEventWithMap(key: String, map: Map<String, Any>){
            AppsFlyerLib.getInstance().trackEvent(
                VideoApplication.getContext(),
                key,
                map
            )
        }
    }
}
