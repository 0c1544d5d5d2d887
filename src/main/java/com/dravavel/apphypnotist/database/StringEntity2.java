package com.dravavel.apphypnotist.database;

import io.realm.RealmObject;

/**
 * One stored String, the element of the Realm models' word and picture lists.
 */
public class StringEntity2 extends RealmObject {
    public String value;

    public StringEntity2() {
    }

    public StringEntity2(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return value;
    }
}
