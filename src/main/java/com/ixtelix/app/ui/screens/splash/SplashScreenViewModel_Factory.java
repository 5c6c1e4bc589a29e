/*
 * Builds SplashScreenViewModel instances for Dagger from three providers stored at construction:
 * one each for UserRepository, ThemeManager and Context. Each get() call asks all three providers
 * for a value and passes the results to newInstance. That means this factory caches nothing, and
 * every call returns a new view model. The static create() is an alternative to the constructor,
 * and newInstance() builds a view model from dependencies the caller already has.
 */
package com.ixtelix.app.ui.screens.splash;

import android.content.Context;

import com.ixtelix.app.data.repository.UserRepository;
import com.ixtelix.app.ui.theme.ThemeManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashScreenViewModel_Factory implements Factory<SplashScreenViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ThemeManager> themeManagerProvider;

  private final Provider<Context> contextProvider;

  public SplashScreenViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<ThemeManager> themeManagerProvider, Provider<Context> contextProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SplashScreenViewModel get() {
    // Dependencies are resolved here and never in the constructor, so creating the factory does
    // not touch any provider.
    return newInstance(userRepositoryProvider.get(), themeManagerProvider.get(), contextProvider.get());
  }

  public static SplashScreenViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider, Provider<ThemeManager> themeManagerProvider,
      Provider<Context> contextProvider) {
    return new SplashScreenViewModel_Factory(userRepositoryProvider, themeManagerProvider, contextProvider);
  }

  public static SplashScreenViewModel newInstance(UserRepository userRepository,
      ThemeManager themeManager, Context context) {
    return new SplashScreenViewModel(userRepository, themeManager, context);
  }
}
