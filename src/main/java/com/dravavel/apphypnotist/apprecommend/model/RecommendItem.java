package com.dravavel.apphypnotist.apprecommend.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.v;

public class RecommendItem extends RealmObject implements v {
    /**
     * New items start with displayMode 1, maxCount 3 and limit 8, so a caller that never sets
     * these fields gets those values rather than zero.
     */
    public RecommendItem() {
        displayMode = 1;
        maxCount = 3;
        limit = 8;
    }

    public String name;
    public int type;
    public String iconUrl;
    public String subtitle;
    public String pkg;
    public String label;
    public String sourceUrl;
    public String category;
    public String extra;
    public int sortIndex;
    public String bannerUrl;
    /**
     * The three lists start empty, never null, so callers can append at once. The n, o and p
     * getters return the same list object, and the RealmList setters replace that object rather
     * than copying its entries.
     */
    public RealmList<AppGroup> cardGroups = new RealmList<>();
    public RealmList<PriorityEntry> appEntries = new RealmList<>();
    public RealmList<RecommendGroup> pageEntries = new RealmList<>();
    public int displayMode;
    public int maxCount;
    public int limit;

    @Override
    public String a() {
        return name;
    }

    @Override
    public void a(String str) {
        name = str;
    }

    @Override
    public int b() {
        return type;
    }

    @Override
    public void a(int i) {
        type = i;
    }

    @Override
    public String c() {
        return iconUrl;
    }

    @Override
    public void b(String str) {
        iconUrl = str;
    }

    @Override
    public String d() {
        return subtitle;
    }

    @Override
    public void c(String str) {
        subtitle = str;
    }

    @Override
    public String e() {
        return pkg;
    }

    @Override
    public void d(String str) {
        pkg = str;
    }

    @Override
    public String f() {
        return label;
    }

    @Override
    public void e(String str) {
        label = str;
    }

    @Override
    public String g() {
        return sourceUrl;
    }

    @Override
    public void f(String str) {
        sourceUrl = str;
    }

    @Override
    public String h() {
        return category;
    }

    @Override
    public void g(String str) {
        category = str;
    }

    /**
     * i() and b(int) map to maxCount, while j() and c(int) map to limit. The getter and setter
     * letters do not line up between these two fields.
     */
    @Override
    public int i() {
        return maxCount;
    }

    @Override
    public void b(int i) {
        maxCount = i;
    }

    @Override
    public int j() {
        return limit;
    }

    @Override
    public void c(int i) {
        limit = i;
    }

    @Override
    public String k() {
        return extra;
    }

    @Override
    public void h(String str) {
        extra = str;
    }

    @Override
    public int l() {
        return sortIndex;
    }

    @Override
    public void d(int i) {
        sortIndex = i;
    }

    @Override
    public String m() {
        return bannerUrl;
    }

    @Override
    public void i(String str) {
        bannerUrl = str;
    }

    @Override
    public RealmList n() {
        return cardGroups;
    }

    @Override
    public void a(RealmList list) {
        cardGroups = list;
    }

    @Override
    public RealmList o() {
        return appEntries;
    }

    @Override
    public void b(RealmList list) {
        appEntries = list;
    }

    @Override
    public RealmList p() {
        return pageEntries;
    }

    @Override
    public void c(RealmList list) {
        pageEntries = list;
    }

    @Override
    public int q() {
        return displayMode;
    }

    @Override
    public void e(int i) {
        displayMode = i;
    }
}
