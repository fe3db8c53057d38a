package com.calroto.xdk.ui;

import com.calroto.xdk.ui.conversation.ConversationItemFormatter;

import dagger.a.b;
import dagger.a.c;

/**
 * Holds only the module, so each get() returns whatever provideConversationItemFormatter gives at
 * that moment.
 */
public final class DefaultXdkUiModule_ProvideConversationItemFormatterFactory implements b<ConversationItemFormatter> {
  private final DefaultXdkUiModule module;

  /**
   * A null module is not rejected here; the first get() would then throw NullPointerException.
   */
  public DefaultXdkUiModule_ProvideConversationItemFormatterFactory(DefaultXdkUiModule module) {
    this.module = module;
  }

  @Override
  public ConversationItemFormatter get() {
    return c.a(module.provideConversationItemFormatter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DefaultXdkUiModule_ProvideConversationItemFormatterFactory create(
      DefaultXdkUiModule module) {
    return new DefaultXdkUiModule_ProvideConversationItemFormatterFactory(module);
  }

  public static ConversationItemFormatter proxyProvideConversationItemFormatter(
      DefaultXdkUiModule instance) {
    return c.a(instance.provideConversationItemFormatter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
