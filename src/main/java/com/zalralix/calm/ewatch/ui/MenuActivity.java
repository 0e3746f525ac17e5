/*
 * Main menu screen: every menu row and button shares one click listener, and the screen shows
 * pairing, battery and sync state read from MyApp and its prefs. onCreate builds the views and
 * registers sendoutReceiver for the BLE service's sendout broadcast, and onDestroy unregisters it.
 * onResume refreshes the status widgets each time the screen returns. App and firmware update
 * checks run on an HttpPostThread given updateCallback, a MenuMessageRelay, and updateUrl records
 * which endpoint was last requested.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.net.HttpPostThread;
import com.zalralix.calm.ewatch.net.MessageCallback;
import com.zalralix.calm.ewatch.packet.A_BaseActivity;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.ExitApp;

import java.util.HashMap;
import java.util.Map;

public class MenuActivity extends A_BaseActivity {
	 // 功能跳转按钮们。  
	private RelativeLayout  takePhotoLayout;
	private RelativeLayout  pairLayout;
	private Button exitButton;
	private Button backButton;
	// 我的主页
	private RelativeLayout  userInfoLayout;
	private RelativeLayout  aimLayout;
	// 推送
	private RelativeLayout notifyLayout;
	// 工况信息
	private RelativeLayout workLayout;
	// 数据同步
	private RelativeLayout syncLayout;
	// 连接状态、电量
	TextView pairText;
	TextView battText;
	ImageView batteryImage;
	// 进度条
	ProgressBar syncProgress;
	// 特殊按钮们。
	private RelativeLayout findLayout; // 查找手机查找WEAR.
	private RelativeLayout softUpLayout; // APP版本更新.
	private RelativeLayout firmUpLayout; // 固件升级.
	private RelativeLayout myDeviceLayout; // 我的设备.
	private RelativeLayout backLayout; // 返回.
	
	// 升级请求的地址。
	String updateUrl = "";
	// 耗时操作处理线程。
	private HttpPostThread httpTask;
	
	/**
	 * setContentView must run before initViews, because initViews looks up every widget by id in
	 * that layout and registers the receiver.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {     
		super.onCreate(savedInstanceState);     
		setContentView(R.layout.menuactivity);
		initViews();
		
		// 注册入程序的关闭集合里面。
		ExitApp.getInstance().addActivity(this);
	}
	
	// 每次回到前台时刷新显示状态。
	@Override
	protected void onResume() {
	    super.onResume();
		if(!MyApp.getInstance().isSyncing) {
			syncProgress.setVisibility(View.GONE); // 隐藏同步的进度条。
		}
		// 绑定状态显示，有的话显示解除绑定，没有的话显示配对。
		if(MyApp.prefs.getString("BINDDEVICEADDRESS", "").equals("")) {
			// An empty stored address means no device is bound, so the row offers pairing; any
			// non-empty address offers unbinding instead.
			pairText.setText(getResources().getString(R.string.pair));
		}
		else {
			pairText.setText(getResources().getString(R.string.unbind));
		}
		// 蓝牙连接状态下显示电量。
		if(MyApp.getInstance().isConnected) {
			batteryImage.setVisibility(View.VISIBLE);
			// The icon is made visible before updateBattery picks its drawable from the last level
			// saved under BATTNUM, not from a fresh device reading.
			updateBattery();
		}
		else {
			batteryImage.setVisibility(View.INVISIBLE);
			// INVISIBLE rather than GONE keeps the icon's space in the layout while the text shows
			// the not-connected message.
			battText.setText(getResources().getString(R.string.device_not_conn));
		}
		
		// 同步显示。
		if(MyApp.getInstance().isSyncing) {
			syncProgress.setVisibility(View.VISIBLE);
		}
		else {
			syncProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Registers the receiver once per onCreate, which pairs it with the single unregister in
	 * onDestroy. It then attaches the same clickListener to every clickable row and button.
	 */
	private void initViews() {
		// 注册从消息接收服务过来的Broadcast。
		IntentFilter filter = new IntentFilter();
		// The action string must match the one the BLE service broadcasts exactly, or
		// sendoutReceiver gets nothing.
		filter.addAction("com.zalralix.calm.ewatch.ble.BleService.sendout");
		this.registerReceiver(sendoutReceiver, filter);
		// 初始化各个界面的按钮。
		takePhotoLayout = (RelativeLayout) findViewById(R.id.menuactivity_rl_take_photo);
		takePhotoLayout.setOnClickListener(clickListener);
		
		pairLayout = (RelativeLayout) findViewById(R.id.menuactivity_rl_pair);
		pairLayout.setOnClickListener(clickListener);
		
		exitButton = (Button) findViewById(R.id.menuactivity_bn_exit);
		exitButton.setOnClickListener(clickListener);
		
		userInfoLayout = (RelativeLayout) findViewById(R.id.menuactivity_rl_userinfo);
		userInfoLayout.setOnClickListener(clickListener);
		
		aimLayout = (RelativeLayout) findViewById(R.id.menuactivity_rl_myaim);
		aimLayout.setOnClickListener(clickListener);
		
		notifyLayout = (RelativeLayout) findViewById(R.id.menuactivity_rl_notify);
		notifyLayout.setOnClickListener(clickListener);
		
		workLayout = (RelativeLayout) findViewById(R.id.menuactivity_rl_work);
		workLayout.setOnClickListener(clickListener);
		
		syncLayout = (RelativeLayout) findViewById(R.id.menuactivity_rl_sync);
		syncLayout.setOnClickListener(clickListener);
		
		// These three have no listener and are display-only, written by onResume and
		// updateBattery.
		pairText = (TextView) findViewById(R.id.menuactivity_tv_pair);
		battText = (TextView) findViewById(R.id.menuactivity_tv_batt);
		batteryImage = (ImageView) findViewById(R.id.menuactivity_iv_battery);
		
		findLayout = (RelativeLayout) findViewById(R.id.menuactivity_rl_find);
		findLayout.setOnClickListener(clickListener);
		
		softUpLayout = (RelativeLayout) findViewById(R.id.menuactivity_rl_soft_up);
		softUpLayout.setOnClickListener(clickListener);
		
		firmUpLayout = (RelativeLayout) findViewById(R.id.menuactivity_rl_firm_up);
		firmUpLayout.setOnClickListener(clickListener);
		
		myDeviceLayout= (RelativeLayout) findViewById(R.id.menuactivity_rl_mydevice);
		myDeviceLayout.setOnClickListener(clickListener);
		
		backLayout = (RelativeLayout) findViewById(R.id.menuactivity_rl_back);
		backLayout.setOnClickListener(clickListener);
		
		syncProgress = (ProgressBar) findViewById(R.id.menuactivity_pb_syncing);
		// Hidden by default; onResume shows it only while MyApp reports a sync in progress.
		syncProgress.setVisibility(View.GONE); // 隐藏同步的进度条。
		
		backButton = (Button) findViewById(R.id.menuactivity_bn_back);
		backButton.setOnClickListener(clickListener);
	}
	
	// 更新界面的电量显示。
	final void updateBattery() {
		// If no level was stored, the default 1 applies, which shows 1% and the empty icon.
		int batt = MyApp.prefs.getInt("BATTNUM", 1);
			 battText.setText("" + batt + "%");
	         // Picks one of eleven icons in bands of ten: 95 and up is full, 85 to 94 gives the 90
	         // icon, and so on down to 5 to 14 for the 10 icon. For example, 67 falls in 65 to 74
	         // and shows battery_70. Anything below 5, negatives included, gets battery_0.
	         if(batt >= 95)  
	        	 batteryImage.setBackgroundResource(R.drawable.battery_100);
	         else if(batt >= 85 && batt < 95) 
	        	 batteryImage.setBackgroundResource(R.drawable.battery_90);
	         else if(batt >= 75 && batt < 85) 
	        	 batteryImage.setBackgroundResource(R.drawable.battery_80);
	         else if(batt >= 65 && batt < 75)  
	        	 batteryImage.setBackgroundResource(R.drawable.battery_70);
	         else if(batt >= 55 && batt < 65)  
	        	 batteryImage.setBackgroundResource(R.drawable.battery_60);
	         else if(batt >= 45 && batt < 55)  
	        	 batteryImage.setBackgroundResource(R.drawable.battery_50);
	         else if(batt >= 35 && batt < 45)  
	        	 batteryImage.setBackgroundResource(R.drawable.battery_40);
	         else if(batt >= 25 && batt < 35)  
	        	 batteryImage.setBackgroundResource(R.drawable.battery_30);
	         else if(batt >= 15 && batt < 25)  
	        	 batteryImage.setBackgroundResource(R.drawable.battery_20);
	         else if(batt >= 5 && batt < 15)  
	        	 batteryImage.setBackgroundResource(R.drawable.battery_10);
	         else  
	        	 batteryImage.setBackgroundResource(R.drawable.battery_0);
	}
	
	/**
	 * Balances the single registration made in initViews.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 解除关联的Receiver。
		this.unregisterReceiver(sendoutReceiver);
	}
	
	// 蓝牙服务发出的Broadcast。
	private BroadcastReceiver sendoutReceiver = new MenuActivityReceiver(this);
	
	
	/**
	 * Built at construction with a reference to this activity, so it exists before initViews
	 * attaches it.
	 */
	private View.OnClickListener clickListener = new MenuClickListener(this);
	
	/**
	 * Builds a borderless full-screen dialog from the unbinddialog layout and appends infoString
	 * to the confirmation text. Cancel gets a DialogDismissListener and OK an UnbindClickListener,
	 * both given this activity and the dialog.
	 */
	final void showUnbindDialog(String infoString) {
		sendBroadcast(new Intent());
		AlertDialog dialog = (new AlertDialog.Builder(this).create());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 这个要在setContentView之前。
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				  WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏。
		
		dialog.show();
		// 这个位置一定要在show()后面。
		dialog.getWindow().setContentView(R.layout.unbinddialog);
		// Because the dialog is cancelable, the back key also closes it without running either
		// button listener.
		dialog.setCancelable(true);
		// 开始初始化Dialog上面控件
		Button cancelButton = (Button) dialog.getWindow().getDecorView().findViewById(R.id.unbinddialog_bn_cancel);
		cancelButton.setOnClickListener(new DialogDismissListener(this, dialog));
		Button okButton = (Button) dialog.getWindow().getDecorView().findViewById(R.id.unbinddialog_bn_ok);
		okButton.setOnClickListener(new UnbindClickListener(this, dialog));
		
		// 显示相应的提示信息。
		TextView tipText = (TextView) dialog.getWindow().getDecorView().findViewById(R.id.unbinddialog_tv_tip);
		tipText.setText(getResources().getString(R.string.unbind_sure) + infoString);
	}
	
	
	// 耗时操作返回结果的回调。
	private MessageCallback updateCallback = new MenuMessageRelay(this);
	// 处理线程返回的数据。
	Handler updateHandler =  new SoftUpdateHandler(this);
	
	// 获取本APP的版本，获取失败时返回空串。
	private String getVersionName()  
    {  
        // Starts empty, so a NameNotFoundException leaves an empty result, which updateAndroid
        // treats as a version error.
        String version = "";
        // 获取packagemanager的实例  
        PackageManager packageManager = getPackageManager();  
        try {
            // 获取本应用的包信息。
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),  
                    0);  
            version = packInfo.versionName;  
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;  
    }  
	
	// 固件更新。
	final void updateFirmware() {
		String currentVersion = "1.0";
		if(!currentVersion.equals("")) {
			
			// The request carries one parameter, version. updateUrl is set just before the thread
			// starts, so it names the endpoint of the latest request.
			Map<String,String> params = new HashMap<String,String>();
			params.put("version", currentVersion);
			try {
				updateUrl = "https://api.vendor.example/api/soft/updateFirmware";
				httpTask = new HttpPostThread(updateCallback, 
						"https://api.vendor.example/api/soft/updateFirmware", params);
				httpTask.start();
			}catch(Exception e) {
			}
		}
		else
			AppUtil.showToast(this, 
					getResources().getString(R.string.versionerr), Toast.LENGTH_SHORT);
	}
	
	// APP版本更新。
	final void updateAndroid() {
		// Uses the installed version name. An empty name means the package lookup failed, and the
		// versionerr toast is shown instead of sending.
		String currentVersion = getVersionName();
		if(!currentVersion.equals("")) {
			
			Map<String,String> params = new HashMap<String,String>();
			params.put("version", currentVersion);
			try {
				updateUrl = "https://api.vendor.example/api/soft/updateAndroid";
				// Both update paths share httpTask and updateCallback, so a second request
				// replaces the stored thread and both replies arrive at the same callback.
				httpTask = new HttpPostThread(updateCallback, 
						"https://api.vendor.example/api/soft/updateAndroid", params);
				httpTask.start();
			}catch(Exception e) {
			}
		}
		else
			AppUtil.showToast(this, 
					getResources().getString(R.string.versionerr), Toast.LENGTH_SHORT);
	}
}
