/*
 * Chooses where LocalizedResources gets text. While the current language isn't built in, lookups
 * first go to LanguageManager's downloaded translations by entry name. A null result falls back to
 * the base Resources, which throw NotFoundException for an unknown id. For built-in languages the
 * base resources answer directly, using the locale LanguageManager set on them.
 */
package com.prirorix.imoviemaker.common.language;

import android.content.res.Resources;

public class LocalizedResourceResolver {
    private Resources resources;

    private LanguageManager manager;

    public LocalizedResourceResolver(Resources resources, LanguageManager manager) {
        this.resources = resources;
        this.manager = manager;
    }

    public String[] resolveStringArray(int id) throws Resources.NotFoundException {
        if (!manager.isCurrentLanguageInternal()) {
            String[] arrays = manager.getStringArrayById(id);
            if (arrays != null) {
                return arrays;
            }
        }

        return resources.getStringArray(id);
    }

    public CharSequence resolveText(int id) throws Resources.NotFoundException {
        if (!manager.isCurrentLanguageInternal()) {
            String text = manager.getString(id);
            if (text != null) {
                // Downloaded text is a plain String, so any styling spans the base resource has
                // are absent for it.
                return text;
            }
        }
        return resources.getText(id);
    }

    public CharSequence[] resolveTextArray(int id) throws Resources.NotFoundException {
        if (!manager.isCurrentLanguageInternal()) {
            String[] arrays = manager.getStringArrayById(id);
            if (arrays != null) {
                return arrays;
            }
        }
        return resources.getTextArray(id);
    }

}
