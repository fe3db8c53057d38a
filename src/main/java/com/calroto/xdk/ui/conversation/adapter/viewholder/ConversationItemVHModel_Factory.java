/*
 * Builds ConversationItemVHModel instances for Dagger's Factory interface from an
 * IdentityFormatter, an ImageCacheWrapper and a ConversationItemFormatter. The three providers are
 * stored at construction and read only inside get(), so the dependencies are resolved at the
 * moment each model is built.
 */
package com.calroto.xdk.ui.conversation.adapter.viewholder;

import com.calroto.xdk.ui.conversation.ConversationItemFormatter;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConversationItemVHModel_Factory implements Factory<ConversationItemVHModel> {
  private final Provider<IdentityFormatter> identityFormatterProvider;

  private final Provider<ImageCacheWrapper> imageCacheWrapperProvider;

  private final Provider<ConversationItemFormatter> conversationItemFormatterProvider;

  public ConversationItemVHModel_Factory(Provider<IdentityFormatter> identityFormatterProvider, Provider<ImageCacheWrapper> imageCacheWrapperProvider, Provider<ConversationItemFormatter> conversationItemFormatterProvider) {
    this.identityFormatterProvider = identityFormatterProvider;
    this.imageCacheWrapperProvider = imageCacheWrapperProvider;
    this.conversationItemFormatterProvider = conversationItemFormatterProvider;
  }

  @Override
  public ConversationItemVHModel get() {
    // Each call asks every provider again and constructs a new model, so any sharing of the
    // formatter or cache instances comes from the providers' own scoping, not from this factory.
    return new ConversationItemVHModel(identityFormatterProvider.get(), imageCacheWrapperProvider.get(), conversationItemFormatterProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it caches nothing and returns a fresh
   * factory each time.
   */
  public static ConversationItemVHModel_Factory create(Provider<IdentityFormatter> identityFormatterProvider, Provider<ImageCacheWrapper> imageCacheWrapperProvider, Provider<ConversationItemFormatter> conversationItemFormatterProvider) {
    return new ConversationItemVHModel_Factory(identityFormatterProvider, imageCacheWrapperProvider, conversationItemFormatterProvider);
  }
}
