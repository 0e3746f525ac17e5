/*
 * Polls a SportMonthFragment's scroll view until it stops moving, then selects the column under
 * the screen centre and shows that day's steps, calories and distance. Each message 1 compares the
 * saved scrollOffset with the current scroll position. If they differ, it reposts itself 50 ms
 * later and saves the new position; once two reads match, it computes the index and updates the
 * callback, chart and labels.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Handler;
import android.os.Message;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.data.ReminderInfo;
import com.zalralix.calm.ewatch.packet.R;

/**
 * 滚动停止后更新选中月份的数据
 */
class ScrollSettleHandler extends Handler {
	final SportMonthFragment owner;

	ScrollSettleHandler(SportMonthFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			// Equal readings 50 ms apart mean the scroll has settled.
			if (owner.scrollOffset == owner.scrollView.getScrollX()) {
				owner.scrollOffset = owner.scrollView.getScrollX();
				// Drops any other pending message 1, such as one queued by a second finger lift,
				// so the settled values are applied once.
				removeMessages(1);
				// 处理最终数据
				owner.currentIndex = (owner.scrollOffset + owner.screenWidth / 2) / 80;
				TrendChart.dayLabelCallback.onValue(owner.currentIndex);
				owner.sportMYView.setSelectedIndex(owner.currentIndex);
				owner.stepView.setText(((ReminderInfo) owner.sportMonthData.items
						.get(owner.currentIndex)).steps
						+ owner.getResources().getString(
								R.string.trend_step));
				double cal = AppUtil.roundDouble(Double
						.valueOf(((ReminderInfo) owner.sportMonthData.items
								.get(owner.currentIndex)).calories), 2);
				AppUtil.logMessage("month cal="+cal);
				// Values above 1000 are divided by 1000 and shown with the larger unit, as in the
				// fragment's own display code.
				if (cal > 1000) {
					owner.calView.setText(AppUtil.roundDouble((cal / 1000), 2)
							+ owner.getResources()
									.getString(R.string.trend_kcal));
				} else {
					owner.calView.setText(cal
							+ owner.getResources().getString(R.string.trend_cal));
				}

				double dis = AppUtil
						.roundDouble(
								Double.valueOf(((ReminderInfo) owner.sportMonthData.items
										.get(owner.currentIndex)).distance),
								2);
				if (dis > 1000) {
					owner.disView
							.setText(AppUtil.roundDouble((dis / 1000), 2)
									+ owner.getResources().getString(
											R.string.trend_diso));
				} else {
					owner.disView.setText(dis
							+ owner.getResources().getString(
									R.string.trend_dis_m));
				}
			} else {
				// The current position is saved after rescheduling, so the next check compares
				// against this reading.
				sendMessageDelayed(obtainMessage(1), 50L);
				owner.scrollOffset = owner.scrollView.getScrollX();
			}
		}
	}
}
