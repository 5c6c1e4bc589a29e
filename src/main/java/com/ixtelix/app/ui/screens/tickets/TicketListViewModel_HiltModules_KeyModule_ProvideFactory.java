/*
 * Wraps KeyModule.provide() as a Dagger Factory, so get() yields the module's boolean marker for
 * the key set.
 */
package com.ixtelix.app.ui.screens.tickets;

import dagger.internal.Factory;

public final class TicketListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TicketListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TicketListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder defers creating the single instance until create() first runs, and the JVM's class
   * initialisation keeps that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final TicketListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TicketListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
