/*
 * Transaction block that marks the transaction successful yet always returns false as its result.
 */
package com.sysazo.components.selrorix.database

import android.database.sqlite.SQLiteDatabase

private object NTSelroRixDataDatabaseTestOnlyTransaction : (SQLiteDatabase) -> Boolean {

    override fun invoke(db: SQLiteDatabase) = false
        .also { db.setTransactionSuccessful() }

}
