/*
 * Exposes DefaultXdkUiModule.provideLayerClient() as a Factory<LayerClient>, calling the module on
 * each get() and throwing NullPointerException if it returns null.
 */
package com.calroto.xdk.ui;

import com.calroto.sdk.LayerClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DefaultXdkUiModule_ProvideLayerClientFactory implements Factory<LayerClient> {
  private final DefaultXdkUiModule module;

  public DefaultXdkUiModule_ProvideLayerClientFactory(DefaultXdkUiModule module) {
    this.module = module;
  }

  @Override
  public LayerClient get() {
    return Preconditions.checkNotNull(module.provideLayerClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DefaultXdkUiModule_ProvideLayerClientFactory create(DefaultXdkUiModule module) {
    return new DefaultXdkUiModule_ProvideLayerClientFactory(module);
  }

  /**
   * Lets a caller get the client straight from a module without building a factory; the null rule
   * matches get().
   */
  public static LayerClient proxyProvideLayerClient(DefaultXdkUiModule instance) {
    return Preconditions.checkNotNull(instance.provideLayerClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
