/*
 * Seeds sport and sleep days straight into HealthDao in the JSON shape the sync stores, then opens
 * the trend screen through the main page's trend button. It checks the day, month, year and sleep
 * charts, the tabs and sharing. Views are checked by the text of the shown view with a given id,
 * chart bars through SportDayView's private settings field, and messages through the latest toast.
 * The main looper's clock is moved by hand: every open, click and swipe idles it, so posted and
 * delayed work has run before the asserts. setUp logs in a fixed uid, binds an address and enables
 * Bluetooth before any screen is built.
 */
package com.zalralix.calm.ewatch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.data.RangePair;
import com.zalralix.calm.ewatch.data.WearSettings;
import com.zalralix.calm.ewatch.database.HealthDao;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.DateUtils;
import com.zalralix.calm.ewatch.view.SportDayView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

/** The trend screen as a user reaches it from the main page, with days written as the sync writes them. */
@RunWith(RobolectricTestRunner.class)
public class TrendChartTest {
	private static final String UID = "7";
	/**
	 * Fixed when the test object is created, so every date in one test is counted from the same
	 * day.
	 */
	private final LocalDate today = LocalDate.now();

	@Before
	public void setUp() {
		MyApp.prefs.putString("USERLOGINUID", UID);
		MyApp.prefs.putString("BINDDEVICEADDRESS", "00:11:22:33:44:55");
		AppUtil.loginUid = UID;
		AppUtil.sessionData = new HealthDao(MyApp.getInstance());
		// Screenshots are written under this directory; the failing-share test points it at a
		// plain file instead.
		AppUtil.storageDir = Environment.getExternalStorageDirectory() + "/eSports/";
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** A synced day as BleService stores it: sleep start and wake in minutes, 15-minute slots of steps. */
	private static void sportDay(LocalDate d, int sst, int pst, int... slotSteps) throws Exception {
		// The varargs are pairs of slot and steps. Each slot also gets steps / 2.0 as distance and
		// steps / 20.0 as calories, and the day's totals are the sums.
		JSONArray slots = new JSONArray();
		int steps = 0;
		for (int i = 0; i < slotSteps.length; i += 2) {
			slots.put(new JSONObject().put("SPORTTIME", slotSteps[i]).put("SPORTSTEP", slotSteps[i + 1])
					.put("SPORTDIS", slotSteps[i + 1] / 2.0).put("SPORTCAL", slotSteps[i + 1] / 20.0));
			// For example, one slot of 1200 steps stores totals of 1200 steps, 600.0 distance and
			// 60.0 calories, the numbers the month chart shows.
			steps += slotSteps[i + 1];
		}
		// The ISO date from LocalDate is turned into the slash form HealthDao's day keys use. sst
		// and pst are minutes after midnight, so 22 * 60 stands for 22:00.
		AppUtil.sessionData.addSportData(UID, DateUtils.toSlashDate(d.toString()), sst, pst,
				new JSONObject().put("SPORTDATA", slots).toString(), steps, steps / 2.0, steps / 20.0);
	}

	private static void sleepDay(LocalDate d, int sst, int pst, int... slotValues) throws Exception {
		JSONArray slots = new JSONArray();
		// Pairs of slot and sleep value, stored as a SleepArr list with no totals.
		for (int i = 0; i < slotValues.length; i += 2) {
			slots.put(new JSONObject().put("Time", slotValues[i]).put("Sleep", slotValues[i + 1]));
		}
		AppUtil.sessionData.addSleepData(UID, DateUtils.toSlashDate(d.toString()), sst, pst,
				new JSONObject().put("SleepArr", slots).toString());
	}

	private static void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs everything due by then; 0 runs only
		// what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static MainActivity openMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work the main page posted while it was being set up.
		idle(0);
		return main;
	}

	private static TrendChart openTrend() {
		MainActivity main = openMain();
		main.findViewById(R.id.mainactivity_lay_bn_trend).performClick();
		TrendChart t = Robolectric.buildActivity(TrendChart.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle(0);
		return t;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// The 500 ms let work posted or delayed by the click run before the caller reads the
		// screen.
		idle(500);
	}

	/** The text a user sees in the view with this id (hidden charts keep theirs too). */
	private static String text(Activity a, int id) {
		return shownText(a.getWindow().getDecorView(), id);
	}

	private static String shownText(View v, int id) {
		// Searches the view tree depth-first, and the first shown view with the id wins. A hidden
		// chart holding the same id is therefore skipped, and null comes back when no such view is
		// shown. The matched view is cast to TextView.
		if (v.getId() == id && v.isShown()) {
			return ((TextView) v).getText().toString();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String text = shownText(((ViewGroup) v).getChildAt(i), id);
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	/** A finger put down at x, moved and lifted at toX (a tap when they are equal). */
	private static void swipe(View v, float x, float toX) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
		// The first move goes 20 px toward toX, so the gesture starts as a drag. For a tap
		// Math.signum gives 0, so every event stays at x, and all events are at y = 100.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, x + Math.signum(toX - x) * 20, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, toX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, toX, 100, 0));
		// One second lets any scrolling or paging started by the lift finish.
		idle(1000);
	}

	private static String dayTitle(LocalDate d) {
		// Month name, a space, the day, a comma, then the year with no space after the comma.
		return DateUtils.getMonthName(d.getMonthValue()) + " " + d.getDayOfMonth() + "," + d.getYear();
	}

	private static String monthTitle(LocalDate d) {
		return DateUtils.getMonthName(d.getMonthValue()) + " " + d.getYear();
	}

	@SuppressWarnings("unchecked")
	private static List<RangePair> dayBars(TrendChart t) throws Exception {
		// The bars are read by reflection from SportDayView's private settings field, on the chart
		// that is the first child of the day trend layout.
		Field settings = SportDayView.class.getDeclaredField("settings");
		settings.setAccessible(true);
		View chart = ((ViewGroup) t.findViewById(R.id.sportdaytrend_rl_trend)).getChildAt(0);
		return ((WearSettings) settings.get(chart)).items;
	}

	@Test
	public void dayChartShowsHalfHourBarsAndSlidesBetweenFirstDayAndToday() throws Exception {
		// Sleep runs from 22:00 to 8:00, so the chart covers 8 to 22: 14 hours give 28 half-hour
		// bars, labelled every two hours from 8 to 22. The 15-minute slots 32 and 33 (8:00 and
		// 8:15) fall in bar 0 with 100 + 60 = 160. Slot 41 (10:15) falls in bar (41 - 32) / 2 = 4
		// with 300.
		sportDay(today, 22 * 60, 8 * 60, 32, 100, 33, 60, 41, 300);
		MyApp.prefs.putString("", today.minusDays(1).toString()); // the first day the charts go back to
		TrendChart t = openTrend();
		assertEquals(dayTitle(today), text(t, R.id.chart_day_sport_tv_date));
		assertEquals("8", text(t, R.id.sportdaytrend_tv_time0));
		assertEquals("22", text(t, R.id.sportdaytrend_tv_time7));
		List<RangePair> bars = dayBars(t);
		assertEquals(28, bars.size());
		assertEquals(160, bars.get(0).max);
		assertEquals(300, bars.get(4).max);

		// Next on today stays on today and shows the alreadytoday toast.
		click(t, R.id.chart_day_sport_bn_nextdate);
		assertEquals(t.getString(R.string.alreadytoday), ShadowToast.getTextOfLatestToast());
		assertEquals(dayTitle(today), text(t, R.id.chart_day_sport_tv_date));

		// A swipe to the right goes back one day. That day has no data, so it shows no bars and
		// labels from 7 to 23.
		swipe(t.findViewById(R.id.chart_day_sport_rl_lay), 60, 260);
		assertEquals(dayTitle(today.minusDays(1)), text(t, R.id.chart_day_sport_tv_date));
		assertEquals("7", text(t, R.id.sportdaytrend_tv_time0));
		assertEquals("23", text(t, R.id.sportdaytrend_tv_time8));
		assertTrue(dayBars(t).isEmpty());
		// Going back from yesterday is refused with the tip_last_nodata toast, and the title stays
		// on yesterday.
		click(t, R.id.chart_day_sport_ll_lastdate);
		assertEquals(t.getString(R.string.tip_last_nodata), ShadowToast.getTextOfLatestToast());
		assertEquals(dayTitle(today.minusDays(1)), text(t, R.id.chart_day_sport_tv_date));

		// A swipe to the left returns to today with its bars.
		swipe(t.findViewById(R.id.chart_day_sport_rl_lay), 260, 60);
		assertEquals(dayTitle(today), text(t, R.id.chart_day_sport_tv_date));
		assertEquals(300, dayBars(t).get(4).max);
	}

	@Test
	public void dayChartOfAWholeDayLabelsItsFirst12Hours() throws Exception {
		// Start and wake minutes both 0 give a whole day, labelled 0, 2 and on up to 22 across
		// time0 to time11.
		sportDay(today, 0, 0, 40, 100); // from 0:00 to 24:00
		TrendChart t = openTrend();
		assertEquals("0", text(t, R.id.sportdaytrend_tv_time0));
		assertEquals("22", text(t, R.id.sportdaytrend_tv_time11));
	}

	private static SportMonthFragment monthChart(TrendChart t) {
		// The month chart is the fragment held in the month layout's container.
		return (SportMonthFragment) t.getSupportFragmentManager().findFragmentById(R.id.chart_month_fl_info);
	}

	@Test
	public void monthChartShowsEachDayAndOpensTheTappedDay() throws Exception {
		LocalDate first = today.withDayOfMonth(1);
		// Days 3 and 5 of this month, with 1200 and 2400 steps.
		sportDay(first.plusDays(2), 22 * 60, 8 * 60, 40, 1200);
		sportDay(first.plusDays(4), 22 * 60, 8 * 60, 40, 2400);
		TrendChart t = openTrend();
		click(t, R.id.trendchart_bn_month);
		assertEquals(monthTitle(today), text(t, R.id.chart_month_tv_date));
		// The month opens with day 3 selected: 1200 steps, 1200 / 20 = 60.0 cal and 1200 / 2 =
		// 600.0 m.
		assertEquals("(3)", text(t, R.id.chart_month_tv_day));
		assertEquals("1200 steps", text(t, R.id.sportmonthtrend_tv_step));
		assertEquals("60.0 cal", text(t, R.id.sportmonthtrend_tv_cal));
		assertEquals("600.0 m", text(t, R.id.sportmonthtrend_tv_dis));

		// Last month has no data and shows 0 steps, and going past the current month is refused
		// with tip_next_nodata.
		click(t, R.id.chart_month_bn_lastdate);
		assertEquals(monthTitle(first.minusMonths(1)), text(t, R.id.chart_month_tv_date));
		assertEquals("0 steps", text(t, R.id.sportmonthtrend_tv_step));
		click(t, R.id.chart_month_ll_nextdate);
		assertEquals(monthTitle(today), text(t, R.id.chart_month_tv_date));
		click(t, R.id.chart_month_bn_nextdate);
		assertEquals(t.getString(R.string.tip_next_nodata), ShadowToast.getTextOfLatestToast());
		assertEquals(monthTitle(today), text(t, R.id.chart_month_tv_date));

		SportMonthFragment m = monthChart(t);
		// Scrolling the month chart left selects day 5: 2400 steps and 2400 / 2 = 1200 m, shown as
		// 1.2 km.
		swipe(m.scrollView, 280, 60);
		assertEquals("(5)", text(t, R.id.chart_month_tv_day));
		assertEquals("2400 steps", text(t, R.id.sportmonthtrend_tv_step));
		assertEquals("1.2 km", text(t, R.id.sportmonthtrend_tv_dis));
		// Taps the centre of day 3, taken as 2 * 80 + 40 with days 80 px wide, shifted into the
		// view by the scroll offset. The first tap selects day 3, and the second tap on the
		// selected day opens its day chart.
		swipe(m.sportMYView, 2 * 80 + 40 - m.scrollOffset, 2 * 80 + 40 - m.scrollOffset);
		assertEquals("(3)", text(t, R.id.chart_month_tv_day));
		assertEquals("1200 steps", text(t, R.id.sportmonthtrend_tv_step));
		swipe(m.sportMYView, 2 * 80 + 40 - m.scrollOffset, 2 * 80 + 40 - m.scrollOffset);
		assertTrue(t.findViewById(R.id.chart_day_sport_tv_date).isShown());
		assertFalse(t.findViewById(R.id.chart_month_tv_date).isShown());
		assertEquals(dayTitle(first.plusDays(2)), text(t, R.id.chart_day_sport_tv_date));
		assertEquals(1200, dayBars(t).get(4).max);
	}

	/** The finger leaves the chart scrolled to x. */
	private static void scrollTo(View scrollView, int x) {
		// Sets the scroll position, then makes a short 20 px drag so the chart handles a lift at
		// that position.
		scrollView.scrollTo(x, 0);
		swipe(scrollView, 200, 180);
	}

	/** Picks a month as a user does: scrolls it under the centre, or taps it where the chart scrolls no further. */
	private static SportYearTrendFragment selectMonth(TrendChart t, int index) {
		SportYearTrendFragment y = (SportYearTrendFragment) t.getSupportFragmentManager().findFragmentById(R.id.chart_year_fl_info);
		// Twelve months of 80 px make 960 px. The scroll aims to centre the month and is kept
		// between 0 and 960 - screenWidth; for example, with screenWidth 480 and index 11 the
		// target is 11 * 80 + 40 - 240 = 680, held to 480.
		scrollTo(y.scrollView, Math.max(0, Math.min(960 - y.screenWidth, index * 80 + 40 - y.screenWidth / 2)));
		// When clamping leaves the month away from the centre it is not selected, so it is tapped
		// at its centre instead.
		if (y.selectedIndex != index) {
			swipe(y.yearChart, index * 80 + 40 - y.scrollOffset, index * 80 + 40 - y.scrollOffset);
		}
		return y;
	}

	@Test
	public void yearChartShowsMonthTotalsAndOpensTheTappedMonth() throws Exception {
		int month = today.getMonthValue();
		// February of this year when the current month is past February, otherwise last year's, so
		// the February used is always in the past.
		LocalDate feb = LocalDate.of(month > 2 ? today.getYear() : today.getYear() - 1, 2, 3);
		// February's stored month totals, which the year chart shows as 30000 steps, 800.0 m, and
		// 1500.0 as 1.5 kcal.
		AppUtil.sessionData.addMonthSportData(UID, feb.getYear() + "/2", 30000, "800.0", "1500.0");
		sportDay(feb, 22 * 60, 8 * 60, 40, 1200);
		sportDay(today, 22 * 60, 8 * 60, 40, 2000);
		TrendChart t = openTrend();
		click(t, R.id.trendchart_bn_month);
		click(t, R.id.trendchart_bn_year);
		assertEquals(String.valueOf(today.getYear()), text(t, R.id.chart_year_tv_date));
		// The current month shows today's slot: 2000 steps, 2000 / 20 = 100.0 cal and 2000 / 2 =
		// 1000.0 m.
		selectMonth(t, month - 1);
		assertEquals("(" + DateUtils.getMonthName(month) + ")", text(t, R.id.chart_year_tv_month));
		assertEquals("2000 steps", text(t, R.id.sportyeartrend_tv_step));
		assertEquals("100.0 cal", text(t, R.id.sportyeartrend_tv_cal));
		assertEquals("1000.0 m", text(t, R.id.sportyeartrend_tv_dis));
		// Next on the current year is refused, and the year before shows 0 steps.
		click(t, R.id.chart_year_bn_nextdate);
		assertEquals(t.getString(R.string.tip_next_nodata), ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(today.getYear()), text(t, R.id.chart_year_tv_date));
		click(t, R.id.chart_year_ll_lastdate);
		assertEquals(String.valueOf(today.getYear() - 1), text(t, R.id.chart_year_tv_date));
		assertEquals("0 steps", text(t, R.id.sportyeartrend_tv_step));
		// When February falls in this year the chart steps forward again to reach it; otherwise
		// the year already shown holds it.
		if (feb.getYear() == today.getYear()) {
			click(t, R.id.chart_year_ll_nextdate);
		}

		// February shows the stored month totals, not the sum of its one seeded day.
		SportYearTrendFragment y = selectMonth(t, 1);
		assertEquals("(February)", text(t, R.id.chart_year_tv_month));
		assertEquals("30000 steps", text(t, R.id.sportyeartrend_tv_step));
		assertEquals("1.5 kcal", text(t, R.id.sportyeartrend_tv_cal));
		assertEquals("800.0 m", text(t, R.id.sportyeartrend_tv_dis));
		// Tapping the selected February opens its month chart, which shows the seeded day 3 with
		// 1200 steps.
		swipe(y.yearChart, 80 + 40 - y.scrollOffset, 80 + 40 - y.scrollOffset);
		assertEquals(monthTitle(feb), text(t, R.id.chart_month_tv_date));
		assertEquals("(3)", text(t, R.id.chart_month_tv_day));
		assertEquals("1200 steps", text(t, R.id.sportmonthtrend_tv_step));
		// One next per month from February to the current month brings the month chart to today,
		// and a further next leaves it there.
		for (long m = ChronoUnit.MONTHS.between(feb.withDayOfMonth(1), today.withDayOfMonth(1)); m > 0; m--) {
			click(t, R.id.chart_month_bn_nextdate);
		}
		assertEquals(monthTitle(today), text(t, R.id.chart_month_tv_date));
		click(t, R.id.chart_month_bn_nextdate);
		assertEquals(monthTitle(today), text(t, R.id.chart_month_tv_date));
	}

	@Test
	public void sleepChartShowsTheNightAndSlidesNights() throws Exception {
		// Sleep slots for last night and tonight, both stored from 23:00 to 7:00 in minutes.
		sleepDay(today.minusDays(1), 23 * 60, 7 * 60, 92, 5, 93, 5, 94, 50, 95, 50);
		sleepDay(today, 23 * 60, 7 * 60, 0, 5, 1, 5, 2, 5, 3, 5, 4, 5, 5, 5, 6, 50, 7, 50, 40, 5);
		TrendChart t = openTrend();
		// Switching to sleep hides the calendar row, and tonight shows the start, end and totals
		// that the asserts below expect for its slots.
		click(t, R.id.trendchart_bn_change);
		assertFalse(t.findViewById(R.id.trendchart_ll_calendarchange).isShown());
		assertEquals(dayTitle(today), text(t, R.id.chart_day_sleep_tv_date));
		assertEquals("23:00", text(t, R.id.sleeptrend_tv_startTime));
		assertEquals("02:00", text(t, R.id.sleeptrend_tv_endTime));
		assertEquals("2 h 0 min", text(t, R.id.sleeptrend_tv_ss));
		assertEquals("1 h 0 min", text(t, R.id.sleeptrend_tv_qs));
		assertEquals("3 h 0 min", text(t, R.id.sleeptrend_tv_totals));
		click(t, R.id.chart_day_sleep_bn_nextdate);
		assertEquals(t.getString(R.string.alreadytoday), ShadowToast.getTextOfLatestToast());

		// Yesterday's night ends at its stored 07:00 and counts no sleep from its slots.
		swipe(t.findViewById(R.id.chart_day_sleep_rl_lay), 60, 260);
		assertEquals(dayTitle(today.minusDays(1)), text(t, R.id.chart_day_sleep_tv_date));
		assertEquals("07:00", text(t, R.id.sleeptrend_tv_endTime));
		assertEquals("0 h 0 min", text(t, R.id.sleeptrend_tv_totals));
		// Moving forward returns to today's 3 h total.
		click(t, R.id.chart_day_sleep_ll_nextdate);
		assertEquals("3 h 0 min", text(t, R.id.sleeptrend_tv_totals));

		// Switching back shows the calendar row and the sport day chart again.
		click(t, R.id.trendchart_bn_change);
		assertTrue(t.findViewById(R.id.trendchart_ll_calendarchange).isShown());
		assertTrue(t.findViewById(R.id.chart_day_sport_tv_date).isShown());
		assertFalse(t.findViewById(R.id.chart_day_sleep_tv_date).isShown());
	}

	@Test
	public void tabsShowOneChartEachAndBackCloses() {
		TrendChart t = openTrend();
		click(t, R.id.trendchart_bn_year);
		assertTrue(t.findViewById(R.id.chart_year_tv_date).isShown());
		assertFalse(t.findViewById(R.id.chart_day_sport_tv_date).isShown());
		// The selected tab's text turns white.
		assertEquals(t.getResources().getColor(R.color.white), ((TextView) t.findViewById(R.id.trendchart_bn_year)).getCurrentTextColor());
		click(t, R.id.trendchart_bn_month);
		assertTrue(t.findViewById(R.id.chart_month_tv_date).isShown());
		assertFalse(t.findViewById(R.id.chart_year_tv_date).isShown());
		click(t, R.id.trendchart_bn_day);
		assertTrue(t.findViewById(R.id.chart_day_sport_tv_date).isShown());
		assertFalse(t.findViewById(R.id.chart_month_tv_date).isShown());
		assertEquals(t.getResources().getColor(R.color.white), ((TextView) t.findViewById(R.id.trendchart_bn_day)).getCurrentTextColor());
		click(t, R.id.trendchart_bn_back);
		assertTrue(t.isFinishing());
	}

	/** The screenshot handed to the chooser: a PNG under storageDir/ScreenCapture. */
	private static void assertSharedScreenshot(Activity a) throws Exception {
		// The share request is the next activity started: a chooser wrapping ACTION_SEND with the
		// file in EXTRA_STREAM.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(AppUtil.storageDir, "ScreenCapture"), png.getParentFile());
		// Bytes 1 to 3 of a PNG file are the ASCII letters PNG of its signature.
		assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3, "US-ASCII"));
	}

	@Test
	public void shareSavesTheScreenAndOpensTheChooser() throws Exception {
		MainActivity main = openMain();
		// The main page shares first, then the trend screen opened from it.
		click(main, R.id.mainactivity_bn_share);
		assertSharedScreenshot(main);
		TrendChart t = openTrend();
		click(t, R.id.trendchart_lay_ll_share);
		assertSharedScreenshot(t);
	}

	@Test
	public void shareWithoutWritableStorageShowsToast() throws Exception {
		// A temporary plain file stands where the storage directory should be, so nothing can be
		// created under it.
		File notADir = File.createTempFile("storage", "");
		AppUtil.storageDir = notADir.getPath() + "/";
		MainActivity main = openMain();
		// The other share control of each screen is used here; each failure shows the screen_faile
		// toast, and no chooser is started.
		click(main, R.id.mainactivty_lay_ll_share);
		assertEquals(main.getString(R.string.screen_faile), ShadowToast.getTextOfLatestToast());
		TrendChart t = openTrend();
		click(t, R.id.trendchart_bn_share);
		assertEquals(t.getString(R.string.screen_faile), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(t).getNextStartedActivity());
	}
}
