package com.dravavel.apphypnotist.apprecommend.model;

import com.dravavel.apphypnotist.data.entity.StringEntity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.z;

public class AppGroup extends RealmObject implements Comparable, z {
    /**
     * New groups start with an empty item list and sort 8.
     */
    public AppGroup() {
        items = new RealmList<>();
        sort = 8;
    }

    public RealmList<StringEntity> items;
    public int sort;

    @Override
    public RealmList a() {
        return items;
    }

    @Override
    public void a(RealmList list) {
        items = list;
    }

    @Override
    public int b() {
        return sort;
    }

    @Override
    public void a(int i) {
        sort = i;
    }

    @Override
    public int compareTo(Object o) {
        return compareBySort((AppGroup) o);
    }

    /**
     * Sorts ascending by sort, so 3 comes before 8. compareTo throws ClassCastException when given
     * another type.
     */
    public int compareBySort(AppGroup appGroup){
        return b() - appGroup.b();
    }

}
