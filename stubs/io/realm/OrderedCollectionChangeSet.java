// Stands in for Realm (io.realm.OrderedCollectionChangeSet), for the in-memory Realm stand-in.
package io.realm;

/**
 * What a committed write did to query results: deletions are indices in the old results,
 * insertions and changes indices in the new ones.
 */
public interface OrderedCollectionChangeSet {
  int[] getDeletions();

  int[] getInsertions();

  int[] getChanges();
}
