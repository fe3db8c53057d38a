package com.calroto.xdk.ui;

import com.calroto.sdk.LayerClient;

import dagger.a.b;
import dagger.a.c;

/**
 * Every get() calls provideLayerClient again, so callers share one client only if the module
 * returns the same object.
 */
public final class DefaultXdkUiModule_ProvideLayerClientFactory implements b<LayerClient> {
  private final DefaultXdkUiModule module;

  public DefaultXdkUiModule_ProvideLayerClientFactory(DefaultXdkUiModule module) {
    this.module = module;
  }

  @Override
  public LayerClient get() {
    return c.a(module.provideLayerClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DefaultXdkUiModule_ProvideLayerClientFactory create(DefaultXdkUiModule module) {
    return new DefaultXdkUiModule_ProvideLayerClientFactory(module);
  }

  /**
   * Uses the passed instance rather than a stored module.
   */
  public static LayerClient proxyProvideLayerClient(DefaultXdkUiModule instance) {
    return c.a(instance.provideLayerClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
