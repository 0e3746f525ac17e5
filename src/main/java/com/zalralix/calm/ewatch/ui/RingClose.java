/*
 * Alert screen that names the bound device address between two message strings, with one button
 * handled by RingCloseClickListener. onCreate registers ringReceiver, a CloseReceiver, for the BLE
 * service's sendout broadcast. unregister releases it and must run only once, since unregistering
 * an unregistered receiver throws.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

public class RingClose extends Activity { 
	// 关闭防丢的按钮。 
	private Button closeButton;
	// 提示信息。
	private TextView infoText;
	
	//定义按顺序的监听事件
	private View.OnClickListener clickListener = new RingCloseClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringclosedialog);
		initViews();
		// 注册从消息接收服务过来的Broadcast。
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalralix.calm.ewatch.ble.BleService.sendout");
		this.registerReceiver(ringReceiver, filter);
	}

	// 蓝牙服务发出的Broadcast。
	private BroadcastReceiver ringReceiver = new CloseReceiver(this);  
	
	final void unregister() {
		// 解除关联的Receiver。
		this.unregisterReceiver(ringReceiver);
	}
	
	private void initViews() {
		// 关闭震动以及蜂鸣按钮。
		closeButton = (Button) findViewById(R.id.ringclose_bn_close);
		closeButton.setOnClickListener(clickListener);
		infoText = (TextView) findViewById(R.id.ringclose_tv_info);
		// With no bound device the address is empty, so the text is just the two tips joined by
		// spaces.
		infoText.setText(getResources().getString(R.string.device_anti_tip1) + "  "
				+ MyApp.prefs.getString("BINDDEVICEADDRESS", "") +"  " +
				getResources().getString(R.string.device_anti_tip2));
	}
}
