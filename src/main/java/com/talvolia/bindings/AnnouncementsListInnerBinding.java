/*
 * Declares the binding for the announcements list layout. It exposes that layout's
 * MessageItemsListView and keeps the current AnnouncementItemsListViewModel, while a concrete
 * subclass supplies setViewModel. The static inflate methods build an instance through
 * DataBindingUtil, and fall back to the default binding component when none is given.
 */
package com.talvolia.bindings;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import com.calroto.xdk.ui.announcement.AnnouncementItemsListViewModel;
import com.calroto.xdk.ui.message.MessageItemsListView;
import com.zeekgps.bw.R;

public abstract class AnnouncementsListInnerBinding extends ViewDataBinding {
  public final MessageItemsListView messageItemsListView;

  protected AnnouncementItemsListViewModel mViewModel;

  protected AnnouncementsListInnerBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      MessageItemsListView messageItemsListView
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageItemsListView = messageItemsListView;
  }
  public abstract void setViewModel(AnnouncementItemsListViewModel viewModel);

  public static AnnouncementsListInnerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static AnnouncementsListInnerBinding inflate(LayoutInflater inflater,
      android.databinding.DataBindingComponent bindingComponent) {
    // The layout is inflated with no parent and is not attached, so the caller must add the
    // returned binding's root view to a container itself.
    return android.databinding.DataBindingUtil.inflate(inflater, R.layout.layer_activity_announcements_list_inner, null, false, bindingComponent);
  }

}
