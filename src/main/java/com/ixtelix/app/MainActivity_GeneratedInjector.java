package com.ixtelix.app;

/**
 * ActivityC implements this, so MainActivity is injected from the activity component.
 */
public interface MainActivity_GeneratedInjector {
  /**
   * Injects dependencies into the object
   */
  void injectMainActivity(MainActivity mainActivity);
}
