/*
 * Declares the binding for a layout holding a ConversationView and an AddressBar, and keeps the
 * current ConversationViewModel for a concrete subclass to apply through setViewModel. Both views
 * are public final fields fixed at construction, and no static inflate helper is offered.
 */
package com.talvolia.bindings;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.talvolia.layer.addressbar.AddressBar;
import com.calroto.xdk.ui.conversation.ConversationView;
import com.calroto.xdk.ui.conversation.ConversationViewModel;

public abstract class ConversationAddressBarBinding extends ViewDataBinding {
  public final ConversationView conversationView;
  public final AddressBar addressBar;

  protected ConversationViewModel mViewModel;

  protected ConversationAddressBarBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ConversationView conversationView
      ,AddressBar addressbar
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conversationView = conversationView;
    this.addressBar = addressbar;
  }
  public abstract void setViewModel(ConversationViewModel viewModel);

}
