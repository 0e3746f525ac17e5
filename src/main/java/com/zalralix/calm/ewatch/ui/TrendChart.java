/*
 * Hosts the activity and sleep trend charts as fragments in one container and can share a
 * screenshot. Each chart fragment is created on first use and afterwards only hidden or shown.
 * Every switch therefore hides all existing fragments and shows or adds one in a single
 * transaction. chartType tracks the sport tab, and the tab buttons are repainted to match;
 * switchMode swaps between the sleep chart and the current sport tab. Fragments reach this
 * activity through the static listener fields, which initViews points at it.
 */
package com.zalralix.calm.ewatch.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zalralix.calm.ewatch.listeners.IntCallback;
import com.zalralix.calm.ewatch.listeners.IntListener;
import com.zalralix.calm.ewatch.listeners.StringListener;
import com.zalralix.calm.ewatch.listeners.TextListener;
import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.packet.F_BaseActivity;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TrendChart extends F_BaseActivity implements IntCallback, StringListener, IntListener, TextListener {
	private FragmentManager fragmentManager;
	ChartDaySportFragment dayFragment;
	private SleepChartFragment sleepFragment;
	private ChartMonthFragment monthFragment;
	private ChartYearFragment yearFragment ;
	private RelativeLayout background;
	private RelativeLayout titleLayout;
	private LinearLayout calendarLayout;
	private Button backButton;
	private RelativeLayout backLayout;
	private TextView lineView;
	private Button yearButton;
	private Button monthButton;
	private Button dayButton;
	private Button changeButton;
	// 1 = year, 2 = month, 3 = day
	int chartType;
	/**
	 * Starts true and is inverted at the end of every switchMode call, whichever branch runs.
	 */
	boolean flipped;
	private Button shareButton;
	private LinearLayout shareLayout;
	
	/**
	 * Static so chart fragments can call the activity without holding a reference to it; initViews
	 * assigns all four to the current instance, so the most recently created TrendChart receives
	 * the callbacks.
	 */
	public static StringListener dayChartCallback;
	public static TextListener monthChartCallback;
	public static IntListener monthLabelCallback;
	public static IntCallback dayLabelCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trendchart);
		initViews();
	}
	
	private void initViews() {
		// Opens on the day tab, and the first day fragment receives the DATE extra before it is
		// attached.
		chartType = 3;
		flipped = true;
		dayChartCallback = this;
		monthChartCallback = this;
		monthLabelCallback = this;
		dayLabelCallback = this;
		fragmentManager = getSupportFragmentManager();
		background = (RelativeLayout)findViewById(R.id.trendchart_rl_background);
		titleLayout = (RelativeLayout)findViewById(R.id.trendchart_rl_title);
		backLayout = (RelativeLayout)findViewById(R.id.trendchart_rl_back);
		backButton = (Button)findViewById(R.id.trendchart_bn_back);
		// Every clickable control shares one TrendChartClickListener, which is given this
		// activity.
		backLayout.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		changeButton = (Button)findViewById(R.id.trendchart_bn_change);
		changeButton.setOnClickListener(clickListener);
		calendarLayout = (LinearLayout)findViewById(R.id.trendchart_ll_calendarchange);
		yearButton = (Button)findViewById(R.id.trendchart_bn_year);
		monthButton = (Button)findViewById(R.id.trendchart_bn_month);
		dayButton = (Button)findViewById(R.id.trendchart_bn_day);
		lineView = (TextView)findViewById(R.id.trendchart_tv_line);

		yearButton.setOnClickListener(clickListener);
		monthButton.setOnClickListener(clickListener);
		dayButton.setOnClickListener(clickListener);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (dayFragment == null)
			dayFragment = new ChartDaySportFragment();
		Intent intent = getIntent();
		dayFragment.setDate(intent.getStringExtra("DATE"));
		// The first day chart goes in with replace; later switches add or show fragments next to
		// it and hide the rest.
		transaction.replace(R.id.trendchart_fl_info, dayFragment);
		transaction.commit();
		updateTabButtons(chartType);
		
		shareButton = (Button)findViewById(R.id.trendchart_bn_share);
		shareButton.setOnClickListener(clickListener);
		shareLayout = (LinearLayout)findViewById(R.id.trendchart_lay_ll_share);
		shareLayout.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new TrendChartClickListener(this);

	/**
	 * Null checks skip charts not yet created; the caller puts its show or add in the same
	 * transaction, so the hiding and the showing take effect together on commit.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (dayFragment != null)
			transaction.hide(dayFragment);
		if (sleepFragment != null)
			transaction.hide(sleepFragment);
		if (monthFragment != null)
			transaction.hide(monthFragment);
		if (yearFragment != null)
			transaction.hide(yearFragment);
	}
	
	/**
	 * Saves a PNG under AppUtil.storageDir plus ScreenCapture/, named from the current local time
	 * in yyyyMMdd_HHmmss form, then passes the file to shareImage. On a write error the stream is
	 * closed, a failure toast appears and nothing is shared; a null drawing cache gives a
	 * different toast.
	 */
	void captureScreen(View target) {
		String saveDir = AppUtil.storageDir + "ScreenCapture/";
		File file = new File(saveDir);
		if (!file.exists())
			file.mkdirs();
	
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");  
		String saveFilePath = saveDir + dateFormat.format(new Date()) + ".png";
	
		FileOutputStream fos = null;
		// The root view is drawn, so the capture covers the whole window and not just target.
		View view = target.getRootView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();      
		//获取屏幕整张图片
		Bitmap bitmap = view.getDrawingCache(); 
		if (bitmap != null) {
			try{
				fos = new FileOutputStream(saveFilePath);
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
					
			} catch (Exception e) {
				// Closing here releases the file even when compress or flush failed; errors from
				// close itself are ignored.
				try { if (fos != null) fos.close(); } catch (Exception ignored) { }
				Toast.makeText(TrendChart.this, getResources().getString(R.string.screen_faile), Toast.LENGTH_SHORT).show();
				return;
			}
			shareImage(saveFilePath);
		} else {
			Toast.makeText(TrendChart.this, getResources().getString(R.string.screen_save_faile), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Opens the ShareSDK one-key share screen with the saved file as the local image, along with a
	 * fixed title, title link and text; single sign-on is turned off for authorization.
	 */
	private void shareImage(String filePath) {
		ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize(); 

        // 分享时Notification的图标和文字
         oks.setNotification(R.drawable.icon, getString(R.string.app_name));
        // title标题
        oks.setTitle(getString(R.string.share));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("#智享时代eSports#");
        // imagePath是图片的本地路径
        oks.setImagePath(filePath);

        // 启动分享GUI
        oks.show(this);
	}
	
	/**
	 * flip true shows the sleep chart with sleep colors and hides the year/month/day bar. false
	 * restores the sport colors and the bar, then shows the fragment for chartType; any value
	 * other than 1 or 2 is treated as day. Sleep slides in from the left, sport charts from the
	 * right.
	 */
	void switchMode(boolean flip) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		if (flip) {
			background.setBackgroundColor(getResources().getColor(R.color.sleep_background_color));
			if (sleepFragment == null) {
				sleepFragment = new SleepChartFragment();
				transaction.setCustomAnimations(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
				transaction.add(R.id.trendchart_fl_info, sleepFragment);
			} else  {
				transaction.setCustomAnimations(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
				transaction.show(sleepFragment);
			}
			// commit only schedules the transaction, while the color and visibility changes below
			// take effect immediately.
			transaction.commit();
			titleLayout.setBackgroundColor(getResources().getColor(R.color.sleep_background_color));
			lineView.setBackgroundColor(getResources().getColor(R.color.trend_sleep_light_line));
			calendarLayout.setVisibility(View.GONE);
			flipped = !flipped;
		}
		else {
			background.setBackgroundColor(getResources().getColor(R.color.sport_background_color));
			if (chartType == 1) {
				if (yearFragment == null) {
					yearFragment = new ChartYearFragment();
					transaction.setCustomAnimations(R.anim.slide_in_right, 
									R.anim.slide_out_left);
					transaction.add(R.id.trendchart_fl_info, yearFragment);
				} else {
					transaction.setCustomAnimations(R.anim.slide_in_right, 
									R.anim.slide_out_left);
					transaction.show(yearFragment);
				}
			}
			else if (chartType == 2) {
				if (monthFragment == null) {
					monthFragment = new ChartMonthFragment();
					transaction.setCustomAnimations(R.anim.slide_in_right,
									R.anim.slide_out_left);
					transaction.add(R.id.trendchart_fl_info, monthFragment);
				} else {
					transaction.setCustomAnimations(R.anim.slide_in_right, 
									R.anim.slide_out_left);
					transaction.show(monthFragment);
				}
			}
			else {
				if (dayFragment == null) {
					dayFragment = new ChartDaySportFragment();
					transaction.setCustomAnimations(R.anim.slide_in_right, 
									R.anim.slide_out_left);
					transaction.add(R.id.trendchart_fl_info, dayFragment);
				} else  {
					transaction.setCustomAnimations(R.anim.slide_in_right, 
									R.anim.slide_out_left);
					transaction.show(dayFragment);
				}
			}
			transaction.commit();
			titleLayout.setBackgroundColor(getResources().getColor(R.color.sport_background_color));
			lineView.setBackgroundColor(getResources().getColor(R.color.trend_sport_light_line));
			calendarLayout.setVisibility(View.VISIBLE);
			flipped = !flipped;
		}
	}
	
	/**
	 * Shows tab 1 (year), 2 (month) or 3 (day) and repaints the buttons without changing
	 * chartType. left true uses the platform slide from the left, false the app's slide from the
	 * right. Any other tab leaves the transaction uncommitted, so nothing on screen changes.
	 */
	void showTab(int tab, boolean left) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (tab) {
		case 1:
			updateTabButtons(tab);
			if (yearFragment == null) {
				yearFragment = new ChartYearFragment();
				if (left)
					transaction.setCustomAnimations(android.R.anim.slide_in_left, 
									android.R.anim.slide_out_right);
				else
					transaction.setCustomAnimations(R.anim.slide_in_right, 
									R.anim.slide_out_left);
				
				transaction.add(R.id.trendchart_fl_info, yearFragment);
			} else {
				if (left)
					transaction.setCustomAnimations(android.R.anim.slide_in_left, 
									android.R.anim.slide_out_right);
				else
					transaction.setCustomAnimations(R.anim.slide_in_right, 
									R.anim.slide_out_left);
				transaction.show(yearFragment);
			}
			transaction.commit(); 
			break;
		case 2:
			updateTabButtons(tab);
			if (monthFragment == null) {
				monthFragment = new ChartMonthFragment();
				// A month chart created here starts on today's date; one that already exists keeps
				// the date it last showed.
				monthFragment.setSelectedDate(DateUtils.getToday());
				if (left)
					transaction.setCustomAnimations(android.R.anim.slide_in_left, 
									android.R.anim.slide_out_right);
				else
					transaction.setCustomAnimations(R.anim.slide_in_right, 
									R.anim.slide_out_left);
				transaction.add(R.id.trendchart_fl_info, monthFragment);
			} else {
				if (left)
					transaction.setCustomAnimations(android.R.anim.slide_in_left, 
									android.R.anim.slide_out_right);
				else
					transaction.setCustomAnimations(R.anim.slide_in_right, 
									R.anim.slide_out_left);
				transaction.show(monthFragment);
			}
			transaction.commit(); 
			break;
		case 3:
			updateTabButtons(tab);
			if (dayFragment == null) {
				dayFragment = new ChartDaySportFragment();
				if (left)
					transaction.setCustomAnimations(android.R.anim.slide_in_left, 
							android.R.anim.slide_out_right);
				else
					transaction.setCustomAnimations(R.anim.slide_in_right, 
							R.anim.slide_out_left);
				transaction.add(R.id.trendchart_fl_info, dayFragment);
			} else  {
				if (left)
				transaction.setCustomAnimations(android.R.anim.slide_in_left, 
						android.R.anim.slide_out_right);
				else
					transaction.setCustomAnimations(R.anim.slide_in_right, 
							R.anim.slide_out_left);
				transaction.show(dayFragment);
			}
			transaction.commit(); 
			break;
		default:
			break;
		}
	}
	
	/**
	 * NewApi is suppressed because View.setBackground needs API level 16.
	 */
	@SuppressLint("NewApi")
	private void updateTabButtons(int chartType) {

		// The parameter hides the field of the same name. The selected button gets its _1 drawable
		// and white text, the others their _0 drawable and the sport color; any other value leaves
		// every button as it was.
		switch (chartType) {
		case 1:
			yearButton.setBackground(getResources().getDrawable(R.drawable.tc_left_1));
			monthButton.setBackground(getResources().getDrawable(R.drawable.tc_center_0));
			dayButton.setBackground(getResources().getDrawable(R.drawable.tc_right_0));
			yearButton.setTextColor(getResources().getColor(R.color.white));
			monthButton.setTextColor(getResources().getColor(R.color.sport_background_color));
			dayButton.setTextColor(getResources().getColor(R.color.sport_background_color));
			break;
		case 2:
			yearButton.setBackground(getResources().getDrawable(R.drawable.tc_left_0));
			monthButton.setBackground(getResources().getDrawable(R.drawable.tc_center_1));
			dayButton.setBackground(getResources().getDrawable(R.drawable.tc_right_0));
			yearButton.setTextColor(getResources().getColor(R.color.sport_background_color));
			monthButton.setTextColor(getResources().getColor(R.color.white));
			dayButton.setTextColor(getResources().getColor(R.color.sport_background_color));
			break;
		case 3:
			yearButton.setBackground(getResources().getDrawable(R.drawable.tc_left_0));
			monthButton.setBackground(getResources().getDrawable(R.drawable.tc_center_0));
			dayButton.setBackground(getResources().getDrawable(R.drawable.tc_right_1));
			yearButton.setTextColor(getResources().getColor(R.color.sport_background_color));
			monthButton.setTextColor(getResources().getColor(R.color.sport_background_color));
			dayButton.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
		 
	}
	
	/**
	 * Called from a chart fragment with a date to open that day; nothing happens when the day tab
	 * is already current.
	 */
	@Override
	public void onString(String date) {
		AppUtil.logMessage(date);
		if (chartType != 3) {
			boolean flip;
			// Coming from year (1) or month (2), flip is true and the day chart slides in from the
			// left; only a chartType above 3 would choose the slide from the right.
			if (chartType <= 3)
				flip = true;
			else
				flip = false;
			// chartType is set before the switch, so a repeated callback for the day tab is
			// ignored.
			chartType = 3;
			showDayChart(date, flip);
		}
	}
	
	/**
	 * A new day fragment gets its date before it is added. An existing one is given the date and
	 * has refresh() called on it before it is shown again, because its views already exist.
	 */
	private void showDayChart(String date, boolean flip) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		updateTabButtons(3);
		if (dayFragment == null) {
			dayFragment = new ChartDaySportFragment();
			dayFragment.setDate(date);
			if (flip)
				transaction.setCustomAnimations(android.R.anim.slide_in_left, 
						android.R.anim.slide_out_right);
			else
				transaction.setCustomAnimations(R.anim.slide_in_right, 
						R.anim.slide_out_left);
			transaction.add(R.id.trendchart_fl_info, dayFragment);
		} else {
			dayFragment.setDate(date);
			dayFragment.refresh();
			if (flip)
				transaction.setCustomAnimations(android.R.anim.slide_in_left, 
						android.R.anim.slide_out_right);
			else
				transaction.setCustomAnimations(R.anim.slide_in_right, 
						R.anim.slide_out_left);
			transaction.show(dayFragment);
		}
		transaction.commit();
	}

	/**
	 * Called from a chart fragment with a date to open its month; nothing happens when the month
	 * tab is already current.
	 */
	@Override
	public void onText(String text) {
		AppUtil.logMessage(text);
		if (chartType != 2) {
			boolean flip;
			// Coming from year (1) gives flip true and a slide from the left; coming from day (3)
			// gives false and the app's slide from the right.
			if (chartType <= 2)
				flip = true;
			else
				flip = false;
			chartType = 2;
			 AppUtil.logMessage("callback ---month-------------------------:" + text);
			showMonthChart(text, flip);
		}
	}
	
	/**
	 * Follows the same pattern as showDayChart, but for the month chart, using setSelectedDate
	 * with the date from the callback.
	 */
	private void showMonthChart(String date, boolean flip) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		updateTabButtons(2);
		if (monthFragment == null) {
			AppUtil.logMessage("chartMonth null");
			monthFragment = new ChartMonthFragment();
			monthFragment.setSelectedDate(date);
			if (flip)
				transaction.setCustomAnimations(android.R.anim.slide_in_left, 
						android.R.anim.slide_out_right);
			else
				transaction.setCustomAnimations(R.anim.slide_in_right, 
						R.anim.slide_out_left);
			transaction.add(R.id.trendchart_fl_info, monthFragment);
		} else {
			AppUtil.logMessage("chartMonth not null");
			monthFragment.setSelectedDate(date);
			monthFragment.refresh();
			if (flip)
				transaction.setCustomAnimations(android.R.anim.slide_in_left, 
						android.R.anim.slide_out_right);
			else
				transaction.setCustomAnimations(R.anim.slide_in_right, 
						R.anim.slide_out_left);
			transaction.show(monthFragment);
		}
		transaction.commit();
	}

	/**
	 * Passes code unchanged to the year chart's month label.
	 */
	@Override
	public void onCode(int code) {
		yearFragment.updateMonthLabel(code);
		
	}

	/**
	 * Passes value unchanged to the month chart's day label.
	 */
	@Override
	public void onValue(int value) {
		monthFragment.updateDayLabel(value);
		
	}
}
