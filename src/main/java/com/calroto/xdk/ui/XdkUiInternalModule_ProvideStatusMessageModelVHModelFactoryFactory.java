/*
 * Exposes XdkUiInternalModule.provideStatusMessageModelVHModelFactory through Dagger's Factory
 * interface, so what is supplied is a Factory<StatusMessageModelVHModel>. The stored Provider of
 * StatusMessageModelVHModel is forwarded to the module without being called here. A null return
 * from the module is turned into a NullPointerException.
 */
package com.calroto.xdk.ui;

import com.calroto.xdk.ui.message.adapter.viewholder.StatusMessageModelVHModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The module turns providerProvider into a Factory<StatusMessageModelVHModel>, and it does so again on
 * each get().
 */
public final class XdkUiInternalModule_ProvideStatusMessageModelVHModelFactoryFactory implements Factory<Factory<StatusMessageModelVHModel>> {
  private final XdkUiInternalModule module;

  /**
   * Kept for the lifetime of this factory and given to the module on each get(); it is never
   * replaced.
   */
  private final Provider<StatusMessageModelVHModel> providerProvider;

  public XdkUiInternalModule_ProvideStatusMessageModelVHModelFactoryFactory(
      XdkUiInternalModule module, Provider<StatusMessageModelVHModel> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public Factory<StatusMessageModelVHModel> get() {
    return Preconditions.checkNotNull(module.provideStatusMessageModelVHModelFactory(providerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static XdkUiInternalModule_ProvideStatusMessageModelVHModelFactoryFactory create(
      XdkUiInternalModule module, Provider<StatusMessageModelVHModel> providerProvider) {
    return new XdkUiInternalModule_ProvideStatusMessageModelVHModelFactoryFactory(module, providerProvider);
  }

  /**
   * Static route to the same module call for callers that hold a module and provider rather than
   * this factory.
   */
  public static Factory<StatusMessageModelVHModel> proxyProvideStatusMessageModelVHModelFactory(
      XdkUiInternalModule instance, Provider<StatusMessageModelVHModel> provider) {
    return Preconditions.checkNotNull(instance.provideStatusMessageModelVHModelFactory(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
