package com.dravavel.apphypnotist.apprecommend;

import com.dravavel.apphypnotist.apprecommend.model.PriorityEntry;

import java.util.Comparator;

/**
 * Orders entries by ascending priority, so the lowest priority value comes first.
 */
class ItemIndexComparator implements Comparator {

	final GameAdHelper helper;

	ItemIndexComparator(GameAdHelper helper) {
		this.helper = helper;

	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByOrder((PriorityEntry) lhs, (PriorityEntry) rhs);
	}

	public int compareByOrder(PriorityEntry lhs, PriorityEntry rhs) {
		return lhs.getPriority() - rhs.getPriority();
	}
}
