// Stands in for Realm (io.realm.RealmConfiguration): names the in-memory store a Realm opens and
// the model classes it may hold.
package io.realm;

import io.realm.annotations.RealmModule;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class RealmConfiguration {

  final String name;
  /** The classes the modules name; null when any RealmObject class may be stored. */
  final Set<Class<?>> schemaClasses;
  final boolean allowWritesOnUiThread;
  final boolean allowQueriesOnUiThread;

  private RealmConfiguration(Builder builder) {
    this.name = builder.name;
    this.schemaClasses = builder.schemaClasses;
    this.allowWritesOnUiThread = builder.allowWritesOnUiThread;
    this.allowQueriesOnUiThread = builder.allowQueriesOnUiThread;
  }

  /**
   * No Realm.init check happens when a Builder is made here; Realm's Builder constructor throws if
   * init has not been called.
   */
  public static class Builder {
    private String name = "default.realm";
    private Set<Class<?>> schemaClasses;
    private boolean allowWritesOnUiThread = false;
    private boolean allowQueriesOnUiThread = true;

    public Builder name(String name) {
      if (name == null || name.isEmpty()) {
        throw new IllegalArgumentException("A non-empty filename must be provided");
      }
      this.name = name;
      return this;
    }

    public Builder schemaVersion(long schemaVersion) {
      if (schemaVersion < 0) {
        throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher");
      }
      // Objects live only for the process, so there is never an older schema to migrate.
      return this;
    }

    /** Each module is an instance of a class annotated with @RealmModule. */
    public Builder modules(Object baseModule, Object... additionalModules) {
      Set<Class<?>> classes = new HashSet<>();
      for (Object module : concat(baseModule, additionalModules)) {
        RealmModule annotation = module.getClass().getAnnotation(RealmModule.class);
        if (annotation == null) {
          throw new IllegalArgumentException(
              module.getClass().getName() + " is not a RealmModule. Add @RealmModule to the class definition.");
        }
        if (annotation.allClasses()) {
          schemaClasses = null;
          return this;
        }
        classes.addAll(Arrays.asList(annotation.classes()));
      }
      schemaClasses = classes;
      return this;
    }

    public Builder allowWritesOnUiThread(boolean allow) {
      this.allowWritesOnUiThread = allow;
      return this;
    }

    public Builder allowQueriesOnUiThread(boolean allow) {
      this.allowQueriesOnUiThread = allow;
      return this;
    }

    public RealmConfiguration build() {
      return new RealmConfiguration(this);
    }

    private static Object[] concat(Object first, Object[] rest) {
      Object[] all = new Object[rest.length + 1];
      all[0] = first;
      System.arraycopy(rest, 0, all, 1, rest.length);
      return all;
    }
  }
}
