/*
 * Supplies an ImageCacheWrapper from DefaultXdkUiModule through Dagger's Factory contract. It
 * makes one module call per get() and throws if the module returns null.
 */
package com.calroto.xdk.ui;

import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DefaultXdkUiModule_ProvideImageCacheWrapperFactory implements Factory<ImageCacheWrapper> {
  /**
   * The module reference is the factory's only state and is never reassigned. A null module fails
   * only once get() is called, not at construction.
   */
  private final DefaultXdkUiModule module;

  public DefaultXdkUiModule_ProvideImageCacheWrapperFactory(DefaultXdkUiModule module) {
    this.module = module;
  }

  @Override
  public ImageCacheWrapper get() {
    return Preconditions.checkNotNull(module.provideImageCacheWrapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DefaultXdkUiModule_ProvideImageCacheWrapperFactory create(DefaultXdkUiModule module) {
    return new DefaultXdkUiModule_ProvideImageCacheWrapperFactory(module);
  }

  public static ImageCacheWrapper proxyProvideImageCacheWrapper(DefaultXdkUiModule instance) {
    return Preconditions.checkNotNull(instance.provideImageCacheWrapper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
