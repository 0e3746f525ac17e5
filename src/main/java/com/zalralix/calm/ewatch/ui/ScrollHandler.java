package com.zalralix.calm.ewatch.ui;

import android.os.Handler;
import android.os.Message;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.data.ReminderInfo;
import com.zalralix.calm.ewatch.packet.R;

class ScrollHandler extends Handler{
	final SportYearTrendFragment f;
	ScrollHandler(SportYearTrendFragment f){
		this.f=f;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// What 1 polls the scroll position. Scrolling counts as stopped once two polls read the
		// same scrollX.
		switch (msg.what) {
		case 1:
			if(f.scrollOffset == f.scrollView.getScrollX()){
				f.scrollOffset = f.scrollView.getScrollX();
				// This drops any queued poll, for example one started by a second finger lift, so
				// the stopped state is handled once.
				removeMessages(1);
				// The item under the screen centre is selected. With scrollX 240 on a 720 px
				// screen, (240 + 360) / 80 = 7.
				f.selectedIndex = (int) ((f.scrollOffset + f.screenWidth / 2) / 80);
				AppUtil.logMessage("nowChooseTag=" + f.selectedIndex);
				TrendChart.monthCallback.onCode(f.selectedIndex);
				f.yearChart.setSelectedIndex(f.selectedIndex);
				f.stepText.setText(((ReminderInfo) f.data.items.get(f.selectedIndex)).interval+f.getResources().getString(R.string.trend_step));
				double cal = AppUtil.roundDouble(Double.valueOf(((ReminderInfo) f.data.items.get(f.selectedIndex)).startTime), 2);
				if(cal > 1000){
					f.calText.setText(AppUtil.roundDouble(cal/1000.0, 2)+f.getResources().getString(R.string.trend_kcal));
				}else{
					f.calText.setText(cal+f.getResources().getString(R.string.trend_cal));
				}
				double distance = AppUtil.roundDouble(Double.valueOf(((ReminderInfo) f.data.items.get(f.selectedIndex)).endTime), 2);
				if(distance>1000){
					f.disText.setText(AppUtil.roundDouble(distance/1000.0, 2)+f.getResources().getString(R.string.trend_diso));
				}else{
					f.disText.setText(distance+f.getResources().getString(R.string.trend_dis_m));
				}
			}else{
				// Still moving, so poll again in 50 ms and keep this position for the next
				// comparison.
				sendMessageDelayed(obtainMessage(1), 50);
				f.scrollOffset = f.scrollView.getScrollX();
			}
			break;

		default:
			break;
		}
	}
}
