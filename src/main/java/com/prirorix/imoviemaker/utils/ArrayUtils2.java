/*
 * Joins any number of arrays of one element type into a new array, keeping their order.
 */
package com.prirorix.imoviemaker.utils;

import java.util.Arrays;

public class ArrayUtils2 {
    public static <T> T[] concat(T[] first, T[]... rest) {
        int totalLength = first.length;
        for (T[] array : rest) {
            totalLength += array.length;
        }
        // copyOf sizes the result and fills its first part from first. For example, lengths 2, 3
        // and 1 give a total of 6, with copies starting at offsets 2 and 3.
        T[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }
}
