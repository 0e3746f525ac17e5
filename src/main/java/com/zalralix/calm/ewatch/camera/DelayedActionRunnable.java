/*
 * Runnable that, when run, calls runDelayedAction on the PhotoActivity it holds.
 */
package com.zalralix.calm.ewatch.camera;

class DelayedActionRunnable implements Runnable {
	final PhotoActivity activity;
	
	DelayedActionRunnable(PhotoActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.runDelayedAction();
		
	}
}
