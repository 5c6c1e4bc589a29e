/*
 * Fills App's settingsRepository and trafficManager fields from two providers held since
 * construction. injectMembers pulls one value from each provider per call, in that order, and
 * writes it through the static setters; other code can also call those setters directly with
 * instances it already has.
 */
package com.ixtelix.app;

import com.ixtelix.app.data.repository.SettingsRepository;
import com.ixtelix.app.manager.TrafficManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<TrafficManager> trafficManagerProvider;

  public App_MembersInjector(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TrafficManager> trafficManagerProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.trafficManagerProvider = trafficManagerProvider;
  }

  public static MembersInjector<App> create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TrafficManager> trafficManagerProvider) {
    return new App_MembersInjector(settingsRepositoryProvider, trafficManagerProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // get() runs at injection time, so App keeps whatever each provider returns then; if the
    // second provider throws, the first field stays set.
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectTrafficManager(instance, trafficManagerProvider.get());
  }

  public static void injectSettingsRepository(App instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectTrafficManager(App instance, TrafficManager trafficManager) {
    instance.trafficManager = trafficManager;
  }
}
