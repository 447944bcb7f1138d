package com.prirorix.imoviemaker.utils.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtilsTest {

    @Test
    public void durationShowsMinutesAndSecondsAndCutsOffTheRest() {
        assertEquals("00:00", TimeUtils.formatDuration(999));
        assertEquals("01:05", TimeUtils.formatDuration(65_900));
        assertEquals("01:05", TimeUtils.formatElapsed(65_000f));
    }

    @Test
    public void durationFromOneHourOnShowsHours() {
        assertEquals("1:01:01", TimeUtils.formatDuration(3_661_000));
    }

    @Test
    public void dateUsesTheGivenFormat() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("02/01/1970 00:00", TimeUtils.formatDate(86_400_000L, format));
    }
}
