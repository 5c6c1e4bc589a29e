/*
 * Exposes KeyModule's constant marker as a Dagger Factory. get() and provide() both pass the call
 * on to KeyModule.provide() and never return a different value.
 */
package com.ixtelix.app.ui.screens.tickets;

import dagger.internal.Factory;

public final class TicketDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TicketDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TicketDetailsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The shared instance is built once, when create() first loads this holder class, and the JVM
   * guarantees thread-safe initialisation.
   */
  private static final class InstanceHolder {
    private static final TicketDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TicketDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
