/*
 * Gives typed access to the titled message container layout. It exposes the content view stub, the
 * divider view and the title text view as final fields, plus the current MessageModel. The
 * concrete subclass implements setMessageModel and change tracking. The static inflate and bind
 * methods create or attach a binding for R.layout.xdk_ui_titled_message_container, and the
 * overloads without a DataBindingComponent pass DataBindingUtil's default component.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.model.MessageModel;

public abstract class XdkUiTitledMessageContainerBinding extends ViewDataBinding {
  /**
   * The stub is wrapped in a proxy, so its inflated view and binding can be read after it is
   * inflated.
   */
  public final ViewStubProxy xdkUiTitledMessageContainerContentView;

  /**
   * The divider is held as a plain View with no bound values.
   */
  public final View xdkUiTitledMessageContainerDivider;

  public final TextView xdkUiTitledMessageContainerTitle;

  /**
   * Written by the subclass setter; null until a model is set.
   */
  protected MessageModel mMessageModel;

  protected XdkUiTitledMessageContainerBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ViewStubProxy xdkUiTitledMessageContainerContentView, View xdkUiTitledMessageContainerDivider,
      TextView xdkUiTitledMessageContainerTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.xdkUiTitledMessageContainerContentView = xdkUiTitledMessageContainerContentView;
    this.xdkUiTitledMessageContainerDivider = xdkUiTitledMessageContainerDivider;
    this.xdkUiTitledMessageContainerTitle = xdkUiTitledMessageContainerTitle;
  }

  public abstract void setMessageModel(MessageModel messageModel);

  public MessageModel getMessageModel() {
    return mMessageModel;
  }

  public static XdkUiTitledMessageContainerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiTitledMessageContainerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    return (XdkUiTitledMessageContainerBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.xdk_ui_titled_message_container, root, attachToRoot, bindingComponent);
  }

  public static XdkUiTitledMessageContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiTitledMessageContainerBinding inflate(LayoutInflater inflater,
      DataBindingComponent bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the caller has to add the returned root
    // to a view group.
    return (XdkUiTitledMessageContainerBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.xdk_ui_titled_message_container, null, false, bindingComponent);
  }

  public static XdkUiTitledMessageContainerBinding bind(View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiTitledMessageContainerBinding bind(View view,
      DataBindingComponent bindingComponent) {
    // The view must be the root of the titled message container layout for this cast to hold.
    return (XdkUiTitledMessageContainerBinding)bind(bindingComponent, view, R.layout.xdk_ui_titled_message_container);
  }
}
