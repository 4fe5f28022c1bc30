// Stands in for Realm (io.realm.OrderedRealmCollectionChangeListener), for the in-memory Realm
// stand-in.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
  void onChange(T collection, OrderedCollectionChangeSet changeSet);
}
