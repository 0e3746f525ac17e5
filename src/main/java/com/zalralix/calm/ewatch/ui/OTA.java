/*
 * Firmware update screen that talks to the BLE service by broadcast. On open, if MyApp reports a
 * connection, it sends action 7 with the OTAFILE path from its launch intent; cancelling sends
 * action 8. The service's sendout broadcasts reach otaReceiver, which is registered in onCreate
 * and unregistered in onDestroy. isUpdating decides whether Back cancels.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.view.MyProgressbar;

public class OTA extends Activity {
	// 自定义的进度条。
	MyProgressbar progressBar;
	// 信息提示。
	TextView infoText;
	// 动画图片。
	ImageView animImage;
	// 同步动画。
	private Animation rotateAnim = null;
	
	/**
	 * Static, so it is shared across instances and readable without one; it is true between
	 * onStart and onStop.
	 */
	public static boolean isForeground = false;
	  
	private RelativeLayout backLayout;
	private Button backButton;
	
	boolean isUpdating = false;
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) {     
        super.onCreate(savedInstanceState);     
        setContentView(R.layout.ota);
        initViews();
        
		// 注册从消息接收服务过来的Broadcast。
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalralix.calm.ewatch.ble.BleService.sendout");
		this.registerReceiver(otaReceiver, filter);
	}

	private void initViews() {
		rotateAnim = AnimationUtils.loadAnimation(this, R.anim.sync_anim);
		rotateAnim.setInterpolator(new LinearInterpolator());
		backLayout = (RelativeLayout) findViewById(R.id.ota_rl_back);
		backLayout.setOnClickListener(clickListener);
		animImage = (ImageView) findViewById(R.id.ota_iv_anim);
		// The linear interpolator gives the rotation a constant speed from the moment the screen
		// opens.
		animImage.startAnimation(rotateAnim);
		progressBar = (MyProgressbar) findViewById(R.id.ota_pb_progress);
		progressBar.setMax(100);
		infoText = (TextView) findViewById(R.id.ota_tv_info);
		AppUtil.logMessage("isDeviceConnected=:" + MyApp.getInstance().isConnected);
		// 若蓝牙在连接状态，检测是否可以升级。
		if(MyApp.getInstance().isConnected) {
			Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.receive");
			// ACTION_KEY selects the service command. The file path passes straight through from
			// the launching intent and is null if the caller gave none.
			intent.putExtra("ACTION_KEY", 7);
			intent.putExtra("OTAFILE", getIntent().getStringExtra("OTAFILE"));
			AppUtil.logMessage("otaFilePath=:" + getIntent().getStringExtra("OTAFILE"));
			sendBroadcast(intent);
			infoText.setText(getResources().getString(R.string.ota_check_canota));
		}
		else {
			infoText.setText(getResources().getString(R.string.ota_conn_frist));
		}
		
		backButton = (Button) findViewById(R.id.ota_bn_back);
		backButton.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new OtaClickListener(this);
	
	@Override  
    public boolean onKeyUp(int keyCode, KeyEvent event) {  
		//按键效果。  
		switch (keyCode) {  
	      case KeyEvent.KEYCODE_BACK:
	    	  // Cancels only while updating; either way the key then reaches the default handling.
	    	  if(isUpdating)
	    		  cancelOta();
				
				break;  
	      default:  
	    }  
		return super.onKeyUp(keyCode, event);  
	} 
	
	// 手动取消升级操作。
	final void cancelOta() { 
		// 通知服务取消升级。
		Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.receive");
		// The flag is cleared at once, without waiting for the service to confirm the cancel.
		intent.putExtra("ACTION_KEY", 8);
		sendBroadcast(intent);
		isUpdating = false;
	}
	
	@Override  
	protected void onDestroy() {
		super.onDestroy();
		isUpdating = false;
		// 解除关联的Receiver。
		OTA.this.unregisterReceiver(otaReceiver);
	}
	  
	@Override
    protected void onStop() { 
    	super.onStop();
    	isForeground= false;
    }
	
	@Override 
    protected void onStart() { 
    	super.onStart();
    	isForeground= true;
    }
	
	// OTA升级操作所用的Receiver。
	private BroadcastReceiver otaReceiver = new OtaBroadcastReceiver(this);  
	
	// UI更新Handler。
	Handler otaHandler = new OtaHandler(this);	
}
