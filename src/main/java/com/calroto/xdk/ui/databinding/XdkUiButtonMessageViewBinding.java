/*
 * Declares the typed binding for the button message layout: it exposes the layout's button
 * container and a stub for the inner content, and holds the bound ButtonMessageModel. Each static
 * inflate and bind overload ends in DataBindingUtil with R.layout.xdk_ui_button_message_view, uses
 * the default DataBindingComponent when none is given, and casts the result to this type. How the
 * model reaches the views is left to the subclass that implements setMessageModel.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.button.ButtonMessageModel;

public abstract class XdkUiButtonMessageViewBinding extends ViewDataBinding {
  public final LinearLayout xdkUiButtonMessageViewButtonsContainer;

  /**
   * Wraps a ViewStub, so the content view and its own binding exist only after the stub is
   * inflated.
   */
  public final ViewStubProxy xdkUiButtonMessageViewContent;

  /**
   * Written by the subclass's setMessageModel; getMessageModel returns it as is and may return
   * null before any model is set.
   */
  protected ButtonMessageModel mMessageModel;

  protected XdkUiButtonMessageViewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout xdkUiButtonMessageViewButtonsContainer,
      ViewStubProxy xdkUiButtonMessageViewContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.xdkUiButtonMessageViewButtonsContainer = xdkUiButtonMessageViewButtonsContainer;
    this.xdkUiButtonMessageViewContent = xdkUiButtonMessageViewContent;
  }

  public abstract void setMessageModel(ButtonMessageModel messageModel);

  public ButtonMessageModel getMessageModel() {
    return mMessageModel;
  }

  public static XdkUiButtonMessageViewBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiButtonMessageViewBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    return (XdkUiButtonMessageViewBinding) DataBindingUtil.inflate(inflater, R.layout.xdk_ui_button_message_view, root, attachToRoot, bindingComponent);
  }

  public static XdkUiButtonMessageViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiButtonMessageViewBinding inflate(LayoutInflater inflater,
      DataBindingComponent bindingComponent) {
    // Passes a null parent and false, so the returned view is unattached and the caller must add
    // it to a hierarchy.
    return (XdkUiButtonMessageViewBinding) DataBindingUtil.inflate(inflater, R.layout.xdk_ui_button_message_view, null, false, bindingComponent);
  }

  public static XdkUiButtonMessageViewBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiButtonMessageViewBinding bind(View view,
      DataBindingComponent bindingComponent) {
    // The cast only holds for a view inflated from the button message layout.
    return (XdkUiButtonMessageViewBinding)bind(bindingComponent, view, R.layout.xdk_ui_button_message_view);
  }
}
