/*
 * Builds one app-wide WebSocketManager through Hilt from an OkHttpClient, the UserRepository and
 * the application context.
 */
package com.ixtelix.app.di

import android.content.Context
import com.ixtelix.app.data.repository.UserRepository
import com.ixtelix.app.manager.WebSocketManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
@InstallIn(SingletonComponent::class)
object WebSocketModule {
    
    @Provides
    @Singleton
    fun provideWebSocketManager(
        client: OkHttpClient,
        userRepository: UserRepository,
        @ApplicationContext context: Context
    ): WebSocketManager {
        return WebSocketManager(client, userRepository, context)
    }
}
