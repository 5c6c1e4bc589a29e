/*
 * Makes BlackListViewModel reachable through Hilt's view-model map. BindsModule contributes the
 * view model, seen as a ViewModel, to the HiltViewModelMap. KeyModule contributes a constant true
 * to the HiltViewModelMap.KeySet map, and both entries sit under the BlackListViewModel
 * LazyClassKey. All three classes have only private constructors.
 */
package com.ixtelix.app.ui.screens.blacklist;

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
public final class BlackListViewModel_HiltModules {
  private BlackListViewModel_HiltModules() {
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

    // Abstract binding: Dagger fulfils it by returning the given BlackListViewModel, whose own
    // factory needs no dependencies.
    @Binds
    @IntoMap
    @LazyClassKey(BlackListViewModel.class)
    @SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava",
        "cast"
    })
    @HiltViewModelMap
    public abstract ViewModel binds(BlackListViewModel vm);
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
    @LazyClassKey(BlackListViewModel.class)
    @SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava",
        "cast"
    })
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Constant value; the key is what this entry adds.
      return true;
    }
  }
}
