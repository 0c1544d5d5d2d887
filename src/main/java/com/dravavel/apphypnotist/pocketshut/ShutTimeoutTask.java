/*
 * Posted by interruptShut one second later: it kills the shut process, releases the shut wake
 * lock, restores the keyguard, then locks if admin is active.
 */
package com.dravavel.apphypnotist.pocketshut;

class ShutTimeoutTask implements Runnable {
	final PocketShutService service;
	
	ShutTimeoutTask(PocketShutService service) {
		this.service = service;
	}
	@Override
	public void run() {
		service.killShutApp();
		if (service.getShutWakeLock().isHeld()) {
			service.getShutWakeLock().release();
		}
		service.getKeyguardLock().reenableKeyguard();
		service.lockScreenIfAdmin();
	}
};
