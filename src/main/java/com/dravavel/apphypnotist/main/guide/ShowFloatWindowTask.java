/*
 * Shows the guide window through FloatWindowManager, using the service as the context; the service
 * posts it after a short delay.
 */
package com.dravavel.apphypnotist.main.guide;

import com.dravavel.apphypnotist.main.manager.FloatWindowManager;

class ShowFloatWindowTask implements Runnable {

	final FloatWindowGuideService service;

	ShowFloatWindowTask(FloatWindowGuideService service) {
		this.service = service;
	}

	@Override
	public void run() {
		FloatWindowManager.showGuideWindow(service);
	}
}
