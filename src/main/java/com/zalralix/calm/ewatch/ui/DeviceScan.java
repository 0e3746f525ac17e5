/*
 * Scans for Bluetooth LE devices and lists them. initView shows a notice instead of the list when
 * the phone has no Bluetooth adapter, starts BleService if it is not running, binds the devices
 * list to a DeviceAdapter and starts a scan. setScanning either starts a scan with a delayed stop
 * task or stops it, updating the progress bar and status text both ways. The scan callback, click
 * listeners and state receiver are separate classes given this activity.
 */
package com.zalralix.calm.ewatch.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.calm.ewatch.adapter.DeviceAdapter;
import com.zalralix.calm.ewatch.ble.BleService;
import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.data.StringPair;
import com.zalralix.calm.ewatch.packet.R;

import java.util.ArrayList;

public class DeviceScan extends Activity {
    private ListView deviceList;
    BluetoothAdapter bluetoothAdapter;
    ArrayList devices;
    private LinearLayout noBleLayout;
    private TextView phoneNameView;
    private ImageView closeView;
    ProgressBar progressBar;
    TextView scanStatusView;
    private RelativeLayout rescanLayout;
    /**
     * Delay in milliseconds, 10 s, before the ScanStopTask posted by setScanning runs.
     */
    private long scanPeriod = 10000L;
    /**
     * Created with the field, so it posts to the looper of the thread constructing the activity.
     */
    private Handler scanHandler = new Handler();
    boolean scanning = false;
    DeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicescan);
        initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
        deviceList = (ListView) findViewById(R.id.devicescan_lv_device);
        noBleLayout = (LinearLayout) findViewById(R.id.devicescan_ll_notble);
        phoneNameView = (TextView) findViewById(R.id.devicescan_tv_phoneName);
        closeView = (ImageView) findViewById(R.id.devicescan_iv_close);
        closeView.setOnClickListener(clickListener);
        progressBar = (ProgressBar) findViewById(R.id.devicescan_pb_bar);
        scanStatusView = (TextView) findViewById(R.id.devicescan_tv_scanstatus);
        rescanLayout = (RelativeLayout) findViewById(R.id.devicescan_rl_rescan);
        IntentFilter filter = new IntentFilter();
        // This string is the value of BluetoothAdapter.ACTION_STATE_CHANGED.
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        // Registered here and unregistered in onDestroy; initView runs once per onCreate, so the
        // two stay paired.
        registerReceiver(stateReceiver, filter);
        BluetoothManager manager = (BluetoothManager) getSystemService(
                Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager.getAdapter();
        // Without an adapter the rescan area gets no click listener and no scan starts, so only
        // the notice and error text are shown.
        if (bluetoothAdapter == null) {
            noBleLayout.setVisibility(View.VISIBLE);
            deviceList.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            scanStatusView.setText(getResources().getString(R.string.deviceerr));
        } else {
            noBleLayout.setVisibility(View.GONE);
            deviceList.setVisibility(View.VISIBLE);
            rescanLayout.setOnClickListener(clickListener);
        }
        // The service is matched by its class name as a string, which must stay in step with
        // BleService's real name.
        if (!MyApp.isServiceRunning(DeviceScan.this, "com.zalralix.calm.ewatch.ble.BleService")) {
            Intent intent = new Intent(DeviceScan.this, BleService.class);
            startService(intent);
        }
        // A fresh empty list for each creation, handed to the adapter.
        devices = new ArrayList();
        adapter = new DeviceAdapter(DeviceScan.this, devices);
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(itemClickListener);
        // scanning needs a Bluetooth adapter
        if (bluetoothAdapter != null) {
            setScanning(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks again on every resume while Bluetooth is off; request code 1 is the one
        // onActivityResult checks.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }
        phoneNameView.setText(Build.MANUFACTURER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Declining the enable-Bluetooth prompt closes the screen, so onResume does not ask again.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.logMessage("device scan onDestroy");
        // Undoes the single registration made in initView; a running scan is stopped so the
        // callback stops receiving results after the screen is gone.
        unregisterReceiver(stateReceiver);
        if (scanning) {
            setScanning(false);
        }
    }

    @SuppressLint("NewApi")
    final void setScanning(boolean enable) {
        if (enable) {
            // Each start drops the stop task of an earlier scan and posts its own, to run after
            // scanPeriod.
            scanHandler.removeCallbacksAndMessages(null);
            scanHandler.postDelayed(new ScanStopTask(DeviceScan.this), scanPeriod);
            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);
            progressBar.setVisibility(View.VISIBLE);
            scanStatusView.setText(getResources().getString(R.string.scanning));
        } else {
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
            progressBar.setVisibility(View.GONE);
            scanStatusView.setText(getResources().getString(R.string.rescan));
        }
    }

    /**
     * Linear search comparing deviceAddress with the second field of each entry, so every element
     * must be a StringPair; an empty list returns false, and a null deviceAddress throws
     * NullPointerException when the list is not empty.
     */
    final boolean containsDevice(ArrayList devices, String deviceAddress) {
        boolean found = false;
        for (int i = 0; i < devices.size(); i++) {
            if (deviceAddress.equals(((StringPair) devices.get(i)).second)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Listeners are field initializers, built before onCreate with a reference to this activity
     * and attached in initView.
     */
    private View.OnClickListener clickListener = new DeviceScanClickListener(
            DeviceScan.this);
    private AdapterView.OnItemClickListener itemClickListener = new DeviceItemClickListener(
            DeviceScan.this);

    @SuppressLint("NewApi")
    BluetoothAdapter.LeScanCallback leScanCallback = new DeviceScanLeCallback(DeviceScan.this);

    private final BroadcastReceiver stateReceiver = new BluetoothStateReceiver(
            DeviceScan.this);
}
