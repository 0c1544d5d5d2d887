package com.dravavel.apphypnotist.apprecommend.model;

import io.realm.RealmObject;
import io.realm.l;

/**
 * createTime defaults to the construction time in epoch milliseconds, so a record that is never
 * given a time still has one.
 */
public class RecommendRecord extends RealmObject implements l {
    public String packageName;
    public long createTime;

    public RecommendRecord() {
        createTime = System.currentTimeMillis();
    }

    @Override
    public long a_() {
        return createTime;
    }

    @Override
    public void a(String str) {
        packageName = str;
    }

    @Override
    public void a(long time) {
        createTime = time;
    }

    @Override
    public String a() {
        return packageName;
    }
}
