// Stand-in for haibin CalendarView's Calendar: one date, month 1-12.
package com.haibin.calendarview;

import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Holds only the year, month and day. The library's Calendar also carries fields such as lunar
 * text, scheme marks, week and current-day flags.
 */
public class Calendar implements Serializable {
    private int year;
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** Days from other to this date (negative when this is earlier). */
    public int differ(Calendar other) {
        return (int) (toDays() - other.toDays());
    }

    long toDays() {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis() / 86400000L;
    }
}
