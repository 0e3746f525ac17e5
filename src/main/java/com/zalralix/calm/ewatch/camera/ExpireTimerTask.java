/*
 * Timer callback that runs on the timer's own thread. It cancels and clears the owner's
 * expireTimer, then posts TimerExpiredRunnable to the UI thread of the hosting PhotoActivity.
 */
package com.zalralix.calm.ewatch.camera;

import java.util.TimerTask;

class ExpireTimerTask extends TimerTask {
    final PhotoActivityCamera owner;

    ExpireTimerTask(PhotoActivityCamera owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.expireTimer != null) {
            owner.expireTimer.cancel();
            owner.expireTimer = null;
        }
        ((PhotoActivity) owner.getContext()).runOnUiThread(new TimerExpiredRunnable(this));
    }
}
