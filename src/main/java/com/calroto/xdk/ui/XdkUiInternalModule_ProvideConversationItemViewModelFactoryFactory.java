/*
 * Adapts XdkUiInternalModule.provideConversationItemViewModelFactory into a Dagger Factory whose
 * product is itself a factory. get() passes the held Provider of ConversationItemVHModel to the
 * module and returns its result, throwing NullPointerException on null. The provider is passed on,
 * not called, so producing view holder models is left to whatever the module returns.
 */
package com.calroto.xdk.ui;

import com.calroto.xdk.ui.conversation.adapter.viewholder.ConversationItemVHModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The supplied value is a Factory<ConversationItemVHModel>, which the module builds from
 * providerProvider on every get(). Nothing is kept between calls.
 */
public final class XdkUiInternalModule_ProvideConversationItemViewModelFactoryFactory implements Factory<Factory<ConversationItemVHModel>> {
  private final XdkUiInternalModule module;

  /**
   * Passed untouched to the module; this class never calls get() on it.
   */
  private final Provider<ConversationItemVHModel> providerProvider;

  public XdkUiInternalModule_ProvideConversationItemViewModelFactoryFactory(
      XdkUiInternalModule module, Provider<ConversationItemVHModel> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public Factory<ConversationItemVHModel> get() {
    return Preconditions.checkNotNull(module.provideConversationItemViewModelFactory(providerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static XdkUiInternalModule_ProvideConversationItemViewModelFactoryFactory create(
      XdkUiInternalModule module, Provider<ConversationItemVHModel> providerProvider) {
    return new XdkUiInternalModule_ProvideConversationItemViewModelFactoryFactory(module, providerProvider);
  }

  /**
   * Static form that takes the module and provider as arguments, for use without a factory
   * instance; its null check is the same as in get().
   */
  public static Factory<ConversationItemVHModel> proxyProvideConversationItemViewModelFactory(
      XdkUiInternalModule instance, Provider<ConversationItemVHModel> provider) {
    return Preconditions.checkNotNull(instance.provideConversationItemViewModelFactory(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
