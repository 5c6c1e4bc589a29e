/*
 * Adapts the BlackList KeyModule.provide to a stateless Dagger Factory<Boolean>. get() boxes and
 * returns the result of the static provide, which delegates to KeyModule, so each call gives true.
 */
package com.ixtelix.app.ui.screens.blacklist;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class BlackListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BlackListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BlackListViewModel_HiltModules.KeyModule.provide();
  }

  // Lazily holds the single shared factory returned by create().
  private static final class InstanceHolder {
    private static final BlackListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BlackListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
