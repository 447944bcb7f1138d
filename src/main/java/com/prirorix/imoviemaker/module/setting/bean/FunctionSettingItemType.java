/*
 * Lists the rows of the settings screen, pairing each with a preference key and a string resource
 * id for its title; getPreferenceKey hands back the key and getTitle turns the id into text.
 */
package com.prirorix.imoviemaker.module.setting.bean;

import android.content.Context;

import com.prirorix.imoviemaker.effect.R;

/**
 * Setting item type.
 */

public enum FunctionSettingItemType {
    SETTING_WHITE("", 0),
    SETTING_TITLE_GENERAL("setting_general", R.string.setting_general),
    SETTING_LANGUAGE("setting_language", R.string.setting_language),

    SETTING_CHARGELOCKER("setting_chargelocker", R.string.setting_chargelocker),

    //应用水印
    SETTING_WATERMARK("setting_waterprint", R.string.setting_watermark);

    public String getPreferenceKey() {
        return mPreferenceKey;
    }

    private String mPreferenceKey;

    private int mTitleId;

    FunctionSettingItemType(String preferenceKey, int title) {
        this.mPreferenceKey = preferenceKey;
        this.mTitleId = title;
    }

    /**
     * The title is looked up on every call rather than cached, so it follows the locale of the
     * Context passed in, such as after a language change.
     */
    public String getTitle(Context context) {
        return context.getResources().getString(mTitleId);
    }

}
