/*
 * Dispatches taps on the main screen. Each action has two view ids, an area and its button, that
 * share one case: share captures the screen, sync starts the Sync screen, menu opens the menu, and
 * trend opens the chart.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.DateUtils;

class MainActivityClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainActivityClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 分享
		case R.id.mainactivty_lay_ll_share:
		case R.id.mainactivity_bn_share:
			activity.captureScreen(v);
			return;
		// 同步
		case R.id.mainactivty_lay_ll_sync:
		case R.id.mainactivity_iv_sync:
			// Sync needs a bound device address and no sync already running; otherwise a toast
			// says which of the two conditions failed.
			if (!MyApp.prefs.getString("BINDDEVICEADDRESS",
					"").equals("")) {
				if (MyApp.getInstance().isSyncing == false) {
					// 开始同步
					Intent intent = new Intent(activity,Sync.class);
					intent.putExtra("SYNCACTION", 1);
					activity.startActivity(intent);
				} else {
					AppUtil.showToast(activity, activity
							.getResources().getString(R.string.sync_already_sync), Toast.LENGTH_SHORT);
				}
			} else {
				AppUtil.showToast(activity, activity
						.getResources().getString(R.string.bind_frist),
						Toast.LENGTH_SHORT);
			}
			return;
		// 菜单
		case R.id.mainactivity_lay_ll_menu:
		case R.id.mainactivity_lay_bn_menu:
			MyApp.openActivity(activity, MenuActivity.class);
			return;
		// 趋势
		case R.id.mainactivty_lay_ll_trend:
		case R.id.mainactivity_lay_bn_trend:
			// The chart opens on today's date, passed as the DATE extra.
			String dateString = DateUtils.getToday();
			Intent intent = new Intent(activity,TrendChart.class);
			intent.putExtra("DATE", dateString);
			activity.startActivity(intent);
		}
	}

}
