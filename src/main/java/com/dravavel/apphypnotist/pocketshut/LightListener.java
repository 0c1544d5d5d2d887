/*
 * Stores each ambient light reading in the service's light field, which isInPocket compares with
 * 30 to judge darkness; accuracy changes are ignored.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.dravavel.apphypnotist.common.util.LogHelper;

class LightListener implements SensorEventListener {
	final PocketShutService service;
	
	LightListener(PocketShutService service) {
		this.service = service;
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		LogHelper.logVerbose("PocketShutService", "Light onSensorChanged");
		LogHelper.logVerbose("PocketShutService", "lux  max: " + event.sensor.getMaximumRange());
		LogHelper.logVerbose("PocketShutService", "lux: " + event.values[0] + " " + 0.001F);
		// Only the newest value is kept and nothing resets it, so a reading from an earlier
		// detection run stays until a new event arrives.
		service.light = event.values[0];
	}
}
