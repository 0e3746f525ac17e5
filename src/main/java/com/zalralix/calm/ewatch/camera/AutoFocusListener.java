/*
 * Forwards each auto-focus completion to the owning PhotoActivityCamera, passing on neither the
 * success flag nor the camera that reported it.
 */
package com.zalralix.calm.ewatch.camera;

import android.hardware.Camera;

@SuppressWarnings("deprecation")
class AutoFocusListener implements Camera.AutoFocusCallback {
    final PhotoActivityCamera owner;

    AutoFocusListener(PhotoActivityCamera owner) {
        this.owner = owner;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        owner.autoFocusCompleted();
    }
}
