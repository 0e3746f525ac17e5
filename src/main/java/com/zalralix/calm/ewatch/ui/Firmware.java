/*
 * Hands firmware upgrading to the OTA activity: onCreate logs, sets the layout and calls startOta,
 * which passes the firmware file path and closes this screen. The two dialog builders share fields
 * with the dialog listeners and FirmwareHandler, which take this activity. showUpdateDialog offers
 * a choice between downloading now and later. showProgressDialog shows a horizontal bar and keeps
 * its ProgressBar in progressBar so it can be updated.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.net.MessageCallback;
import com.zalralix.calm.ewatch.packet.R;

import java.util.ArrayList;

public class Firmware extends Activity {
	private Dialog updateDialog, progressDialog;
	ProgressBar progressBar;
	int progress;
	String version = "";
	/**
	 * Computed from AppUtil.storageDir when the activity object is created, so a later change to
	 * storageDir does not affect this instance.
	 */
	String firmwareDir = AppUtil.storageDir + "Firmware/";
	private ArrayList fileList = null;	
	
	/**
	 * 接收服务器返回消息的消息接口
	 */
	private MessageCallback callback = new FirmwareCallback(Firmware.this);
	/**
	 * 接收网络消息,并进行业务逻辑处理的Handler
	 */
	Handler handler = new FirmwareHandler(Firmware.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtil.logMessage("firmware ---update");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.firmware);
		this.startOta();
	}
	
	/**
	 * 启动OTA页面进行固件升级,并关闭当前页面
	 */
	void startOta(){
		// finish runs after startActivity, so OTA opens and this screen leaves the back stack
		// instead of staying behind it.
		String otaFile = this.firmwareDir+"/pedo_OTA.bin";
		Intent i = new Intent(Firmware.this, OTA.class);
		i.putExtra("OTAFILE", otaFile);
		this.startActivity(i);
		this.finish();
	}

	/**
	 * 用于弹出更新软件版本确认对话框，确认即进行升级
	 */
	final void showUpdateDialog() {		
		AlertDialog.Builder builder = new AlertDialog.Builder(
				Firmware.this);
		// 以下设置对话框的标题
		builder.setTitle(this.getResources().getString(
				R.string.updatesoft_title));
		builder.setMessage(this.getResources().getString(
				R.string.version_newversion));
		builder.setPositiveButton(this.getResources().getString(
				R.string.updatesoft_down),
				new FirmwareDialogClickListener(Firmware.this));
		builder.setNegativeButton(this.getResources().getString(
				R.string.updatesoft_latertip),
				new FirmwareBackToMenuListener(Firmware.this));
		this.updateDialog = builder.create();
		this.updateDialog.show();

	}

	/**
	 * 显示下载时的进度对话框，包含进度条
	 */
	final void showProgressDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(Firmware.this);
		builder.setTitle(this.getResources().getString(R.string.updatesoft_down_title));
        View view = LayoutInflater.from(Firmware.this).inflate(R.layout.hprogressbar, null);
        // The bar is looked up in the inflated view, not in the activity layout, because it lives
        // inside the dialog's own view.
        this.progressBar = (ProgressBar)view.findViewById(R.id.hprogressbar_pb_progress);
		builder.setView(view);
		builder.setNegativeButton(
				this.getResources().getString(R.string.updatesoft_cancel),
				new FirmwareDismissListener(Firmware.this));
		this.progressDialog = builder.create();
		this.progressDialog.show();
	}

}
