/*
 * Compares PriorityEntry objects by getThresholdAppsCount, so that sorting puts the smallest count
 * first.
 */
package com.dravavel.apphypnotist.apprecommend;

import com.dravavel.apphypnotist.apprecommend.model.PriorityEntry;

import java.util.Comparator;

/**
 * Orders tap words by ascending threshold, so the lowest threshold comes first.
 */
class TapWordComparator implements Comparator {

	final GameAdHelper helper;

	TapWordComparator(GameAdHelper helper) {
		this.helper = helper;

	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments must be PriorityEntry objects, or the cast throws ClassCastException.
		return compareByOrder((PriorityEntry) lhs, (PriorityEntry) rhs);
	}

	public int compareByOrder(PriorityEntry lhs, PriorityEntry rhs) {
		// e.g. counts 3 and 5 give -2, so the entry with 3 sorts first.
		return lhs.getThresholdAppsCount() - rhs.getThresholdAppsCount();
	}
}
