package com.dravavel.apphypnotist.apprecommend.model;

import io.realm.RealmObject;
import io.realm.r;

public class RecommendState extends RealmObject implements r {
    public String title;
    public int limit;
    public long updateTime;

    /**
     * New states start with limit 6 and updateTime set to the construction time in epoch
     * milliseconds; a(long) overwrites the time.
     */
    public RecommendState() {
        limit = 6;
        updateTime = System.currentTimeMillis();
    }

    @Override
    public String a() {
        return title;
    }

    @Override
    public void a(String str) {
        title = str;
    }

    @Override
    public int b() {
        return limit;
    }

    @Override
    public void a(int i) {
        limit = i;
    }

    @Override
    public long c() {
        return updateTime;
    }

    @Override
    public void a(long time) {
        updateTime = time;
    }
}
