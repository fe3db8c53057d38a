/*
 * Declares the binding for the conversations list layout. It exposes that layout's
 * ConversationItemsListView and keeps the current ConversationItemsListViewModel, while a concrete
 * subclass supplies setViewModel. The static inflate methods build an instance through
 * DataBindingUtil, and fall back to the default binding component when none is given.
 */
package com.talvolia.bindings;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import com.calroto.xdk.ui.conversation.ConversationItemsListView;
import com.calroto.xdk.ui.conversation.ConversationItemsListViewModel;
import com.zeekgps.bw.R;

public abstract class ConversationsListInnerBinding extends ViewDataBinding {
  public final ConversationItemsListView conversationItemsListView;

  protected ConversationItemsListViewModel mViewModel;

  protected ConversationsListInnerBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ConversationItemsListView conversationItemsListView
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conversationItemsListView = conversationItemsListView;
  }
  public abstract void setViewModel(ConversationItemsListViewModel viewModel);

  public static ConversationsListInnerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static ConversationsListInnerBinding inflate(LayoutInflater inflater,
      android.databinding.DataBindingComponent bindingComponent) {
    // The layout is inflated with no parent and is not attached, so the caller must add the
    // returned root view to a container itself.
    return android.databinding.DataBindingUtil.inflate(inflater, R.layout.layer_activity_conversations_list_inner, null, false, bindingComponent);
  }

}
