/*
 * Runnable that calls the owner's restart with the flags true and false whenever it is run.
 */
package com.zalralix.calm.ewatch.camera;

class DelayedRestartRunnable implements Runnable {
    final PhotoActivityCamera owner;

    DelayedRestartRunnable(PhotoActivityCamera owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.restart(true, false);
    }
}
