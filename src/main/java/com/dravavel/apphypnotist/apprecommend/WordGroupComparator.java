/*
 * Compares AppGroup objects by getThresholdAppsCount, so that sorting puts the smallest count
 * first.
 */
package com.dravavel.apphypnotist.apprecommend;

import com.dravavel.apphypnotist.apprecommend.model.AppGroup;

import java.util.Comparator;

/**
 * Orders word groups by ascending threshold; lower values come first.
 */
class WordGroupComparator implements Comparator {

	final GameAdHelper helper;

	WordGroupComparator(GameAdHelper helper) {
		this.helper = helper;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments must be AppGroup objects, or the cast throws ClassCastException.
		return compareByValue((AppGroup) lhs, (AppGroup) rhs);
	}

	public int compareByValue(AppGroup lhs, AppGroup rhs) {
		// e.g. counts 10 and 4 give 6, so the group with 4 sorts first.
		return lhs.getThresholdAppsCount() - rhs.getThresholdAppsCount();
	}
}
