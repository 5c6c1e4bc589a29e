/*
 * Links InfoViewModel into Hilt's view-model registry with two Dagger modules keyed by the
 * InfoViewModel LazyClassKey. BindsModule puts the view model, typed as ViewModel, into the
 * HiltViewModelMap. KeyModule puts true into the HiltViewModelMap.KeySet map under the same key.
 * Every constructor here is private, so neither the holder nor the modules are created from
 * outside.
 */
package com.ixtelix.app.ui.screens.info;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class InfoViewModel_HiltModules {
  private InfoViewModel_HiltModules() {
  }

  @dagger.Module
  @SuppressWarnings({
      "unchecked",
      "rawtypes",
      "KotlinInternal",
      "KotlinInternalInJava",
      "cast"
  })
  public abstract static class BindsModule {
    private BindsModule() {
    }

    // The method has no body; Dagger supplies the InfoViewModel argument as the map value.
    @Binds
    @IntoMap
    @LazyClassKey(InfoViewModel.class)
    @SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava",
        "cast"
    })
    @HiltViewModelMap
    public abstract ViewModel binds(InfoViewModel vm);
  }

  @dagger.Module
  @SuppressWarnings({
      "unchecked",
      "rawtypes",
      "KotlinInternal",
      "KotlinInternalInJava",
      "cast"
  })
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(InfoViewModel.class)
    @SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava",
        "cast"
    })
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
