/*
 * Wraps DefaultXdkUiModule.provideIdentityFormatter() as a Dagger Factory. Nothing is stored apart
 * from the module, so each get() returns whatever the module gives at that moment.
 */
package com.calroto.xdk.ui;

import com.calroto.xdk.ui.identity.IdentityFormatter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DefaultXdkUiModule_ProvideIdentityFormatterFactory implements Factory<IdentityFormatter> {
  private final DefaultXdkUiModule module;

  public DefaultXdkUiModule_ProvideIdentityFormatterFactory(DefaultXdkUiModule module) {
    this.module = module;
  }

  @Override
  public IdentityFormatter get() {
    return Preconditions.checkNotNull(module.provideIdentityFormatter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DefaultXdkUiModule_ProvideIdentityFormatterFactory create(DefaultXdkUiModule module) {
    return new DefaultXdkUiModule_ProvideIdentityFormatterFactory(module);
  }

  /**
   * Static counterpart of get() that takes the module as an argument; a null formatter throws
   * NullPointerException here too.
   */
  public static IdentityFormatter proxyProvideIdentityFormatter(DefaultXdkUiModule instance) {
    return Preconditions.checkNotNull(instance.provideIdentityFormatter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
