// Stand-in for os.sdk.usersource.usersourcesdk.AppsFlyer.AppsFlyerProxy (the in-house "usersource"
// SDK over AppsFlyer, not served). It answers "no attribution": after preInit it delivers, on the
// main thread as the SDK does, conversion data of an organic install (no media_source, no campaign).
package os.sdk.usersource.usersourcesdk.AppsFlyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import os.sdk.usersource.usersourcesdk.lintener.AppsFlyerReturnListener;

public class AppsFlyerProxy {

    private static AppsFlyerProxy instance;

    private final AppsFlyerReturnListener listener;

    private AppsFlyerProxy(AppsFlyerReturnListener listener) {
        this.listener = listener;
    }

    public static synchronized AppsFlyerProxy getsInstance(Context context, boolean debug, AppsFlyerReturnListener listener) {
        if (instance == null) {
            instance = new AppsFlyerProxy(listener);
        }
        return instance;
    }

    public void preInit(Context context, String devKey, String packageName) {
        final Map<String, Object> conversionData = new HashMap<>();
        conversionData.put("af_status", "Organic");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAppsFlyerReturnSuccess(conversionData);
                }
            }
        });
    }
}
