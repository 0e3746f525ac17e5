/*
 * Forwards each accelerometer event to the activity's preview. Accuracy changes are not used.
 */
package com.zalralix.calm.ewatch.camera;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Sends each accelerometer reading to the preview; accuracy changes are ignored.
 */
class AccelerometerListener implements SensorEventListener{
	final PhotoActivity activity;
	AccelerometerListener(PhotoActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The preview is read on every event, so it must be set before this listener is
		// registered.
		activity.preview.onAccelerometerChanged(event);
	}
}
