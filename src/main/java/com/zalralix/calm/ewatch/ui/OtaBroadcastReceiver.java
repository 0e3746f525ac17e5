/*
 * Turns BleService sendout broadcasts about a firmware update into messages on the OTA screen's
 * otaHandler. Only ACTION_KEY 57 is handled, and its STATUS extra chooses the message. Each
 * message's what equals the status, so OtaHandler switches on the same numbers. Statuses -5 and
 * -10 also carry the PERCET extra in arg1 and the MSG string in obj.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class OtaBroadcastReceiver extends BroadcastReceiver {

    final OTA ota;

    OtaBroadcastReceiver(OTA ota)
    {
        this.ota = ota;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Other actions are ignored, as are keys other than 57 and statuses not listed below.
        if(action.equals("com.zalralix.calm.ewatch.ble.BleService.sendout"))
        {
            int key = intent.getIntExtra("ACTION_KEY", -1);

            switch(key)
            {
                case 57:
                    // A missing STATUS defaults to 0, which matches no branch, so nothing is
                    // posted.
                    int status = intent.getIntExtra("STATUS", 0);
                    if(status == -1)
                    {
                        Message infoMsg = new Message();
                        infoMsg.what = -1;
                        ota.otaHandler.sendMessage(infoMsg);
                    }
                    else if(status == -2)
                    {
                        // Statuses -2, -6, -10 and -11 stop animImage's animation here, on the
                        // receiving thread, before posting; -1 and -5 leave it running.
                        ota.animImage.clearAnimation();

                        Message infoMsg = new Message();
                        infoMsg.what = -2;
                        ota.otaHandler.sendMessage(infoMsg);
                    }
                    else if(status == -5)
                    {
                        // A missing PERCET gives 0 in arg1, and a missing MSG leaves obj null.
                        int percent = intent.getIntExtra("PERCET", 0);
                        String speed = intent.getStringExtra("MSG");

                        Message infoMsg = new Message();
                        infoMsg.what = -5;
                        infoMsg.arg1 = percent;
                        infoMsg.obj = speed;
                        ota.otaHandler.sendMessage(infoMsg);
                    }
                    else if(status == -6)
                    {
                        ota.animImage.clearAnimation();
                        Message infoMsg = new Message();
                        infoMsg.what = -6;
                        ota.otaHandler.sendMessage(infoMsg);

                    }
                    else if(status == -10)
                    {
                        ota.animImage.clearAnimation();
                        int percent = intent.getIntExtra("PERCET", 0);
                        String speed = intent.getStringExtra("MSG");

                        Message infoMsg = new Message();
                        infoMsg.what = -10;
                        infoMsg.arg1 = percent;
                        infoMsg.obj = speed;
                        ota.otaHandler.sendMessage(infoMsg);
                    }
                    else if(status == -11)
                    {
                        ota.animImage.clearAnimation();

                        Message infoMsg = new Message();
                        infoMsg.what = -11;
                        ota.otaHandler.sendMessage(infoMsg);
                    }
                    break;
            }
        }
    }
}
