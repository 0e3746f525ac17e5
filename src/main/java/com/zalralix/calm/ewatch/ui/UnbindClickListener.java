/*
 * Unbinds the device when the dialog's confirm view is clicked. It clears the stored address,
 * closes the dialog, sends BleService the ACTION_KEY 3 broadcast, and resets the pair, sync and
 * battery views.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

class UnbindClickListener implements View.OnClickListener
{
    private final AlertDialog dialog;
    final MenuActivity activity;

    UnbindClickListener(MenuActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // With the address now empty, MenuClickListener opens the scan screen on the next pair tap
        // and asks the user to bind on sync or firmware taps.
        MyApp.prefs.putString("BINDDEVICEADDRESS", "");
        dialog.dismiss();
        Intent bReceive = new Intent("com.zalralix.calm.ewatch.ble.BleService.receive");
        bReceive.putExtra("ACTION_KEY", 3);
        activity.sendBroadcast(bReceive);
        activity.pairText.setText(activity.getResources().getString(R.string.pair));

        // isSyncing is cleared and unbound is set, while isConnected is left as it is.
        MyApp.getInstance().isSyncing = false;
        MyApp.getInstance().unbound = true;
        activity.syncProgress.setVisibility(View.GONE);
        activity.batteryImage.setVisibility(View.INVISIBLE);
        activity.battText.setText(activity.getResources().getString(R.string.device_not_conn));
    }
}
