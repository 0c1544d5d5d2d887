package com.dravavel.apphypnotist.apprecommend.model;

import io.realm.RealmObject;
import io.realm.RecommendRecordRealmProxyInterface;

/**
 * timeStamp defaults to the construction time in epoch milliseconds, so a record that is never
 * given a time still has one.
 */
public class RecommendRecord extends RealmObject implements RecommendRecordRealmProxyInterface {
    public String zipFileName;
    public long timeStamp;

    public RecommendRecord() {
        timeStamp = System.currentTimeMillis();
    }

    @Override
    public long realmGet$timeStamp() {
        return timeStamp;
    }

    @Override
    public void realmSet$zipFileName(String str) {
        zipFileName = str;
    }

    @Override
    public void realmSet$timeStamp(long time) {
        timeStamp = time;
    }

    @Override
    public String realmGet$zipFileName() {
        return zipFileName;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }
}
