package com.dravavel.apphypnotist.main.manager;

/**
 * Mask session state callbacks; MaskStateDispatcher forwards each one to every registered
 * listener.
 */
public interface MaskStateListener {

	void onMaskStart();
	void onMaskStartWithType(int startType);
	void onMaskStop();
	void onMaskPause();
	void onMaskResume();
}
