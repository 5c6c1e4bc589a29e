/*
 * Creates InfoViewModel instances from a single ThemeManager provider. Each get() asks the
 * provider for a value and passes it to the static newInstance, which calls the constructor.
 * create only wraps the provider, and nothing is cached, so every get() builds a fresh view model.
 */
package com.ixtelix.app.ui.screens.info;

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
public final class InfoViewModel_Factory implements Factory<InfoViewModel> {
  private final Provider<ThemeManager> themeManagerProvider;

  public InfoViewModel_Factory(Provider<ThemeManager> themeManagerProvider) {
    this.themeManagerProvider = themeManagerProvider;
  }

  @Override
  public InfoViewModel get() {
    return newInstance(themeManagerProvider.get());
  }

  public static InfoViewModel_Factory create(Provider<ThemeManager> themeManagerProvider) {
    return new InfoViewModel_Factory(themeManagerProvider);
  }

  public static InfoViewModel newInstance(ThemeManager themeManager) {
    return new InfoViewModel(themeManager);
  }
}
