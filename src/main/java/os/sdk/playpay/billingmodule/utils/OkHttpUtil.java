/*
 * Sends form POSTs and GETs to the billing server through one shared OkHttpClient with a disk
 * cache. A lazily made singleton keeps the server base address, and the two URL getters append a
 * fixed endpoint name to it, so setServerUrl must run before they are used. Both send methods
 * queue the request with enqueue, so they return at once and the callback gets the response or the
 * failure later on an OkHttp worker thread, not on the caller's thread.
 */
package os.sdk.playpay.billingmodule.utils;

import android.os.Environment;

import java.io.File;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtil {
    private OkHttpUtil() {
    }

    private long mInterval;
    private static OkHttpUtil sOkHttpUtil;

    /**
     * The instance is made on the first call; the inner null check stops two threads that both
     * passed the outer check from building two instances.
     */
    public static OkHttpUtil getInstance() {
        if (sOkHttpUtil == null) {
            synchronized (OkHttpUtil.class) {
                if (sOkHttpUtil == null) {
                    sOkHttpUtil = new OkHttpUtil();
                }
            }
        }
        return sOkHttpUtil;
    }

    // The billing server's base address (ending in "/"), set by the app from its settings.
    private String mServerUrl = "";
    /**
     * The endpoint name is joined straight onto mServerUrl with no separator added, so a base
     * ending in '/' yields that base followed by create_and_verify.
     */
    private final String URL_CREATE_AND_AERIFY = "create_and_verify";
    private final String URL_VERIFY_SUB_ORDER = "verify_sub_order";
    private static OkHttpClient okHttpClient;

    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    public String getURL_CREATE_AND_AERIFY() {
        return mServerUrl + URL_CREATE_AND_AERIFY;
    }
    public String getURL_VERIFY_SUB_ORDER() {
        return mServerUrl + URL_VERIFY_SUB_ORDER;
    }



    // 添加缓存
    public static synchronized OkHttpClient getOkHttpClient() {
        // The class-level lock lets only one client be built, and every GET and POST then shares
        // it along with its cache and connections.
        if (okHttpClient == null) {
            // The cache lives in a folder named cache under external storage, capped at 10 * 1024
            // * 1024 = 10485760 bytes.
            File sdcache = new File(Environment.getExternalStorageDirectory(), "cache"); // 指定缓存目录
            okHttpClient = new OkHttpClient.Builder()
                    .cache(new Cache(sdcache.getAbsoluteFile(), 10 * 1024 * 1024)).build();  // 10Mb
        }
        return okHttpClient;
    }




    public static void doGet(String url, Callback callback) {
        //创建OkHttpClient对象
        OkHttpClient mOkHttpClient = getOkHttpClient();
        //创建一个Request
        final Request request = new Request.Builder()
                .url(url)
                .build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入队列
        call.enqueue(callback);
    }


    /**
     * OKhttp异步Post请求，表单提交
     */
    public void doPost(String url, Map<String, String> params, Callback callback) {
        // Each map entry becomes one form field, in the map's iteration order.
        OkHttpClient okhttpClient = getOkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        //上传参数
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }

        FormBody formBody = builder.build();
        //创建表单请求体
        Request request = new Request.Builder().url(url).post(formBody).build();
        // enqueue returns immediately; the callback handles both the response and the failure.
        okhttpClient.newCall(request).enqueue(callback);
    }

}
