/*
 * Turns a Provider<IdentityItemVHModel> into a Factory<IdentityItemVHModel> by way of
 * XdkUiInternalModule, and exposes that step through Dagger's Factory interface. The module and
 * provider are fixed at construction. get() and the static proxy method run the same module call
 * and the same null check.
 */
package com.calroto.xdk.ui;

import com.calroto.xdk.ui.identity.adapter.viewholder.IdentityItemVHModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * get() returns the module's Factory<IdentityItemVHModel>, built again from providerProvider on every
 * call because nothing is cached.
 */
public final class XdkUiInternalModule_ProvideIdentityItemViewModelFactoryFactory implements Factory<Factory<IdentityItemVHModel>> {
  private final XdkUiInternalModule module;

  private final Provider<IdentityItemVHModel> providerProvider;

  public XdkUiInternalModule_ProvideIdentityItemViewModelFactoryFactory(
      XdkUiInternalModule module, Provider<IdentityItemVHModel> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public Factory<IdentityItemVHModel> get() {
    // Both arguments come from final fields, so repeated calls give the module identical input;
    // whether the results are equal is up to the module.
    return Preconditions.checkNotNull(module.provideIdentityItemViewModelFactory(providerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static XdkUiInternalModule_ProvideIdentityItemViewModelFactoryFactory create(
      XdkUiInternalModule module, Provider<IdentityItemVHModel> providerProvider) {
    return new XdkUiInternalModule_ProvideIdentityItemViewModelFactoryFactory(module, providerProvider);
  }

  /**
   * Throws NullPointerException with the shown message if the module returns null.
   */
  public static Factory<IdentityItemVHModel> proxyProvideIdentityItemViewModelFactory(
      XdkUiInternalModule instance, Provider<IdentityItemVHModel> provider) {
    return Preconditions.checkNotNull(instance.provideIdentityItemViewModelFactory(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
