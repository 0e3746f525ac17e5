/*
 * Shows cyclic year, month and day wheels for choosing a birthday, starting from the value stored
 * for the logged-in user. That value is read as yyyy/MM/dd by fixed positions and each part is
 * matched against the wheels' zero-padded strings. The day wheel's length comes from the year and
 * month already selected, so those two wheels are positioned first; scrolling and both buttons go
 * to listener classes that receive this activity.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.database.HealthDao;
import com.zalralix.calm.ewatch.packet.A_BaseActivity;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.view.ArrayWheelAdapter;
import com.zalralix.calm.ewatch.view.WheelView;

import java.util.Calendar;

public class BirthdaySet extends A_BaseActivity {
    private Button backButton;
    private Button okButton;
    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;
    /**
     * Holds 101 years, 1950 through 2050, filled in initWheels.
     */
    String[] yearValues = new String[101];
    String[] monthValues = new String[12];
    String[] dayValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthdayset);
        initWheels();
    }

    private void initWheels() {
        // Creates the shared session DAO if it is still null.
        if (AppUtil.sessionData == null)
            AppUtil.sessionData = new HealthDao(BirthdaySet.this);
        String uid = MyApp.prefs.getString("USERLOGINUID", "");
        String birthdayStr = AppUtil.sessionData.getBirthday(uid);
        // An empty stored birthday falls back to a fixed default so the substrings below have ten
        // characters to read.
        if (birthdayStr.equals(""))
            birthdayStr = "1990/01/01";
        String year = birthdayStr.substring(0, 4);
        String month = birthdayStr.substring(5, 7);
        String day = birthdayStr.substring(8, 10);
        for (int i = 0; i < 101; i++) {
            yearValues[i] = String.valueOf(i + 1950);
        }
        for (int i = 0; i < 12; i++) {
            // Pads 1-9 to 01-09 so entries equal the two-digit substrings read from the stored
            // birthday.
            if (i < 9) {
                monthValues[i] = "0" + String.valueOf(i + 1);
            } else {
                monthValues[i] = String.valueOf(i + 1);
            }
        }
        dayWheel = (WheelView) findViewById(R.id.mygoal_wv_day);
        yearWheel = (WheelView) findViewById(R.id.mygoal_wv_year);
        ArrayWheelAdapter yearAdapter = new ArrayWheelAdapter(yearValues);
        yearWheel.setAdapter(yearAdapter);
        yearWheel.setVisibleItems(5);
        yearWheel.setCyclic(true);
        // A year outside 1950-2050 finds no match and leaves the wheel at its current item.
        for (int i = 0; i < yearValues.length; i++) {
            if (yearValues[i].equals(year)) {
                yearWheel.setCurrentItem(i);
                break;
            }
        }
        // The year wheel and the month wheel get different scrolling listener classes.
        yearWheel.addScrollingListener(new BirthdayWheelListener(BirthdaySet.this));
        monthWheel = (WheelView) findViewById(R.id.mygoal_wv_month);
        ArrayWheelAdapter monthAdapter = new ArrayWheelAdapter(monthValues);
        monthWheel.setAdapter(monthAdapter);
        monthWheel.setVisibleItems(5);
        monthWheel.setCyclic(true);
        for (int i = 0; i < monthValues.length; i++) {
            if (monthValues[i].equals(month)) {
                monthWheel.setCurrentItem(i);
                break;
            }
        }
        monthWheel.addScrollingListener(new BirthdayDayListener(BirthdaySet.this));
        // Sized from the selected year and month, e.g. 29 entries for February of a leap year.
        int dayCount = getDaysInMonth(yearValues[yearWheel.getCurrentItem()],
                monthValues[monthWheel.getCurrentItem()]);
        dayValues = new String[dayCount];
        for (int i = 0; i < dayCount; i++) {
            if (i < 9) {
                dayValues[i] = "0" + String.valueOf(i + 1);
            } else {
                dayValues[i] = String.valueOf(i + 1);
            }
        }
        ArrayWheelAdapter dayAdapter = new ArrayWheelAdapter(dayValues);
        dayWheel.setAdapter(dayAdapter);
        dayWheel.setVisibleItems(5);
        dayWheel.setCyclic(true);
        for (int i = 0; i < dayValues.length; i++) {
            if (dayValues[i].equals(day)) {
                dayWheel.setCurrentItem(i);
                break;
            }
        }
        backButton = (Button) findViewById(R.id.birthdayset_bn_back);
        backButton.setOnClickListener(clickListener);
        okButton = (Button) findViewById(R.id.birthdayset_bn_ok);
        okButton.setOnClickListener(clickListener);
    }

    final int getDaysInMonth(String year, String month) {
        Calendar c = Calendar.getInstance();
        // Setting the day to 1 keeps today's day of month from rolling the lenient calendar into
        // the next month, e.g. the 31st against a 30-day month; Calendar months are 0-based, hence
        // the minus one. Non-numeric input throws NumberFormatException.
        c.set(Integer.valueOf(year).intValue(),
                Integer.valueOf(month).intValue() - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Built as a field initializer, before onCreate, and attached to both buttons at the end of
     * initWheels.
     */
    private View.OnClickListener clickListener = new BirthdaySetClickListener(
            BirthdaySet.this);
}
