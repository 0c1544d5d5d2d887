/*
 * Forwards each sleep-state callback to every registered listener in registration order. Because
 * it is itself a MaskStateListener, it can stand in wherever a single listener is expected.
 */
package com.dravavel.apphypnotist.main.manager;

import java.util.ArrayList;
import java.util.List;

public class MaskStateDispatcher implements MaskStateListener {

	private List<MaskStateListener> listeners = new ArrayList<MaskStateListener>();
	
	/**
	 * Compares by identity, so the same object is added only once and false reports a duplicate;
	 * equal but distinct objects are both kept.
	 */
	public boolean addListener(MaskStateListener listener) {
		for (int i = 0; i < listeners.size(); i++) {
			if(listeners.get(i) == listener) {
				return false;
			}
		}
		
		listeners.add(listener);
		
		return true;
	}
	
	public boolean removeListener(MaskStateListener listener) {
		for (int i = 0; i < listeners.size(); i++) {
			if(listeners.get(i) == listener) {
				listeners.remove(i);
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void onSleepStart() {
		
		// Listeners must not add or remove listeners during dispatch, because changing the list
		// mid-loop makes the iterator throw ConcurrentModificationException.
		for (MaskStateListener listener : listeners) {
			listener.onSleepStart();
		}
	}
	
	@Override
	public void onSleepProgress(int index) {
		
		for (MaskStateListener listener : listeners) {
			listener.onSleepProgress(index);
		}
	}

	@Override
	public void onSleepFinish() {

		for (MaskStateListener listener : listeners) {
			listener.onSleepFinish();
		}
	}

	@Override
	public void onSleepCancel() {

		for (MaskStateListener listener : listeners) {
			listener.onSleepCancel();
		}
	}

	@Override
	public void onSleepFailed() {
		for (MaskStateListener listener : listeners) {
			listener.onSleepFailed();
		}
	}
}
