package com.dravavel.apphypnotist.apprecommend.model;

import io.realm.RealmObject;
import io.realm.x;

public class PriorityEntry extends RealmObject implements Comparable, x {
    public String name;
    public int priority;

    /**
     * Entries whose priority is never set keep 8.
     */
    public PriorityEntry() {
        priority = 8;
    }

    @Override
    public int a() {
        return priority;
    }

    @Override
    public void a(int i) {
        priority = i;
    }

    @Override
    public String b() {
        return name;
    }

    @Override
    public void a(String str) {
        name = str;
    }

    @Override
    public int compareTo(Object o) {
        return compareByPriority((PriorityEntry) o);
    }

    /**
     * Sorts in ascending order, so a lower priority value comes first. compareTo throws
     * ClassCastException for anything that is not a PriorityEntry.
     */
    public int compareByPriority(PriorityEntry priorityEntry) {
        return a() - priorityEntry.a();
    }
}
