/*
 * Stores one word with its own thresholdAppsCount in Realm, with the count defaulting to 8, and
 * orders entries by that count. Each field can be reached through its realmGet$/realmSet$ pair for
 * the Realm proxy interface and through plain getters and setters, and both routes touch the same
 * public field. word starts null until it is set.
 */
package com.dravavel.apphypnotist.apprecommend.model;

import io.realm.RealmObject;
import io.realm.PriorityEntryRealmProxyInterface;

public class PriorityEntry extends RealmObject implements Comparable, PriorityEntryRealmProxyInterface {
    public String word;
    public int thresholdAppsCount;

    /**
     * Entries whose thresholdAppsCount is never set keep 8.
     */
    public PriorityEntry() {
        thresholdAppsCount = 8;
    }

    @Override
    public int realmGet$thresholdAppsCount() {
        return thresholdAppsCount;
    }

    @Override
    public void realmSet$thresholdAppsCount(int i) {
        thresholdAppsCount = i;
    }

    @Override
    public String realmGet$word() {
        return word;
    }

    @Override
    public void realmSet$word(String str) {
        word = str;
    }

    @Override
    public int compareTo(Object o) {
        return compareByThreshold((PriorityEntry) o);
    }

    /**
     * Sorts in ascending order, so a lower thresholdAppsCount value comes first. compareTo throws
     * ClassCastException for anything that is not a PriorityEntry.
     */
    public int compareByThreshold(PriorityEntry priorityEntry) {
        // Subtraction gives the sign: 8 against 5 returns 3, so the entry with 5 sorts first.
        return realmGet$thresholdAppsCount() - priorityEntry.realmGet$thresholdAppsCount();
    }

    public int getThresholdAppsCount() {
        return thresholdAppsCount;
    }

    public void setThresholdAppsCount(int thresholdAppsCount) {
        this.thresholdAppsCount = thresholdAppsCount;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
