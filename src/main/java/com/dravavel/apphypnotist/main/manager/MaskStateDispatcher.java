package com.dravavel.apphypnotist.main.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks reach listeners in registration order.
 */
public class MaskStateDispatcher implements MaskStateListener {

	private List<MaskStateListener> listeners = new ArrayList<MaskStateListener>();
	
	/**
	 * Matching is by identity, so adding the same instance again returns false and adds nothing.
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
	
	/**
	 * Returns false when the listener was never registered.
	 */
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
	public void onStart() {
		
		// Adding or removing a listener from inside a callback changes the list during iteration
		// and throws ConcurrentModificationException.
		for (MaskStateListener listener : listeners) {
			listener.onStart();
		}
	}
	
	@Override
	public void onStartWithType(int startType) {
		
		for (MaskStateListener listener : listeners) {
			listener.onStartWithType(startType);
		}
	}

	@Override
	public void onStop2() {

		for (MaskStateListener listener : listeners) {
			listener.onStop2();
		}
	}

	@Override
	public void onPause() {

		for (MaskStateListener listener : listeners) {
			listener.onPause();
		}
	}

	@Override
	public void onResume2() {
		for (MaskStateListener listener : listeners) {
			listener.onResume2();
		}
	}
}
