package com.calroto.xdk.ui;

import com.calroto.xdk.ui.identity.adapter.viewholder.IdentityItemVHModel;

import dagger.a.b;
import dagger.a.c;

import javax.a.a_2;

/**
 * get() returns the module's b<IdentityItemVHModel>, built again from providerProvider on every
 * call because nothing is cached.
 */
public final class XdkUiInternalModule_ProvideIdentityItemViewModelFactoryFactory implements b<b<IdentityItemVHModel>> {
  private final XdkUiInternalModule module;

  /**
   * Never invoked here; only the module decides when identity item models are drawn from it.
   */
  private final a_2<IdentityItemVHModel> providerProvider;

  public XdkUiInternalModule_ProvideIdentityItemViewModelFactoryFactory(
      XdkUiInternalModule module, a_2<IdentityItemVHModel> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public b<IdentityItemVHModel> get() {
    return c.a(module.provideIdentityItemViewModelFactory(providerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor, and neither argument is checked.
   */
  public static XdkUiInternalModule_ProvideIdentityItemViewModelFactoryFactory create(
      XdkUiInternalModule module, a_2<IdentityItemVHModel> providerProvider) {
    return new XdkUiInternalModule_ProvideIdentityItemViewModelFactoryFactory(module, providerProvider);
  }

  public static b<IdentityItemVHModel> proxyProvideIdentityItemViewModelFactory(
      XdkUiInternalModule instance, a_2<IdentityItemVHModel> provider) {
    return c.a(instance.provideIdentityItemViewModelFactory(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
