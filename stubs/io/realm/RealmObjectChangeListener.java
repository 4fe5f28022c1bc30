// Stands in for Realm (io.realm.RealmObjectChangeListener), for the in-memory Realm stand-in.
package io.realm;

import androidx.annotation.Nullable;

public interface RealmObjectChangeListener<T extends RealmModel> {
  void onChange(T object, @Nullable ObjectChangeSet changeSet);
}
