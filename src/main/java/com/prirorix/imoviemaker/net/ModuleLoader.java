/*
 * Singleton that fetches a list of module beans. load checks the URL and network, fills the URL's
 * format placeholder with encoded analytics parameters and sends a plain GET through
 * DownloadManager. ModuleResponseCallback then parses the response into the caller's bean classes.
 */
package com.prirorix.imoviemaker.net;

import android.text.TextUtils;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleResBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;
import com.prirorix.imoviemaker.utils.params.AnalyticsParams;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

import java.util.List;

public class ModuleLoader {

    private static volatile ModuleLoader instance = null;

    private ModuleLoader() {

    }

    public static ModuleLoader getInstance() {
        if (instance == null) {
            synchronized (ModuleLoader.class) {
                instance = new ModuleLoader();
            }
        }
        return instance;
    }

    public <T extends VideoHttpModuleResBean, E extends VideoHttpResourceBean> void load(Class<T> clazz, Class<E> contentClass, String url, String cacheFolder, String cacheFileName, final ModuleLoadListener<T> listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(VideoApplication.getContext())) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }

        // The url serves as a format string, so it needs a placeholder such as %s for the
        // parameters; a url without one is sent unchanged.
        String urlFormat = String.format(url, AnalyticsParams.encodeParams());
        DownloadManager.getInstance().requestAsync(urlFormat, new ModuleResponseCallback(this, listener, clazz, contentClass, cacheFolder, cacheFileName));
    }


    public interface ModuleLoadListener<T extends VideoHttpModuleResBean> {

        /**
         * fromNet is true when the list came from a network response, the only source in this
         * code.
         */
        void onSuccess(boolean fromNet, List<T> vhms);

        void onFailure();
    }
}
