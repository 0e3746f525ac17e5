/*
 * Handles the server reply to a user-info upload: when the Bundle's ACTION_RESULT is 100, it
 * parses DATA_ARR as UTF-8 JSON, and a "result" of 1 calls updateSyncDB with the login uid and 0.
 * Other codes, a missing code (read as 101), null bytes or bad JSON end in a log line only.
 */
package com.zalralix.calm.ewatch.ble;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.net.MessageCallback;

class UserInfoListener implements MessageCallback {

	final BleService	service;

	UserInfoListener( BleService service ) {
		this.service = service;
	}

	@Override
	public void deliver( Message msg ) {
		Bundle bundle = msg.getData();
		int actionResult = bundle.getInt( "ACTION_RESULT", 101 );
		if ( actionResult == 100 ) {
			try {
				byte[] bytes = bundle.getByteArray( "DATA_ARR" );
				AppUtil.logMessage( "updateUserInfoListener:" + new String( bytes, "utf-8" ) );
				JSONObject json = new JSONObject( new String( bytes, "utf-8" ) );
				AppUtil.logMessage( "updateUserInfoListener" + json.toString() );
				if ( json.getInt( "result" ) == 1 ) {
					AppUtil.sessionData.updateSyncDB( AppUtil.loginUid, 0 );
				}
			} catch ( Exception e ) {
				AppUtil.logMessage( "updateUserInfoListener json err" );
			}
		} else {
			AppUtil.logMessage( "updateUserInfoListener err" );
		}
	}

}
