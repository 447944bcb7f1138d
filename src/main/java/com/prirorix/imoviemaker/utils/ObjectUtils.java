/*
 * Returns obj unchanged, or throws a NullPointerException with no message when it is null.
 */
package com.prirorix.imoviemaker.utils;

public class ObjectUtils {

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
