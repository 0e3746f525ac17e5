/*
 * Notification settings screen. Three WiperSwitch toggles show the stored preferences PHONECALL
 * and PHONESMS (default on) and ANTILOSS (default off), each with its own change listener. A
 * separate row sends its clicks to NotifyClickListener.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.A_BaseActivity;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.view.WiperSwitch;

public class Notify extends A_BaseActivity {
	 // 功能跳转按钮们。  
	private RelativeLayout  antiRingsLayout;
		
	private WiperSwitch phoneCallSwitch;
	private WiperSwitch smsSwitch;
	private WiperSwitch antiLossSwitch;
	@Override
    protected void onCreate(Bundle savedInstanceState) {     
		super.onCreate(savedInstanceState);     
		setContentView(R.layout.notify);
		initViews();
	}

	private void initViews() {
		phoneCallSwitch = (WiperSwitch) findViewById(R.id.notify_ws_phoneCall);
		// setChecked runs before the listener is attached, so restoring the saved state does not
		// report a change.
		phoneCallSwitch.setChecked(MyApp.prefs.getBoolean("PHONECALL", true));
		phoneCallSwitch.setOnChangedListener(phoneCallListener);
		antiRingsLayout = (RelativeLayout) findViewById(R.id.menuactivity_rl_anti_rings);
		antiRingsLayout.setOnClickListener(clickListener);
		
		smsSwitch = (WiperSwitch) findViewById(R.id.notify_ws_sms);
		smsSwitch.setChecked(MyApp.prefs.getBoolean("PHONESMS", true));
		smsSwitch.setOnChangedListener(smsListener);
		
		antiLossSwitch = (WiperSwitch) findViewById(R.id.notify_ws_anti);
		antiLossSwitch.setChecked(MyApp.prefs.getBoolean("ANTILOSS", false));
		antiLossSwitch.setOnChangedListener(antiLossListener);
	}
	
	private View.OnClickListener clickListener = new NotifyClickListener(this);
		
	//定义滑动的监听事件
	private WiperSwitch.OnChangedListener phoneCallListener = new PhoneCallSwitchListener(this);
	
	/**
	 * Each switch has its own listener class built with this activity. Because they are fields,
	 * they exist before initViews attaches them.
	 */
	private WiperSwitch.OnChangedListener smsListener = new PhoneSmsSwitchListener(this);
	
	private WiperSwitch.OnChangedListener antiLossListener = new AntiLossSwitchListener(this);
}
