/*
 * Builds TicketListViewModel instances for Dagger from three providers captured at construction:
 * TicketRepository, UserRepository and ThemeManager. Every get() call resolves each provider again
 * and passes the values to newInstance, so the factory stores no view model and returns a new one
 * each time. create() is a static wrapper around the constructor, and newInstance() builds a view
 * model directly from dependencies that are already resolved.
 */
package com.ixtelix.app.ui.screens.tickets;

import com.ixtelix.app.data.repository.TicketRepository;
import com.ixtelix.app.data.repository.UserRepository;
import com.ixtelix.app.ui.theme.ThemeManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketListViewModel_Factory implements Factory<TicketListViewModel> {
  private final Provider<TicketRepository> ticketRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ThemeManager> themeManagerProvider;

  public TicketListViewModel_Factory(Provider<TicketRepository> ticketRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<ThemeManager> themeManagerProvider) {
    this.ticketRepositoryProvider = ticketRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.themeManagerProvider = themeManagerProvider;
  }

  @Override
  public TicketListViewModel get() {
    // Nothing is looked up until this call, so constructing the factory has no side effects on the
    // providers. The arguments are passed in the view model constructor's order.
    return newInstance(ticketRepositoryProvider.get(), userRepositoryProvider.get(), themeManagerProvider.get());
  }

  public static TicketListViewModel_Factory create(
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<ThemeManager> themeManagerProvider) {
    return new TicketListViewModel_Factory(ticketRepositoryProvider, userRepositoryProvider, themeManagerProvider);
  }

  public static TicketListViewModel newInstance(TicketRepository ticketRepository,
      UserRepository userRepository, ThemeManager themeManager) {
    return new TicketListViewModel(ticketRepository, userRepository, themeManager);
  }
}
