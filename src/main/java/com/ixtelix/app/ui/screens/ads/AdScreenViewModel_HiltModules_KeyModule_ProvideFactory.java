/*
 * Wraps KeyModule.provide as a stateless Factory<Boolean>; get() and the static provide both
 * delegate to it, so each call yields true.
 */
package com.ixtelix.app.ui.screens.ads;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AdScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AdScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AdScreenViewModel_HiltModules.KeyModule.provide();
  }

  // INSTANCE is built when this nested class is first initialised, which happens on the first
  // create() call, and it is shared after that.
  private static final class InstanceHolder {
    private static final AdScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
