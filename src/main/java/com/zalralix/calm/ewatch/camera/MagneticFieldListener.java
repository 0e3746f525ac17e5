package com.zalralix.calm.ewatch.camera;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Sends each magnetic field reading to the preview; accuracy changes are ignored.
 */
class MagneticFieldListener implements SensorEventListener{
	final PhotoActivity activity;
	MagneticFieldListener(PhotoActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		activity.preview.onMagneticFieldChanged(event);
	}
}
