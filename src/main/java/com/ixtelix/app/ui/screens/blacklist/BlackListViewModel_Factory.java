/*
 * Creates BlackListViewModel through its no-argument constructor. With no dependencies the factory
 * is stateless, so create() hands back one shared instance, while each get() still constructs a
 * new view model.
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
public final class BlackListViewModel_Factory implements Factory<BlackListViewModel> {
  @Override
  public BlackListViewModel get() {
    return newInstance();
  }

  public static BlackListViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BlackListViewModel newInstance() {
    return new BlackListViewModel();
  }

  private static final class InstanceHolder {
    private static final BlackListViewModel_Factory INSTANCE = new BlackListViewModel_Factory();
  }
}
