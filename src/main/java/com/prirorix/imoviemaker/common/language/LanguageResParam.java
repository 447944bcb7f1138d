/*
 * Holds one parsed entry from a downloaded language file: either a single string value or an
 * ordered list of array items, with type telling them apart.
 */
package com.prirorix.imoviemaker.common.language;

import java.util.ArrayList;
import java.util.List;

public class LanguageResParam {
    public LanguageResType type;

    public String value;

    private List<String> items;

    public void addItem(String item) {
        // The list is created on the first add, so an array with no items keeps it null.
        if (items == null) {
            items = new ArrayList<String>();
        }
        items.add(item);
    }

    @Override
    public String toString() {
        if (type == LanguageResType.STRING) {
            return value;
        } else if (type == LanguageResType.STRING_ARRAY) {
            return getItems().toString();
        }
        return super.toString();
    }

    public String[] getItems() {
        // Builds a new array on each call. It returns null rather than an empty array when there
        // are no items, and callers treat null as a missing entry.
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.toArray(new String[items.size()]);
    }

    /**
     * 目前支持的资源类型
     */
    public enum LanguageResType {
        /**
         * 字符串
         */
        STRING,
        /**
         * 字符串数组
         */
        STRING_ARRAY;
    }
}
