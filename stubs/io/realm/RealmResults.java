// Stands in for Realm (io.realm.RealmResults): query results (and @LinkingObjects back-links) of
// the in-memory Realm stand-in.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.AbstractList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * Query results are live: every committed write re-runs the query and tells the change listeners
 * which rows went, came or changed. They stop working when their Realm is closed. Back-link
 * results have no Realm and follow the links afresh on every read.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {

  private final Realm realm;
  private final Supplier<List<E>> query;
  private volatile List<E> rows;
  private final List<RealmStore.Listener<OrderedRealmCollectionChangeListener<RealmResults<E>>>> listeners =
      new CopyOnWriteArrayList<>();

  RealmResults(Realm realm, Supplier<List<E>> query) {
    this.realm = realm;
    this.query = query;
    if (realm != null) {
      this.rows = query.get();
      realm.liveResults().add(this);
    }
  }

  private List<E> rows() {
    if (realm == null) {
      return query.get();
    }
    realm.checkOpen();
    return rows;
  }

  @Override
  public E get(int index) {
    return rows().get(index);
  }

  @Override
  public int size() {
    return rows().size();
  }

  @Override
  public Iterator<E> iterator() {
    return Collections.unmodifiableList(rows()).iterator();
  }

  /** Deletes every object of the results from the Realm. Needs a write transaction. */
  public void deleteAllFromRealm() {
    for (E object : new ArrayList<>(rows())) {
      ((RealmObject) object).deleteFromRealm();
    }
  }

  /** Told, on the adding thread's looper, of every committed write that changes these results. */
  public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
    if (realm != null) {
      realm.checkOpen();
    }
    // Back-link results are never in any instance's live results, so listeners added to them are
    // never called, unlike Realm's live back-links.
    listeners.add(new RealmStore.Listener<>(listener));
  }

  /** Re-runs the query after a commit; returns the notification to send, or null if nothing changed. */
  Runnable refresh(Set<Object> changedObjects) {
    List<E> old = rows;
    List<E> now = query.get();
    // Rows are replaced at once on the committing thread for every open instance, including ones
    // on threads without a looper; Realm moves such results forward only when their own thread
    // refreshes.
    rows = now;
    List<Integer> deletions = new ArrayList<>();
    List<Integer> insertions = new ArrayList<>();
    List<Integer> changes = new ArrayList<>();
    for (int i = 0; i < old.size(); i++) {
      if (!RealmStore.containsSame(now, old.get(i))) deletions.add(i);
    }
    for (int i = 0; i < now.size(); i++) {
      if (!RealmStore.containsSame(old, now.get(i))) {
        insertions.add(i);
      } else if (changedObjects.contains(now.get(i))) {
        changes.add(i);
      }
    }
    if (listeners.isEmpty() || (deletions.isEmpty() && insertions.isEmpty() && changes.isEmpty())) {
      return null;
    }
    OrderedCollectionChangeSet changeSet = new ChangeSet(deletions, insertions, changes);
    return () -> {
      for (RealmStore.Listener<OrderedRealmCollectionChangeListener<RealmResults<E>>> listener : listeners) {
        listener.post(() -> {
          if (!realm.isClosed()) listener.listener.onChange(this, changeSet);
        });
      }
    };
  }

  private static final class ChangeSet implements OrderedCollectionChangeSet {
    private final int[] deletions;
    private final int[] insertions;
    private final int[] changes;

    ChangeSet(List<Integer> deletions, List<Integer> insertions, List<Integer> changes) {
      this.deletions = deletions.stream().mapToInt(Integer::intValue).toArray();
      this.insertions = insertions.stream().mapToInt(Integer::intValue).toArray();
      this.changes = changes.stream().mapToInt(Integer::intValue).toArray();
    }

    @Override
    public int[] getDeletions() {
      return deletions;
    }

    @Override
    public int[] getInsertions() {
      return insertions;
    }

    @Override
    public int[] getChanges() {
      return changes;
    }
  }
}
