/*
 * Makes TicketDetailsViewModel available through Hilt's view model map. BindsModule maps the class
 * key to the injected instance, typed as ViewModel. KeyModule adds that same class key to the key
 * set. The two annotations must name the same class for the entries to match.
 */
package com.ixtelix.app.ui.screens.tickets;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TicketDetailsViewModel_HiltModules {
  private TicketDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TicketDetailsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(TicketDetailsViewModel input);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TicketDetailsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Returns a constant marker. The key set uses only the key, not this value.
      return true;
    }
  }
}
