package com.zalralix.calm.ewatch.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

/** The day and sleep charts go back to the day the logged-in account was created, and no further. */
@RunWith(RobolectricTestRunner.class)
public class ChartFirstDayTest extends Flow {
	@Test
	public void dayAndSleepChartsStopOnTheAccountsFirstDay() {
		LocalDate first = LocalDate.now();
		while (first.getMonthValue() > 9 || first.getDayOfMonth() > 9) { // a one-digit month and day
			first = first.minusDays(1);
		}
		server.addAccount("ann@example.com", "secret1", "email", "Ann").created =
				first.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		Activity main = logIn("ann@example.com", "secret1");
		click(main, R.id.mainactivity_lay_bn_trend);
		Activity trend = open(next(main, TrendChart.class));
		stopsOn(trend, first, R.id.chart_day_sport_ll_lastdate, R.id.chart_day_sport_tv_date);
		click(trend, R.id.trendchart_bn_change);
		stopsOn(trend, first, R.id.chart_day_sleep_ll_lastdate, R.id.chart_day_sleep_tv_date);
	}

	/** Steps back from today to first, then once more: the date stays and "No earlier data" shows. */
	private static void stopsOn(Activity trend, LocalDate first, int previous, int date) {
		String title = DateUtils.getMonthName(first.getMonthValue()) + " " + first.getDayOfMonth() + "," + first.getYear();
		for (long days = ChronoUnit.DAYS.between(first, LocalDate.now()); days > 0; days--) {
			click(trend, previous);
		}
		assertEquals(title, shown(trend, date));
		ShadowToast.reset();
		click(trend, previous);
		assertEquals(trend.getString(R.string.tip_last_nodata), ShadowToast.getTextOfLatestToast());
		assertEquals(title, shown(trend, date));
	}
}
