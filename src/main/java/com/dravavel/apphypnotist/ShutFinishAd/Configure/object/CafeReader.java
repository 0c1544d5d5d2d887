package com.dravavel.apphypnotist.ShutFinishAd.Configure.object;

import io.realm.RealmObject;
import io.realm.CafeReaderRealmProxyInterface;

/**
 * Holds one row per recorded visit to a text ad URL. Duplicate URLs are possible.
 */
public class CafeReader extends RealmObject implements CafeReaderRealmProxyInterface {
    public String cafeUrl;

    @Override
    public String realmGet$cafeUrl() {
        return this.cafeUrl;
    }

    @Override
    public void realmSet$cafeUrl(String cafeUrl) {
        this.cafeUrl = cafeUrl;
    }
}
