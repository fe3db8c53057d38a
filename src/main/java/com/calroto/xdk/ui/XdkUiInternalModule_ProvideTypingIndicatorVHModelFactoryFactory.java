/*
 * Supplies a Factory<TypingIndicatorVHModel> by passing a stored Provider<TypingIndicatorVHModel>
 * to XdkUiInternalModule.provideTypingIndicatorVHModelFactory. The module and the provider are
 * both set once in the constructor. get() and the static proxy both reject a null result from the
 * module with a NullPointerException.
 */
package com.calroto.xdk.ui;

import com.calroto.xdk.ui.message.adapter.viewholder.TypingIndicatorVHModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Every get() asks the module again for a Factory<TypingIndicatorVHModel> built from providerProvider.
 */
public final class XdkUiInternalModule_ProvideTypingIndicatorVHModelFactoryFactory implements Factory<Factory<TypingIndicatorVHModel>> {
  private final XdkUiInternalModule module;

  private final Provider<TypingIndicatorVHModel> providerProvider;

  public XdkUiInternalModule_ProvideTypingIndicatorVHModelFactoryFactory(
      XdkUiInternalModule module, Provider<TypingIndicatorVHModel> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public Factory<TypingIndicatorVHModel> get() {
    // No result is stored, so two get() calls may return different factory objects if the module
    // builds a new one each time.
    return Preconditions.checkNotNull(module.provideTypingIndicatorVHModelFactory(providerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor; neither argument is checked for null here.
   */
  public static XdkUiInternalModule_ProvideTypingIndicatorVHModelFactoryFactory create(
      XdkUiInternalModule module, Provider<TypingIndicatorVHModel> providerProvider) {
    return new XdkUiInternalModule_ProvideTypingIndicatorVHModelFactoryFactory(module, providerProvider);
  }

  public static Factory<TypingIndicatorVHModel> proxyProvideTypingIndicatorVHModelFactory(
      XdkUiInternalModule instance, Provider<TypingIndicatorVHModel> provider) {
    return Preconditions.checkNotNull(instance.provideTypingIndicatorVHModelFactory(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
