/*
 * Routes clicks on the Find activity by view id. The alarm button flips Find's shared isRinging
 * flag and its own label, then broadcasts an ACTION_KEY code to the receiver named
 * "...BleService.receive". Two other ids open RingSet or close the activity.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.Intent;
import android.view.View;

import com.zalralix.calm.ewatch.packet.R;

class FindClickListener implements View.OnClickListener {
    final Find find;

    FindClickListener(Find find) {
        this.find = find;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_bn_phonefinddevice:
                Intent intent;
                // isRinging and the button label always change together, so the label shows the
                // action the next click will take. An ongoing alarm sends code 6 and turns the
                // flag off; otherwise code 5 is sent and the flag turns on.
                if (find.isRinging) {
                    //change button state
                    find.findDeviceButton.setText(find.getResources().getString(R.string.find_alarm));
                    find.isRinging = false;
                    // The intent carries only an action string, so it reaches every receiver
                    // registered for that action, not one component.
                    intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.receive");
                    intent.putExtra("ACTION_KEY", 6);
                    find.sendBroadcast(intent);
                } else {
                    find.findDeviceButton.setText(find.getResources().getString(R.string.find_cancelalarm));
                    find.isRinging = true;
                    intent = new Intent("com.zalralix.calm.ewatch.ble.BleService.receive");
                    intent.putExtra("ACTION_KEY", 5);
                    find.sendBroadcast(intent);
                }
                break;
            case R.id.find_rl_ring:
                intent = new Intent(find, RingSet.class);
                // RingSet is started with TYPE set to 1.
                intent.putExtra("TYPE", 1);
                find.startActivity(intent);
                break;
            case R.id.find_rl_back:
                find.finish();
                break;
        }
    }
}
