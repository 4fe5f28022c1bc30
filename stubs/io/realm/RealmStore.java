// Part of the in-memory stand-in for Realm (io.realm): Realm's runtime is native and can't run
// here. One RealmStore per configuration name keeps the objects for the life of the process.
package io.realm;

import android.os.Handler;
import android.os.Looper;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The objects are the app's own RealmObject instances, read and written by reflection over their
 * fields. A write transaction holds the store's lock; committing it refreshes the live results of
 * every open Realm and tells change listeners, cancelling it puts every field and list back.
 */
final class RealmStore {

  private static final Map<String, RealmStore> STORES = new HashMap<>();
  private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

  static synchronized RealmStore forName(String name) {
    return STORES.computeIfAbsent(name, RealmStore::new);
  }

  private final String name;
  private final Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<>();
  private final ReentrantLock writeLock = new ReentrantLock();
  private final List<Realm> openRealms = new CopyOnWriteArrayList<>();
  private final Map<RealmObject, List<Listener<RealmObjectChangeListener<RealmModel>>>> objectListeners =
      new IdentityHashMap<>();
  /** The state when the current write transaction began; null outside transactions. */
  private Snapshot before;
  /** The instance whose write transaction holds the lock. */
  private Realm writer;

  private RealmStore(String name) {
    this.name = name;
  }

  // Open instances

  void opened(Realm realm) {
    openRealms.add(realm);
  }

  void closed(Realm realm) {
    openRealms.remove(realm);
  }

  // Transactions

  boolean isInTransactionOnThisThread() {
    return writeLock.isHeldByCurrentThread();
  }

  boolean isInTransaction(Realm realm) {
    return writeLock.isHeldByCurrentThread() && writer == realm;
  }

  void beginTransaction(Realm realm) {
    writeLock.lock();
    synchronized (this) {
      before = new Snapshot();
      writer = realm;
    }
  }

  void commitTransaction() {
    List<Runnable> notifications;
    synchronized (this) {
      notifications = changesSince(before);
      before = null;
      writer = null;
    }
    writeLock.unlock();
    for (Runnable notification : notifications) {
      notification.run();
    }
  }

  void cancelTransaction() {
    synchronized (this) {
      before.restore();
      before = null;
      writer = null;
    }
    writeLock.unlock();
  }

  private void requireTransaction() {
    if (!writeLock.isHeldByCurrentThread()) {
      throw new IllegalStateException(
          "Changing Realm data can only be done from inside a transaction.");
    }
  }

  // Objects

  synchronized <E extends RealmModel> E create(Class<E> clazz, boolean withPrimaryKey, Object primaryKey) {
    requireTransaction();
    Field primaryKeyField = primaryKeyField(clazz);
    if (withPrimaryKey && primaryKeyField == null) {
      throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key defined");
    }
    if (!withPrimaryKey && primaryKeyField != null) {
      throw new IllegalArgumentException(
          clazz.getSimpleName() + " has a primary key, use 'createObject(Class<E>, Object)' instead.");
    }
    E object = instantiate(clazz);
    if (primaryKeyField != null) {
      for (RealmObject existing : listOf(clazz)) {
        if (RealmQuery.sameValue(read(primaryKeyField, existing), primaryKey, Case.SENSITIVE)) {
          throw new IllegalArgumentException(
              "Primary key value already exists: " + primaryKey + " ('" + clazz.getSimpleName() + "')");
        }
      }
      write(primaryKeyField, object, RealmQuery.toFieldType(primaryKey, primaryKeyField.getType()));
    }
    RealmObject realmObject = (RealmObject) object;
    listOf(clazz).add(realmObject);
    realmObject.store = this;
    linkBack(realmObject);
    return object;
  }

  /** Deletes the object; links to it become null and lists drop it. */
  synchronized void delete(RealmObject object) {
    requireTransaction();
    List<RealmObject> list = objects.get(object.getClass());
    if (list == null || !removeSame(list, object)) {
      throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
    }
    object.store = null;
    for (List<RealmObject> each : objects.values()) {
      for (RealmObject other : each) {
        for (Field field : fields(other.getClass())) {
          Object value = read(field, other);
          if (value == object) {
            write(field, other, null);
          } else if (value instanceof List) {
            List<?> values = (List<?>) value;
            while (removeSame(values, object)) {
              // drop every occurrence
            }
          }
        }
      }
    }
  }

  /** A copy of the objects of the class, in the order they were created. */
  @SuppressWarnings("unchecked")
  synchronized <E> List<E> all(Class<E> clazz) {
    return new ArrayList<>((List<E>) listOf(clazz));
  }

  synchronized void addObjectListener(RealmObject object, RealmObjectChangeListener<RealmModel> listener) {
    objectListeners.computeIfAbsent(object, o -> new ArrayList<>()).add(new Listener<>(listener));
  }

  private List<RealmObject> listOf(Class<?> clazz) {
    return objects.computeIfAbsent(clazz, c -> new ArrayList<>());
  }

  /** Fills every @LinkingObjects field with results that follow the named field back to the object. */
  private void linkBack(RealmObject target) {
    for (Class<?> c = target.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        LinkingObjects annotation = field.getAnnotation(LinkingObjects.class);
        if (annotation == null) continue;
        field.setAccessible(true);
        Class<?> source = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        Field sourceField = field(source, annotation.value());
        write(field, target, new RealmResults<>(null, () -> {
          List<RealmModel> linking = new ArrayList<>();
          for (Object candidate : all(source)) {
            Object value = read(sourceField, candidate);
            if (value == target || (value instanceof List && containsSame((List<?>) value, target))) {
              linking.add((RealmModel) candidate);
            }
          }
          return linking;
        }));
      }
    }
  }

  /** Works out what the transaction changed and returns the notifications to send. */
  private List<Runnable> changesSince(Snapshot snapshot) {
    Set<Object> changed = Collections.newSetFromMap(new IdentityHashMap<>());
    Set<Object> deleted = Collections.newSetFromMap(new IdentityHashMap<>());
    for (Map.Entry<Object, Object[]> entry : snapshot.values.entrySet()) {
      RealmObject object = (RealmObject) entry.getKey();
      if (object.store != this) {
        deleted.add(object);
      } else if (!snapshot.sameAsNow(object, entry.getValue())) {
        // Only an object's own fields count as a change here; Realm also reports an object or row
        // as changed when objects it links to change.
        changed.add(object);
      }
    }
    List<Runnable> notifications = new ArrayList<>();
    for (Realm realm : openRealms) {
      for (RealmResults<?> results : realm.liveResults()) {
        Runnable notification = results.refresh(changed);
        if (notification != null) notifications.add(notification);
      }
    }
    for (Map.Entry<RealmObject, List<Listener<RealmObjectChangeListener<RealmModel>>>> entry :
        new ArrayList<>(objectListeners.entrySet())) {
      RealmObject object = entry.getKey();
      boolean isDeleted = deleted.contains(object);
      if (!isDeleted && !changed.contains(object)) continue;
      ObjectChangeSet changeSet = () -> isDeleted;
      for (Listener<RealmObjectChangeListener<RealmModel>> listener : entry.getValue()) {
        notifications.add(() -> listener.post(() -> listener.listener.onChange(object, changeSet)));
      }
      if (isDeleted) objectListeners.remove(object);
    }
    return notifications;
  }

  /** Field values (and list contents) of every object, to compare with or to go back to. */
  private final class Snapshot {
    final Map<Class<?>, List<RealmObject>> lists = new HashMap<>();
    final Map<Object, Object[]> values = new IdentityHashMap<>();

    Snapshot() {
      for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
        lists.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        for (RealmObject object : entry.getValue()) {
          values.put(object, capture(object));
        }
      }
    }

    private Object[] capture(Object object) {
      List<Field> fields = fields(object.getClass());
      Object[] captured = new Object[fields.size() * 2];
      for (int i = 0; i < fields.size(); i++) {
        Object value = read(fields.get(i), object);
        captured[2 * i] = value;
        captured[2 * i + 1] = value instanceof List ? new ArrayList<>((List<?>) value) : null;
      }
      return captured;
    }

    boolean sameAsNow(Object object, Object[] captured) {
      List<Field> fields = fields(object.getClass());
      for (int i = 0; i < fields.size(); i++) {
        Object now = read(fields.get(i), object);
        Object then = captured[2 * i];
        if (then instanceof List || now instanceof List) {
          if (now != then || !sameElements((List<?>) now, (List<?>) captured[2 * i + 1])) return false;
        } else if (then instanceof RealmModel || now instanceof RealmModel) {
          if (now != then) return false;
        } else if (now == null ? then != null : !now.equals(then)) {
          return false;
        }
      }
      return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void restore() {
      for (List<RealmObject> list : objects.values()) {
        for (RealmObject object : list) object.store = null;
      }
      objects.clear();
      objects.putAll(lists);
      for (Map.Entry<Object, Object[]> entry : values.entrySet()) {
        RealmObject object = (RealmObject) entry.getKey();
        object.store = RealmStore.this;
        List<Field> fields = fields(object.getClass());
        Object[] captured = entry.getValue();
        for (int i = 0; i < fields.size(); i++) {
          Object value = captured[2 * i];
          if (value instanceof List) {
            List list = (List) value;
            list.clear();
            list.addAll((List) captured[2 * i + 1]);
          }
          write(fields.get(i), object, value);
        }
      }
    }
  }

  /** A listener and the looper of the thread that added it, where it is told of changes. */
  static final class Listener<L> {
    final L listener;
    private final Handler handler;

    Listener(L listener) {
      this.listener = listener;
      Looper looper = Looper.myLooper();
      this.handler = looper == null ? null : new Handler(looper);
    }

    void post(Runnable call) {
      // With no looper the call runs at once on the committing thread, after the lock is released;
      // Realm would have refused such a listener when it was added.
      if (handler == null) {
        call.run();
      } else {
        handler.post(call);
      }
    }
  }

  // Reflection over the app's model classes

  /** The stored fields: all instance fields below RealmObject except back-links. */
  static List<Field> fields(Class<?> clazz) {
    return FIELDS.computeIfAbsent(clazz, c -> {
      List<Field> fields = new ArrayList<>();
      for (Class<?> k = c; k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
        for (Field field : k.getDeclaredFields()) {
          int modifiers = field.getModifiers();
          if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
              || field.isAnnotationPresent(LinkingObjects.class)) {
            continue;
          }
          field.setAccessible(true);
          fields.add(field);
        }
      }
      return fields;
    });
  }

  /** A stored or back-link field by name, or an IllegalArgumentException naming the class. */
  static Field field(Class<?> clazz, String name) {
    for (Class<?> k = clazz; k != RealmObject.class && k != Object.class && k != null; k = k.getSuperclass()) {
      try {
        Field field = k.getDeclaredField(name);
        field.setAccessible(true);
        return field;
      } catch (NoSuchFieldException e) {
        // look in the superclass
      }
    }
    throw new IllegalArgumentException(
        "Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
  }

  static Field primaryKeyField(Class<?> clazz) {
    for (Field field : fields(clazz)) {
      if (field.isAnnotationPresent(PrimaryKey.class)) return field;
    }
    return null;
  }

  static Object read(Field field, Object object) {
    try {
      return field.get(object);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  static void write(Field field, Object object, Object value) {
    try {
      field.set(object, value);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  private static <E> E instantiate(Class<E> clazz) {
    try {
      Constructor<E> constructor = clazz.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException(
          "Could not create an instance of " + clazz.getName() + "; it needs a no-argument constructor", e);
    }
  }

  static boolean containsSame(List<?> list, Object object) {
    for (Object each : list) {
      if (each == object) return true;
    }
    return false;
  }

  static boolean sameElements(List<?> a, List<?> b) {
    if (a.size() != b.size()) return false;
    for (int i = 0; i < a.size(); i++) {
      if (a.get(i) != b.get(i)) return false;
    }
    return true;
  }

  private static boolean removeSame(List<?> list, Object object) {
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i) == object) {
        list.remove(i);
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return "RealmStore(" + name + ")";
  }
}
