/* Stand-in for Realm Java's io.realm.Sort (the sort order of a query's results). */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
