/*
 * Settings screen for a sleep window and the smart-wake alarm. Four wheels pick the start hour and
 * minute and the end hour and minute, each placed at the value saved in preferences. The OK button
 * and period row go to WorkSetClickListener, and the alarm switch goes to WorkSetWiperListener.
 * Each time the screen resumes it reloads the switch and rebuilds the comma-separated list of
 * enabled weekdays, so changes saved on another screen appear on return.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.data.StatusInfo;
import com.zalralix.calm.ewatch.packet.A_BaseActivity;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.view.ArrayWheelAdapter;
import com.zalralix.calm.ewatch.view.WheelView;
import com.zalralix.calm.ewatch.view.WiperSwitch;

import java.util.ArrayList;

public class WorkSet extends A_BaseActivity {

	/**
	 * Package-visible, unlike the other views, so code in the same package can read the selected
	 * positions.
	 */
	WheelView startHourWheel, startMinuteWheel, endHourWheel, endMinuteWheel;

	private Button okButton;

	private WiperSwitch alarmSwitch;

	private RelativeLayout periodLayout;

	private TextView periodText;

	/**
	 * Start hours wrap past midnight from 20 to 02; end hours cover 06 to 10.
	 */
	String[] hourStarts = { "20", "21", "22", "23", "00", "01", "02" };
	String[] hourEnds = { "06", "07", "08", "09", "10" };
	/**
	 * Filled with "00" and "30" in initViews, so only half-hour minutes can be chosen.
	 */
	String[] minutes = new String[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workset);
		initViews();
	}

	private void initViews() {
		startMinuteWheel = (WheelView) findViewById(R.id.workset_wv_startTime_m);
		startHourWheel = (WheelView) findViewById(R.id.workset_wv_startTime_h);
		endMinuteWheel = (WheelView) findViewById(R.id.workset_wv_endTime_m);
		endHourWheel = (WheelView) findViewById(R.id.workset_wv_endTime_h);
		okButton = (Button) findViewById(R.id.workset_bn_ok);
		okButton.setOnClickListener(clickListener);
		minutes[0] = "00";
		minutes[1] = "30";
		// -----------------------------start-------------------
		startHourWheel.setAdapter(new ArrayWheelAdapter(hourStarts));
		startHourWheel.setVisibleItems(3);
		startHourWheel.setCyclic(true);
		// With no saved value "23" is used, which is index 3; a saved hour not in the list matches
		// nothing, and the wheel keeps its initial position.
		String startHour = MyApp.prefs.getString("STARTTIMEH", "23");
		for (int i = 0; i < hourStarts.length; i++) {
			if (hourStarts[i].equals(startHour)) {
				startHourWheel.setCurrentItem(i);
				break;
			}
		}

		startMinuteWheel.setAdapter(new ArrayWheelAdapter(minutes));
		startMinuteWheel.setVisibleItems(3);
		startMinuteWheel.setCyclic(false);
		// A saved minute other than "00" or "30" leaves the wheel where the adapter put it.
		String startMinute = MyApp.prefs.getString("STARTTIMEM", "00");
		for (int i = 0; i < minutes.length; i++) {
			if (minutes[i].equals(startMinute)) {
				startMinuteWheel.setCurrentItem(i);
				break;
			}
		}

		// -----------------------------end-------------------------------

		endHourWheel.setAdapter(new ArrayWheelAdapter(hourEnds));
		endHourWheel.setVisibleItems(3);
		endHourWheel.setCyclic(true);
		// The default "07" is index 1 of hourEnds.
		String endHour = MyApp.prefs.getString("ENDTIMEH", "07");
		for (int i = 0; i < hourEnds.length; i++) {
			if (hourEnds[i].equals(endHour)) {
				endHourWheel.setCurrentItem(i);
				break;
			}
		}

		endMinuteWheel.setAdapter(new ArrayWheelAdapter(minutes));
		endMinuteWheel.setVisibleItems(3);
		endMinuteWheel.setCyclic(false);
		String endMinute = MyApp.prefs.getString("ENDTIMEM", "00");
		for (int i = 0; i < minutes.length; i++) {
			if (minutes[i].equals(endMinute)) {
				endMinuteWheel.setCurrentItem(i);
				break;
			}
		}
		// ----------smart wake---------------------------------------
		alarmSwitch = (WiperSwitch) findViewById(R.id.workset_ws_alrm);
		alarmSwitch.setOnChangedListener(new WorkSetWiperListener(this));
		periodLayout = (RelativeLayout) findViewById(R.id.workset_rl_period);
		periodLayout.setOnClickListener(clickListener);
		periodText = (TextView) findViewById(R.id.workset_tv_period);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on every return to this screen, so the switch reflects whatever
		// ISSMARTWAKE holds now.
		boolean alarmEnabled = MyApp.prefs.getBoolean("ISSMARTWAKE",
				false);
		alarmSwitch.setChecked(alarmEnabled);
		ArrayList<StatusInfo> statusInfos = new ArrayList<StatusInfo>();
		StatusInfo status1 = new StatusInfo();
		// Each day's default must match WakePeriod's, the first five on and the last two off; only
		// enabled days are added, in week1 to week7 order.
		status1.enabled = MyApp.prefs.getBoolean("WAKEWEEK1", true);
		status1.text = getResources().getString(R.string.week1);
		if (status1.enabled) {
			statusInfos.add(status1);
		}
		StatusInfo status2 = new StatusInfo();
		status2.enabled = MyApp.prefs.getBoolean("WAKEWEEK2", true);
		status2.text = getResources().getString(R.string.week2);
		if (status2.enabled) {
			statusInfos.add(status2);
		}
		StatusInfo status3 = new StatusInfo();
		status3.enabled = MyApp.prefs.getBoolean("WAKEWEEK3", true);
		status3.text = getResources().getString(R.string.week3);
		if (status3.enabled) {
			statusInfos.add(status3);
		}

		StatusInfo status4 = new StatusInfo();
		status4.enabled = MyApp.prefs.getBoolean("WAKEWEEK4", true);
		status4.text = getResources().getString(R.string.week4);
		if (status4.enabled) {
			statusInfos.add(status4);
		}

		StatusInfo status5 = new StatusInfo();
		status5.enabled = MyApp.prefs.getBoolean("WAKEWEEK5", true);
		status5.text = getResources().getString(R.string.week5);
		if (status5.enabled) {
			statusInfos.add(status5);
		}

		StatusInfo status6 = new StatusInfo();
		status6.enabled = MyApp.prefs.getBoolean("WAKEWEEK6", false);
		status6.text = getResources().getString(R.string.week6);
		if (status6.enabled) {
			statusInfos.add(status6);
		}

		StatusInfo status7 = new StatusInfo();
		status7.enabled = MyApp.prefs.getBoolean("WAKEWEEK7", false);
		status7.text = getResources().getString(R.string.week7);
		if (status7.enabled) {
			statusInfos.add(status7);
		}

		// With the defaults, the text becomes the week1 to week5 labels joined by commas with no
		// spaces; one enabled day shows just its label, and none leaves the text empty.
		if (statusInfos.size() > 0) {
			if (statusInfos.size() == 1) {
				periodText.setText(statusInfos.get(0).text);
			} else {
				StringBuffer tempPeriodString = new StringBuffer("");
				// Every label but the last gets a trailing comma, and the last is appended alone,
				// so no comma is left at the end.
				for (int i = 0; i < statusInfos.size() - 1; i++) {
					tempPeriodString.append(statusInfos.get(i).text + ",");
				}
				tempPeriodString.append(statusInfos.get(
						statusInfos.size() - 1).text);
				periodText.setText(tempPeriodString.toString());
			}
		} else {
			periodText.setText("");
		}
	}

	/**
	 * Created during construction, before onCreate, so it is ready when initViews attaches it.
	 */
	private View.OnClickListener clickListener = new WorkSetClickListener(this);
}
