package com.dravavel.apphypnotist.main.manager;

/**
 * Mask session state callbacks; MaskStateDispatcher forwards each one to every registered
 * listener.
 */
public interface MaskStateListener {

	void onStart();
	void onStartWithType(int startType);
	void onStop2();
	void onPause();
	void onResume2();
}
