package com.prirorix.imoviemaker.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilTest {

    @Test
    public void roundsHalfUpToTheGivenDecimals() {
        assertEquals(12.35f, NumberUtil.round(12.345f, 2), 0f);
        assertEquals("12.35", NumberUtil.format(12.345f, 2));
        assertEquals("3.00", NumberUtil.format(3f, 2));
    }
}
