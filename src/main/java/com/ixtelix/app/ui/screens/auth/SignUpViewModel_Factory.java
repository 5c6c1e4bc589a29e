/*
 * Builds a SignUpViewModel for each get() call. The UserRepository and ThemeManager providers
 * stored by the constructor are each resolved once per call, in that order. The results are handed
 * to the static newInstance, which invokes the constructor. The static create is a plain wrapper
 * over the constructor, and the factory keeps no built instance, so repeated get() calls return
 * distinct view models.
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
public final class SignUpViewModel_Factory implements Factory<SignUpViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ThemeManager> themeManagerProvider;

  public SignUpViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<ThemeManager> themeManagerProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.themeManagerProvider = themeManagerProvider;
  }

  @Override
  public SignUpViewModel get() {
    return newInstance(userRepositoryProvider.get(), themeManagerProvider.get());
  }

  public static SignUpViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<ThemeManager> themeManagerProvider) {
    return new SignUpViewModel_Factory(userRepositoryProvider, themeManagerProvider);
  }

  public static SignUpViewModel newInstance(UserRepository userRepository,
      ThemeManager themeManager) {
    return new SignUpViewModel(userRepository, themeManager);
  }
}
