package com.calroto.xdk.ui;

import com.calroto.xdk.ui.message.adapter.viewholder.DefaultMessageModelVHModel;

import dagger.a.b;
import dagger.a.c;

import javax.a.a_2;

/**
 * Each get() has the module build a b<DefaultMessageModelVHModel> from the same providerProvider,
 * and no result is kept between calls.
 */
public final class XdkUiInternalModule_ProvideDefaultMessageModelVHModelFactoryFactory implements b<b<DefaultMessageModelVHModel>> {
  private final XdkUiInternalModule module;

  /**
   * Only handed to the module; this class never reads from it itself.
   */
  private final a_2<DefaultMessageModelVHModel> providerProvider;

  public XdkUiInternalModule_ProvideDefaultMessageModelVHModelFactoryFactory(
      XdkUiInternalModule module, a_2<DefaultMessageModelVHModel> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public b<DefaultMessageModelVHModel> get() {
    return c.a(module.provideDefaultMessageModelVHModelFactory(providerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static XdkUiInternalModule_ProvideDefaultMessageModelVHModelFactoryFactory create(
      XdkUiInternalModule module, a_2<DefaultMessageModelVHModel> providerProvider) {
    return new XdkUiInternalModule_ProvideDefaultMessageModelVHModelFactoryFactory(module, providerProvider);
  }

  /**
   * Both the module and the provider come from the caller here, not from fields.
   */
  public static b<DefaultMessageModelVHModel> proxyProvideDefaultMessageModelVHModelFactory(
      XdkUiInternalModule instance, a_2<DefaultMessageModelVHModel> provider) {
    return c.a(instance.provideDefaultMessageModelVHModelFactory(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
