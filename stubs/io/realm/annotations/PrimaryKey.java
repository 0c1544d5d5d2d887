/*
 * Stand-in for Realm Java's io.realm.annotations.PrimaryKey: a stored object with the same key
 * value is updated by Realm.copyToRealmOrUpdate instead of adding a second one.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
