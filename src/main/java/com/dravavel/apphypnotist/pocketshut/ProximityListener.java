/*
 * Turns each proximity reading into NEAR or FAR on the service, which isInPocket then combines
 * with the light level.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.dravavel.apphypnotist.common.util.LogHelper;

class ProximityListener implements SensorEventListener {
	final PocketShutService service;
	
	ProximityListener(PocketShutService service) {
		this.service = service;
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		LogHelper.logVerbose("PocketShutService", "Proximity onSensorChanged");
		float max = event.sensor.getMaximumRange();
		LogHelper.logVerbose("PocketShutService", "distance max: " + max);
		LogHelper.logVerbose("PocketShutService", "distance: " + event.values[0]);
		// Scaling by the maximum range lets one cut-off work across sensors: with max 5, a reading
		// of 0 gives 0 (NEAR) and a reading of 5 gives 1.0 (FAR). A max of 0 yields NaN or
		// infinity, which fails the test and gives FAR.
		float d = event.values[0] / max;
		if (d < 0.1) {
			service.distance = PocketShutService.DistanceState.NEAR;
		} else {
			service.distance = PocketShutService.DistanceState.FAR;
		}

	}
}
