package com.dravavel.apphypnotist.ShutFinishAd.Configure.object;

import io.realm.RealmObject;
import io.realm.TaskCardRealmProxyInterface;

/**
 * Holds one task entry of a stored Configure; ConfigReader turns it into a MissionCard.
 */
public class TaskCard extends RealmObject implements TaskCardRealmProxyInterface {
    /**
     * These are raw type values as stored. CardTypes.encodeMissionType must accept each one used,
     * or the configure is rejected.
     */
    public static final int TYPE_INSTALL_APP = 2;
    public static final int TYPE_JOIN_COMMUNITY = 3;
    public static final int TYPE_RATE = 6;
    public static final int TYPE_SHARE = 5;
    public static final int TYPE_TIPS = 4;
    public static final int TYPE_WHITELIST = 1;
    public int id;
    /**
     * The higher value wins when ConfigReader picks a mission card. On a tie the earlier card in
     * the list is kept.
     */
    public int prio;
    public int type;
    public String url;
    public String wording;

    @Override
    public String toString() {
        return "id: " + realmGet$id() +
                " wording: " + realmGet$wording() +
                " url: " + realmGet$url() +
                " type: " + realmGet$type() +
                " prior: " + realmGet$prio();
    }

    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public int realmGet$prio() {
        return this.prio;
    }

    @Override
    public int realmGet$type() {
        return this.type;
    }

    @Override
    public String realmGet$url() {
        return this.url;
    }

    @Override
    public String realmGet$wording() {
        return this.wording;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$prio(int prio) {
        this.prio = prio;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$wording(String wording) {
        this.wording = wording;
    }
}
