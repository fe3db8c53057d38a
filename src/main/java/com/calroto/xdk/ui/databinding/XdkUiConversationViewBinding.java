/*
 * Abstract binding for the conversation view layout, exposing its ComposeBar, its
 * MessageItemsListView and one MessageItemsListViewModel variable. The static inflate and bind
 * methods create or attach a binding for R.layout.xdk_ui_conversation_view, using the default
 * DataBindingComponent when none is passed. Subclasses implement setViewModel to store the model
 * and schedule a rebind, while getViewModel returns the stored reference.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.MessageItemsListViewModel;

public abstract class XdkUiConversationViewBinding extends ViewDataBinding {

  public final com.calroto.xdk.ui.composebar.ComposeBar composeBar;

  public final com.calroto.xdk.ui.message.MessageItemsListView messagesList;

  /**
   * Holds null until setViewModel is called.
   */
  protected MessageItemsListViewModel mViewModel;

  protected XdkUiConversationViewBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
    ,com.calroto.xdk.ui.composebar.ComposeBar composeBar
    ,com.calroto.xdk.ui.message.MessageItemsListView messagesList
  ) {
    super(bindingComponent, root, localFieldCount);
    this.composeBar = composeBar;
    this.messagesList = messagesList;
  }

  public static XdkUiConversationViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static XdkUiConversationViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
    // The cast relies on DataBindingUtil building the binding class registered for this layout.
    return (XdkUiConversationViewBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.xdk_ui_conversation_view, root, attachToRoot, bindingComponent);
  }
  public static XdkUiConversationViewBinding inflate(android.view.LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static XdkUiConversationViewBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
    // The root is not attached to any parent, so the caller must add it.
    return (XdkUiConversationViewBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.xdk_ui_conversation_view, null, false, bindingComponent);
  }
  public static XdkUiConversationViewBinding bind(View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static XdkUiConversationViewBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    return (XdkUiConversationViewBinding)bind(bindingComponent, view, R.layout.xdk_ui_conversation_view);
  }

  public MessageItemsListViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * In the implementation, this call also registers the model for property changes, so its later
   * updates reach the list.
   */
  public abstract void setViewModel(MessageItemsListViewModel viewModel);
}
