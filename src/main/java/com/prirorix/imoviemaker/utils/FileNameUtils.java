/*
 * Cuts file names out of URLs by string positions alone, without parsing the URL.
 */
package com.prirorix.imoviemaker.utils;

/**
 * File names taken from download URLs: "http://h/a/cover.gif?x=1" gives "cover.gif"
 * (getFileName) or "cover" (getFileNameFromUrl, which callers give their own extension).
 */
public class FileNameUtils {

    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        // Only the query is removed; a string without a slash is kept whole, and a trailing slash
        // gives an empty name.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static String getFileNameFromUrl(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name whose only dot comes first, such as ".nomedia", whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
