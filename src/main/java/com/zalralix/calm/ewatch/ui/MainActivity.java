/*
 * Runs the main screen: a pager of seven day cards, one for each of the last seven days, each
 * showing either sport totals or a sleep summary with a progress arc measured against a goal.
 * refreshData reads the step totals and the raw sleep JSON from the shared AppUtil.sessionData
 * store. It turns sleep from each pair of consecutive days into minute totals, then calls
 * updateCards to fill the parallel view arrays. A card flip runs in two halves: startFlip turns
 * the card away, and FlipEndListener posts FlipStartRunnable, which swaps showSport and redraws
 * the cards from cached data while the card turns back. initViews must bind every view and build
 * the date array before the first refreshData, and onDestroy closes the store that initViews
 * opened.
 */
package com.zalralix.calm.ewatch.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zalralix.calm.ewatch.adapter.ViewListPagerAdapter;
import com.zalralix.calm.ewatch.ble.BleService;
import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.data.IntPair;
import com.zalralix.calm.ewatch.data.RawSample;
import com.zalralix.calm.ewatch.data.RecordInfo;
import com.zalralix.calm.ewatch.data.SleepSegment;
import com.zalralix.calm.ewatch.data.TaskInfo;
import com.zalralix.calm.ewatch.database.HealthDao;
import com.zalralix.calm.ewatch.packet.A_BaseActivity;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.DateUtils;
import com.zalralix.calm.ewatch.tools.ExitApp;
import com.zalralix.calm.ewatch.view.MyViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page index, array index and day line up: page i shows dateStrings[i + 1], so page 6 is today and
 * page 0 is six days earlier.
 */
public class MainActivity extends A_BaseActivity {

	MyViewPager viewPager = null; // 左右滑动
	private ViewListPagerAdapter pagerAdapter = null;
	/**
	 * Holds the seven inflated card views in page order, handed to ViewListPagerAdapter as the
	 * pager's content.
	 */
	private ArrayList pages = null;
	/**
	 * Ranges from 0 to 6; selectPage keeps it in that range, and the flip code always animates
	 * cardLayouts[currentPage].
	 */
	int currentPage = 0;// 当前页面位置
	/**
	 * Cleared when the second half of a flip runs; nothing in this class reads it.
	 */
	boolean isAnimating = false;
	private BluetoothAdapter bluetoothAdapter;// 蓝牙支持情况
	/**
	 * Each of these arrays has one slot per page, filled by the loop in initViews, so their length
	 * must match the page count.
	 */
	private ImageView[] progressArcs = new ImageView[7];
	private ImageView[] ringViews = new ImageView[7];
	private ImageView[] progressViews = new ImageView[7];
	private TextView[] labelViews = new TextView[7];
	private TextView[] totalViews = new TextView[7];
	private TextView[] distanceViews = new TextView[7];
	private TextView[] lineViews = new TextView[7];
	private TextView[] calorieViews = new TextView[7];
	private RelativeLayout[] cardLayouts = new RelativeLayout[7];
	private Button shareButton;

	TextView dateView;
	private ImageView[] pointViews; // 引导圆点视图
	/**
	 * drawProgressArc uses this bitmap only for its width and height.
	 */
	private Bitmap progressBackground;
	private Button menuButton, trendButton;
	private RelativeLayout backgroundLayout;
	private LinearLayout syncLayout,shareLayout,trendLayout,menuLayout;
	int rssi;
	ImageView syncIcon;
	Animation syncAnimation = null;
	String dateString, weekdayString;
	TextView rssiView;
	/**
	 * True shows the sport cards and false the sleep cards; only FlipStartRunnable switches it
	 * after start-up.
	 */
	boolean showSport;

	// 最近8天的日期
	private String[] dateStrings = new String[8];
	/**
	 * dayStats[i] holds the totals for dateStrings[i + 1]; a null slot makes updateCards show
	 * zeros for that day.
	 */
	private RecordInfo[] dayStats = new RecordInfo[7];
	/**
	 * For each day, x is total sleep minutes and y is deep sleep minutes; null when no sleep
	 * segments were found.
	 */
	private IntPair[] sleepSummaries = new IntPair[7];
	/**
	 * Runs the second half of a flip: it turns the card from edge-on at 90 degrees back to
	 * face-on, and swaps the mode while the card is edge-on and invisible.
	 */
	private final class FlipStartRunnable implements Runnable {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			boolean flag = true;
			final float centerX = cardLayouts[currentPage].getWidth() / 2.0f;
			final float centerY = cardLayouts[currentPage].getHeight() / 2.0f;

			AppUtil.logMessage("next Rotation");
			cardLayouts[currentPage].requestFocus();

			// With reverse set to false, the depth shrinks from 310 to 0 as the card turns toward
			// the viewer, mirroring the first half that startFlip runs.
			final FlipAnimation rotation = new FlipAnimation(90f, 0f, centerX, centerY, 310.0f, false);
			rotation.setDuration(500);
			// Fill-after keeps the final face-on transform once the animation ends instead of
			// snapping back.
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			cardLayouts[currentPage].startAnimation(rotation);

			// Both branches invert showSport (the else branch yields false because showSport is
			// true there), set the matching background, and redraw from cached arrays without
			// touching the database.
			if (!showSport) {
				showSport = !showSport;
				backgroundLayout.setBackground(getResources().getDrawable(R.drawable.sport_bg));
				updateCards(showSport);
			} else {
				showSport = showSport ? false : flag;
				backgroundLayout.setBackground(getResources().getDrawable(R.drawable.sleep_bg));
				updateCards(showSport);
			}
			isAnimating = false;
			AppUtil.logMessage("next Rotation end");
		}
	}

	Handler mainHandler = new MainActivityHandler(this);

	/**
	 * Registered in initViews for the BleService broadcast and Bluetooth state changes, and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver syncReceiver = new MainActivityReceiver(this);

	/**
	 * 按钮监听
	 */
	private View.OnClickListener clickListener = new MainActivityClickListener(this);

	/**
	 * ViewPage左右滑动监听
	 * 
	 * 用于选择改变位置时，标示圆点位置
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new MainPageChangeListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout must be set before initViews, because every findViewById there depends on it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		initViews();

	}

	/**
	 * 初始化界面布局、控件
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		ExitApp.getInstance().addActivity(this);
		// The store is a static value shared across screens; it is created here when absent and
		// closed and set to null in onDestroy.
		if (AppUtil.sessionData == null) {
			AppUtil.sessionData = new HealthDao(this);
		}
		MyApp.getInstance().isSyncing = false;

		// Starts on the last page, today, and must be set before initPageIndicators, which
		// highlights pointViews[currentPage].
		currentPage = 6;

		pages = new ArrayList();
		showSport = true;
		isAnimating = false;

		progressBackground = BitmapFactory.decodeResource(getResources(), R.drawable.sport_progress_bg_white);

		dateView = (TextView) findViewById(R.id.mainactivity_tv_date);
		rssiView = (TextView) findViewById(R.id.mainactivity_tv_rssi);

		viewPager = (MyViewPager) findViewById(R.id.mainactivity_vp_views);
		viewPager.setCanScroll(true);
		viewPager.setOnPageChangeListener(pageChangeListener);

		LayoutInflater inflater = LayoutInflater.from(this);// 获取LayoutInflater,用来读取XML资源布局文件

		// 实例化每个页面对象
		pages.add(inflater.inflate(R.layout.main_lay, null));
		pages.add(inflater.inflate(R.layout.main_lay, null));
		pages.add(inflater.inflate(R.layout.main_lay, null));
		pages.add(inflater.inflate(R.layout.main_lay, null));
		pages.add(inflater.inflate(R.layout.main_lay, null));
		pages.add(inflater.inflate(R.layout.main_lay, null));
		pages.add(inflater.inflate(R.layout.main_lay, null));

		pagerAdapter = new ViewListPagerAdapter(pages, this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPage);

		backgroundLayout = (RelativeLayout) findViewById(R.id.mainactivity_rl_lay);
		trendLayout = (LinearLayout) findViewById(R.id.mainactivty_lay_ll_trend);
		trendButton = (Button) findViewById(R.id.mainactivity_lay_bn_trend);
		trendLayout.setOnClickListener(clickListener);
		trendButton.setOnClickListener(clickListener);

		menuLayout = (LinearLayout) findViewById(R.id.mainactivity_lay_ll_menu);
		menuButton = (Button) findViewById(R.id.mainactivity_lay_bn_menu);
		menuLayout.setOnClickListener(clickListener);
		menuButton.setOnClickListener(clickListener);

		// Each page gets its own view references and its own click listener on the card area that
		// the flip animates.
		for (int i = 0; i < pages.size(); i++) {
			ringViews[i] = (ImageView) ((View) pages.get(i)).findViewById(R.id.main_lay_iv_waiquan);
			progressViews[i] = (ImageView) ((View) pages.get(i)).findViewById(R.id.main_lay_iv_progress);
			progressArcs[i] = (ImageView) ((View) pages.get(i)).findViewById(R.id.main_lay_iv_progress1);
			labelViews[i] = (TextView) ((View) pages.get(i)).findViewById(R.id.main_lay_tv_lable);
			totalViews[i] = (TextView) ((View) pages.get(i)).findViewById(R.id.main_lay_tv_total);
			calorieViews[i] = (TextView) ((View) pages.get(i)).findViewById(R.id.main_lay_tv_cal);
			distanceViews[i] = (TextView) ((View) pages.get(i)).findViewById(R.id.main_lay_tv_dis);
			lineViews[i] = (TextView) ((View) pages.get(i)).findViewById(R.id.main_lay_tv_line);
			cardLayouts[i] = (RelativeLayout) ((View) pages.get(i)).findViewById(R.id.main_lay_rl_anim);
			cardLayouts[i].setOnClickListener(new MainRotateClickListener(this));
		}
		// 初始化小圆点
		initPageIndicators();

		// 获取日期
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); // 设置日期格式
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		dateString = df.format(c.getTime());
		weekdayString = DateUtils.getWeekName(c.get(Calendar.DAY_OF_WEEK), this);
		// dateString is in yyyy-MM-dd form, so characters 5-7 are the month and 8-10 the day;
		// Integer.valueOf removes leading zeros, so "03" shows as 3.
		if (AppUtil.getCountryCode().equals("CN")) {
			dateView.setText(weekdayString + "," + Integer.valueOf(dateString.substring(5, 7)) + "月"
					+ Integer.valueOf(dateString.substring(8, 10)) + "日");
		} else {
			dateView.setText(weekdayString + "," + DateUtils.getMonthName(Integer.valueOf(dateString.substring(5, 7)))
					+ " " + Integer.valueOf(dateString.substring(8, 10)));
		}

		// 最近8天的日期
		dateStrings[7] = DateUtils.getToday();
		// Eight dates are kept, not seven, because the sleep for day i needs the evening of
		// dateStrings[i] and the morning of dateStrings[i + 1].
		dateStrings[6] = DateUtils.getPreviousDay(dateStrings[7]);
		dateStrings[5] = DateUtils.getPreviousDay(dateStrings[6]);
		dateStrings[4] = DateUtils.getPreviousDay(dateStrings[5]);
		dateStrings[3] = DateUtils.getPreviousDay(dateStrings[4]);
		dateStrings[2] = DateUtils.getPreviousDay(dateStrings[3]);
		dateStrings[1] = DateUtils.getPreviousDay(dateStrings[2]);
		dateStrings[0] = DateUtils.getPreviousDay(dateStrings[1]);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalralix.calm.ewatch.ble.BleService.sendout");
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(syncReceiver, intentFilter);

		// 初始化并显示数据
		refreshData(showSport);

		// An empty bound address means no watch is paired yet, so the device scan screen opens on
		// top.
		if (MyApp.prefs.getString("BINDDEVICEADDRESS", "").equals("")) {
			MyApp.openActivity(this, DeviceScan.class);
		}

		// 提示开启蓝牙功能
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// getAdapter returns null on hardware without Bluetooth; the null check below then skips
		// the enable prompt.
		bluetoothAdapter = bluetoothManager.getAdapter();
		startService(new Intent(this, BleService.class));

		AppUtil.logMessage("device conn=" + MyApp.getInstance().isConnected);

		if (bluetoothAdapter != null) {
			if (!bluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Asks the user to turn Bluetooth on, with request code 1.
				startActivityForResult(enableBtIntent, 1);
			} else {
				// 判断是否绑定设备
				MyApp.prefs.getString("BINDDEVICEADDRESS", "").equals("");
			}
		}

		shareButton = (Button) findViewById(R.id.mainactivity_bn_share);
		shareButton.setOnClickListener(clickListener);

		// 同步
		syncIcon = (ImageView) findViewById(R.id.mainactivity_iv_sync);
		syncIcon.setOnClickListener(clickListener);
		// The linear interpolator makes the sync animation run at a constant rate rather than
		// easing in and out.
		syncAnimation = AnimationUtils.loadAnimation(this, R.anim.sync_anim);
		LinearInterpolator lin = new LinearInterpolator();
		syncAnimation.setInterpolator(lin);
		
		shareLayout = (LinearLayout) findViewById(R.id.mainactivty_lay_ll_share);
		shareLayout.setOnClickListener(clickListener);
		syncLayout = (LinearLayout) findViewById(R.id.mainactivty_lay_ll_sync);
		syncLayout.setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MyApp.getInstance().isFromBackground = false;
		// refreshData moves the dates on, so the day change is seen before it runs
		boolean newDay = !DateUtils.getToday().equals(dateStrings[7]);

		// Outside a sync, the cards are reloaded and any leftover sync animation is stopped.
		if (!MyApp.getInstance().isSyncing) {
			refreshData(showSport);
			syncIcon.clearAnimation();
		}

		// 日期发生了变化
		if (newDay) {
			// On a new day the header is rebuilt the same way initViews builds it; refreshData has
			// already shifted dateStrings by then.
			refreshData(showSport);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); // 设置日期格式
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			dateString = df.format(c.getTime());
			weekdayString = DateUtils.getWeekName(c.get(Calendar.DAY_OF_WEEK), this);
			if (AppUtil.getCountryCode().equals("CN")) {
				dateView.setText(weekdayString + "," + Integer.valueOf(dateString.substring(5, 7)) + "月"
						+ Integer.valueOf(dateString.substring(8, 10)) + "日");
			} else {
				dateView.setText(
						weekdayString + "," + DateUtils.getMonthName(Integer.valueOf(dateString.substring(5, 7))) + " "
								+ Integer.valueOf(dateString.substring(8, 10)));
			}
		}

		AppUtil.logMessage("Main onResume");
		AppUtil.logMessage("BleService " + MyApp.isServiceRunning(this, "com.zalralix.calm.ewatch.ble.BleService"));
		// Restarts the Bluetooth service if the system stopped it while the screen was away.
		if (!MyApp.isServiceRunning(this, "com.zalralix.calm.ewatch.ble.BleService")) {
			startService(new Intent(this, BleService.class));
		}
		if (MyApp.getInstance().isSyncing) {
			syncIcon.startAnimation(syncAnimation);
		} else {

			syncIcon.clearAnimation();

		}
		// Runs unconditionally, so the cards are reloaded on every resume, even during a sync.
		refreshData(showSport);
	}

	/**
	 * 读取和更新7天运动睡眠数据。
	 * 
	 * @param isSport
	 *            指定是显示运动模式还是睡眠模式。
	 */
	void refreshData(boolean isSport) {
		// Refresh date array in case day changed
		if (!DateUtils.getToday().equals(dateStrings[7])) {
			// Recomputes all eight dates from today so that indices still mean "today" and the
			// days before it after midnight passes.
			dateStrings[7] = DateUtils.getToday();
			dateStrings[6] = DateUtils.getPreviousDay(dateStrings[7]);
			dateStrings[5] = DateUtils.getPreviousDay(dateStrings[6]);
			dateStrings[4] = DateUtils.getPreviousDay(dateStrings[5]);
			dateStrings[3] = DateUtils.getPreviousDay(dateStrings[4]);
			dateStrings[2] = DateUtils.getPreviousDay(dateStrings[3]);
			dateStrings[1] = DateUtils.getPreviousDay(dateStrings[2]);
			dateStrings[0] = DateUtils.getPreviousDay(dateStrings[1]);
		}

		// Read 7 day sport totals
		for (int i = 6; i >= 0; i--) {
			// Fills index 6 from today down to index 0; each read uses the date shifted by one,
			// converted to slash form for the store.
			dayStats[i] = AppUtil.sessionData.getDaySportTotals(AppUtil.loginUid,
					DateUtils.toSlashDate(dateStrings[i + 1]));
		}

		// Read 8 days of sleep data
		TaskInfo[] taskDetails = new TaskInfo[8];
		// A null entry means the store had no sleep record for that date.
		for (int i = 7; i >= 0; i--) {
			taskDetails[i] = AppUtil.sessionData.getSleepData(DateUtils.toSlashDate(dateStrings[i]), AppUtil.loginUid);
		}

		// Calculate 7 days sleep summaries
		for (int i = 0; i < 7; i++) {
			int sleepStart, sleepEnd;
			// Reset first so a day whose data has since gone does not keep an old summary.
			sleepSummaries[i] = null;
			ArrayList<RawSample> sleepRaw = new ArrayList<RawSample>();

			// Concatenate raw sleep scores for 2 days
			if (taskDetails[i] != null) {
				String frameDetail = taskDetails[i].json;

				// Values are compared with (slot + 1) * 15 below, so sleepStart and sleepEnd are
				// minutes after midnight and Time is a 15-minute slot index; sleepEnd comes from
				// the record's sportStart field.
				sleepStart = taskDetails[i].sleepStart;
				sleepEnd = taskDetails[i].sportStart;

				ArrayList<RawSample> sleepRawSeg = new ArrayList<RawSample>();
				// Parse sleep data
				try {
					// Any parse failure lands in the empty catch before anything is added, so a
					// bad record adds no samples for that day.
					JSONObject json = new JSONObject(frameDetail);
					JSONArray jsonArray = json.getJSONArray("SleepArr");

					// Read the time slot and sleep value of each record
					for (int j = 0; j < jsonArray.length(); j++) {
						RawSample rawSample = new RawSample();
						rawSample.time = jsonArray.getJSONObject(j).getInt("Time");
						rawSample.value = jsonArray.getJSONObject(j).getInt("Sleep");
						sleepRawSeg.add(rawSample);
					}
					Collections.sort(sleepRawSeg, new RecordIndexComparator(this));

					for (int j = 0; j < sleepRawSeg.size(); j++) {
						// Keeps evening samples whose slot ends at or after sleepStart: with 1380,
						// slot 91 ends at 1380 and is kept, while slot 90 ends at 1365 and is
						// dropped.
						if ((sleepRawSeg.get(j).time + 1) * 15 >= sleepStart)
							sleepRaw.add(sleepRawSeg.get(j));
					}
				} catch (Exception ex) {
				}
			} else {
				// With no record for the first day, sleepEnd falls back to 420, which is 07:00;
				// sleepStart stays unset because only this branch reads it.
				sleepEnd = 420;
			}

			// The next day's record supplies the morning part of the same night.
			if (taskDetails[i + 1] != null) {
				String frameDetail = taskDetails[i + 1].json;

				ArrayList<RawSample> sleepRawSeg = new ArrayList<RawSample>();
				// Parse sleep data
				try {
					JSONObject json = new JSONObject(frameDetail);
					JSONArray jsonArray = json.getJSONArray("SleepArr");

					// Read the time slot and sleep value of each record
					for (int j = 0; j < jsonArray.length(); j++) {
						RawSample rawSample = new RawSample();
						rawSample.time = jsonArray.getJSONObject(j).getInt("Time");
						rawSample.value = jsonArray.getJSONObject(j).getInt("Sleep");
						sleepRawSeg.add(rawSample);
					}
					Collections.sort(sleepRawSeg, new RecordIndexReverseComparator(this));

					for (int j = 0; j < sleepRawSeg.size(); j++) {
						// Keeps only morning samples of the next day whose slot ends at or before
						// sleepEnd. With sleepEnd = 420, slots 0 to 27 are kept.
						if ((sleepRawSeg.get(j).time + 1) * 15 <= sleepEnd)
							sleepRaw.add(sleepRawSeg.get(j));
					}
				} catch (Exception ex) {
				}
			}

			// Evening samples come first in sleepRaw, followed by the morning samples in the order
			// the reverse comparator gave them.
			ArrayList<SleepSegment> segments = AppUtil.toSleepSegments(sleepRaw);
			if ((segments != null) && (segments.size() > 0)) {
				// Count total sleep and deep sleep periods
				int sleepTotal = 0;
				int sleepDeep = 0;
				SleepSegment segment;
				for (int m = 0; m < segments.size(); m++) {
					segment = (SleepSegment) segments.get(m);
					// Level 1 segments are not counted as sleep, and level 3 segments also count
					// as deep sleep.
					if (segment.level != 1)
						sleepTotal++;
					if (segment.level == 3)
						sleepDeep++;
				}

				sleepSummaries[i] = new IntPair();
				// Each counted segment adds 15 minutes: 28 sleep segments with 8 deep give x = 420
				// and y = 120.
				sleepSummaries[i].x = sleepTotal * 15;
				sleepSummaries[i].y = sleepDeep * 15;
			}
		}

		// Update the display
		updateCards(isSport);
	}

	/**
	 * 刷新卡片显示，包括7张运动和7张睡眠卡片。
	 * 
	 * @param isSport
	 *            指定显示运动模式(true)还是睡眠模式(false)。
	 */
	private void updateCards(boolean isSport) {
		// The step goal and sleep window are read again on every redraw, so settings changes show
		// up at the next refresh or flip.
		int goalSteps = AppUtil.sessionData.getSportGoal(AppUtil.loginUid);
		String sleepStartH = MyApp.prefs.getString("STARTTIMEH", "23");
		String sleepStartM = MyApp.prefs.getString("STARTTIMEM", "00");
		String sleepEndH = MyApp.prefs.getString("ENDTIMEH", "07");
		String sleepEndM = MyApp.prefs.getString("ENDTIMEM", "00");
		int sleepTimes = Integer.valueOf(sleepStartH) * 60 + Integer.valueOf(sleepStartM);
		// Sleep goal in minutes, counted across midnight. With the defaults, start is 23*60 + 0 =
		// 1380, so the goal is (7*60 + 0 - 1380 + 1440) % 1440 = 480; a start of 00:30 gives 390.
		// Non-numeric preference strings make Integer.valueOf throw.
		int goalSleep = (Integer.valueOf(sleepEndH) * 60 + Integer.valueOf(sleepEndM) - sleepTimes + 1440) % 1440;
		// Each call writes either sport or sleep text into all seven cards, so a flip only needs a
		// new mode flag.
		for (int i = 6; i >= 0; i--) {
			if (isSport) {
				// Update view data
				if (dayStats[i] != null) {
					AppUtil.logMessage("now date------:" + dateStrings[i + 1]);
					AppUtil.logMessage(i + " totalDis  =:" + dayStats[i].distance + " totlaCal =: " + dayStats[i].calories);
					ringViews[i].setImageResource(R.drawable.sport_waiquan);
					labelViews[i].setText(getResources().getString(R.string.nowallStep));
					totalViews[i].setText(dayStats[i].steps + getResources().getString(R.string.trend_step));

					// The rounded distance decides the unit: at 1000 or more it is divided by 1000
					// and shown with trend_diso, otherwise it is shown with trend_dis_m; calories
					// follow the same rule with trend_kcal and trend_cal.
					if (AppUtil.roundDouble(Double.valueOf(dayStats[i].distance), 2) >= 1000)
						distanceViews[i].setText(AppUtil.roundDouble(Double.valueOf(dayStats[i].distance) / 1000, 2)
								+ getResources().getString(R.string.trend_diso));
					else
						distanceViews[i].setText(AppUtil.roundDouble(Double.valueOf(dayStats[i].distance), 2)
								+ getResources().getString(R.string.trend_dis_m));
					if (AppUtil.roundDouble(Double.valueOf(dayStats[i].calories), 2) >= 1000) {
						calorieViews[i].setText(AppUtil.roundDouble(Double.valueOf(dayStats[i].calories) / 1000, 2)
								+ getResources().getString(R.string.trend_kcal));
					} else
						calorieViews[i].setText(AppUtil.roundDouble(Double.valueOf(dayStats[i].calories), 2)
								+ getResources().getString(R.string.trend_cal));

					// The line and calorie views are made visible again here, because the sleep
					// branch hides them.
					lineViews[i].setVisibility(View.VISIBLE);
					calorieViews[i].setVisibility(View.VISIBLE);
					// 5000 steps against a 10000 goal gives 180 degrees, and 15000 steps give 540,
					// which is passed on unchanged; with a goal of 0 the float division gives
					// Infinity, which casts to Integer.MAX_VALUE.
					int sumDegree = (int) (((float) dayStats[i].steps / Float.valueOf(goalSteps)) * 360);
					progressArcs[i].setImageBitmap(drawProgressArc(progressBackground, this, sumDegree));
				} else {
					ringViews[i].setImageResource(R.drawable.sport_waiquan);
					labelViews[i].setText(getResources().getString(R.string.nowallStep));
					totalViews[i].setText(0 + getResources().getString(R.string.trend_step));
					distanceViews[i]
							.setText(0.0 + getResources().getString(R.string.trend_dis_m));
					calorieViews[i]
							.setText(0.0 + getResources().getString(R.string.trend_cal));
					lineViews[i].setVisibility(View.VISIBLE);
					calorieViews[i].setVisibility(View.VISIBLE);
					// Always 0 degrees here, so the arc bitmap comes out blank.
					int sumDegree = (int) ((0.0f / Float.valueOf(goalSteps)) * 360);
					progressArcs[i].setImageBitmap(drawProgressArc(progressBackground, this, sumDegree));
				}
			} else {
				if (sleepSummaries[i] != null) {
					AppUtil.logMessage("now date------:" + dateStrings[i + 1]);
					AppUtil.logMessage(sleepSummaries[i].x / 60 + getResources().getString(R.string.hour)
							+ sleepSummaries[i].x % 60 + getResources().getString(R.string.workset_lable_m));
					AppUtil.logMessage(getResources().getString(R.string.sleeptrend_ss) + sleepSummaries[i].y / 60
							+ getResources().getString(R.string.hour) + sleepSummaries[i].y % 60
							+ getResources().getString(R.string.workset_lable_m));
					ringViews[i].setImageResource(R.drawable.sleep_waiquan);
					int sleepTime = sleepSummaries[i].x;
					// Minutes are split into hours and remainder: 450 shows as 7 hours and 30
					// minutes.
					totalViews[i].setText(sleepSummaries[i].x / 60 + getResources().getString(R.string.hour)
							+ sleepSummaries[i].x % 60 + getResources().getString(R.string.workset_lable_m));
					labelViews[i].setText(getResources().getString(R.string.nowallSleep));
					distanceViews[i].setText(getResources().getString(R.string.sleeptrend_ss) + sleepSummaries[i].y / 60
							+ getResources().getString(R.string.hour) + sleepSummaries[i].y % 60
							+ getResources().getString(R.string.workset_lable_m));
					// The goal is 0 when the start and end times are equal; the arc is then not
					// redrawn and keeps its previous bitmap.
					if (goalSleep > 0) {
						// 420 minutes of sleep against a 480-minute goal gives 315 degrees.
						int sumDegree = (int) (((float) sleepTime / Float.valueOf(goalSleep)) * 360);

						progressArcs[i].setImageBitmap(drawProgressArc(progressBackground, this, sumDegree));
					}
					lineViews[i].setVisibility(View.GONE);
					calorieViews[i].setVisibility(View.GONE);
				} else {
					ringViews[i].setImageResource(R.drawable.sleep_waiquan);
					totalViews[i].setText("0" + getResources().getString(R.string.hour) + "0"
							+ getResources().getString(R.string.workset_lable_m));
					labelViews[i].setText(getResources().getString(R.string.nowallSleep));
					distanceViews[i].setText(getResources().getString(R.string.sleeptrend_ss) + "0"
							+ getResources().getString(R.string.hour) + "0"
							+ getResources().getString(R.string.workset_lable_m));
					lineViews[i].setVisibility(View.GONE);
					calorieViews[i].setVisibility(View.GONE);
					if (goalSleep > 0) {
						int sumDegree = (int) ((0f / Float.valueOf(goalSleep)) * 360);

						progressArcs[i].setImageBitmap(drawProgressArc(progressBackground, this, sumDegree));
					}
				}
			}
		}
	}

	/**
	 * Saves the whole window as a PNG under storageDir/ScreenCapture/ and opens the share dialog
	 * only if the write succeeds.
	 */
	void captureScreen(View v) {

		String filepath;
		String dir = AppUtil.storageDir + "ScreenCapture/";
		File file = new File(dir);

		if (!file.exists()) {
			file.mkdirs();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

		// The name has one-second resolution, so two captures in the same second write to the same
		// file.
		filepath = dir + sdf.format(new Date()) + ".png";

		View view;
		view = v.getRootView();// 获得整个界面的view
		view.setDrawingCacheEnabled(true);// 设置view启动高速缓存
		view.buildDrawingCache();// 构建这个view的缓存

		// getDrawingCache can return null, for example when the view has no size, and the else
		// branch then shows a toast.
		Bitmap bitmap = view.getDrawingCache();// 获得当前已经缓存的cacheBitmap

		if (bitmap != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(filepath);
				// PNG is lossless, so the quality argument of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();

			} catch (Exception e) {
				try { if (out != null) out.close(); } catch (Exception ignored) { }
				// A failed write shows a toast and skips sharing.
				Toast.makeText(MainActivity.this, this.getResources().getString(R.string.screen_faile), Toast.LENGTH_SHORT).show();
				return;
			}

			AppUtil.logMessage(filepath);

			share(filepath);
		} else

			Toast.makeText(MainActivity.this, this.getResources().getString(R.string.screen_save_faile), Toast.LENGTH_SHORT).show();

	}

	/**
	 * 一键分享
	 * 
	 * @param imageurl
	 *            本地图片路径
	 */
	private void share(String imageurl) {
		// The SDK is initialised before the OnekeyShare dialog is built and shown.
		ShareSDK.initSDK(MainActivity.this);

		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 设置通知的图标和文字
		oks.setNotification(R.drawable.icon, getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl标题链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("#智享时代eSports#");
		// imagePath是图片的本地路径
		oks.setImagePath(imageurl);

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 销毁Activity
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();

		// The store is shared through a static field, so other screens see null after this until
		// initViews runs again.
		if (AppUtil.sessionData != null) {
			AppUtil.sessionData.close();
			AppUtil.sessionData = null;
		}
		// Pairs with the registerReceiver call in initViews.
		unregisterReceiver(syncReceiver);

	}

	/**
	 * 进度显示
	 * 
	 * @param background
	 *            进度条背景图
	 * @param context
	 *            上下文
	 * @param angle
	 *            进度条长度，0-360
	 * @return 返回显示图片
	 */
	public static Bitmap drawProgressArc(Bitmap background, Context context, int angle) {
		// Draws onto a new transparent bitmap that is the same size as the background; the
		// background's pixels are never drawn.
		Bitmap bitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		// A 15-pixel inset with a 32-pixel stroke centred on the oval path sets where the ring
		// falls inside the bitmap.
		Rect rect = new Rect(15, 15, background.getWidth() - 15, background.getHeight() - 15);
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// 0xffffff has zero alpha, so setAlpha(50) must come after it to give white at 50 of 255;
		// swapping the two calls would leave the arc invisible.
		paint.setColor(0xffffff);
		paint.setAlpha(50);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(32);
		// -90 starts the arc at twelve o'clock, and a positive angle sweeps clockwise by that many
		// degrees.
		canvas.drawArc(rectF, -90, angle, false, paint);
		return bitmap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the user to the home screen instead of finishing, so this activity and its
		// registered receiver stay alive.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// 这个是回到手机的桌面操作。
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 初始化小圆圈
	private void initPageIndicators() {
		// Expects the point container to hold at least seven ImageView children, in page order.
		LinearLayout pointGroup = (LinearLayout) findViewById(R.id.mainactivity_ll_points);
		pointViews = new ImageView[7];
		ImageView pointView;
		for (int i = 0; i < pointViews.length; i++) {
			pointView = (ImageView) pointGroup.getChildAt(i);
			pointView.setImageResource(R.drawable.point_noselect);
			pointViews[i] = pointView;

		}
		pointViews[currentPage].setImageResource(R.drawable.point_select);
	}

	// 改变后页面的圆点显示
	void selectPage(int page) {
		// Ignores indices outside 0-6 and repeats of the current page, and moves the highlight
		// from the old dot to the new one.
		if (page >= 0 && page <= 6) {
			if (currentPage != page) {
				pointViews[page].setImageResource(R.drawable.point_select);
				pointViews[currentPage].setImageResource(R.drawable.point_noselect);
				currentPage = page;
			}

		}
	}

	/**
	 * Starts the first half of a flip on the current card, with reverse set to true so depth grows
	 * from 0 to 310 as it turns away.
	 */
	final void startFlip(float fromDegrees, float toDegrees) {
		final float centerX = cardLayouts[currentPage].getWidth() / 2.0f;
		final float centerY = cardLayouts[currentPage].getHeight() / 2.0f;

		/*
		 * Create a new 3D rotation with the supplied parameter The animation listener is used to trigger the next animation
		 */
		final FlipAnimation rotation = new FlipAnimation(fromDegrees, toDegrees, centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// The end listener posts the second half, so the two halves run one after the other on the
		// same card.
		rotation.setAnimationListener(new FlipEndListener());

		cardLayouts[currentPage].startAnimation(rotation);
	}

	/**
	 * An animation that rotates the view on the Y axis between two specified angles. This animation also adds a translation on the Z axis (depth) to improve the effect.
	 */
	public class FlipAnimation extends Animation {
		private final float fromDegrees;
		private final float toDegrees;
		private final float centerX;
		private final float centerY;
		private final float depth;
		private final boolean reverse;
		/**
		 * Created in initialize rather than in the constructor; applyTransformation relies on
		 * initialize having run first.
		 */
		private Camera camera;

		/**
		 * Creates a new 3D rotation on the Y axis. The rotation is defined by its start angle and its end angle. Both angles are in degrees. The rotation is performed around a center point
		 * on the 2D space, definied by a pair of X and Y coordinates, called centerX and centerY. When the animation starts, a translation on the Z axis (depth) is performed. The length of the
		 * translation can be specified, as well as whether the translation should be reversed in time.
		 * 
		 * @param fromDegrees
		 *            the start angle of the 3D rotation
		 * @param toDegrees
		 *            the end angle of the 3D rotation
		 * @param centerX
		 *            the X center of the 3D rotation
		 * @param centerY
		 *            the Y center of the 3D rotation
		 * @param reverse
		 *            true if the translation should be reversed, false otherwise
		 */
		public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse) {
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
			this.centerX = centerX;
			this.centerY = centerY;
			this.depth = depth;
			this.reverse = reverse;
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			camera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final float fromDegrees = this.fromDegrees;
			// The angle moves linearly with the interpolated time: from 90 to 0, it is 45 at time
			// 0.5.
			float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

			final float centerX = this.centerX;
			final float centerY = this.centerY;
			final Camera camera = this.camera;

			final Matrix matrix = t.getMatrix();

			// save and restore stop each frame's translation and rotation from building on top of
			// the previous frame's.
			camera.save();
			if (reverse) {
				camera.translate(0.0f, 0.0f, depth * interpolatedTime);
			} else {
				camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
			}
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();

			// Moves the pivot to the card's centre, so the Y rotation turns about the middle
			// instead of the left edge.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}

	/**
	 * This class listens for the end of the first half of the animation. It then posts a new action that effectively swaps the views when the container is rotated 90 degrees and thus invisible.
	 */
	private final class FlipEndListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posting lets the current animation callback return before the second half starts on
			// whatever page is current at that moment.
			cardLayouts[currentPage].post(new FlipStartRunnable());
			// Pager scrolling is allowed once the first half of the flip has ended.
			viewPager.setCanScroll(true);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
