/*
 * Holds one listed app's display name, its package name (used for icon lookup and selection state)
 * and the sort key that AppComparator orders by and SortAdapter groups sections on.
 */
package com.dravavel.apphypnotist.main.view;

public class AppItem {
    private String name;
    private String packageName;
    private String sortKey;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortKey() {
        return this.sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
