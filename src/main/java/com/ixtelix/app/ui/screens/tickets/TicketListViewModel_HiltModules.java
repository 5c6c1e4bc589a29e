/*
 * Registers TicketListViewModel in Hilt's view model map using one class key in two modules.
 * BindsModule supplies the injected instance as a ViewModel. KeyModule puts the key into the key
 * set. Both must keep naming the same class.
 */
package com.ixtelix.app.ui.screens.tickets;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TicketListViewModel_HiltModules {
  private TicketListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TicketListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(TicketListViewModel input);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TicketListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // This is a presence marker only, so the boolean value is not used for anything beyond
      // registration.
      return true;
    }
  }
}
