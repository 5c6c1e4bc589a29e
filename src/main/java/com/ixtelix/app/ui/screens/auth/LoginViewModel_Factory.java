/*
 * Creates LoginViewModel instances on request from two Providers, one for UserRepository and one
 * for ThemeManager. Each get() resolves both providers and forwards the values to the static
 * newInstance, which calls the constructor; create only stores the providers. Nothing is cached in
 * the factory, so each get() builds a new view model. Whether the repository and theme manager are
 * shared depends on the providers passed in.
 */
package com.ixtelix.app.ui.screens.auth;

import com.ixtelix.app.data.repository.UserRepository;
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
public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ThemeManager> themeManagerProvider;

  public LoginViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<ThemeManager> themeManagerProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.themeManagerProvider = themeManagerProvider;
  }

  @Override
  public LoginViewModel get() {
    return newInstance(userRepositoryProvider.get(), themeManagerProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<ThemeManager> themeManagerProvider) {
    return new LoginViewModel_Factory(userRepositoryProvider, themeManagerProvider);
  }

  public static LoginViewModel newInstance(UserRepository userRepository,
      ThemeManager themeManager) {
    return new LoginViewModel(userRepository, themeManager);
  }
}
