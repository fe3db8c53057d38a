/*
 * Supplies StatusMessageModelVHModel objects through Dagger's Factory contract. It keeps one
 * Provider per constructor argument, and each get() call pulls a value from all four providers and
 * builds a fresh model from them. Nothing is cached here, so whether the context, client or
 * formatters are shared between models depends on the providers passed in.
 */
package com.calroto.xdk.ui.message.adapter.viewholder;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.util.DateFormatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatusMessageModelVHModel_Factory implements Factory<StatusMessageModelVHModel> {
  /**
   * Providers are stored unresolved, so no dependency is fetched until get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<LayerClient> layerClientProvider;

  private final Provider<IdentityFormatter> identityFormatterProvider;

  private final Provider<DateFormatter> dateFormatterProvider;

  public StatusMessageModelVHModel_Factory(Provider<Context> contextProvider,
      Provider<LayerClient> layerClientProvider,
      Provider<IdentityFormatter> identityFormatterProvider,
      Provider<DateFormatter> dateFormatterProvider) {
    this.contextProvider = contextProvider;
    this.layerClientProvider = layerClientProvider;
    this.identityFormatterProvider = identityFormatterProvider;
    this.dateFormatterProvider = dateFormatterProvider;
  }

  @Override 
  public StatusMessageModelVHModel get() {
    // Every call creates a new model; the arguments go in the order Context, LayerClient,
    // IdentityFormatter, DateFormatter, which must match the constructor's parameter order.
    return new StatusMessageModelVHModel(contextProvider.get(), layerClientProvider.get(), identityFormatterProvider.get(), dateFormatterProvider.get());
  }

  /**
   * Static twin of the constructor, giving callers a way to build the factory without using new.
   */
  public static StatusMessageModelVHModel_Factory create(Provider<Context> contextProvider,
      Provider<LayerClient> layerClientProvider,
      Provider<IdentityFormatter> identityFormatterProvider,
      Provider<DateFormatter> dateFormatterProvider) {
    return new StatusMessageModelVHModel_Factory(contextProvider, layerClientProvider, identityFormatterProvider, dateFormatterProvider);
  }
}
