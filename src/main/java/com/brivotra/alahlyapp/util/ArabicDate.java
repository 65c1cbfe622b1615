/*
 * Parses a date string into epoch milliseconds once, in the constructor, and formats that instant
 * as Arabic day, month, time and age strings. The constructor tries a month-first pattern with an
 * AM/PM marker, then a day-first pattern without one. When both fail it falls back to the current
 * time. The formatting methods read the stored timeMillis through a Calendar in the device's
 * default time zone and use the static lookup helpers to turn Calendar constants into Arabic
 * names.
 */
package com.brivotra.alahlyapp.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ArabicDate {
    /**
     * Ordered from Saturday to Friday, so index 0 is Saturday rather than Calendar's first day.
     */
    private static String[] weekdayNames = {"السبت", "الاحد", "الاثنين", "الثلاثاء", "الاربعاء", "الخميس", "الجمعة"};
    private static String[] monthNames = {"يناير", "فبراير", "مارس", "ابريل", "مايو", "يونيو", "يوليو", "اغسطس", "سبتمبر", "اكتوبر", "نوفمبر", "ديسمبر"};
    /**
     * Uses the same Saturday-first order as weekdayNames; weekdayInitial reads from it.
     */
    private static String[] weekdayInitials = {"س", "ح", "ن", "ث", "ع", "خ", "ج"};

    /**
     * Public and mutable; every format method reads it, so changing it changes all later output.
     */
    public long timeMillis;

    public ArabicDate(String dateString) {
        Date date;
        try {
            // The month-first pattern needs an English AM or PM marker, hence Locale.US. A string
            // without the marker fails here and goes on to the day-first pattern.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            date = dateFormat.parse(dateString);
        } catch (Exception e) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.US);
                date = dateFormat.parse(dateString);
            } catch (Exception e1) {
                e1.printStackTrace();

                // Neither pattern matched, so the instant becomes the current time and no
                // exception is thrown. Callers cannot tell a failed parse from a real current
                // time.
                date = new Date(System.currentTimeMillis());
            }
        }

        timeMillis = date.getTime();
    }

    /**
     * Maps Calendar.DAY_OF_WEEK constants onto the Saturday-first array; for example,
     * Calendar.SUNDAY (1) gives index 1. Any value outside SUNDAY to SATURDAY returns null.
     */
    public static String weekdayName(int dayOfWeek) {
        String weekdayName = null;

        switch (dayOfWeek) {
            case Calendar.SATURDAY:
                weekdayName = weekdayNames[0];
                break;

            case Calendar.SUNDAY:
                weekdayName = weekdayNames[1];
                break;

            case Calendar.MONDAY:
                weekdayName = weekdayNames[2];
                break;

            case Calendar.TUESDAY:
                weekdayName = weekdayNames[3];
                break;

            case Calendar.WEDNESDAY:
                weekdayName = weekdayNames[4];
                break;

            case Calendar.THURSDAY:
                weekdayName = weekdayNames[5];
                break;

            case Calendar.FRIDAY:
                weekdayName = weekdayNames[6];
                break;
        }

        return weekdayName;
    }

    /**
     * Returns the Arabic marker for Calendar.AM or Calendar.PM, and null for any other value.
     */
    public static String amPmMarker(int calendarAmpm) {
        String marker = null;

        switch (calendarAmpm) {
            case Calendar.AM:
                marker = "ص";
                break;

            case Calendar.PM:
                marker = "م";
                break;
        }

        return marker;
    }

    /**
     * Calendar months run from JANUARY = 0 to DECEMBER = 11, which matches the array index
     * directly; any other value returns null.
     */
    public static String monthName(int month) {
        String monthName = null;

        switch (month) {
            case Calendar.JANUARY:
                monthName = monthNames[0];
                break;
            case Calendar.FEBRUARY:
                monthName = monthNames[1];
                break;
            case Calendar.MARCH:
                monthName = monthNames[2];
                break;
            case Calendar.APRIL:
                monthName = monthNames[3];
                break;
            case Calendar.MAY:
                monthName = monthNames[4];
                break;
            case Calendar.JUNE:
                monthName = monthNames[5];
                break;
            case Calendar.JULY:
                monthName = monthNames[6];
                break;
            case Calendar.AUGUST:
                monthName = monthNames[7];
                break;
            case Calendar.SEPTEMBER:
                monthName = monthNames[8];
                break;
            case Calendar.OCTOBER:
                monthName = monthNames[9];
                break;
            case Calendar.NOVEMBER:
                monthName = monthNames[10];
                break;
            case Calendar.DECEMBER:
                monthName = monthNames[11];
                break;
        }

        return monthName;
    }

    /**
     * Matches English three-letter day abbreviations exactly and case-sensitively. "Sat", and any
     * text not matched, including lower-case forms, falls through to index 0, the Saturday
     * initial. A null argument throws.
     */
    public static String weekdayInitial(String shortWeekdayName) {
        if (shortWeekdayName.equals("Sun"))
            return weekdayInitials[1];
        else if (shortWeekdayName.equals("Mon"))
            return weekdayInitials[2];
        else if (shortWeekdayName.equals("Tue"))
            return weekdayInitials[3];
        else if (shortWeekdayName.equals("Wed"))
            return weekdayInitials[4];
        else if (shortWeekdayName.equals("Thu"))
            return weekdayInitials[5];
        else if (shortWeekdayName.equals("Fri"))
            return weekdayInitials[6];
        else
            return weekdayInitials[0];
    }

    public String formatWeekdayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeMillis));

        // Produces the weekday name, an Arabic comma, the day of the month and the month name. For
        // a Thursday the 5th of March this is the Thursday name, then "، 5 ", then the March name.
        return weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + "، " + calendar.get(Calendar.DAY_OF_MONTH) +
                " " + monthName(calendar.get(Calendar.MONTH));
    }

    public String formatMonthYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeMillis));

        // The year is appended only when it differs from the current year, so dates in this year
        // show just the month.
        if (Calendar.getInstance().get(Calendar.YEAR) != calendar.get(Calendar.YEAR))
            return monthName(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.YEAR);
        else
            return monthName(calendar.get(Calendar.MONTH));
    }

    public String formatDateTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeMillis));

        // The newline puts the time on a second line; formatDateTimeInline builds the same string
        // with a space instead.
        String dateString = calendar.get(Calendar.DAY_OF_MONTH) + " " + monthName(calendar.get(Calendar.MONTH)) + "\n";

        String minuteString = "", hourString = "";

        // Appending to an empty string turns the int into text so that its length can be checked;
        // minute 5 becomes "5" and is then padded to "05".
        minuteString += calendar.get(Calendar.MINUTE);

        if (minuteString.length() == 1)
            minuteString = "0" + minuteString;

        // Calendar.HOUR runs from 0 to 11, so 0 (midnight or noon) is shown as 12. For example,
        // 21:05 gives HOUR 9, padded to "09", followed by ":05" and the PM marker.
        hourString += calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);

        if (hourString.length() == 1)
            hourString = "0" + hourString;

        dateString += hourString + ":" + minuteString + amPmMarker(calendar.get(Calendar.AM_PM));

        return dateString;
    }

    public String formatDateTimeInline() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeMillis));

        String dateString = calendar.get(Calendar.DAY_OF_MONTH) + " " + monthName(calendar.get(Calendar.MONTH)) + " ";

        String minuteString = "", hourString = "";

        minuteString += calendar.get(Calendar.MINUTE);

        if (minuteString.length() == 1)
            minuteString = "0" + minuteString;

        hourString += calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);

        if (hourString.length() == 1)
            hourString = "0" + hourString;

        dateString += hourString + ":" + minuteString + amPmMarker(calendar.get(Calendar.AM_PM));

        return dateString;
    }

    public String formatAge() {
        Calendar currentCalendar = Calendar.getInstance();
        Calendar createdCalendar = Calendar.getInstance();

        createdCalendar.setTimeInMillis(timeMillis);

        int currentYear = currentCalendar.get(Calendar.YEAR);
        int createdYear = createdCalendar.get(Calendar.YEAR);

        int age = currentYear - createdYear;

        // One year is subtracted when today's day of the year is still before the stored one. For
        // example, stored day 200 of year Y and today day 100 of year Y+24 gives 24 − 1 = 23.
        if (currentCalendar.get(Calendar.DAY_OF_YEAR) < createdCalendar.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        // The number is followed by the Arabic word for year, with no space between them.
        return age + "سنة";
    }

    public String formatDayMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeMillis));

        return calendar.get(Calendar.DAY_OF_MONTH) + " " + monthName(calendar.get(Calendar.MONTH));
    }

    public String getYear() {
        // Locale.ENGLISH keeps the year in Western digits whatever the default locale is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        return simpleDateFormat.format(timeMillis);
    }
}
