/*
 * Drives an app or firmware update from prompt to install. start shows a prompt, and its positive
 * button opens a progress dialog that runs DownloadTask on a new thread. That task reports through
 * UpdateHandler. Package-private fields are the shared state: DownloadTask writes targetDir,
 * fileName and progressPercent and reads cancelled, while the handler reads progressBar and
 * downloadDialog. Construct it on a thread with a Looper.
 */
package com.zalralix.calm.ewatch.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.packet.R;

import java.io.File;

public class UpdateManager {
	Context context;
	private Dialog promptDialog;
	Dialog downloadDialog;
	private Thread downloadThread;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so progress and install
	 * steps run there.
	 */
	Handler handler = new UpdateHandler(this);
	private Runnable downloadTask = new DownloadTask(this);
	
	final static String firmwareDirPath = AppUtil.storageDir + "Firmware" + "/";
	final static String otaFilePath = firmwareDirPath + "pedo_OTA" + ".bin";
	
	final static String apkDirPath = AppUtil.storageDir + "APK" + "/";
	final static String apkFilePath = apkDirPath + "eSports" + ".apk";
	
	/**
	 * Initial text, replaced in the constructor by a string resource.
	 */
	private String promptMessage = "发现新版本";
	String downloadUrl = "";
	String updateAddress = "";
	String fileName;
	File targetDir;
	
	int progressPercent;
	ProgressBar progressBar;
	/**
	 * Written on the UI thread by CancelDownloadListener and polled by the download loop after
	 * each chunk.
	 */
	boolean cancelled = false;
	
	public UpdateManager(Context context,String downloadUrl,String updateAddress) {
	    this.context = context;
	    this.downloadUrl = downloadUrl;
	    this.updateAddress = updateAddress;
	    AppUtil.logMessage("updateAddress:"+updateAddress);
	    promptMessage = context.getResources().getString(R.string.version_newversion);
	}
	
	public void start() {
		showPromptDialog();
	}
	
	private void showPromptDialog() {
	    
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.updatesoft_title));
		builder.setMessage(promptMessage);

		builder.setPositiveButton(context.getResources().getString(R.string.updatesoft_down), new DownloadClickListener(this));
		builder.setNegativeButton(context.getResources().getString(R.string.updatesoft_latertip), new DismissClickListener(this));
		
		promptDialog = builder.create();
		promptDialog.show();
	}
	
	final void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.updatesoft_down_title));

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.hprogressbar, null);
		// Assigned before startDownloadThread so the first what=1 message already has a bar to
		// update.
		progressBar = (ProgressBar) view.findViewById(R.id.hprogressbar_pb_progress);
		builder.setView(view);

		builder.setNegativeButton(context.getResources().getString(R.string.updatesoft_cancel), new CancelDownloadListener(this));
		
		downloadDialog = builder.create();
		downloadDialog.show();

		startDownloadThread();
	}

	private void startDownloadThread() {
		// Each call starts a new Thread around the one shared DownloadTask instance.
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}

	final void installApk() {
		AppUtil.logMessage("installApk------------------------");
		File apkfile = new File(apkFilePath);

		// Returns silently when the APK file is absent.
		if (!apkfile.exists()) {
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		context.startActivity(i);
	}
}
