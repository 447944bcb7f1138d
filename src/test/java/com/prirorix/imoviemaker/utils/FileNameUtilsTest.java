package com.prirorix.imoviemaker.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileNameUtilsTest {

    @Test
    public void fileNameIsTheLastUrlSegmentWithoutTheQuery() {
        assertEquals("cover.gif", FileNameUtils.getFileName("http://host/a/cover.gif?v=2"));
    }

    @Test
    public void fileNameFromUrlDropsTheExtensionForTheCallerToAddItsOwn() {
        assertEquals("cover", FileNameUtils.getFileNameFromUrl("http://host/a/cover.gif?v=2"));
        assertEquals("cover", FileNameUtils.getFileNameFromUrl("http://host/a/cover"));
    }
}
