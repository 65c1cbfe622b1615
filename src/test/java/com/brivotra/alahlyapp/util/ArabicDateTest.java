/*
 * Plain JUnit tests of ArabicDate on server date strings: month-first with AM/PM, day-first
 * 24-hour, noon, and a string that is not a date at all.
 */
package com.brivotra.alahlyapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArabicDateTest {
    @Test
    public void formatsTheServerDate() {
        ArabicDate date = new ArabicDate("05/03/2015 08:30:00 PM");
        assertEquals("الاحد، 3 مايو", date.formatWeekdayDate());
        assertEquals("3 مايو\n08:30م", date.formatDateTime());
        assertEquals("مايو 2015", date.formatMonthYear());
        assertEquals("2015", date.getYear());
    }

    @Test
    public void showsNoonAsTwelve() {
        // 12:30 PM stays 12 and does not become 0.
        assertEquals("3 مايو 12:30م", new ArabicDate("05/03/2015 12:30:00 PM").formatDateTimeInline());
    }

    @Test
    public void readsTheDayFirstFormatToo() {
        // Read as day 3 of May, the same date as the month-first 05/03 strings above.
        assertEquals("3 مايو", new ArabicDate("03/05/2015 10:00:00").formatDayMonth());
    }

    @Test
    public void unreadableDateFallsBackToNow() {
        long before = System.currentTimeMillis();
        long parsed = new ArabicDate("http://club.example/x").timeMillis;
        // The fallback time must fall between the two clock readings taken around the constructor.
        assertTrue(parsed >= before && parsed <= System.currentTimeMillis());
    }
}
