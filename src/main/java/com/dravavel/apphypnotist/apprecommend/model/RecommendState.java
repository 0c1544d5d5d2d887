/*
 * Tracks one URL in Realm with a count of retries left and an updateTime. The retry count starts
 * at 6, and updateTime is in epoch milliseconds and taken at construction. Plain getters and
 * setters cover url and leftRetryTimes, while updateTime is read and written through
 * realmGet$updateTime, realmSet$updateTime or the field itself.
 */
package com.dravavel.apphypnotist.apprecommend.model;

import io.realm.RealmObject;
import io.realm.RecommendStateRealmProxyInterface;

public class RecommendState extends RealmObject implements RecommendStateRealmProxyInterface {
    public String url;
    /**
     * Nothing in this class decrements it; both setters store whatever value the caller passes,
     * including zero or negatives.
     */
    public int leftRetryTimes;
    public long updateTime;

    /**
     * New states start with leftRetryTimes 6 and updateTime set to the construction time in epoch
     * milliseconds; realmSet$updateTime overwrites the time.
     */
    public RecommendState() {
        leftRetryTimes = 6;
        updateTime = System.currentTimeMillis();
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$url(String str) {
        url = str;
    }

    @Override
    public int realmGet$leftRetryTimes() {
        return leftRetryTimes;
    }

    @Override
    public void realmSet$leftRetryTimes(int i) {
        leftRetryTimes = i;
    }

    @Override
    public long realmGet$updateTime() {
        return updateTime;
    }

    @Override
    public void realmSet$updateTime(long time) {
        updateTime = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLeftRetryTimes() {
        return leftRetryTimes;
    }

    public void setLeftRetryTimes(int leftRetryTimes) {
        this.leftRetryTimes = leftRetryTimes;
    }
}
