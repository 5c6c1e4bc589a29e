/*
 * Builds MainScreenViewModel instances from fourteen dependency providers. The providers are
 * stored at construction, usually through create. Each get call pulls one value from every
 * provider, in parameter order, and passes them to newInstance, which calls the view model
 * constructor. newInstance is static and uses no providers, so code that already holds the
 * dependencies can build the view model directly with the same argument order. Nothing here
 * caches, so whether two view models share a dependency is decided only by the provider behind it.
 */
package com.ixtelix.app.ui.screens.main;

import android.content.Context;

import com.ixtelix.app.data.repository.AdvertisementRepository;
import com.ixtelix.app.data.repository.ServerRepository;
import com.ixtelix.app.data.repository.SettingsRepository;
import com.ixtelix.app.data.repository.TicketRepository;
import com.ixtelix.app.data.repository.UserRepository;
import com.ixtelix.app.manager.ServerSelectionManager;
import com.ixtelix.app.manager.ServerTestManager;
import com.ixtelix.app.manager.TrafficManager;
import com.ixtelix.app.manager.VPNConnector;
import com.ixtelix.app.manager.WebSocketManager;
import com.ixtelix.app.service.OpenVpnController;
import com.ixtelix.app.ui.theme.ThemeManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainScreenViewModel_Factory implements Factory<MainScreenViewModel> {
  /**
   * Each field holds a provider rather than a value, so dependencies are resolved at every get
   * call rather than when the factory is built; what a provider returns on repeated calls is up to
   * that provider.
   */
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ServerRepository> serverRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<WebSocketManager> webSocketManagerProvider;

  private final Provider<TrafficManager> trafficManagerProvider;

  private final Provider<ServerSelectionManager> serverSelectionManagerProvider;

  private final Provider<ServerTestManager> serverTestManagerProvider;

  private final Provider<VPNConnector> vpnConnectorProvider;

  private final Provider<MessageDispatcher> messageDispatcherProvider;

  private final Provider<AdvertisementRepository> advertisementRepositoryProvider;

  private final Provider<OpenVpnController> openVpnControllerProvider;

  private final Provider<TicketRepository> ticketRepositoryProvider;

  private final Provider<ThemeManager> themeManagerProvider;

  /**
   * Supplies the Context passed last to the view model; which Context arrives is set by the
   * binding behind this provider.
   */
  private final Provider<Context> contextProvider;

  public MainScreenViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<ServerRepository> serverRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<TrafficManager> trafficManagerProvider,
      Provider<ServerSelectionManager> serverSelectionManagerProvider,
      Provider<ServerTestManager> serverTestManagerProvider,
      Provider<VPNConnector> vpnConnectorProvider,
      Provider<MessageDispatcher> messageDispatcherProvider,
      Provider<AdvertisementRepository> advertisementRepositoryProvider,
      Provider<OpenVpnController> openVpnControllerProvider,
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<ThemeManager> themeManagerProvider, Provider<Context> contextProvider) {
    // Only assignments happen here: no provider is called or null-checked, so a null provider
    // first shows up as a NullPointerException inside get.
    this.userRepositoryProvider = userRepositoryProvider;
    this.serverRepositoryProvider = serverRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.webSocketManagerProvider = webSocketManagerProvider;
    this.trafficManagerProvider = trafficManagerProvider;
    this.serverSelectionManagerProvider = serverSelectionManagerProvider;
    this.serverTestManagerProvider = serverTestManagerProvider;
    this.vpnConnectorProvider = vpnConnectorProvider;
    this.messageDispatcherProvider = messageDispatcherProvider;
    this.advertisementRepositoryProvider = advertisementRepositoryProvider;
    this.openVpnControllerProvider = openVpnControllerProvider;
    this.ticketRepositoryProvider = ticketRepositoryProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MainScreenViewModel get() {
    // Java evaluates the fourteen get calls left to right before newInstance runs, so any provider
    // with side effects or lazy setup is triggered in this order on every call. A new
    // MainScreenViewModel is returned each time, because the factory keeps no earlier instance.
    return newInstance(userRepositoryProvider.get(), serverRepositoryProvider.get(), settingsRepositoryProvider.get(), webSocketManagerProvider.get(), trafficManagerProvider.get(), serverSelectionManagerProvider.get(), serverTestManagerProvider.get(), vpnConnectorProvider.get(), messageDispatcherProvider.get(), advertisementRepositoryProvider.get(), openVpnControllerProvider.get(), ticketRepositoryProvider.get(), themeManagerProvider.get(), contextProvider.get());
  }

  /**
   * Static entry point used instead of the constructor; it adds no checks or caching, so two calls
   * with the same providers give two independent factories.
   */
  public static MainScreenViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<ServerRepository> serverRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<TrafficManager> trafficManagerProvider,
      Provider<ServerSelectionManager> serverSelectionManagerProvider,
      Provider<ServerTestManager> serverTestManagerProvider,
      Provider<VPNConnector> vpnConnectorProvider,
      Provider<MessageDispatcher> messageDispatcherProvider,
      Provider<AdvertisementRepository> advertisementRepositoryProvider,
      Provider<OpenVpnController> openVpnControllerProvider,
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<ThemeManager> themeManagerProvider, Provider<Context> contextProvider) {
    return new MainScreenViewModel_Factory(userRepositoryProvider, serverRepositoryProvider, settingsRepositoryProvider, webSocketManagerProvider, trafficManagerProvider, serverSelectionManagerProvider, serverTestManagerProvider, vpnConnectorProvider, messageDispatcherProvider, advertisementRepositoryProvider, openVpnControllerProvider, ticketRepositoryProvider, themeManagerProvider, contextProvider);
  }

  /**
   * Arguments go to the MainScreenViewModel constructor strictly by position. Adding, removing or
   * reordering a parameter there requires the same change here, in get, in create and in the
   * factory constructor.
   */
  public static MainScreenViewModel newInstance(UserRepository userRepository,
      ServerRepository serverRepository, SettingsRepository settingsRepository,
      WebSocketManager webSocketManager, TrafficManager trafficManager,
      ServerSelectionManager serverSelectionManager, ServerTestManager serverTestManager,
      VPNConnector vpnConnector, MessageDispatcher messageDispatcher,
      AdvertisementRepository advertisementRepository, OpenVpnController openVpnController,
      TicketRepository ticketRepository, ThemeManager themeManager, Context context) {
    return new MainScreenViewModel(userRepository, serverRepository, settingsRepository, webSocketManager, trafficManager, serverSelectionManager, serverTestManager, vpnConnector, messageDispatcher, advertisementRepository, openVpnController, ticketRepository, themeManager, context);
  }
}
