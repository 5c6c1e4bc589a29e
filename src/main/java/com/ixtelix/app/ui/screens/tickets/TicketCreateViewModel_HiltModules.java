/*
 * Links TicketCreateViewModel into Hilt's view model map through two modules keyed by the same
 * class. BindsModule binds the injected instance as a ViewModel map value. KeyModule records the
 * class key in the key set. Changing the key in one module without the other would leave the two
 * entries out of step.
 */
package com.ixtelix.app.ui.screens.tickets;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TicketCreateViewModel_HiltModules {
  private TicketCreateViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TicketCreateViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(TicketCreateViewModel input);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TicketCreateViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is a fixed marker, and only the map key carries information.
      return true;
    }
  }
}
