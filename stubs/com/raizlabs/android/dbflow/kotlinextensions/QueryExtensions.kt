// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.kotlinextensions

import com.raizlabs.android.dbflow.sql.language.From
import com.raizlabs.android.dbflow.sql.language.OperatorGroup
import com.raizlabs.android.dbflow.sql.language.SQLOperator
import com.raizlabs.android.dbflow.sql.language.SQLite
import kotlin.reflect.KClass

/** Both conditions must hold. */
infix fun SQLOperator.and(sqlOperator: SQLOperator): OperatorGroup = OperatorGroup.clause(this).and(sqlOperator)

/** DELETE FROM the model's table. */
inline fun <reified T : Any> delete(): From<T> = SQLite.delete(T::class.java)

fun <T : Any> delete(modelClass: KClass<T>): From<T> = SQLite.delete(modelClass.java)
