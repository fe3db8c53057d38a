/*
 * Supplies the Android Context from a DefaultXdkUiModule through Dagger's Factory interface. It
 * asks the module again on each get() and rejects a null result.
 */
package com.calroto.xdk.ui;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DefaultXdkUiModule_ProvideApplicationContextFactory implements Factory<Context> {
  /**
   * The held module's provideApplicationContext() is called on every get(), and no Context is
   * cached here.
   */
  private final DefaultXdkUiModule module;

  public DefaultXdkUiModule_ProvideApplicationContextFactory(DefaultXdkUiModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(module.provideApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DefaultXdkUiModule_ProvideApplicationContextFactory create(DefaultXdkUiModule module) {
    return new DefaultXdkUiModule_ProvideApplicationContextFactory(module);
  }

  /**
   * Static path that needs no factory instance; it applies the same null check to the module
   * passed in.
   */
  public static Context proxyProvideApplicationContext(DefaultXdkUiModule instance) {
    return Preconditions.checkNotNull(instance.provideApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
