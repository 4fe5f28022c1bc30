// Stands in for Realm (io.realm.RealmObject): the base of the app's model classes, kept in the
// in-memory RealmStore of the Realm that created them.
package io.realm;

public abstract class RealmObject implements RealmModel {

  /** The store that holds this object; null while unmanaged or after deletion. */
  transient RealmStore store;

  /** Deletes the object: links to it become null and lists drop it. Needs a write transaction. */
  public final void deleteFromRealm() {
    if (store == null) {
      throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
    }
    store.delete(this);
  }

  /** Told after each committed write that changed or deleted this object. */
  public final void addChangeListener(RealmObjectChangeListener<RealmModel> listener) {
    if (store == null) {
      throw new IllegalArgumentException("Only managed objects can have change listeners.");
    }
    // Realm refuses a listener on a thread without a looper; here it is accepted and later called
    // on the committing thread.
    store.addObjectListener(this, listener);
  }
}
