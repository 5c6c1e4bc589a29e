/*
 * Tells Hilt how to build the app-wide storage objects: one Room database per component, a DAO
 * fetched from it on each injection because that provider is unscoped, and a single traffic
 * manager.
 */
package com.ixtelix.app.di

import android.content.Context
import androidx.room.Room
import com.ixtelix.app.data.database.AppDatabase
import com.ixtelix.app.data.database.UserDao
import com.ixtelix.app.manager.TrafficDatabaseManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase {
        // The name fixes the on-disk file, so changing it makes Room open a new, empty database
        // beside the old one.
        return Room.databaseBuilder(context, AppDatabase::class.java, "ixtelix.db").build()
    }

    @Provides
    fun provideUserDao(database: AppDatabase): UserDao {
        return database.userDao()
    }

    @Provides
    @Singleton
    fun provideTrafficDatabaseManager(@ApplicationContext context: Context): TrafficDatabaseManager {
        return TrafficDatabaseManager.getInstance(context)
    }
}
