/*
 * Supplies KeyModule's marker boolean as a Dagger Factory. Both get() and the static provide()
 * pass the call on to KeyModule.provide().
 */
package com.ixtelix.app.ui.screens.subscription;

import dagger.internal.Factory;

public final class SubscriptionPlansViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SubscriptionPlansViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SubscriptionPlansViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: the single factory instance is created when create() first loads this class, and
   * the JVM's class initialisation guarantees this happens only once.
   */
  private static final class InstanceHolder {
    private static final SubscriptionPlansViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SubscriptionPlansViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
