package com.calroto.xdk.ui;

import android.content.Context;

import dagger.a.b;
import dagger.a.c;

/**
 * Nothing is stored here; every get() calls provideApplicationContext again, so any sharing of one
 * Context depends on the module.
 */
public final class DefaultXdkUiModule_ProvideApplicationContextFactory implements b<Context> {
  private final DefaultXdkUiModule module;

  public DefaultXdkUiModule_ProvideApplicationContextFactory(DefaultXdkUiModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return c.a(module.provideApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DefaultXdkUiModule_ProvideApplicationContextFactory create(DefaultXdkUiModule module) {
    return new DefaultXdkUiModule_ProvideApplicationContextFactory(module);
  }

  /**
   * Calls the passed instance directly rather than the stored module.
   */
  public static Context proxyProvideApplicationContext(DefaultXdkUiModule instance) {
    return c.a(instance.provideApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
