/*
 * Draws a month calendar from three parts built once in the constructor: a header, a row of
 * weekday initials starting at Saturday, and a fixed 6×7 grid of day cells. render() rewrites
 * every cell from displayedMonth, currentDate, selectedDate and eventDays, and each public setter
 * changes one of these and calls render() again. Days are compared by the integer key from dayKey,
 * so the time of day never matters. Clicks only reach the RobotoCalendarListener; the view never
 * changes its month or selection on its own.
 */
package com.brivotra.alahlyapp.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.util.ArabicDate;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Month grid (weeks from Saturday) with previous/next month buttons. Match days are marked, today
 * and the chosen day are highlighted. The buttons and the day cells only report to the
 * RobotoCalendarListener; the listener decides which month is shown (setDisplayedMonth).
 */
public class RCalendarView extends LinearLayout {

    private static final String[] WEEK_DAYS = {"Sat", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri"};

    private final TextView monthTitle;
    /**
     * Six weeks of seven cells are enough: a first-day offset of at most 6 plus at most 31 days
     * puts the last used index at 36.
     */
    private final TextView[] dayCells = new TextView[42];
    /**
     * setDisplayedMonth keeps this on day 1 of the shown month, and render relies on that to find
     * the first column.
     */
    private final Calendar displayedMonth = Calendar.getInstance();
    private final Set<Integer> eventDays = new HashSet<Integer>();
    private Date currentDate = new Date();
    private Date selectedDate;
    private RobotoCalendarListener listener;

    public RCalendarView(Context context) {
        this(context, null);
    }

    public RCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        TextView previous = cell(context.getString(R.string.calendar_previous));
        monthTitle = cell("");
        monthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        TextView next = cell(context.getString(R.string.calendar_next));
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPreviousMonth();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onNextMonth();
            }
        });
        header.addView(previous, new LayoutParams(0, dp(40), 1));
        header.addView(monthTitle, new LayoutParams(0, dp(40), 2));
        header.addView(next, new LayoutParams(0, dp(40), 1));
        addView(header);

        LinearLayout weekDays = new LinearLayout(context);
        for (String day : WEEK_DAYS)
            weekDays.addView(cell(ArabicDate.weekdayInitial(day)), new LayoutParams(0, dp(32), 1));
        addView(weekDays);

        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int day = 0; day < 7; day++) {
                final TextView dayCell = cell("");
                dayCell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the Date that render set for this cell; blank cells have a
                        // null tag and are made unclickable.
                        if (listener != null) listener.onDateSelected((Date) dayCell.getTag());
                    }
                });
                dayCells[week * 7 + day] = dayCell;
                row.addView(dayCell, new LayoutParams(0, dp(40), 1));
            }
            addView(row);
        }
        // Passing its own field moves displayedMonth to the first day of the current month and
        // draws the grid for the first time.
        setDisplayedMonth(displayedMonth);
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    private int dp(int value) {
        // Converts density-independent pixels to screen pixels; for example, 40 at density 2 gives
        // 80.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static int dayKey(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from 0, so month index 2 and day 15 give year * 10000 + 215. Each
        // day maps to its own number, which the event set and the today and selected checks
        // compare.
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void render() {
        monthTitle.setText(ArabicDate.monthName(displayedMonth.get(Calendar.MONTH)) + " " + displayedMonth.get(Calendar.YEAR));
        // The clone sits on day 1, so its DAY_OF_WEEK gives the first column, with
        // Calendar.SATURDAY being 7: a month starting on Sunday (1) gives (1 - 7 + 7) % 7 = 1, and
        // one starting on Friday gives 6. The clone is then moved day by day while displayedMonth
        // stays untouched.
        Calendar day = (Calendar) displayedMonth.clone();
        // Saturday is the first column
        int firstColumn = (day.get(Calendar.DAY_OF_WEEK) - Calendar.SATURDAY + 7) % 7;
        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        int today = dayKey(currentDate);
        int selected = selectedDate == null ? -1 : dayKey(selectedDate);
        for (int i = 0; i < dayCells.length; i++) {
            TextView dayCell = dayCells[i];
            // Cell i shows day i - firstColumn + 1; with firstColumn 3, cells 0 to 2 are blank and
            // cell 3 is day 1. Cells outside 1 to daysInMonth are cleared and made unclickable.
            int dayOfMonth = i - firstColumn + 1;
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                dayCell.setText("");
                dayCell.setTag(null);
                dayCell.setClickable(false);
                dayCell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            int key = dayKey(day.getTime());
            dayCell.setText(String.valueOf(dayOfMonth));
            dayCell.setTag(day.getTime());
            dayCell.setClickable(true);
            dayCell.setTypeface(key == today ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // The chosen day's colour takes precedence over a match day's, which takes precedence
            // over today's. Today is also drawn bold, and the selected and match-day cells get
            // white text.
            if (key == selected)
                dayCell.setBackgroundColor(getResources().getColor(R.color.primary_dark));
            else if (eventDays.contains(key))
                dayCell.setBackgroundColor(getResources().getColor(R.color.primary));
            else if (key == today)
                dayCell.setBackgroundColor(getResources().getColor(R.color.accent));
            else
                dayCell.setBackgroundColor(Color.TRANSPARENT);
            dayCell.setTextColor(key == selected || eventDays.contains(key) ? Color.WHITE : Color.BLACK);
        }
    }

    public void setRobotoCalendarListener(RobotoCalendarListener listener) {
        this.listener = listener;
    }

    /** Shows the month of the given date and marks that date as today. */
    public void setCurrentDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        currentDate = date;
        setDisplayedMonth(calendar);
    }

    /** Sets today's date without changing the shown month; it is marked only when its month is shown. */
    public void setNavigationDate(Date date) {
        currentDate = date;
        render();
    }

    /** Shows the month of the given calendar and drops the chosen day. */
    public void setDisplayedMonth(Calendar month) {
        displayedMonth.setTimeInMillis(month.getTimeInMillis());
        displayedMonth.set(Calendar.DAY_OF_MONTH, 1);
        // Changing the month always clears the selection, so a day chosen in one month is not
        // carried into another.
        selectedDate = null;
        render();
    }

    /** Marks the day of the given date as a match day. */
    public void addEvent(Date date, FeedItem match, Context context) {
        // Only the day of the date is kept; adding the same day twice leaves a single entry, which
        // clearMarker removes.
        eventDays.add(dayKey(date));
        render();
    }

    public void clearMarker(Date date) {
        eventDays.remove(dayKey(date));
        render();
    }

    public void selectDate(Date date) {
        selectedDate = date;
        render();
    }

    public interface RobotoCalendarListener {
        void onDateSelected(Date date);

        void onPreviousMonth();

        void onNextMonth();
    }
}
