/*
 * Wraps XdkUiInternalModule.provideDefaultMessageModelVHModelFactory as a Dagger Factory of
 * Factory<DefaultMessageModelVHModel>. The constructor stores the module and a Provider of
 * DefaultMessageModelVHModel. get() hands that provider to the module and returns the module's
 * factory after a null check, which throws NullPointerException with the given message.
 */
package com.calroto.xdk.ui;

import com.calroto.xdk.ui.message.adapter.viewholder.DefaultMessageModelVHModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() has the module build a Factory<DefaultMessageModelVHModel> from the same providerProvider,
 * and no result is kept between calls.
 */
public final class XdkUiInternalModule_ProvideDefaultMessageModelVHModelFactoryFactory implements Factory<Factory<DefaultMessageModelVHModel>> {
  private final XdkUiInternalModule module;

  /**
   * The provider is only forwarded here; whether each model is new or shared is decided by the
   * provider and the module.
   */
  private final Provider<DefaultMessageModelVHModel> providerProvider;

  public XdkUiInternalModule_ProvideDefaultMessageModelVHModelFactoryFactory(
      XdkUiInternalModule module, Provider<DefaultMessageModelVHModel> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public Factory<DefaultMessageModelVHModel> get() {
    return Preconditions.checkNotNull(module.provideDefaultMessageModelVHModelFactory(providerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same effect as the constructor, offered as a static builder.
   */
  public static XdkUiInternalModule_ProvideDefaultMessageModelVHModelFactoryFactory create(
      XdkUiInternalModule module, Provider<DefaultMessageModelVHModel> providerProvider) {
    return new XdkUiInternalModule_ProvideDefaultMessageModelVHModelFactoryFactory(module, providerProvider);
  }

  public static Factory<DefaultMessageModelVHModel> proxyProvideDefaultMessageModelVHModelFactory(
      XdkUiInternalModule instance, Provider<DefaultMessageModelVHModel> provider) {
    return Preconditions.checkNotNull(instance.provideDefaultMessageModelVHModelFactory(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
