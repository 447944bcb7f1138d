package com.prirorix.imoviemaker.common.language;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * A {@link Resources} class that overloads the getters so that it looks for localized resources
 * first, instead of defaulting right to the "values" folders.
 */
public class LocalizedResources extends Resources {
    /** The base resources. */
    private Resources baseResources;

    private LocalizedResourceResolver resolver;

    private String country;

    private String language;

    /**
     * Constructs a new LocalizedResources object that will look for localized resources before
     * defaulting to the package resources.
     *
     * @param baseResources Resources from the package context.
     */
    public LocalizedResources(Resources baseResources, LanguageManager manager) {
        // Built over the base assets and configuration; it only overrides the text getters, and
        // other resource types resolve through the superclass.
        super(baseResources.getAssets(), baseResources.getDisplayMetrics(), baseResources.getConfiguration());
        this.baseResources = baseResources;
        this.resolver = new LocalizedResourceResolver(this.baseResources,
                manager);
        // These fields are captured at construction and are not updated by setLocale.
        this.country = Locale.getDefault().getCountry();
        this.language = Locale.getDefault().getLanguage();
    }

    // 用于更新语言时系统语言的设置
    public void setLocale(String language, String region) {
        // An empty language leaves the configuration unchanged. The new locale mutates the base
        // configuration in place, which affects every user of baseResources.
        if (!TextUtils.isEmpty(language)) {
            Locale locale = new Locale(language, region);
            DisplayMetrics dm = baseResources.getDisplayMetrics();//获取相关屏幕信息
            Configuration configuration = baseResources.getConfiguration();
            configuration.locale = locale;
            baseResources.updateConfiguration(configuration, dm);
        }
    }

    @Override
    public Configuration getConfiguration() {
        return baseResources.getConfiguration();
    }

    @Override
    @NonNull
    public String getString(int id) throws NotFoundException {
        // Goes through getText so downloaded strings apply here too.
        return getText(id).toString();
    }

    @Override
    public String[] getStringArray(int id) throws NotFoundException {
        return resolver.resolveStringArray(id);
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        return resolver.resolveText(id);
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        // Id 0 yields def without a lookup; any other unknown id still throws rather than
        // returning def.
        CharSequence seq = id != 0 ? getText(id) : null;
        return seq != null ? seq : def;
    }

    @Override
    public CharSequence[] getTextArray(int id) throws NotFoundException {
        return resolver.resolveTextArray(id);
    }

}
