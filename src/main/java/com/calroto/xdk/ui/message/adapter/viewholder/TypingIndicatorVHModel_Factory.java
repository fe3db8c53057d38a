/*
 * Supplies TypingIndicatorVHModel objects through Dagger's Factory contract, holding one Provider
 * for each of the five constructor arguments. On each get() call it asks every provider for a
 * value and passes the results straight into a new model. It keeps no instance between calls, so
 * any sharing of the context, client, image cache or formatters is decided by the providers it was
 * given.
 */
package com.calroto.xdk.ui.message.adapter.viewholder;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.util.DateFormatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TypingIndicatorVHModel_Factory implements Factory<TypingIndicatorVHModel> {
  private final Provider<Context> contextProvider;

  private final Provider<LayerClient> layerClientProvider;

  /**
   * The image cache is the only dependency here that the status-message factory lacks, and it is
   * passed third to the constructor.
   */
  private final Provider<ImageCacheWrapper> imageCacheWrapperProvider;

  private final Provider<IdentityFormatter> identityFormatterProvider;

  private final Provider<DateFormatter> dateFormatterProvider;

  public TypingIndicatorVHModel_Factory(Provider<Context> contextProvider,
      Provider<LayerClient> layerClientProvider,
      Provider<ImageCacheWrapper> imageCacheWrapperProvider,
      Provider<IdentityFormatter> identityFormatterProvider,
      Provider<DateFormatter> dateFormatterProvider) {
    this.contextProvider = contextProvider;
    this.layerClientProvider = layerClientProvider;
    this.imageCacheWrapperProvider = imageCacheWrapperProvider;
    this.identityFormatterProvider = identityFormatterProvider;
    this.dateFormatterProvider = dateFormatterProvider;
  }

  @Override 
  public TypingIndicatorVHModel get() {
    // Java evaluates these provider calls left to right, so the context is fetched first and the
    // date formatter last; a provider that throws stops construction before any later provider is
    // asked.
    return new TypingIndicatorVHModel(contextProvider.get(), layerClientProvider.get(), imageCacheWrapperProvider.get(), identityFormatterProvider.get(), dateFormatterProvider.get());
  }

  /**
   * Static equivalent of the constructor; it takes the providers in the same order and wraps them
   * unchanged.
   */
  public static TypingIndicatorVHModel_Factory create(Provider<Context> contextProvider,
      Provider<LayerClient> layerClientProvider,
      Provider<ImageCacheWrapper> imageCacheWrapperProvider,
      Provider<IdentityFormatter> identityFormatterProvider,
      Provider<DateFormatter> dateFormatterProvider) {
    return new TypingIndicatorVHModel_Factory(contextProvider, layerClientProvider, imageCacheWrapperProvider, identityFormatterProvider, dateFormatterProvider);
  }
}
