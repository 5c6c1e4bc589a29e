/*
 * Supplies one OpenVpnController for the whole app through Hilt, built with no arguments and kept
 * in the singleton component.
 */
package com.ixtelix.app.di

import com.ixtelix.app.service.OpenVpnController
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object OpenVpnModule {
    
    @Provides
    @Singleton
    fun provideOpenVpnController(): OpenVpnController {
        return OpenVpnController()
    }
}
