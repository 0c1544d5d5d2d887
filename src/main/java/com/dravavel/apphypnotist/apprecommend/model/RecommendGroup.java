package com.dravavel.apphypnotist.apprecommend.model;

import com.dravavel.apphypnotist.data.entity.StringEntity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.t;

public class RecommendGroup extends RealmObject implements t {
    /**
     * Both lists are created here, so c() and d() never return null on a fresh group. The
     * RealmList setters swap in whatever list object they are given, and that object may be null.
     */
    public RecommendGroup() {
        items = new RealmList<>();
        extraItems = new RealmList<>();
    }

    public String groupId;
    public int sort;
    public RealmList<StringEntity> items;
    public RealmList<StringEntity> extraItems;

    @Override
    public String a() {
        return groupId;
    }

    @Override
    public void a(String str) {
        groupId = str;
    }

    @Override
    public int b() {
        return sort;
    }

    @Override
    public void a(int i) {
        sort = i;
    }

    @Override
    public RealmList c() {
        return items;
    }

    @Override
    public void a(RealmList list) {
        items = list;
    }

    @Override
    public RealmList d() {
        return extraItems;
    }

    @Override
    public void b(RealmList list) {
        extraItems = list;
    }
}
