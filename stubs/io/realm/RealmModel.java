// Stands in for Realm (io.realm.RealmModel): Realm's runtime is native and can't run here, so an
// in-memory store (RealmStore) takes its place.
package io.realm;

/** Marks a class whose objects can be kept in a Realm. */
public interface RealmModel {}
