/*
 * Keeps the free-traffic balance, in bytes, in one row of a SQLite table behind a single
 * process-wide helper. The row is seeded when the table is created, read by getFreeTraffic and
 * overwritten by setFreeTraffic. addTraffic and reduceTraffic are read-then-write steps built on
 * those two calls.
 */
package com.ixtelix.app.manager

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlin.io.use
import timber.log.Timber

class TrafficDatabaseManager private constructor(context: Context) : SQLiteOpenHelper(
    context.applicationContext,
    context.applicationContext.getDatabasePath(DATABASE_NAME).absolutePath,
    null,
    DATABASE_VERSION
) {
    companion object {
        private const val DATABASE_NAME = "TrafficDatabase.db"
        private const val DATABASE_VERSION = 1
        private const val TABLE_NAME = "TrafficData"
        private const val COLUMN_ID = "id"
        private const val COLUMN_FREE_TRAFFIC = "free_traffic"
        /**
         * 500 × 1024 × 1024 = 524,288,000 bytes. The L on the first factor keeps the product in
         * Long arithmetic.
         */
        private const val INITIAL_FREE_TRAFFIC = 500L * 1024 * 1024 // 500 MB in bytes

        @Volatile
        private var INSTANCE: TrafficDatabaseManager? = null

        /**
         * Double-checked locking: the unlocked read skips the lock once INSTANCE is set, and the
         * second check inside synchronized stops two threads from each building a helper.
         */
        fun getInstance(context: Context): TrafficDatabaseManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: TrafficDatabaseManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        val createTableQuery = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                $COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT,
                $COLUMN_FREE_TRAFFIC LONG DEFAULT $INITIAL_FREE_TRAFFIC
            )
        """.trimIndent()
        db.execSQL(createTableQuery)
        val values = ContentValues().apply {
            put(COLUMN_FREE_TRAFFIC, INITIAL_FREE_TRAFFIC)
        }
        // Seeds the only row that setFreeTraffic's update changes; without it, updates would touch
        // no rows.
        db.insert(TABLE_NAME, null, values)
        Timber.d("✅ Database created with initial free traffic: $INITIAL_FREE_TRAFFIC bytes")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version bump discards the stored balance and reseeds it with the initial allowance.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    fun getFreeTraffic(): Long {
        readableDatabase.let { db ->
            val query = "SELECT $COLUMN_FREE_TRAFFIC FROM $TABLE_NAME LIMIT 1"
            db.rawQuery(query, null).use { cursor ->
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0)
                }
            }
        }
        // Reached only when the table has no row, so callers get the initial allowance rather than
        // zero.
        return INITIAL_FREE_TRAFFIC
    }

    fun setFreeTraffic(amount: Long) {
        writableDatabase.let { db ->
            val values = ContentValues().apply {
                put(COLUMN_FREE_TRAFFIC, amount)
            }
            // A null where clause updates every row.
            db.update(TABLE_NAME, values, null, null)
        }
    }

    fun addTraffic(amount: Long) {
        val currentTraffic = getFreeTraffic()
        val newTraffic = currentTraffic + amount
        setFreeTraffic(newTraffic)
        Timber.d("✅ Increased free traffic by $amount bytes. New value: $newTraffic bytes")
    }

    fun reduceTraffic(amount: Long): Boolean {
        val currentTraffic = getFreeTraffic()
        // Clamped at zero: 100 bytes left minus 150 used stores 0 and returns false, which callers
        // treat as depleted.
        val newTraffic = (currentTraffic - amount).coerceAtLeast(0)
        setFreeTraffic(newTraffic)
        return newTraffic > 0
    }
}
