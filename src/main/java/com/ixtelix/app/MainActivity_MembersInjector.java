/*
 * Fills five MainActivity fields from providers captured when the injector is made: the VPN
 * controller, theme manager, settings repository, VPN connector and traffic database manager.
 * create is a static shortcut for the constructor. injectMembers asks each provider for a value
 * once per call and passes it to the matching static setter, which assigns the field directly, so
 * those fields must stay visible to this package.
 */
package com.ixtelix.app;

import com.ixtelix.app.data.repository.SettingsRepository;
import com.ixtelix.app.manager.TrafficDatabaseManager;
import com.ixtelix.app.manager.VPNConnector;
import com.ixtelix.app.service.OpenVpnController;
import com.ixtelix.app.ui.theme.ThemeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<OpenVpnController> openVpnControllerProvider;

  private final Provider<ThemeManager> themeManagerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<VPNConnector> vpnConnectorProvider;

  private final Provider<TrafficDatabaseManager> trafficDatabaseManagerProvider;

  /**
   * Stores the providers without calling them; nothing is resolved until injectMembers runs.
   */
  public MainActivity_MembersInjector(Provider<OpenVpnController> openVpnControllerProvider,
      Provider<ThemeManager> themeManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<VPNConnector> vpnConnectorProvider,
      Provider<TrafficDatabaseManager> trafficDatabaseManagerProvider) {
    this.openVpnControllerProvider = openVpnControllerProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.vpnConnectorProvider = vpnConnectorProvider;
    this.trafficDatabaseManagerProvider = trafficDatabaseManagerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<OpenVpnController> openVpnControllerProvider,
      Provider<ThemeManager> themeManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<VPNConnector> vpnConnectorProvider,
      Provider<TrafficDatabaseManager> trafficDatabaseManagerProvider) {
    // Each call builds a new injector around the same five providers.
    return new MainActivity_MembersInjector(openVpnControllerProvider, themeManagerProvider, settingsRepositoryProvider, vpnConnectorProvider, trafficDatabaseManagerProvider);
  }

  /**
   * Fields are set in the order below, so a provider that throws leaves the fields after it
   * unassigned while earlier ones stay set.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectOpenVpnController(instance, openVpnControllerProvider.get());
    injectThemeManager(instance, themeManagerProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectVpnConnector(instance, vpnConnectorProvider.get());
    injectTrafficDatabaseManager(instance, trafficDatabaseManagerProvider.get());
  }

  /**
   * Each setter writes the field on the given instance, replacing any earlier value, and does no
   * null check.
   */
  public static void injectOpenVpnController(MainActivity instance,
      OpenVpnController openVpnController) {
    instance.openVpnController = openVpnController;
  }

  public static void injectThemeManager(MainActivity instance, ThemeManager themeManager) {
    instance.themeManager = themeManager;
  }

  public static void injectSettingsRepository(MainActivity instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectVpnConnector(MainActivity instance, VPNConnector vpnConnector) {
    instance.vpnConnector = vpnConnector;
  }

  public static void injectTrafficDatabaseManager(MainActivity instance,
      TrafficDatabaseManager trafficDatabaseManager) {
    instance.trafficDatabaseManager = trafficDatabaseManager;
  }
}
