// Stands in for Realm (io.realm.Case), for the in-memory Realm stand-in.
package io.realm;

public enum Case {
  SENSITIVE,
  INSENSITIVE
}
