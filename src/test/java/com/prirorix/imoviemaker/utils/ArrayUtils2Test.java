/*
 * concat joins its arrays in argument order, and the result's runtime type comes from the first
 * array; an empty array adds nothing.
 */
package com.prirorix.imoviemaker.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArrayUtils2Test {

    @Test
    public void concatKeepsTheOrderAndTheFirstArraysType() {
        Object[] result = ArrayUtils2.concat(new String[]{"a"}, new String[]{"b", "c"}, new String[0]);
        // The result is a real String[], not an Object[].
        assertEquals(String[].class, result.getClass());
        assertArrayEquals(new String[]{"a", "b", "c"}, result);
    }
}
