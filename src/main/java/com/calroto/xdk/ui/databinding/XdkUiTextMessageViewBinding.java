/*
 * Gives typed access to the text message layout. It exposes its TextMessageView and the current
 * TextMessageModel, and leaves setMessageModel and change tracking to the concrete subclass. The
 * static inflate and bind methods create or attach a binding for
 * R.layout.xdk_ui_text_message_view, and the overloads without a DataBindingComponent pass
 * DataBindingUtil's default component.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.text.TextMessageModel;
import com.calroto.xdk.ui.message.text.TextMessageView;

public abstract class XdkUiTextMessageViewBinding extends ViewDataBinding {
  /**
   * The single bound view, which the concrete binding takes from the layout root.
   */
  public final TextMessageView textMessageViewText;
  /**
   * Written only by the subclass setter; getMessageModel returns it unchanged and gives null until
   * a model is set.
   */
  protected TextMessageModel mMessageModel;

  protected XdkUiTextMessageViewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextMessageView textMessageViewText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textMessageViewText = textMessageViewText;
  }

  public abstract void setMessageModel(TextMessageModel messageModel);

  public TextMessageModel getMessageModel() {
    return mMessageModel;
  }

  public static XdkUiTextMessageViewBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiTextMessageViewBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    return (XdkUiTextMessageViewBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.xdk_ui_text_message_view, root, attachToRoot, bindingComponent);
  }

  public static XdkUiTextMessageViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiTextMessageViewBinding inflate(LayoutInflater inflater,
      DataBindingComponent bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the returned root is not attached to any
    // view group.
    return (XdkUiTextMessageViewBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.xdk_ui_text_message_view, null, false, bindingComponent);
  }

  public static XdkUiTextMessageViewBinding bind(View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiTextMessageViewBinding bind(View view,
      DataBindingComponent bindingComponent) {
    // The view must be the root of the text message layout for this cast to hold.
    return (XdkUiTextMessageViewBinding)bind(bindingComponent, view, R.layout.xdk_ui_text_message_view);
  }
}
