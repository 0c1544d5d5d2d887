/*
 * Stores one Realm group made of an ipId string, an int priority and two StringEntity lists,
 * pic1List and pic2List. The plain getters and the realmGet$/realmSet$ accessors read and write
 * the same public fields. The lists have getters but no plain setters. Apart from direct field
 * writes, only realmSet$pic1List and realmSet$pic2List replace a list, and otherwise callers
 * change the returned list in place.
 */
package com.dravavel.apphypnotist.apprecommend.model;

import com.dravavel.apphypnotist.database.StringEntity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RecommendGroupRealmProxyInterface;

public class RecommendGroup extends RealmObject implements RecommendGroupRealmProxyInterface {
    /**
     * Both lists are created here, so their realmGet$ getters never return null on a fresh group. The
     * RealmList setters swap in whatever list object they are given, and that object may be null.
     */
    public RecommendGroup() {
        pic1List = new RealmList<>();
        pic2List = new RealmList<>();
    }

    /**
     * Starts null, because the constructor sets only the two lists.
     */
    public String ipId;
    /**
     * Defaults to 0 and is stored as given, with no range check.
     */
    public int priority;
    public RealmList<StringEntity> pic1List;
    public RealmList<StringEntity> pic2List;

    @Override
    public String realmGet$ipId() {
        return ipId;
    }

    @Override
    public void realmSet$ipId(String str) {
        ipId = str;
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
    public RealmList realmGet$pic1List() {
        return pic1List;
    }

    @Override
    public void realmSet$pic1List(RealmList list) {
        pic1List = list;
    }

    @Override
    public RealmList realmGet$pic2List() {
        return pic2List;
    }

    @Override
    public void realmSet$pic2List(RealmList list) {
        pic2List = list;
    }

    public String getIpId() {
        return ipId;
    }

    public void setIpId(String ipId) {
        this.ipId = ipId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public RealmList<StringEntity> getPic1List() {
        return pic1List;
    }

    public RealmList<StringEntity> getPic2List() {
        return pic2List;
    }
}
