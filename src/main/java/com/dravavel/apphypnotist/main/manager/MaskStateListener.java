/*
 * Callbacks for the phases of a sleep run: start, progress by index, finish, cancel and failure.
 */
package com.dravavel.apphypnotist.main.manager;

public interface MaskStateListener {

	void onSleepStart();
	void onSleepProgress(int index);
	void onSleepFinish();
	void onSleepCancel();
	void onSleepFailed();
}
