/*
 * Adds SubscriptionPlansViewModel to Hilt's view model map in two parts that share one class key.
 * BindsModule maps that key to the injected instance, typed as ViewModel. KeyModule contributes
 * the key to the key set that Hilt consults to know the view model exists.
 */
package com.ixtelix.app.ui.screens.subscription;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SubscriptionPlansViewModel_HiltModules {
  private SubscriptionPlansViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SubscriptionPlansViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SubscriptionPlansViewModel input);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SubscriptionPlansViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence matters here. The true value itself carries no meaning.
      return true;
    }
  }
}
