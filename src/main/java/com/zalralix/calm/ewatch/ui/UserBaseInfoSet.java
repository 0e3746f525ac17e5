/*
 * Collects a user's sex, birthday, height and weight and writes them to the shared HealthDao kept
 * in AppUtil.sessionData for AppUtil.loginUid. When the activity is created, initViews reads the
 * stored profile to preset the sex highlight and the three text fields, and every clickable view
 * is given one shared UserBaseInfoSetClickListener. The three picker methods build a bottom popup
 * whose wheels start at the stored value, or at a fixed default when no profile was loaded. The
 * picker methods, saveBaseInfo and getDaysInMonth are not called inside this class; their package
 * access lets the listener objects built with this activity reach them.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.data.ProfileInfo;
import com.zalralix.calm.ewatch.database.HealthDao;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.DateUtils;
import com.zalralix.calm.ewatch.view.ArrayWheelAdapter;
import com.zalralix.calm.ewatch.view.WheelView;

import java.util.Calendar;

public class UserBaseInfoSet extends Activity {

    private RelativeLayout birthdayRow, heightRow, weightRow;

    private Button nextButton, exitButton;

    TextView birthdayText, heightText, weightText, manText, womanText;

    private View.OnClickListener clickListener;

    /**
     * Holds 101 year labels, filled from 1950 to 2050 each time the birthday picker opens.
     */
    String[] yearItems = new String[101];
    String[] monthItems = new String[12];
    /**
     * Replaced with a new array on every birthday picker opening, sized to the selected month, so
     * its length varies between 28 and 31.
     */
    String[] dayItems;

    /**
     * Filled with 50 to 250 cm (index + 50) when the height picker opens.
     */
    Integer[] heightItems = new Integer[201];
    /**
     * Filled with 10 to 200 kg (index + 10) when the weight picker opens.
     */
    Integer[] weightItems = new Integer[191];

    /**
     * 1 is treated as male here and in initViews; any other stored value highlights the female
     * option.
     */
    int sex = 1;
    private ProfileInfo userProfile;
    /**
     * Captured in initViews and used as the width of every picker popup, so the popups span the
     * full display.
     */
    private int screenWidth = 0;

    /**
     * The listener is built in the constructor so that it exists before initViews attaches it to
     * the views.
     */
    public UserBaseInfoSet() {
        super();
        clickListener = new UserBaseInfoSetClickListener(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userbaseinfoset);

        initViews();
    }

    private void initViews() {
        DisplayMetrics dm = new DisplayMetrics();
        // The display width is read before any view lookup; popups opened later depend on
        // screenWidth being set.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        birthdayRow = (RelativeLayout) findViewById(R.id.userbaseinfoset_rl_birthday);
        birthdayRow.setOnClickListener(clickListener);
        birthdayText = (TextView) findViewById(R.id.userbaseinfoset_tv_birthday);
        heightRow = (RelativeLayout) findViewById(R.id.userbaseinfoset_rl_height);
        heightRow.setOnClickListener(clickListener);
        heightText = (TextView) findViewById(R.id.userbaseinfoset_tv_height);
        weightRow = (RelativeLayout) findViewById(R.id.userbaseinfoset_rl_weight);
        weightRow.setOnClickListener(clickListener);
        weightText = (TextView) findViewById(R.id.userbaseinfoset_tv_weight);
        manText = (TextView) findViewById(R.id.userbaseinfoset_tv_man);
        manText.setOnClickListener(clickListener);
        womanText = (TextView) findViewById(R.id.userbaseinfoset_tv_woman);
        womanText.setOnClickListener(clickListener);
        // The female option starts transparent; only the stored sex is later given the ash
        // highlight.
        womanText.setBackgroundColor(getResources().getColor(R.color.transparent));

        nextButton = (Button) findViewById(R.id.userbaseinfoset_bn_next);
        nextButton.setOnClickListener(clickListener);
        exitButton = (Button) findViewById(R.id.userbaseinfoset_bn_exit);
        exitButton.setOnClickListener(clickListener);

        // The DAO is created lazily because the static may still be null when this screen is the
        // first to use it.
        if (AppUtil.sessionData == null) {
            AppUtil.sessionData = new HealthDao(this);
        }
        // Views must already be found at this point, because the profile is written straight into
        // them.
        userProfile = AppUtil.sessionData.getUserProfile(AppUtil.loginUid);
        if (userProfile != null) {
            sex = userProfile.sex;
            if (sex == 1)
                manText.setBackgroundColor(getResources().getColor(R.color.ash));
            else
                womanText.setBackgroundColor(getResources().getColor(R.color.ash));

            birthdayText.setText(userProfile.birthday);
            heightText.setText(userProfile.height + "");
            weightText.setText(userProfile.weight + "");
        } else {
            // With no profile the fields keep their layout text, and the pickers later fall back
            // to their built-in defaults.
            AppUtil.showToast(this, getResources().getString(R.string.getuserbaseinfo_err), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Writes the values through the shared DAO under the logged-in uid, recreating the DAO if the
     * static was cleared since initViews.
     */
    final void saveBaseInfo(int sex, int height, int weight, String birthday) {
        if (AppUtil.sessionData == null) {
            AppUtil.sessionData = new HealthDao(this);
        }

        AppUtil.sessionData.updateUserInfo(AppUtil.loginUid, sex, height, weight, birthday, 1, 1);
    }

    @SuppressWarnings("deprecation")
    final void showWeightPicker() {
        // The popup is the full screen width and 250 dp high, focusable so that key events reach
        // the listener set on its view.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_weight, null);
        PopupWindow popupWindow = new PopupWindow(view, screenWidth,
                DateUtils.dipToPx(getApplicationContext(), 250));
        popupWindow.setContentView(view);
        popupWindow.setAnimationStyle(R.style.pop_style);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new HeightPopupKeyListener(UserBaseInfoSet.this, popupWindow));

        // The items are refilled on each opening; the values never change, so this only repeats
        // the same assignment.
        for (int i = 0; i < weightItems.length; i++) {
            weightItems[i] = i + 10;
        }
        // 70 kg is preselected when no profile was loaded.
        int weight = 70;
        if (userProfile != null) {
            weight = userProfile.weight;
        }

        WheelView weightWheel = (WheelView) view.findViewById(R.id.pop_weight_wv_weight);
        weightWheel.setAdapter(new ArrayWheelAdapter(weightItems));
        weightWheel.setVisibleItems(5);
        weightWheel.setCyclic(true);
        // The Integer element is unboxed against the int, so values rather than references are
        // compared; a stored weight outside 10 to 200 matches nothing and setCurrentItem is not
        // called.
        for (int i = 0; i < weightItems.length; i++) {
            if (weightItems[i] == weight) {
                weightWheel.setCurrentItem(i);
                break;
            }
        }

        Button ok = (Button) view.findViewById(R.id.pop_weight_bn_ok);
        ok.setOnClickListener(new WeightPickClickListener(UserBaseInfoSet.this, weightWheel,
                popupWindow));

        popupWindow.showAtLocation((View) this.findViewById(R.id.userbaseinfoset_ll_main), Gravity.CENTER
                | Gravity.BOTTOM, 0, 0);
    }

    @SuppressWarnings("deprecation")
    final void showHeightPicker() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_height, null);
        PopupWindow popupWindow = new PopupWindow(view, screenWidth,
                DateUtils.dipToPx(getApplicationContext(), 250));
        popupWindow.setContentView(view);
        popupWindow.setAnimationStyle(R.style.pop_style);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new WeightPopupKeyListener(UserBaseInfoSet.this, popupWindow));

        for (int i = 0; i < heightItems.length; i++) {
            heightItems[i] = i + 50;
        }
        // 170 cm is preselected when no profile was loaded.
        int height = 170;
        if (userProfile != null) {
            height = userProfile.height;
        }

        WheelView heightWheel = (WheelView) view.findViewById(R.id.pop_height_wv_height);
        heightWheel.setAdapter(new ArrayWheelAdapter(heightItems));
        heightWheel.setVisibleItems(5);
        heightWheel.setCyclic(true);
        // A stored height outside 50 to 250 cm matches no item, so the wheel keeps whatever
        // position it starts with.
        for (int i = 0; i < heightItems.length; i++) {
            if (heightItems[i] == height) {
                heightWheel.setCurrentItem(i);
                break;
            }
        }

        Button ok = (Button) view.findViewById(R.id.pop_height_bn_ok);
        ok.setOnClickListener(new HeightPickClickListener(UserBaseInfoSet.this, heightWheel,
                popupWindow));

        popupWindow.showAtLocation((View) this.findViewById(R.id.userbaseinfoset_ll_main), Gravity.CENTER
                | Gravity.BOTTOM, 0, 0);
    }

    @SuppressWarnings("deprecation")
    final void showBirthdayPicker() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_birthday, null);
        PopupWindow popupWindow = new PopupWindow(view, screenWidth,
                DateUtils.dipToPx(getApplicationContext(), 250));
        popupWindow.setContentView(view);
        popupWindow.setAnimationStyle(R.style.pop_style);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new BirthdayPopupKeyListener(UserBaseInfoSet.this, popupWindow));

        // Birthday is stored as yyyy/MM/dd
        String birthday = "1990/01/01";
        if (userProfile != null) {
            birthday = userProfile.birthday;
        }
        // The fixed offsets need at least ten characters in yyyy/MM/dd form; for 1990/01/01 they
        // give "1990", "01" and "01", and a shorter string throws StringIndexOutOfBoundsException.
        String year = birthday.substring(0, 4);
        String month = birthday.substring(5, 7);
        String day = birthday.substring(8, 10);
        // Year labels are plain decimal strings, so matching is by string equality with the
        // four-digit substring.
        for (int i = 0; i < yearItems.length; i++) {
            yearItems[i] = String.valueOf(i + 1950);
        }

        WheelView yearWheel = (WheelView) view.findViewById(R.id.pop_birthday_wv_year);
        yearWheel.setAdapter(new ArrayWheelAdapter(yearItems));
        yearWheel.setVisibleItems(5);
        yearWheel.setCyclic(true);
        for (int i = 0; i < yearItems.length; i++) {
            if (yearItems[i].equals(year)) {
                yearWheel.setCurrentItem(i);
                break;
            }
        }

        // Months are zero-padded ("01" to "09", then "10" to "12") so they equal the two-character
        // substring of the stored date.
        for (int i = 0; i < monthItems.length; i++) {
            if (i < 9) {
                monthItems[i] = "0" + String.valueOf(i + 1);
            } else {
                monthItems[i] = String.valueOf(i + 1);
            }
        }

        WheelView monthWheel = (WheelView) view.findViewById(R.id.pop_birthday_wv_month);
        monthWheel.setAdapter(new ArrayWheelAdapter(monthItems));
        monthWheel.setVisibleItems(5);
        monthWheel.setCyclic(true);
        for (int i = 0; i < monthItems.length; i++) {
            if (monthItems[i].equals(month)) {
                monthWheel.setCurrentItem(i);
                break;
            }
        }

        WheelView dayWheel = (WheelView) view.findViewById(R.id.pop_birthday_wv_day);

        // The year and month wheels get scrolling listeners holding the day wheel, so changing
        // either can rebuild the day list; they are attached before the day wheel has an adapter.
        yearWheel.addScrollingListener(new BirthdayYearWheelListener(UserBaseInfoSet.this, yearWheel,
                monthWheel, dayWheel));
        monthWheel.addScrollingListener(new BirthdayMonthWheelListener(UserBaseInfoSet.this,
                yearWheel, monthWheel, dayWheel));

        // The day count comes from the wheels' current items rather than the parsed strings, so an
        // unmatched stored year or month still yields a valid count; for example 2000 and 02 give
        // 29.
        int days = getDaysInMonth(yearItems[yearWheel.getCurrentItem()],
                monthItems[monthWheel.getCurrentItem()]);
        dayItems = new String[days];
        // Days use the same zero-padding as months, so a stored "05" matches item 4.
        for (int i = 0; i < dayItems.length; i++) {
            if (i < 9) {
                dayItems[i] = "0" + String.valueOf(i + 1);
            } else {
                dayItems[i] = String.valueOf(i + 1);
            }
        }
        dayWheel.setAdapter(new ArrayWheelAdapter(dayItems));
        dayWheel.setVisibleItems(5);
        dayWheel.setCyclic(true);
        // A stored day past the month's length, such as 31 after falling back to a 30-day month,
        // leaves the day wheel unset.
        for (int i = 0; i < dayItems.length; i++) {
            if (dayItems[i].equals(day)) {
                dayWheel.setCurrentItem(i);
                break;
            }
        }

        Button ok = (Button) view.findViewById(R.id.pop_birthday_bn_ok);
        ok.setOnClickListener(new BirthdayPickClickListener(UserBaseInfoSet.this, yearWheel,
                monthWheel, dayWheel, popupWindow));

        popupWindow.showAtLocation((View) this.findViewById(R.id.userbaseinfoset_ll_main), Gravity.CENTER
                | Gravity.BOTTOM, 0, 0);
    }

    /**
     * Both arguments are parsed with Integer.valueOf, so non-numeric text throws
     * NumberFormatException.
     */
    final int getDaysInMonth(String year, String month) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the minus one; fixing the day to 1 keeps the date
        // inside the month before its maximum is asked for.
        calendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1, 1);
        // getActualMaximum takes leap years into account, so February yields 28 or 29.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
