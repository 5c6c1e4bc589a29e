/*
 * Builds SettingViewModel instances from providers of a SettingsRepository, a ThemeManager and a
 * Context. get reads each provider once per call, in that order, and passes the values to
 * newInstance, which calls the SettingViewModel constructor. A new view model comes back every
 * time.
 */
package com.ixtelix.app.ui.screens.setting;

import android.content.Context;

import com.ixtelix.app.data.repository.SettingsRepository;
import com.ixtelix.app.ui.theme.ThemeManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingViewModel_Factory implements Factory<SettingViewModel> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ThemeManager> themeManagerProvider;

  /**
   * Context handed to the view model as appContext. Which kind of Context it is depends on the
   * binding behind this provider.
   */
  private final Provider<Context> appContextProvider;

  public SettingViewModel_Factory(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ThemeManager> themeManagerProvider, Provider<Context> appContextProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public SettingViewModel get() {
    // Provider values are fetched left to right on each call. Nothing is reused between calls.
    return newInstance(settingsRepositoryProvider.get(), themeManagerProvider.get(), appContextProvider.get());
  }

  public static SettingViewModel_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ThemeManager> themeManagerProvider, Provider<Context> appContextProvider) {
    return new SettingViewModel_Factory(settingsRepositoryProvider, themeManagerProvider, appContextProvider);
  }

  /**
   * Arguments map to the SettingViewModel constructor by position, so a change to that constructor
   * must be mirrored here, in get, in create and in the factory constructor.
   */
  public static SettingViewModel newInstance(SettingsRepository settingsRepository,
      ThemeManager themeManager, Context appContext) {
    return new SettingViewModel(settingsRepository, themeManager, appContext);
  }
}
