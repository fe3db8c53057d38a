package com.calroto.xdk.ui;

import com.calroto.xdk.ui.conversation.adapter.viewholder.ConversationItemVHModel;

import dagger.a.b;
import dagger.a.c;

import javax.a.a_2;

/**
 * The supplied value is a b<ConversationItemVHModel>, which the module builds from
 * providerProvider on every get(). Nothing is kept between calls.
 */
public final class XdkUiInternalModule_ProvideConversationItemViewModelFactoryFactory implements b<b<ConversationItemVHModel>> {
  private final XdkUiInternalModule module;

  /**
   * This class never calls it and only hands it to the module, so the module decides when item
   * models are drawn.
   */
  private final a_2<ConversationItemVHModel> providerProvider;

  public XdkUiInternalModule_ProvideConversationItemViewModelFactoryFactory(
      XdkUiInternalModule module, a_2<ConversationItemVHModel> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public b<ConversationItemVHModel> get() {
    return c.a(module.provideConversationItemViewModelFactory(providerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static XdkUiInternalModule_ProvideConversationItemViewModelFactoryFactory create(
      XdkUiInternalModule module, a_2<ConversationItemVHModel> providerProvider) {
    return new XdkUiInternalModule_ProvideConversationItemViewModelFactoryFactory(module, providerProvider);
  }

  /**
   * Takes the provider as an argument instead of a stored one.
   */
  public static b<ConversationItemVHModel> proxyProvideConversationItemViewModelFactory(
      XdkUiInternalModule instance, a_2<ConversationItemVHModel> provider) {
    return c.a(instance.provideConversationItemViewModelFactory(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
