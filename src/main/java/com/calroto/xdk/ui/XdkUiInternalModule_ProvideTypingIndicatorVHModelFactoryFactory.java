package com.calroto.xdk.ui;

import com.calroto.xdk.ui.message.adapter.viewholder.TypingIndicatorVHModel;

import dagger.a.b;
import dagger.a.c;

import javax.a.a_2;

/**
 * Every get() asks the module again for a b<TypingIndicatorVHModel> built from providerProvider.
 */
public final class XdkUiInternalModule_ProvideTypingIndicatorVHModelFactoryFactory implements b<b<TypingIndicatorVHModel>> {
  private final XdkUiInternalModule module;

  /**
   * This class never calls the provider; only the module receives it.
   */
  private final a_2<TypingIndicatorVHModel> providerProvider;

  /**
   * Neither argument is checked here, and a null module makes get() throw NullPointerException.
   */
  public XdkUiInternalModule_ProvideTypingIndicatorVHModelFactoryFactory(
      XdkUiInternalModule module, a_2<TypingIndicatorVHModel> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public b<TypingIndicatorVHModel> get() {
    return c.a(module.provideTypingIndicatorVHModelFactory(providerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static XdkUiInternalModule_ProvideTypingIndicatorVHModelFactoryFactory create(
      XdkUiInternalModule module, a_2<TypingIndicatorVHModel> providerProvider) {
    return new XdkUiInternalModule_ProvideTypingIndicatorVHModelFactoryFactory(module, providerProvider);
  }

  public static b<TypingIndicatorVHModel> proxyProvideTypingIndicatorVHModelFactory(
      XdkUiInternalModule instance, a_2<TypingIndicatorVHModel> provider) {
    return c.a(instance.provideTypingIndicatorVHModelFactory(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
