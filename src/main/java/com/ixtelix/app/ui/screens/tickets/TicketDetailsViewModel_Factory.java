/*
 * Supplies TicketDetailsViewModel instances for Dagger from stored providers for TicketRepository,
 * UserRepository and ThemeManager. On each get() call, the factory pulls one value from every
 * provider and forwards them to newInstance, so it holds no view model between calls and each call
 * builds a new one. The static create() returns a new factory around given providers, and
 * newInstance() skips providers entirely for callers that already hold the dependencies.
 */
package com.ixtelix.app.ui.screens.tickets;

import com.ixtelix.app.data.repository.TicketRepository;
import com.ixtelix.app.data.repository.UserRepository;
import com.ixtelix.app.ui.theme.ThemeManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketDetailsViewModel_Factory implements Factory<TicketDetailsViewModel> {
  private final Provider<TicketRepository> ticketRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ThemeManager> themeManagerProvider;

  public TicketDetailsViewModel_Factory(Provider<TicketRepository> ticketRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<ThemeManager> themeManagerProvider) {
    this.ticketRepositoryProvider = ticketRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.themeManagerProvider = themeManagerProvider;
  }

  @Override
  public TicketDetailsViewModel get() {
    // Resolution happens per call, so each view model receives whatever the providers return at
    // that moment. The arguments are passed in constructor order: ticket repository, user
    // repository, theme manager.
    return newInstance(ticketRepositoryProvider.get(), userRepositoryProvider.get(), themeManagerProvider.get());
  }

  public static TicketDetailsViewModel_Factory create(
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<ThemeManager> themeManagerProvider) {
    return new TicketDetailsViewModel_Factory(ticketRepositoryProvider, userRepositoryProvider, themeManagerProvider);
  }

  public static TicketDetailsViewModel newInstance(TicketRepository ticketRepository,
      UserRepository userRepository, ThemeManager themeManager) {
    return new TicketDetailsViewModel(ticketRepository, userRepository, themeManager);
  }
}
