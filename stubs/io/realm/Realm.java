// Stands in for Realm (io.realm.Realm): Realm's runtime is native and can't run here, so each
// instance works on an in-memory RealmStore, one per configuration name, kept for the life of the
// process.
package io.realm;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import androidx.annotation.NonNull;
import java.io.Closeable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Instances are not tied to a thread here: any thread may use one, where Realm throws when an
 * instance is used from a thread other than the one that opened it.
 */
public final class Realm implements Closeable {

  private static volatile boolean initialized;
  private static final ExecutorService ASYNC_TRANSACTIONS = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "RealmAsyncTransactions");
    thread.setDaemon(true);
    return thread;
  });

  private final RealmConfiguration configuration;
  private final RealmStore store;
  private final List<RealmResults<?>> liveResults = new CopyOnWriteArrayList<>();
  private volatile boolean closed;

  public interface Transaction {
    void execute(Realm realm);
  }

  private Realm(RealmConfiguration configuration) {
    this.configuration = configuration;
    this.store = RealmStore.forName(configuration.name);
    store.opened(this);
  }

  public static void init(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("Non-null context required.");
    }
    initialized = true;
  }

  public static Realm getInstance(RealmConfiguration configuration) {
    if (!initialized) {
      throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
    }
    if (configuration == null) {
      throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
    }
    // Each call builds a new instance on the shared store, whereas Realm hands back the thread's
    // cached, reference-counted instance.
    return new Realm(configuration);
  }

  /** Runs the transaction and commits it; if it throws, nothing it did is kept and the error goes on. */
  public void executeTransaction(Transaction transaction) {
    checkOpen();
    if (store.isInTransactionOnThisThread()) {
      throw new IllegalStateException("The Realm is already in a write transaction.");
    }
    if (!configuration.allowWritesOnUiThread && isUiThread()) {
      throw new IllegalStateException(
          "Running transactions on the UI thread has been disabled. It can be enabled by setting"
              + " 'RealmConfiguration.Builder.allowWritesOnUiThread(true)'.");
    }
    store.beginTransaction(this);
    try {
      transaction.execute(this);
    } catch (RuntimeException | Error e) {
      store.cancelTransaction();
      throw e;
    }
    store.commitTransaction();
  }

  /** Runs the transaction later on a background thread, with its own instance of this Realm. */
  public void executeTransactionAsync(Transaction transaction) {
    checkOpen();
    // Nothing is returned, where Realm gives back a RealmAsyncTask, and a transaction that fails
    // here is only written to the log.
    ASYNC_TRANSACTIONS.execute(() -> {
      try (Realm realm = new Realm(configuration)) {
        realm.executeTransaction(transaction);
      } catch (RuntimeException e) {
        Log.e("Realm", "Async transaction failed", e);
      }
    });
  }

  public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
    checkOpen();
    checkSchema(clazz);
    return new RealmQuery<>(this, clazz);
  }

  @NonNull
  public <E extends RealmModel> E createObject(Class<E> clazz) {
    checkOpen();
    checkSchema(clazz);
    return store.create(clazz, false, null);
  }

  @NonNull
  public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
    checkOpen();
    checkSchema(clazz);
    return store.create(clazz, true, primaryKeyValue);
  }

  /** Results from this instance stop working; a transaction still open here is cancelled. */
  @Override
  public void close() {
    if (closed) return;
    if (store.isInTransaction(this)) {
      store.cancelTransaction();
    }
    closed = true;
    store.closed(this);
    liveResults.clear();
  }

  // For the other parts of the stand-in

  RealmStore store() {
    return store;
  }

  List<RealmResults<?>> liveResults() {
    return liveResults;
  }

  boolean isClosed() {
    return closed;
  }

  void checkOpen() {
    if (closed) {
      throw new IllegalStateException(
          "This Realm instance has already been closed, making it unusable.");
    }
  }

  void checkQueryThread() {
    if (!configuration.allowQueriesOnUiThread && isUiThread()) {
      throw new IllegalStateException(
          "Queries on the UI thread have been disabled. They can be enabled by setting"
              + " 'RealmConfiguration.Builder.allowQueriesOnUiThread(true)'.");
    }
  }

  private void checkSchema(Class<?> clazz) {
    if (configuration.schemaClasses != null && !configuration.schemaClasses.contains(clazz)) {
      throw new IllegalArgumentException(
          clazz.getSimpleName() + " is not part of the schema for this Realm.");
    }
    if (!RealmObject.class.isAssignableFrom(clazz)) {
      throw new IllegalArgumentException(clazz.getName() + " must extend RealmObject.");
    }
  }

  private static boolean isUiThread() {
    return Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper();
  }
}
