// Stands in for Realm (io.realm.RealmList): a to-many link of a model object in the in-memory
// Realm stand-in.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

  public RealmList() {}

  /** Deletes every object of the list from its Realm (each once, if listed twice), emptying the list. */
  public void deleteAllFromRealm() {
    // Realm throws for an unmanaged list; here the objects are deleted and the list is cleared
    // without that check.
    for (Object object : new ArrayList<>(this)) {
      RealmObject realmObject = (RealmObject) object;
      if (realmObject.store != null) {
        realmObject.deleteFromRealm();
      }
    }
    clear();
  }
}
