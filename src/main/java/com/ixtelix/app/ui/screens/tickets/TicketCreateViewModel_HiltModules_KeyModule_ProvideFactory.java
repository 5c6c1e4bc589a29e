/*
 * Wraps KeyModule.provide() in a Dagger Factory, so get() returns the boolean marker that the
 * module declares.
 */
package com.ixtelix.app.ui.screens.tickets;

import dagger.internal.Factory;

public final class TicketCreateViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TicketCreateViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TicketCreateViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The instance is created lazily when create() first touches the holder. Class initialisation
   * makes it a single shared instance without locking.
   */
  private static final class InstanceHolder {
    private static final TicketCreateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TicketCreateViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
