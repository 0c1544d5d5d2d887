/*
 * Wraps one Realm instance opened from a named file. Reads return live results from that instance,
 * and saveObject writes inside a transaction of its own. Realm instances are bound to the thread
 * that opened them, so every call and the final close() must come from the thread that built the
 * helper, and nothing may be used after close().
 */
package com.dravavel.apphypnotist.database;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;

/**
 * Opens the named Realm file and keeps that instance for its queries and saves until close().
 */
public class RealmHelper {
    private final Realm realm;

    public RealmHelper(Context context, String realmFileName) {
        realm = Realm.getInstance(new RealmConfiguration.Builder().name(realmFileName).build());
    }

    public Realm getRealm() {
        return realm;
    }

    public <E extends RealmObject> RealmResults<E> queryAll(Class<E> clazz) {
        return realm.where(clazz).findAll();
    }

    public <E extends RealmObject> RealmResults<E> queryAllSorted(Class<E> clazz, String fieldName, boolean descending) {
        return realm.where(clazz).findAll().sort(fieldName, descending ? io.realm.Sort.DESCENDING : io.realm.Sort.ASCENDING);
    }

    /**
     * Adds the object; a model with a primary key replaces the stored one with the same key.
     */
    public void saveObject(RealmObject object) {
        realm.beginTransaction();
        // Chooses between the two copy calls because Realm's update variant requires the model to
        // have a primary key.
        if (hasPrimaryKey(object.getClass())) {
            realm.copyToRealmOrUpdate(object);
        } else {
            realm.copyToRealm(object);
        }
        realm.commitTransaction();
    }

    private static boolean hasPrimaryKey(Class<?> clazz) {
        // getDeclaredFields covers only the class's own fields, so a @PrimaryKey declared in a
        // superclass is not found here.
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return true;
            }
        }
        return false;
    }

    public void close() {
        realm.close();
    }
}
