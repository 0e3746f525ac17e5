/*
 * UI-thread step of the expire timer that calls onExpireTimer only while the camera and its expire
 * target are both still set.
 */
package com.zalralix.calm.ewatch.camera;

class TimerExpiredRunnable implements Runnable {
    final ExpireTimerTask owner;

    TimerExpiredRunnable(ExpireTimerTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.camera != null && owner.owner.expireTarget != null) {
            owner.owner.onExpireTimer();
        }
    }
}
