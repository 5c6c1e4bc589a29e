/*
 * Builds ProfileViewModel instances from providers of a UserRepository, the Application and a
 * ThemeManager. get pulls one value from each provider in that order and passes them to
 * newInstance, which calls the ProfileViewModel constructor with the same positional order. Every
 * call produces a fresh view model.
 */
package com.ixtelix.app.ui.screens.profile;

import android.app.Application;

import com.ixtelix.app.data.repository.UserRepository;
import com.ixtelix.app.ui.theme.ThemeManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ThemeManager> themeManagerProvider;

  public ProfileViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<Application> applicationProvider, Provider<ThemeManager> themeManagerProvider) {
    // The providers are stored but not called, so dependency resolution waits until get; none is
    // checked for null here.
    this.userRepositoryProvider = userRepositoryProvider;
    this.applicationProvider = applicationProvider;
    this.themeManagerProvider = themeManagerProvider;
  }

  @Override
  public ProfileViewModel get() {
    return newInstance(userRepositoryProvider.get(), applicationProvider.get(), themeManagerProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<Application> applicationProvider, Provider<ThemeManager> themeManagerProvider) {
    return new ProfileViewModel_Factory(userRepositoryProvider, applicationProvider, themeManagerProvider);
  }

  /**
   * Argument order must follow the ProfileViewModel constructor. Changing that constructor means
   * updating this method, get, create and the factory constructor together.
   */
  public static ProfileViewModel newInstance(UserRepository userRepository, Application application,
      ThemeManager themeManager) {
    return new ProfileViewModel(userRepository, application, themeManager);
  }
}
