package com.dravavel.apphypnotist.apprecommend;

import com.dravavel.apphypnotist.apprecommend.model.RecommendGroup;

import java.util.Comparator;
import java.util.Random;

/**
 * Orders groups by descending sort value, and breaks equal values with a coin flip.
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
		// Larger sort first: when lhs is smaller the result is 1, which puts lhs after rhs.
		if (lhs.getSort() <= rhs.getSort()) {
			if (lhs.getSort() < rhs.getSort()) {
				ret = 1;
			} else {
				// lhs.getSort() == rhs.getSort()
				// use random number to decide the order
				if (Math.abs(new Random().nextInt()) % 2 != 0) {
					ret = 1;
				}
			}
		}
		return ret;
	}
}
