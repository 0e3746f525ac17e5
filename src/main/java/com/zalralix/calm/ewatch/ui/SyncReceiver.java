/*
 * Turns sync broadcasts into messages for the Sync activity's statusHandler, so every view change
 * is made by that handler. The ACTION_KEY extra picks the message: keys 51 to 54 map to what 1 to
 * 4, 56 to 5, 58 to 6, 59 to 7, 60 to 8, 62 to 9 and 63 to 16. Any other key, including the
 * default 0 when the extra is missing, sends nothing.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.zalralix.calm.ewatch.consts.AppUtil;

class SyncReceiver extends BroadcastReceiver{
	final Sync syncActivity;
	SyncReceiver(Sync syncActivity){
		this.syncActivity = syncActivity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		int key = intent.getIntExtra("ACTION_KEY", 0);
		// gattErrorCode is overwritten on every broadcast and falls back to 2 when the extra is
		// absent.
		syncActivity.gattErrorCode = intent.getIntExtra("ACTION_GATT_ERROR", 2);
		AppUtil.logMessage("sync_recevier_key=" + key);
		AppUtil.logMessage("sync_recevier_gattErrorCode==:" + syncActivity.gattErrorCode);
		if(key == 51){//显示错误信息
			Message msg=new Message();
			msg.what=1;
			// Key 51 carries the ErrorMessage string in msg.obj, and the handler shows it as the
			// info text.
			msg.obj=intent.getStringExtra("ErrorMessage");
			syncActivity.statusHandler.sendMessage(msg);
		}else if(key == 52){//连接失败
			Message msg = new Message();
			msg.what = 2;
			syncActivity.statusHandler.sendMessage(msg);
		}else if(key == 53){//连接成功
			Message msg = new Message();
			msg.what = 3;
			syncActivity.statusHandler.sendMessage(msg);
		}else if(key == 54){//同步数据完成
			Message msg = new Message();
			msg.what = 4;
			syncActivity.statusHandler.sendMessage(msg);
		}else if(key == 56){//超时
			Message msg = new Message();
			msg.what = 5;
			syncActivity.statusHandler.sendMessage(msg);
		}else if(key == 58){//提示同步超时
			Message msg = new Message();
			msg.what=6;
			syncActivity.statusHandler.sendMessage(msg);
		} else if (key == 59) {// 待同步的天数
			Message msg = new Message();
			msg.what = 7;
			// Keys 59 and 60 pass their DAYS or DAY count in arg1, which is 0 when the extra is
			// missing.
			msg.arg1 = intent.getIntExtra("DAYS", 0);
			AppUtil.logMessage("no sycndata=" + msg.arg1);
			syncActivity.statusHandler.sendMessage(msg);
		} else if (key == 60) {// 同步数据
			Message msg = new Message();
			msg.what = 8;
			msg.arg1 = intent.getIntExtra("DAY", 0);
			syncActivity.statusHandler.sendMessage(msg);
		} else if (key == 62) {// 设备断开
			Message msg = new Message();
			msg.what = 9;
			syncActivity.statusHandler.sendMessage(msg);
		} else if(key == 63){
			Message msg = new Message();
			msg.what = 16;
			syncActivity.statusHandler.sendMessage(msg);
		}
	}
}
