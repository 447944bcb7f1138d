package com.prirorix.imoviemaker.net;

import android.content.Context;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;

/**
 * The material server's base address: the preference "material_server_url" when set, else the
 * string resource material_server_url. Callers build their list URL from it, e.g.
 * url("music/list?%s"), whose %s ModuleLoader fills with the analytics parameters.
 */
public class ServerAddress {

    public static final String KEY = "material_server_url";

    public static String getBaseUrl() {
        Context context = VideoApplication.getContext();
        return AppHolder.getInstance().getPrefs().getString(KEY, context.getString(R.string.material_server_url));
    }

    public static String url(String path) {
        return getBaseUrl() + path;
    }
}
