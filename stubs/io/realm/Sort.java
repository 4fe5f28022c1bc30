// Stands in for Realm (io.realm.Sort), for the in-memory Realm stand-in.
package io.realm;

public enum Sort {
  ASCENDING,
  DESCENDING
}
