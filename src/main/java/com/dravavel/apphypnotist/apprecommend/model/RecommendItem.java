/*
 * Describes one recommendation item stored in Realm. It holds an id, a priority, display strings,
 * a zip file name and three nested Realm lists: AppGroup word groups, PriorityEntry tap words and
 * RecommendGroup entries in ips. It also holds three int settings with non-zero defaults. Every
 * field is public and has two routes: a realmGet$/realmSet$ pair for the Realm proxy interface,
 * and plain getters or setters. Both routes read and write the same field, so a value set one way
 * is seen the other way. Each accessor returns or stores a single field, and nothing is computed
 * from them.
 */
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

    /**
     * Starts null until setId, realmSet$id or a direct field write gives it a value.
     */
    public String id;
    /**
     * Defaults to 0, since the constructor sets only showMode, showNetworkCondition and
     * thresholdAppsCount.
     */
    public int priority;
    /**
     * This and the other String fields down to zipFileName start null, since neither the
     * constructor nor an initializer assigns them.
     */
    public String circle;
    public String closeUp;
    public String closeDown;
    public String link;
    public String linkReferrer;
    public String prefix;
    public String format;
    public int num;
    /**
     * Both getZipFileName and getPkg read this field, so the two return the same value.
     */
    public String zipFileName;
    /**
     * The three lists start empty, never null, so callers can append at once. Their realmGet$
     * getters return the same list object, and the RealmList setters replace that object rather
     * than copying its entries.
     */
    public RealmList<AppGroup> wordGroups = new RealmList<>();
    public RealmList<PriorityEntry> tapWords = new RealmList<>();
    /**
     * Each RecommendGroup in ips carries its own priority, separate from this item's priority
     * field.
     */
    public RealmList<RecommendGroup> ips = new RealmList<>();
    public int showMode;
    public int showNetworkCondition;
    /**
     * This count is separate from the thresholdAppsCount held by each AppGroup and PriorityEntry
     * in the lists, and setting one leaves the others unchanged.
     */
    public int thresholdAppsCount;

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String str) {
        id = str;
    }

    @Override
    public int realmGet$priority() {
        return priority;
    }

    @Override
    public void realmSet$priority(int i) {
        priority = i;
    }

    @Override
    public String realmGet$circle() {
        return circle;
    }

    @Override
    public void realmSet$circle(String str) {
        circle = str;
    }

    @Override
    public String realmGet$closeUp() {
        return closeUp;
    }

    @Override
    public void realmSet$closeUp(String str) {
        closeUp = str;
    }

    @Override
    public String realmGet$closeDown() {
        return closeDown;
    }

    @Override
    public void realmSet$closeDown(String str) {
        closeDown = str;
    }

    @Override
    public String realmGet$link() {
        return link;
    }

    @Override
    public void realmSet$link(String str) {
        link = str;
    }

    @Override
    public String realmGet$linkReferrer() {
        return linkReferrer;
    }

    @Override
    public void realmSet$linkReferrer(String str) {
        linkReferrer = str;
    }

    @Override
    public String realmGet$prefix() {
        return prefix;
    }

    @Override
    public void realmSet$prefix(String str) {
        prefix = str;
    }

    @Override
    public int realmGet$showNetworkCondition() {
        return showNetworkCondition;
    }

    @Override
    public void realmSet$showNetworkCondition(int i) {
        showNetworkCondition = i;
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
    public String realmGet$format() {
        return format;
    }

    @Override
    public void realmSet$format(String str) {
        format = str;
    }

    @Override
    public int realmGet$num() {
        return num;
    }

    @Override
    public void realmSet$num(int i) {
        num = i;
    }

    @Override
    public String realmGet$zipFileName() {
        return zipFileName;
    }

    @Override
    public void realmSet$zipFileName(String str) {
        zipFileName = str;
    }

    @Override
    public RealmList realmGet$wordGroups() {
        return wordGroups;
    }

    @Override
    public void realmSet$wordGroups(RealmList list) {
        // The passed list becomes wordGroups even when it is null, after which getWordGroups
        // returns null; realmSet$tapWords and realmSet$ips behave the same way for their lists.
        wordGroups = list;
    }

    @Override
    public RealmList realmGet$tapWords() {
        return tapWords;
    }

    @Override
    public void realmSet$tapWords(RealmList list) {
        tapWords = list;
    }

    @Override
    public RealmList realmGet$ips() {
        return ips;
    }

    @Override
    public void realmSet$ips(RealmList list) {
        ips = list;
    }

    @Override
    public int realmGet$showMode() {
        return showMode;
    }

    @Override
    public void realmSet$showMode(int i) {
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

    /**
     * showNetworkCondition has this setter but no plain getter, so it is read through
     * realmGet$showNetworkCondition or the public field.
     */
    public void setShowNetworkCondition(int showNetworkCondition) {
        this.showNetworkCondition = showNetworkCondition;
    }

    /**
     * In the same way, thresholdAppsCount is read through realmGet$thresholdAppsCount or the
     * field.
     */
    public void setThresholdAppsCount(int thresholdAppsCount) {
        this.thresholdAppsCount = thresholdAppsCount;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        // Any int is accepted, and nothing here checks the value against a range.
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
        // This also changes what getPkg returns.
        this.zipFileName = zipFileName;
    }

    public RealmList<RecommendGroup> getIps() {
        return ips;
    }

    public RealmList<RecommendGroup> getPageEntries() {
        // Returns the same ips list object as getIps, so an entry added through either result
        // shows in both.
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
        // Returns zipFileName, the same value that getZipFileName gives.
        return zipFileName;
    }
}
