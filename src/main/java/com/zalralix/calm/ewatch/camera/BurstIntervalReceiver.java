/*
 * Listens for BLE service broadcasts and takes a photo on the owning activity when the key code is
 * 9. Stored burst settings decide whether it uses the single-shot path or the general capture
 * path.
 */
package com.zalralix.calm.ewatch.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BurstIntervalReceiver extends BroadcastReceiver {
        final PhotoActivity activity;

        BurstIntervalReceiver(PhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
	            // ACTION_KEY 9 from the BLE service takes a photo
	            if(intent.getAction().equals("com.zalralix.calm.ewatch.ble.BleService.sendout")){
	            		// A missing extra defaults to 0, which matches no action and does nothing.
	            		int key = intent.getIntExtra("ACTION_KEY", 0);
	            		if(key == 9){
	            			// The interval is saved as a string and parsed to a float here; if it
	            			// was never set, it defaults to "0".
	            			float burstInterval = Float.parseFloat(activity.sharedPreferences.getString("preference_burst_interval", "0"));
	            			int countTimes = activity.sharedPreferences.getInt("count_times", 0);
	                     // Only when both values are zero does it use clickedTakePhoto(null), the
	                     // button-press path with no view. For example, an interval of 0.5 or a
	                     // count of 3 goes to takePhoto() instead.
	                     if(burstInterval == 0 && countTimes == 0){
	                    	 	activity.clickedTakePhoto(null);
	                     }else{
	 	                    	activity.takePhoto();
	                        }
	            		}
	            }
        }
    }
