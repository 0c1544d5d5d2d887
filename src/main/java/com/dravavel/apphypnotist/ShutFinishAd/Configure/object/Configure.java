package com.dravavel.apphypnotist.ShutFinishAd.Configure.object;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.ConfigureRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

@SuppressWarnings("all")
public class Configure extends RealmObject implements ConfigureRealmProxyInterface {
    /**
     * adswitch must equal one of these, or the whole configure is rejected. Only SWITCH_AD_MODE
     * turns cards on.
     */
    public static final int SWITCH_AD_MODE = 2;
    public static final int SWITCH_NORMAL_MODE = 1;
    /**
     * May be null, and every reader checks for that before iterating.
     */
    public RealmList<AdCard> adCards;
    public int adswitch;
    @PrimaryKey
    public int configureId;
    public String msg;
    /**
     * Any value other than 0 makes the configure invalid.
     */
    public int retcode;
    public RealmList<TaskCard> taskCards;

    /**
     * Lists task cards before ad cards and leaves out null lists.
     */
    @Override
    public String toString() {
        String ret = "retcode: " + realmGet$retcode() +
                " msg: " + realmGet$msg() +
                " adswitch: " + realmGet$adswitch() + "\n";

        if (null != realmGet$taskCards()) {
            ret += "taskCards:\n";
            for (TaskCard taskCard : (RealmList<TaskCard>) realmGet$taskCards()) {
                ret += "   " + taskCard.toString() + "\n";
            }
        }

        if (null != realmGet$adCards()) {
            ret += "AdCards:\n";
            for (AdCard adCard : (RealmList<AdCard>) realmGet$adCards()) {
                ret += "   " + adCard.toString() + "\n";
            }
        }

        return ret;
    }

    @Override
    public RealmList realmGet$adCards() {
        return this.adCards;
    }

    @Override
    public int realmGet$adswitch() {
        return this.adswitch;
    }

    @Override
    public int realmGet$configureId() {
        return this.configureId;
    }

    @Override
    public String realmGet$msg() {
        return this.msg;
    }

    @Override
    public int realmGet$retcode() {
        return this.retcode;
    }

    @Override
    public RealmList realmGet$taskCards() {
        return this.taskCards;
    }

    @Override
    public void realmSet$adCards(RealmList adCards) {
        this.adCards = adCards;
    }

    @Override
    public void realmSet$adswitch(int adswitch) {
        this.adswitch = adswitch;
    }

    @Override
    public void realmSet$configureId(int configureId) {
        this.configureId = configureId;
    }

    @Override
    public void realmSet$msg(String msg) {
        this.msg = msg;
    }

    @Override
    public void realmSet$retcode(int retcode) {
        this.retcode = retcode;
    }

    @Override
    public void realmSet$taskCards(RealmList taskCards) {
        this.taskCards = taskCards;
    }
}
