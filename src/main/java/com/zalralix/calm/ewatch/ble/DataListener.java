/*
 * Handles the server reply to a data upload, which arrives as a Message whose Bundle carries an
 * ACTION_RESULT code and a DATA_ARR byte array. Only code 100 leads to the bytes being parsed as
 * UTF-8 JSON. A missing code reads as 101 and, like any other value, only produces a log line.
 */
package com.zalralix.calm.ewatch.ble;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.net.MessageCallback;

class DataListener implements MessageCallback {

	final BleService	service;

	DataListener( BleService service ) {
		this.service = service;
	}

	@Override
	public void deliver( Message msg ) {
		Bundle bundle = msg.getData();
		int actionResult = bundle.getInt( "ACTION_RESULT", 101 );
		if ( actionResult == 100 ) {
			try {
				byte[] bytes = bundle.getByteArray( "DATA_ARR" );
				AppUtil.logMessage( new String( bytes, "utf-8" ) );
				JSONObject json = new JSONObject( new String( bytes, "utf-8" ) );
				AppUtil.logMessage( "updateDataListener" + json.toString() );
				// AppUtil.loginUid is marked uploaded only when "result" is 1; null data or
				// malformed JSON is caught below.
				if ( json.getInt( "result" ) == 1 ) {
					AppUtil.sessionData.deleteSyncData( AppUtil.loginUid );
				}
			} catch ( Exception e ) {
				AppUtil.logMessage( "updateDataListener json err" );
			}
		} else {
			AppUtil.logMessage( "updateDataListener err" );
		}
	}

}
