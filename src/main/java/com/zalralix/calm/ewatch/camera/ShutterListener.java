/*
 * Shutter callback for the camera that takes no action when the shutter fires.
 */
package com.zalralix.calm.ewatch.camera;

import android.hardware.Camera;

@SuppressWarnings("deprecation")
class ShutterListener implements Camera.ShutterCallback {
    final PhotoActivityCamera owner;

    ShutterListener(PhotoActivityCamera owner) {
        this.owner = owner;
    }

    @Override
    public void onShutter() {

    }
}
