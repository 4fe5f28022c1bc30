/*
 * Thin SharedPreferences helpers: each write opens its own editor and ends with apply, so the
 * change is visible at once and reaches disk in the background.
 */
package com.weltevan.toolbox.extension

import android.content.SharedPreferences

fun SharedPreferences.get(name: String): String? {
	return getString(name, null)
}

/**
 * Stores data.toString(), so a value of any type comes back from get only as text.
 */
fun <T> SharedPreferences.save(name: String, data: T) {
	edit().putString(name, data.toString()).apply()
}

fun SharedPreferences.saveBoolean(name: String, data: Boolean) {
	edit().putBoolean(name, data).apply()
}

fun SharedPreferences.saveInt(name: String, data: Int) {
	edit().putInt(name, data).apply()
}

fun SharedPreferences.saveLong(name: String, data: Long) {
	edit().putLong(name, data).apply()
}

fun SharedPreferences.remove(name: String) {
	edit().remove(name).apply()
}

fun SharedPreferences.clear() {
	edit().clear().apply()
}
