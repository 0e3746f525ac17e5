/*
 * Runs when a BLE scan's time limit ends: it clears the service's scanning flag and stops the
 * scan. If no device was found, it reports this in one of two ways: by starting the ConnFail
 * screen with TAG 2, or by a broadcast error message while the Sync screen is showing.
 */
package com.zalralix.calm.ewatch.ble;

import android.content.Intent;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.ui.ConnFail;
import com.zalralix.calm.ewatch.ui.Sync;

class ScanTimeoutTask implements Runnable{

	final BleService	service;

	ScanTimeoutTask( BleService service ) {
		this.service = service;
	}
	
	@Override
	public void run() {
		service.scanning = false;
		service.bluetoothAdapter.stopLeScan( service.scanCallback );
		if ( !service.scanFound ) {
			AppUtil.logMessage( "Device not found" );
			if ( !Sync.isShowing ) {
				Intent intent = new Intent( service, ConnFail.class );
				intent.putExtra( "TAG", 2 );
				intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				service.startActivity( intent );
			} else {
				service.broadcastErrorMessage(service.getResources().getString(R.string.deviceNotFound));
			}
		}
	}

}
