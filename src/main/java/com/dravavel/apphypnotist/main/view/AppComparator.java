/*
 * Orders AppItem objects by sort key: equal keys tie, a key of "@" always goes first, "#" always
 * goes last, and other keys fall back to String.compareTo.
 */
package com.dravavel.apphypnotist.main.view;

import java.util.Comparator;

public class AppComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((AppItem) o1, (AppItem) o2);
    }

    // "@" sorts before everything, "#" after everything
    public int compareItems(AppItem myObject1, AppItem myObject2) {
        if (myObject1.getSortKey().equals(myObject2.getSortKey())) {
            return 0;
        }
        // The "@" check comes first, so comparing "@" with "#" gives -1. Keys "B" and "#" also
        // give -1, because the second key is "#".
        if (myObject1.getSortKey().equals("@") || myObject2.getSortKey().equals("#")) {
            return -1;
        }
        if (myObject1.getSortKey().equals("#") || myObject2.getSortKey().equals("@")) {
            return 1;
        }
        return myObject1.getSortKey().compareTo(myObject2.getSortKey());
    }
}
