/*
 * Routes clicks on the menu screen to navigation, device and update actions by matching the
 * clicked view's id. Several branches first check shared state: the bound device address in
 * MyApp.prefs, where an empty string means no device is bound, and the isConnected and isSyncing
 * flags on the MyApp instance. An action runs only when that state allows it; otherwise a short
 * toast is shown. Ids with no case fall to default and do nothing.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zalralix.calm.ewatch.ble.BleService;
import com.zalralix.calm.ewatch.camera.PhotoActivity;
import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.ExitApp;

class MenuClickListener implements View.OnClickListener
{
    final MenuActivity activity;

    MenuClickListener(MenuActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Both back ids and the my-device row do the same thing: they only close this screen.
            case R.id.menuactivity_rl_back:
            case R.id.menuactivity_bn_back:
            case R.id.menuactivity_rl_mydevice:
                activity.finish();
                break;

            // Exit runs in this order: a broadcast with ACTION_KEY 3 goes to the BleService
            // receive action, the connection flag is cleared, ExitApp.finishAll is called, then
            // the service is stopped and this activity closes.
            case R.id.menuactivity_bn_exit:
                Intent bReceive = new Intent("com.zalralix.calm.ewatch.ble.BleService.receive");
                bReceive.putExtra("ACTION_KEY", 3);
                activity.sendBroadcast(bReceive);

                MyApp.getInstance().isConnected = false;

                ExitApp.getInstance().finishAll();
                activity.stopService(new Intent(activity, BleService.class));
                activity.finish();

                break;

            case R.id.menuactivity_rl_userinfo:
                MyApp.openActivity(activity, UserInfo.class);
                break;

            case R.id.menuactivity_rl_myaim:
                MyApp.openActivity(activity, MyGoal.class);
                break;

            case R.id.menuactivity_rl_work:
                MyApp.openActivity(activity, WorkSet.class);
                break;

            case R.id.menuactivity_rl_notify:
                MyApp.openActivity(activity, Notify.class);
                break;

            // Firmware update checks three things in this order: a bound address, no sync in
            // progress, then a live connection. Each failure has its own toast, and updateFirmware
            // runs only when all three pass.
            case R.id.menuactivity_rl_firm_up:
                AppUtil.logMessage("点击固件同步----设备地址:  " + MyApp.prefs.getString("BINDDEVICEADDRESS", ""));

                if(MyApp.prefs.getString("BINDDEVICEADDRESS", "").equals("")){
                    AppUtil.showToast(activity, activity.getResources().getString(R.string.bind_frist), Toast.LENGTH_SHORT);
                }else {
                    if(MyApp.getInstance().isSyncing){
                        AppUtil.logMessage("正在同步------------");
                        AppUtil.showToast(activity, activity.getResources().getString(R.string.sync_already_sync), Toast.LENGTH_SHORT);
                    }else {
                        if(MyApp.getInstance().isConnected){
                            activity.updateFirmware();
                        }else {
                            AppUtil.showToast(activity, activity.getResources().getString(R.string.ota_conn_frist), Toast.LENGTH_SHORT);
                            AppUtil.logMessage("没连接设备------------");
                        }
                    }
                }
                break;

            // The app update checks only the sync flag; it needs no bound device and no
            // connection.
            case R.id.menuactivity_rl_soft_up:
                if (!MyApp.getInstance().isSyncing){
                    activity.updateAndroid();
                }else {
                    AppUtil.showToast(activity, activity.getResources().getString(R.string.sync_already_sync), Toast.LENGTH_SHORT);
                }
                break;

            // The find and photo screens open only while connected. When not connected, the toast
            // is the same bind-first message that is shown for an unbound device.
            case R.id.menuactivity_rl_find:
                if(MyApp.getInstance().isConnected){
                    MyApp.openActivity(activity, Find.class);
                }else{
                    AppUtil.showToast(activity, activity.getResources().getString(R.string.bind_frist), Toast.LENGTH_SHORT);
                }
                break;

            case R.id.menuactivity_rl_take_photo:
                if(MyApp.getInstance().isConnected){
                    MyApp.openActivity(activity, PhotoActivity.class);
                }else{
                    AppUtil.showToast(activity, activity.getResources().getString(R.string.bind_frist), Toast.LENGTH_SHORT);
                }
                break;

            // Sync opens the Sync screen with SYNCACTION 1 only when a device is bound and no sync
            // is running; isConnected is not checked.
            case R.id.menuactivity_rl_sync:
                if(!MyApp.prefs.getString("BINDDEVICEADDRESS", "").equals(""))
                {
                    if(!MyApp.getInstance().isSyncing){
                        Intent syncIntent = new Intent(activity, Sync.class);
                        syncIntent.putExtra("SYNCACTION", 1);
                        activity.startActivity(syncIntent);
                    }else {
                        AppUtil.showToast(activity, activity.getResources().getString(R.string.sync_already_sync), Toast.LENGTH_SHORT);
                    }
                }
                else
                {
                    AppUtil.showToast(activity, activity.getResources().getString(R.string.bind_frist), Toast.LENGTH_SHORT);
                }
                break;

            // With no bound device, the scan screen opens and autoConnect is cleared. With a bound
            // device, the unbind dialog is shown for its address instead.
            case R.id.menuactivity_rl_pair:
                if(MyApp.prefs.getString("BINDDEVICEADDRESS", "").equals(""))
                {
                    MyApp.openActivity(activity, DeviceScan.class);
                    MyApp.getInstance().autoConnect = false;
                }
                else
                {
                    activity.showUnbindDialog(MyApp.prefs.getString("BINDDEVICEADDRESS", ""));
                }
                break;

            default:
                break;
        }
    }
}
