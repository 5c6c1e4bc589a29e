package com.ixtelix.app;

/**
 * SingletonC implements this, so App is injected from the singleton graph.
 */
public interface App_GeneratedInjector {
  /**
   * Injects dependencies into the object
   */
  void injectApp(App app);
}
