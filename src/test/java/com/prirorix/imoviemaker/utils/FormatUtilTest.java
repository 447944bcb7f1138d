package com.prirorix.imoviemaker.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatUtilTest {

    @Test
    public void sizeUsesTheLargestUnitBelowItWithTwoDecimals() {
        assertEquals("512B", FormatUtil.formatFileSize(512));
        assertEquals("1.50KB", FormatUtil.formatFileSize(1536));
        assertEquals("2.00MB", FormatUtil.formatFileSize(2L * 1024 * 1024));
        assertEquals("3.00GB", FormatUtil.formatFileSize(3L * 1024 * 1024 * 1024));
    }
}
