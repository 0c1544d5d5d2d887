package com.dravavel.apphypnotist.apprecommend;

import com.dravavel.apphypnotist.apprecommend.model.RecommendGroup;

import java.util.Comparator;

/**
 * Orders ip groups by descending priority. Equal values compare equal, so the stable sort keeps
 * the random order the groups are shuffled into first.
 */
class RandomTieComparator implements Comparator {

	final GameAdHelper helper;

	RandomTieComparator(GameAdHelper helper) {
		this.helper = helper;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareItems((RecommendGroup) lhs, (RecommendGroup) rhs);
	}

	public int compareItems(RecommendGroup lhs, RecommendGroup rhs) {
		int ret = -1;
		// Higher priority first: when lhs is smaller the result is 1, which puts lhs after rhs.
		if (lhs.getPriority() <= rhs.getPriority()) {
			if (lhs.getPriority() < rhs.getPriority()) {
				ret = 1;
			} else {
				// lhs.getPriority() == rhs.getPriority()
				ret = 0;
			}
		}
		return ret;
	}
}
