/*
 * Holds stateless helpers for dates kept as yyyy-MM-dd strings, plus a dp-to-pixel conversion and
 * localized weekday and English month names. Each shift method parses with a fresh
 * SimpleDateFormat, moves a Calendar by one day, month or year, and formats back with the same
 * pattern; a string that fails to parse is returned unchanged.
 */
package com.zalralix.calm.ewatch.tools;

import android.content.Context;

import com.zalralix.calm.ewatch.packet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static int dipToPx(Context context, int dipValue) {
        // Adds 0.5 toward the sign before the int cast, which truncates toward zero, so values
        // round half away from zero: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px and -3 dp gives
        // -5 px.
        int px = (int) (dipValue * context.getResources().getDisplayMetrics().density + (dipValue >= 0 ? 0.5F
                : -0.5F));
        return px;
    }

    public static String toSlashDate(String dateStr) {
        // Reads fixed positions 2-3, 5-6 and 8-9, so input shaped yyyy-MM-dd becomes yy/MM/dd
        // whatever separators it uses; a string shorter than 10 characters throws
        // StringIndexOutOfBoundsException.
        String slashStr = new StringBuilder(dateStr.substring(2, 4))
                .append("/")
                .append(dateStr.substring(5, 7))
                .append("/")
                .append(dateStr.substring(8, 10)).toString();
        return slashStr;
    }

    public static String getToday() {
        // Formats the current instant in the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return format.format(calendar.getTime());
    }

    public static String getPreviousDay(String date) {
        String previousDay = date;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The default formatter is lenient and parse reads only a leading match, so
            // out-of-range fields roll over and trailing text is ignored rather than rejected.
            Date d = df.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            // Calendar carries across month and year ends, so the first of a month goes back to
            // the last day of the previous month.
            cal.add(Calendar.DAY_OF_MONTH, -1);
            previousDay = df.format(cal.getTime());
        } catch (ParseException e) {
        }
        return previousDay;
    }

    public static String getNextDay(String date) {
        String nextDay = date;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = df.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            nextDay = df.format(cal.getTime());
        } catch (ParseException e) {
        }
        return nextDay;
    }

    public static String getPreviousMonth(String date) {
        String previousMonth = date;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = df.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            // Adding months keeps the day of month but clamps it to the target month's length, so
            // the 31st of a month that follows a 30-day month becomes the 30th.
            cal.add(Calendar.MONTH, -1);
            previousMonth = df.format(cal.getTime());
        } catch (ParseException e) {
        }
        return previousMonth;
    }

    public static String getNextMonth(String date) {
        String nextMonth = date;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = df.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            // Same clamping as getPreviousMonth: the 31st of a month before a 30-day month moves
            // to the 30th.
            cal.add(Calendar.MONTH, 1);
            nextMonth = df.format(cal.getTime());
        } catch (ParseException e) {
        }
        return nextMonth;
    }

    public static String getPreviousYear(String date) {
        String previousYear = date;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = df.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            // A 29 February with no match in the target year is clamped to 28 February.
            cal.add(Calendar.YEAR, -1);
            previousYear = df.format(cal.getTime());
        } catch (ParseException e) {
        }
        return previousYear;
    }

    public static String getNextYear(String date) {
        String nextYear = date;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = df.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.YEAR, 1);
            nextYear = df.format(cal.getTime());
        } catch (ParseException e) {
        }
        return nextYear;
    }

    public static String getWeekName(int dayOfWeek, Context c) {
        String weekName = null;
        // Matches Calendar day constants, where Sunday is 1: Monday maps to week1 through Saturday
        // to week6, and both Sunday and any out-of-range value give week7.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                weekName = c.getResources().getString(R.string.week7);
                break;
            case Calendar.MONDAY:
                weekName = c.getResources().getString(R.string.week1);
                break;
            case Calendar.TUESDAY:
                weekName = c.getResources().getString(R.string.week2);
                break;
            case Calendar.WEDNESDAY:
                weekName = c.getResources().getString(R.string.week3);
                break;
            case Calendar.THURSDAY:
                weekName = c.getResources().getString(R.string.week4);
                break;
            case Calendar.FRIDAY:
                weekName = c.getResources().getString(R.string.week5);
                break;
            case Calendar.SATURDAY:
                weekName = c.getResources().getString(R.string.week6);
                break;
            default:
                weekName = c.getResources().getString(R.string.week7);
        }
        return weekName;
    }

    // month is 1-based (1 = January)
    public static String getMonthName(int month) {
        // Names are fixed English strings, not resources; a value outside 1-12 goes to default and
        // returns the initial January.
        String monthName = "January";
        switch (month) {
            case 1:
                monthName = "January";
                break;
            case 2:
                monthName = "February";
                break;
            case 3:
                monthName = "March";
                break;
            case 4:
                monthName = "April";
                break;
            case 5:
                monthName = "May";
                break;
            case 6:
                monthName = "June";
                break;
            case 7:
                monthName = "July";
                break;
            case 8:
                monthName = "August";
                break;
            case 9:
                monthName = "September";
                break;
            case 10:
                monthName = "October";
                break;
            case 11:
                monthName = "November";
                break;
            case 12:
                monthName = "December";
                break;
            default:
                break;
        }
        return monthName;
    }
}
