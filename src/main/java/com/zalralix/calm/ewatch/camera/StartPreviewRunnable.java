/*
 * Deferred preview start that runs only if the object reached through its PreviewSurfaceCallback
 * still has both a camera and a surface holder.
 */
package com.zalralix.calm.ewatch.camera;

class StartPreviewRunnable implements Runnable {
    final PreviewSurfaceCallback owner;

    StartPreviewRunnable(PreviewSurfaceCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.camera != null && owner.owner.surfaceHolder != null) {
            owner.owner.startPreview();
        }
    }
}
