// Stand-in for the vendor BLE OTA SDK's callback base (com.ota.core.BaseOtaCallback), which no
// public registry serves. It carries the connected BluetoothGatt that OtaClient.start sends the
// firmware over.
package com.ota.core;

import android.bluetooth.BluetoothGatt;

public class BaseOtaCallback {
	BluetoothGatt gatt;

	public boolean attach(BluetoothGatt gatt) {
		this.gatt = gatt;
		return gatt != null;
	}
}
