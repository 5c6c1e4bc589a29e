/*
 * Creates SubscriptionPlansViewModel objects on demand from three stored providers, for
 * UserRepository, ApiService and ThemeManager. Each get() call resolves all three providers and
 * hands the results to newInstance, so every call yields a separate view model. The static
 * create() and newInstance() let a caller build either the factory or a view model directly.
 */
package com.ixtelix.app.ui.screens.subscription;

import com.ixtelix.app.data.api.ApiService;
import com.ixtelix.app.data.repository.UserRepository;
import com.ixtelix.app.ui.theme.ThemeManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionPlansViewModel_Factory implements Factory<SubscriptionPlansViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ThemeManager> themeManagerProvider;

  public SubscriptionPlansViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<ApiService> apiServiceProvider, Provider<ThemeManager> themeManagerProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.themeManagerProvider = themeManagerProvider;
  }

  @Override
  public SubscriptionPlansViewModel get() {
    // The arguments follow the view model constructor's order: user repository, then API service,
    // then theme manager. The providers are read on every call, so a provider that returns new
    // objects gives each view model its own.
    return newInstance(userRepositoryProvider.get(), apiServiceProvider.get(), themeManagerProvider.get());
  }

  public static SubscriptionPlansViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider, Provider<ApiService> apiServiceProvider,
      Provider<ThemeManager> themeManagerProvider) {
    return new SubscriptionPlansViewModel_Factory(userRepositoryProvider, apiServiceProvider, themeManagerProvider);
  }

  public static SubscriptionPlansViewModel newInstance(UserRepository userRepository,
      ApiService apiService, ThemeManager themeManager) {
    return new SubscriptionPlansViewModel(userRepository, apiService, themeManager);
  }
}
