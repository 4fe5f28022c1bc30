// Stands in for Realm (io.realm.ObjectChangeSet), for the in-memory Realm stand-in.
package io.realm;

/** What a committed write did to one object. */
public interface ObjectChangeSet {
  /**
   * Realm's ObjectChangeSet also reports which fields changed; only deletion is offered here.
   */
  boolean isDeleted();
}
