/*
 * Checks that TrimInfo, built from a length in milliseconds, keeps its start and end in
 * microseconds, reports the duration in milliseconds and pulls an end set before the start up to
 * the start.
 */
package com.prirorix.imoviemaker.module.edit.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * TrimInfo holds its range in µs and gives the duration in ms.
 */
public class TrimInfoTest {

    @Test
    public void holdsMicrosecondsAndReturnsMilliseconds() {
        TrimInfo trim = new TrimInfo(4000);
        assertEquals(0L, trim.getStartTime());
        assertEquals(4_000_000L, trim.getEndTime());
        assertEquals(4000L, trim.getDuration());

        trim.setStartTime(1_500_000L);
        // End 4,000,000 µs minus start 1,500,000 µs is 2,500,000 µs, which is 2500 ms.
        assertEquals(2500L, trim.getDuration());
    }

    @Test
    public void anEndBeforeTheStartIsMovedToTheStart() {
        TrimInfo trim = new TrimInfo(4000);
        trim.setStartTime(2_000_000L);
        trim.setEndTime(1_000_000L);
        assertEquals(2_000_000L, trim.getEndTime());
        assertEquals(0L, trim.getDuration());
    }
}
