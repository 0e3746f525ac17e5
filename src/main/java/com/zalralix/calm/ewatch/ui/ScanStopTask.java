/*
 * Ends a Bluetooth LE scan on DeviceScan by clearing its scanning flag, then stopping the scan
 * with the same leScanCallback instance. It then hides the progress bar and shows the rescan text.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.packet.R;

class ScanStopTask implements Runnable {
    final DeviceScan scan;

    ScanStopTask(DeviceScan deviceScan) {
        scan = deviceScan;
    }

    public void run() {
        scan.scanning = false;
        // stopLeScan only stops the scan that was started with this exact callback instance.
        scan.bluetoothAdapter.stopLeScan(scan.leScanCallback);
        scan.progressBar.setVisibility(View.GONE);
        scan.scanStatusView.setText(scan.getResources().getString(R.string.rescan));
    }

}
