/*
 * Stores a Realm group made of a list of StringEntity words and a thresholdAppsCount that defaults
 * to 8. The realmGet$/realmSet$ pairs implement the Realm proxy interface over the same public
 * fields that the plain getters and setter use, so a value written one way is seen the other way.
 * Groups order by thresholdAppsCount through compareTo.
 */
package com.dravavel.apphypnotist.apprecommend.model;

import com.dravavel.apphypnotist.database.StringEntity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.AppGroupRealmProxyInterface;

public class AppGroup extends RealmObject implements Comparable, AppGroupRealmProxyInterface {
    /**
     * New groups start with an empty item list and thresholdAppsCount 8.
     */
    public AppGroup() {
        // The list exists from construction, so getWords returns a list, not null, unless
        // realmSet$words is later given null.
        words = new RealmList<>();
        thresholdAppsCount = 8;
    }

    public RealmList<StringEntity> words;
    public int thresholdAppsCount;

    @Override
    public RealmList realmGet$words() {
        return words;
    }

    @Override
    public void realmSet$words(RealmList list) {
        words = list;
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
    public int compareTo(Object o) {
        return compareByThreshold((AppGroup) o);
    }

    /**
     * Sorts ascending by thresholdAppsCount, so 3 comes before 8. compareTo throws ClassCastException when given
     * another type.
     */
    public int compareByThreshold(AppGroup appGroup){
        // Plain subtraction gives the sign: comparing a group of 3 against one of 8 returns -5.
        return realmGet$thresholdAppsCount() - appGroup.realmGet$thresholdAppsCount();
    }

    public RealmList<StringEntity> getWords() {
        return words;
    }

    public int getThresholdAppsCount() {
        return thresholdAppsCount;
    }

    public void setThresholdAppsCount(int thresholdAppsCount) {
        this.thresholdAppsCount = thresholdAppsCount;
    }
}
