/*
 * Gives Hilt one shared OkHttp client and one Retrofit ApiService built on it, with Gson
 * converting JSON bodies and every relative path resolved against Const.API_URL.
 */
package com.ixtelix.app.di

import com.ixtelix.app.data.api.ApiService
import com.ixtelix.app.data.utils.Const
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().build()
    }

    @Provides
    @Singleton
    fun provideApiService(client: OkHttpClient): ApiService {
        // Retrofit's baseUrl throws IllegalArgumentException when the URL's path does not end in a
        // slash.
        return Retrofit.Builder()
            .baseUrl(Const.API_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
