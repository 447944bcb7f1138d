/*
 * Reports whether the device has a usable network by asking Android's ConnectivityManager about
 * the active network. It goes through the application context and answers false when the service
 * is missing, when no network is active or when the active one is not available.
 */
package os.sdk.playpay.billingmodule.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前手机是否可上网的判断
 */

public class NetworkUtil {
    /**
     * 网络可用时，返回true
     */

    public static Boolean isNetworkAvailable(Context context) {
        // 得到连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // Null when no default network is active, for example in airplane mode, so it is
            // checked before isAvailable is called.
            NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

}
