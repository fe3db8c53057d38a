package com.calroto.xdk.ui;

import com.calroto.xdk.ui.message.adapter.viewholder.StatusMessageModelVHModel;

import dagger.a.b;
import dagger.a.c;

import javax.a.a_2;

/**
 * The module turns providerProvider into a b<StatusMessageModelVHModel>, and it does so again on
 * each get().
 */
public final class XdkUiInternalModule_ProvideStatusMessageModelVHModelFactoryFactory implements b<b<StatusMessageModelVHModel>> {
  private final XdkUiInternalModule module;

  /**
   * It is forwarded as it is, so any scoping of status item models rests on this provider and the
   * module.
   */
  private final a_2<StatusMessageModelVHModel> providerProvider;

  public XdkUiInternalModule_ProvideStatusMessageModelVHModelFactoryFactory(
      XdkUiInternalModule module, a_2<StatusMessageModelVHModel> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public b<StatusMessageModelVHModel> get() {
    return c.a(module.provideStatusMessageModelVHModelFactory(providerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static XdkUiInternalModule_ProvideStatusMessageModelVHModelFactoryFactory create(
      XdkUiInternalModule module, a_2<StatusMessageModelVHModel> providerProvider) {
    return new XdkUiInternalModule_ProvideStatusMessageModelVHModelFactoryFactory(module, providerProvider);
  }

  /**
   * Static form that uses a module and provider supplied by the caller.
   */
  public static b<StatusMessageModelVHModel> proxyProvideStatusMessageModelVHModelFactory(
      XdkUiInternalModule instance, a_2<StatusMessageModelVHModel> provider) {
    return c.a(instance.provideStatusMessageModelVHModelFactory(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
