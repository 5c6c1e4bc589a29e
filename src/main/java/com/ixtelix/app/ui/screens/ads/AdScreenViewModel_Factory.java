/*
 * Creates AdScreenViewModel instances on request. The factory holds one Provider per constructor
 * argument. get() pulls a value from each provider and passes both to the static newInstance,
 * which calls the constructor. The static create only wraps the two providers. Nothing is cached
 * here, so each get() call constructs a new view model.
 */
package com.ixtelix.app.ui.screens.ads;

import android.app.Application;

import com.ixtelix.app.ui.theme.ThemeManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AdScreenViewModel_Factory implements Factory<AdScreenViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<ThemeManager> themeManagerProvider;

  public AdScreenViewModel_Factory(Provider<Application> applicationProvider,
      Provider<ThemeManager> themeManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.themeManagerProvider = themeManagerProvider;
  }

  @Override
  public AdScreenViewModel get() {
    // The Application provider is queried before the ThemeManager provider, matching the
    // constructor's argument order.
    return newInstance(applicationProvider.get(), themeManagerProvider.get());
  }

  public static AdScreenViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<ThemeManager> themeManagerProvider) {
    return new AdScreenViewModel_Factory(applicationProvider, themeManagerProvider);
  }

  public static AdScreenViewModel newInstance(Application application,
      ThemeManager themeManager) {
    return new AdScreenViewModel(application, themeManager);
  }
}
