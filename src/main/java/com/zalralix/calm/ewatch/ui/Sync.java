/*
 * Runs a sync with the watch by broadcasting commands to the BLE service and listening for its
 * sendout broadcasts. At start it either asks a connected service for data (ACTION_KEY 2) or asks
 * it to connect first (ACTION_KEY 1), then shows the matching status text and spins an animation.
 * SyncReceiver and SyncStatusHandler are both given this activity so they can update the screen.
 * showDialog shows the outcome, and its OK button goes to SyncDismissFinishListener.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.A_BaseActivity;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.view.SyncProgress;

public class Sync extends A_BaseActivity {
	/**
	 * True only between onStart and onStop, so other code can tell whether this screen is
	 * currently visible.
	 */
	public static boolean isShowing = false;
	private RelativeLayout backLayout;
	TextView infoText;
	private Animation rotateAnim = null;
	ImageView animImage;
	SyncProgress progress;
	int gattErrorCode;
	int totalDays;
	
	Handler statusHandler = new SyncStatusHandler(this);

	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync);
		initViews();
	}

	private void initViews() {
		AppUtil.logMessage("Sync init");
		totalDays = 0;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalralix.calm.ewatch.ble.BleService.sendout");
		// receiver is set by a field initializer, so it already exists here even though it is
		// declared further down. Every creation registers it, and onDestroy unregisters it to
		// match.
		registerReceiver(this.receiver, filter);

		animImage = (ImageView)findViewById(R.id.sync_iv_anim);

		rotateAnim = AnimationUtils.loadAnimation(this ,R.anim.sync_anim);
		LinearInterpolator interpolator = new LinearInterpolator(); 
		rotateAnim.setInterpolator(interpolator);
		if (rotateAnim != null)    
			animImage.startAnimation(rotateAnim); 

		infoText = (TextView)findViewById(R.id.sync_tv_info);
		backLayout = (RelativeLayout)findViewById(R.id.sync_rl_back);
		backLayout.setOnClickListener(new SyncBackClickListener(this));
		
		Intent syncIntent = getIntent();
		// The extra defaults to 1, so a launch without it still starts a sync; any other value
		// skips both branches and only sets up the views.
		if (syncIntent.getIntExtra("SYNCACTION", 1) == 1) {
			AppUtil.logMessage("isConn = " + Boolean.toString(MyApp.getInstance().isConnected));
			if (MyApp.getInstance().isConnected) {
				requestSyncData();
				// Both branches clear syncFinished, so the shared app state reports a sync in
				// progress until something sets it again.
				MyApp.getInstance().syncFinished = false;
				infoText.setText(getResources().getString(R.string.deviceSyncing));
			}
			else {
				Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.receive");
				AppUtil.logMessage("Sync ----ACTION_BLESERVICE_RECEIVE------conn-->");
				intent.putExtra("ACTION_KEY", 1);
				sendBroadcast(intent);
				infoText.setText(getResources().getString(R.string.deviceConnecting));
				MyApp.getInstance().syncFinished = false;
			}
		}
		progress = (SyncProgress)findViewById(R.id.sync_sp_syncprogress);
		progress.setVisibility(View.GONE);
		backButton = (Button)findViewById(R.id.sync_bn_back);
		backButton.setOnClickListener(new SyncCloseClickListener(this));
	}

	final void requestSyncData() {
		Intent intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.receive");
		intent.putExtra("ACTION_KEY", 2);
		sendBroadcast(intent);
	}

	AlertDialog dialog;

	/**
	 * Any dialog still open is dismissed and dropped first, so at most one result dialog exists at
	 * a time.
	 */
	final void showDialog(String tip) {
		AppUtil.logMessage("sync_show_dialog-------->");
		if (dialog != null){
			dialog.dismiss();
			dialog = null;
		}
		dialog = new AlertDialog.Builder(this).create();
		// The title feature has to be requested before show(), because window features are fixed
		// once the dialog's window is built.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
		// The content is set after show(), because an AlertDialog installs its own layout when
		// first shown and would cover a view set earlier.
		dialog.getWindow().setContentView(R.layout.syncok);
		dialog.setCancelable(true);
			TextView tv = (TextView)dialog.getWindow().getDecorView().findViewById(R.id.syncok_tv_tip);
			tv.setText(tip);

		Button ok = (Button)dialog.getWindow().getDecorView().findViewById(R.id.syncok_bn_ok);
		ok.setOnClickListener(new SyncDismissFinishListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.receiver);
		animImage.clearAnimation();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private BroadcastReceiver receiver = new SyncReceiver(this);

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		isShowing = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		isShowing = true;
	}

}
