/*
 * Produces TicketCreateViewModel instances for Dagger, wiring in a TicketRepository, a
 * UserRepository and a ThemeManager taken from providers stored at construction. get() reads every
 * provider on each call and passes the results through newInstance, so no view model is cached
 * here and each call returns a new one. create() wraps the constructor, and newInstance() builds a
 * view model from dependencies that are already resolved.
 */
package com.ixtelix.app.ui.screens.tickets;

import com.ixtelix.app.data.repository.TicketRepository;
import com.ixtelix.app.data.repository.UserRepository;
import com.ixtelix.app.ui.theme.ThemeManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketCreateViewModel_Factory implements Factory<TicketCreateViewModel> {
  private final Provider<TicketRepository> ticketRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ThemeManager> themeManagerProvider;

  public TicketCreateViewModel_Factory(Provider<TicketRepository> ticketRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<ThemeManager> themeManagerProvider) {
    this.ticketRepositoryProvider = ticketRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.themeManagerProvider = themeManagerProvider;
  }

  @Override
  public TicketCreateViewModel get() {
    // Providers are queried only at this point, never in the constructor, so building the factory
    // resolves no dependency. The order of the arguments matches the view model constructor.
    return newInstance(ticketRepositoryProvider.get(), userRepositoryProvider.get(), themeManagerProvider.get());
  }

  public static TicketCreateViewModel_Factory create(
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<ThemeManager> themeManagerProvider) {
    return new TicketCreateViewModel_Factory(ticketRepositoryProvider, userRepositoryProvider, themeManagerProvider);
  }

  public static TicketCreateViewModel newInstance(TicketRepository ticketRepository,
      UserRepository userRepository, ThemeManager themeManager) {
    return new TicketCreateViewModel(ticketRepository, userRepository, themeManager);
  }
}
