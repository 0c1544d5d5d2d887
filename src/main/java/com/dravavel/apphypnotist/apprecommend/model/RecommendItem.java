package com.dravavel.apphypnotist.apprecommend.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RecommendItemRealmProxyInterface;

public class RecommendItem extends RealmObject implements RecommendItemRealmProxyInterface {
    /**
     * New items start with showMode 1, showNetworkCondition 3 and thresholdAppsCount 8, so a caller that never sets
     * these fields gets those values rather than zero.
     */
    public RecommendItem() {
        showMode = 1;
        showNetworkCondition = 3;
        thresholdAppsCount = 8;
    }

    public String id;
    public int priority;
    public String circle;
    public String closeUp;
    public String closeDown;
    public String link;
    public String linkReferrer;
    public String prefix;
    public String format;
    public int num;
    public String zipFileName;
    /**
     * The three lists start empty, never null, so callers can append at once. The n, o and p
     * getters return the same list object, and the RealmList setters replace that object rather
     * than copying its entries.
     */
    public RealmList<AppGroup> wordGroups = new RealmList<>();
    public RealmList<PriorityEntry> tapWords = new RealmList<>();
    public RealmList<RecommendGroup> ips = new RealmList<>();
    public int showMode;
    public int showNetworkCondition;
    public int thresholdAppsCount;

    @Override
    public String a() {
        return id;
    }

    @Override
    public void a(String str) {
        id = str;
    }

    @Override
    public int b() {
        return priority;
    }

    @Override
    public void a(int i) {
        priority = i;
    }

    @Override
    public String c() {
        return circle;
    }

    @Override
    public void b(String str) {
        circle = str;
    }

    @Override
    public String d() {
        return closeUp;
    }

    @Override
    public void c(String str) {
        closeUp = str;
    }

    @Override
    public String e() {
        return closeDown;
    }

    @Override
    public void d(String str) {
        closeDown = str;
    }

    @Override
    public String f() {
        return link;
    }

    @Override
    public void e(String str) {
        link = str;
    }

    @Override
    public String g() {
        return linkReferrer;
    }

    @Override
    public void f(String str) {
        linkReferrer = str;
    }

    @Override
    public String h() {
        return prefix;
    }

    @Override
    public void g(String str) {
        prefix = str;
    }

    /**
     * i() and b(int) map to showNetworkCondition, while j() and c(int) map to thresholdAppsCount. The getter and setter
     * letters do not line up between these two fields.
     */
    @Override
    public int i() {
        return showNetworkCondition;
    }

    @Override
    public void b(int i) {
        showNetworkCondition = i;
    }

    @Override
    public int j() {
        return thresholdAppsCount;
    }

    @Override
    public void c(int i) {
        thresholdAppsCount = i;
    }

    @Override
    public String k() {
        return format;
    }

    @Override
    public void h(String str) {
        format = str;
    }

    @Override
    public int l() {
        return num;
    }

    @Override
    public void d(int i) {
        num = i;
    }

    @Override
    public String m() {
        return zipFileName;
    }

    @Override
    public void i(String str) {
        zipFileName = str;
    }

    @Override
    public RealmList n() {
        return wordGroups;
    }

    @Override
    public void a(RealmList list) {
        wordGroups = list;
    }

    @Override
    public RealmList o() {
        return tapWords;
    }

    @Override
    public void b(RealmList list) {
        tapWords = list;
    }

    @Override
    public RealmList p() {
        return ips;
    }

    @Override
    public void c(RealmList list) {
        ips = list;
    }

    @Override
    public int q() {
        return showMode;
    }

    @Override
    public void e(int i) {
        showMode = i;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setShowNetworkCondition(int showNetworkCondition) {
        this.showNetworkCondition = showNetworkCondition;
    }

    public void setThresholdAppsCount(int thresholdAppsCount) {
        this.thresholdAppsCount = thresholdAppsCount;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getCloseUp() {
        return closeUp;
    }

    public void setCloseUp(String closeUp) {
        this.closeUp = closeUp;
    }

    public String getCloseDown() {
        return closeDown;
    }

    public void setCloseDown(String closeDown) {
        this.closeDown = closeDown;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLinkReferrer() {
        return linkReferrer;
    }

    public void setLinkReferrer(String linkReferrer) {
        this.linkReferrer = linkReferrer;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    public RealmList<RecommendGroup> getIps() {
        return ips;
    }

    public RealmList<RecommendGroup> getPageEntries() {
        return ips;
    }

    public RealmList<AppGroup> getWordGroups() {
        return wordGroups;
    }

    public RealmList<PriorityEntry> getTapWords() {
        return tapWords;
    }

    /** The downloaded zip that holds this game's files. */

    public String getPkg() {
        return zipFileName;
    }
}
