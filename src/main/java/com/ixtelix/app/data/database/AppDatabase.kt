/*
 * Room database over the UserEntity table; changing that entity requires raising version 1 and
 * adding a migration.
 */
package com.ixtelix.app.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.ixtelix.app.data.models.UserEntity

@Database(entities = [UserEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
}
