package com.zalralix.calm.ewatch.camera;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Sends each reading to the preview's secondary sensor handler; accuracy changes are ignored.
 */
class SensorListenerB implements SensorEventListener{
	final PhotoActivity activity;
	SensorListenerB(PhotoActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		activity.preview.onSecondarySensorChanged(event);
	}
}
