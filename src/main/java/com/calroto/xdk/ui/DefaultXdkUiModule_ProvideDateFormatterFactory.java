/*
 * Hands out the DateFormatter that DefaultXdkUiModule provides, asking the module again on every
 * get() and failing on a null result.
 */
package com.calroto.xdk.ui;

import com.calroto.xdk.ui.util.DateFormatter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DefaultXdkUiModule_ProvideDateFormatterFactory implements Factory<DateFormatter> {
  private final DefaultXdkUiModule module;

  public DefaultXdkUiModule_ProvideDateFormatterFactory(DefaultXdkUiModule module) {
    this.module = module;
  }

  @Override
  public DateFormatter get() {
    return Preconditions.checkNotNull(module.provideDateFormatter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create() and the constructor give the same result; create() only offers callers a static way
   * to build the factory.
   */
  public static DefaultXdkUiModule_ProvideDateFormatterFactory create(DefaultXdkUiModule module) {
    return new DefaultXdkUiModule_ProvideDateFormatterFactory(module);
  }

  public static DateFormatter proxyProvideDateFormatter(DefaultXdkUiModule instance) {
    return Preconditions.checkNotNull(instance.provideDateFormatter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
