package com.dravavel.apphypnotist.apprecommend.model;

import io.realm.RealmObject;
import io.realm.RecommendStateRealmProxyInterface;

public class RecommendState extends RealmObject implements RecommendStateRealmProxyInterface {
    public String url;
    public int leftRetryTimes;
    public long updateTime;

    /**
     * New states start with leftRetryTimes 6 and updateTime set to the construction time in epoch
     * milliseconds; a(long) overwrites the time.
     */
    public RecommendState() {
        leftRetryTimes = 6;
        updateTime = System.currentTimeMillis();
    }

    @Override
    public String a() {
        return url;
    }

    @Override
    public void a(String str) {
        url = str;
    }

    @Override
    public int b() {
        return leftRetryTimes;
    }

    @Override
    public void a(int i) {
        leftRetryTimes = i;
    }

    @Override
    public long c() {
        return updateTime;
    }

    @Override
    public void a(long time) {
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
