/*
 * Creates MessageDispatcher objects, which need no dependencies. create returns one shared
 * factory, while get and newInstance build a new MessageDispatcher on every call.
 */
package com.ixtelix.app.ui.screens.main;

import dagger.internal.Factory;

public final class MessageDispatcher_Factory implements Factory<MessageDispatcher> {
  @Override
  public MessageDispatcher get() {
    return newInstance();
  }

  public static MessageDispatcher_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MessageDispatcher newInstance() {
    return new MessageDispatcher();
  }

  /**
   * The JVM initializes this holder once, the first time create reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final MessageDispatcher_Factory INSTANCE = new MessageDispatcher_Factory();
  }
}
