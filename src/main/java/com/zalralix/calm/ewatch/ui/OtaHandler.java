/*
 * Shows firmware update progress and outcome on the OTA screen, switching on the what codes posted
 * by OtaBroadcastReceiver. It also maintains ota.isUpdating, which OtaClickListener reads on back:
 * a -5 message sets it, and -10 and -11 clear it.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Handler;
import android.os.Message;

import com.zalralix.calm.ewatch.packet.R;

class OtaHandler extends Handler {
    final OTA ota;

    OtaHandler(OTA ota){
        this.ota = ota;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        switch(msg.what)
        {
            case -1:
                ota.infoText.setText(ota.getResources().getString(R.string.ota_notsupport));
                break;

            case -2:
                ota.infoText.setText(ota.getResources().getString(R.string.ota_fileerr));
                break;

            case -5:
                // obj holds the MSG string and arg1 the PERCET value, so an arg1 of 40 moves the
                // bar to 40.
                ota.infoText.setText(ota.getResources().getString(R.string.ota_updating) + "  " + msg.obj.toString());
                ota.progressBar.setProgress(msg.arg1);
                ota.isUpdating = true;
                break;

            case -6:

                // Success sets the bar to 100 without reading arg1 and leaves isUpdating
                // unchanged.
                ota.infoText.setText(ota.getResources().getString(R.string.ota_success));
                ota.progressBar.setProgress(100);
                break;

            case -10:
                ota.infoText.setText(ota.getResources().getString(R.string.ota_err) + msg.obj.toString());
                ota.progressBar.setProgress(msg.arg1);
                ota.isUpdating = false;
                break;

            case -11:
                ota.infoText.setText(ota.getResources().getString(R.string.ota_device_disconn));
                ota.isUpdating = false;
                break;
        }
    }
}
