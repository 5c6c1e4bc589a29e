/*
 * Builds one app-wide TrafficManager through Hilt from the application context, the injected
 * UserRepository and the WebSocketManager.
 */
package com.ixtelix.app.di

import android.content.Context
import com.ixtelix.app.data.repository.UserRepository
import com.ixtelix.app.manager.TrafficManager
import com.ixtelix.app.manager.WebSocketManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object TrafficManagerModule {
    
    @Provides
    @Singleton
    fun provideTrafficManager(
        @ApplicationContext context: Context,
        userRepository: UserRepository,
        webSocketManager: WebSocketManager
    ): TrafficManager {
        return TrafficManager(context, userRepository, webSocketManager)
    }
}
