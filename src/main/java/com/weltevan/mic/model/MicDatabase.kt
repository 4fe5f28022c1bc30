/*
 * Declares the DBFlow database the model tables and migrations attach to.
 */
package com.weltevan.mic.model

import com.raizlabs.android.dbflow.annotation.Database

@Database(version = MicDatabase.VERSION)
object MicDatabase {
	const val VERSION = 6
	const val NAME = "SonicCloud_mic"
}
