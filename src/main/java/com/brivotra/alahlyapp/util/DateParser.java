/*
 * Parses a date string into epoch milliseconds. It first replaces every "T" with a space, then
 * accepts the same two patterns as ArabicDate, and falls back to the current time when neither
 * fits.
 */
package com.brivotra.alahlyapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateParser {
    public long timeMillis;

    public DateParser(String dateString) {
        Date date;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            // The replaced string is kept in dateString, so the day-first retry also sees spaces
            // in place of T. A null string throws here and ends in the fallback.
            dateString = dateString.replace("T", " ");
            date = dateFormat.parse(dateString);
        } catch (Exception e) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.US);
                date = dateFormat.parse(dateString);
            } catch (Exception e1) {
                e1.printStackTrace();

                date = new Date(System.currentTimeMillis());
            }
        }

        timeMillis = date.getTime();
    }

}
