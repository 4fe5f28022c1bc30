// Stands in for Realm's Kotlin extensions (io.realm.kotlin), for the in-memory Realm stand-in.
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

/** A query over all objects of class T in this Realm. */
inline fun <reified T : RealmModel> Realm.where(): RealmQuery<T> = this.where(T::class.java)
