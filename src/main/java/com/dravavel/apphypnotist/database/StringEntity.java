/*
 * A Realm model holding one String. Realm needs the empty constructor, and getValue and getText
 * both return the same field.
 */
package com.dravavel.apphypnotist.database;

import io.realm.RealmObject;

/**
 * One stored String, the element of the Realm models' word and picture lists.
 */
public class StringEntity extends RealmObject {
    public String value;

    public StringEntity() {
    }

    public StringEntity(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return value;
    }
}
