/*
 * Passes each orientation reading from the sensor to the owning PhotoActivityCamera's
 * onOrientationChanged. The reading is in degrees, or
 * OrientationEventListener.ORIENTATION_UNKNOWN.
 */
package com.zalralix.calm.ewatch.camera;

import android.content.Context;
import android.view.OrientationEventListener;

@SuppressWarnings("deprecation")
class DeviceOrientationListener extends OrientationEventListener {
    final PhotoActivityCamera owner;

    DeviceOrientationListener(PhotoActivityCamera owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        owner.onOrientationChanged(orientation);
    }
}
