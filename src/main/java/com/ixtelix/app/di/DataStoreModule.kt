/*
 * Provides app-wide singletons through Hilt: a SettingsRepository built from the application
 * context, and a ThemeManager built on top of that same repository.
 */
package com.ixtelix.app.di

import android.content.Context
import com.ixtelix.app.data.repository.SettingsRepository
import com.ixtelix.app.ui.theme.ThemeManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {
    
    @Provides
    @Singleton
    fun provideSettingsRepository(@ApplicationContext context: Context): SettingsRepository {
        return SettingsRepository(context)
    }
    
    @Provides
    @Singleton
    fun provideThemeManager(settingsRepository: SettingsRepository): ThemeManager {
        return ThemeManager(settingsRepository)
    }
}
