/*
 * Reacts to call-state changes by stopping whatever pocket-shut phase is running, so an incoming
 * or active call never ends with apps sleeping or the screen locked. Each phase has its own
 * teardown, and every callback resets the service state to USER_PRESENT.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dravavel.apphypnotist.common.util.LogHelper;

/**
 * 电话状态监听器
 */
class PocketShutPhoneListener extends PhoneStateListener {
	final PocketShutService service;
	
	PocketShutPhoneListener(PocketShutService service) {
		this.service = service;
	}
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		LogHelper.logVerbose("PocketShutService", "phone listener state change " + state);
		// Any state other than idle, that is ringing or off-hook, counts as a call. The three
		// checks read the state before it is reset below, so only the teardown for the current
		// phase runs.
		if (state != TelephonyManager.CALL_STATE_IDLE) {
			// endSensorDetection cancels its alarm only while the state is still SENSOR_DETECTING,
			// so it must run before the state is changed.
			if (service.state == PocketShutService.ShutState.SENSOR_DETECTING) {
				service.endSensorDetection();
			}
			if (service.state == PocketShutService.ShutState.SHUTTING) {
				service.interruptShut();
				service.unregisterHomeReceiver();
			}
			if (service.state == PocketShutService.ShutState.WAITING_UNLOCK) {
				service.cancelUnlock();
				service.unregisterHomeReceiver();
			}
		}
		LogHelper.logVerbose("PocketShutService", "phone listener state from " + String.valueOf(service.state) + " to " + PocketShutService.ShutState.USER_PRESENT);
		// Set on every callback, including the return to idle, so the service always resumes from
		// USER_PRESENT after a call.
		service.state = PocketShutService.ShutState.USER_PRESENT;
	}
}
