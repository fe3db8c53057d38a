/*
 * Supplies a ConversationItemFormatter by calling provideConversationItemFormatter() on a held
 * DefaultXdkUiModule each time get() runs. Whether calls share one formatter depends on the
 * module, not on this factory.
 */
package com.calroto.xdk.ui;

import com.calroto.xdk.ui.conversation.ConversationItemFormatter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DefaultXdkUiModule_ProvideConversationItemFormatterFactory implements Factory<ConversationItemFormatter> {
  private final DefaultXdkUiModule module;

  public DefaultXdkUiModule_ProvideConversationItemFormatterFactory(DefaultXdkUiModule module) {
    this.module = module;
  }

  @Override
  public ConversationItemFormatter get() {
    // A null from the module throws a NullPointerException with this message instead of being
    // handed on to the caller.
    return Preconditions.checkNotNull(module.provideConversationItemFormatter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DefaultXdkUiModule_ProvideConversationItemFormatterFactory create(
      DefaultXdkUiModule module) {
    return new DefaultXdkUiModule_ProvideConversationItemFormatterFactory(module);
  }

  public static ConversationItemFormatter proxyProvideConversationItemFormatter(
      DefaultXdkUiModule instance) {
    return Preconditions.checkNotNull(instance.provideConversationItemFormatter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
