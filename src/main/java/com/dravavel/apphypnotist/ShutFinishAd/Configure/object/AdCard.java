package com.dravavel.apphypnotist.ShutFinishAd.Configure.object;

import io.realm.RealmObject;
import io.realm.AdCardRealmProxyInterface;

/**
 * Holds one ad entry of a stored Configure; Realm persists the public fields.
 */
@SuppressWarnings("all")
public class AdCard extends RealmObject implements AdCardRealmProxyInterface {

    /**
     * These are raw cardType values as stored. ConfigReader groups and matches cards by the raw
     * value and converts it with CardTypes.encodeCardType only when building a card.
     */
    public static final int CARD_TYPE_AD_FB = 1;
    public static final int CARD_TYPE_AD_GOOGLE = 5;
    public static final int CARD_TYPE_APP_CAFE = 4;
    public static final int CARD_TYPE_BATMOBI = 2;
    public static final int CARD_TYPE_CRAWL = 3;

    public int cardType;
    /**
     * Orders cards within a type. The lowest unread id of a type is shown, and read state is kept
     * as the highest marked id.
     */
    public int id;
    public String picurl;
    public String url;
    public String wording;

    @Override
    public String toString() {
        return "cardType: " + realmGet$cardType() +
                " id: " + realmGet$id() +
                " wording: " + realmGet$wording() +
                "picur1: " + realmGet$picurl() +
                " url: " + realmGet$url();
    }

    @Override
    public int realmGet$cardType() {
        return this.cardType;
    }

    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$picurl() {
        return this.picurl;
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
    public void realmSet$cardType(int cardType) {
        this.cardType = cardType;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$picurl(String picurl) {
        this.picurl = picurl;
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
