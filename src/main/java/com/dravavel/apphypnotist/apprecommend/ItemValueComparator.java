package com.dravavel.apphypnotist.apprecommend;

import com.dravavel.apphypnotist.apprecommend.model.AppGroup;

import java.util.Comparator;

/**
 * Orders groups by ascending sort value; lower values come first.
 */
class ItemValueComparator implements Comparator {

	final GameAdHelper helper;

	ItemValueComparator(GameAdHelper helper) {
		this.helper = helper;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByValue((AppGroup) lhs, (AppGroup) rhs);
	}

	public int compareByValue(AppGroup lhs, AppGroup rhs) {
		return lhs.getSort() - rhs.getSort();
	}
}
