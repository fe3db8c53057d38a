/*
 * Declares the typed binding for the link message layout. It holds the image view, the text view
 * and the root LinkMessageLayout, keeps the bound LinkMessageModel, and offers static inflate and
 * bind entry points. Each overload without a component supplies DataBindingUtil's default
 * component and forwards to the overload that takes one. That overload asks DataBindingUtil to
 * inflate or bind the xdk_ui_link_message_view layout and casts the result. The concrete subclass
 * implements setMessageModel, which stores the model that getMessageModel returns.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroto.xdk.ui.message.link.LinkMessageLayout;
import com.calroto.xdk.ui.message.link.LinkMessageModel;

public abstract class XdkUiLinkMessageViewBinding extends ViewDataBinding {

  public final ImageView image;

  public final TextView linkMessageTextView;

  public final LinkMessageLayout root;

  /**
   * Null until the subclass's setMessageModel stores a model.
   */
  protected LinkMessageModel mMessageModel;

  protected XdkUiLinkMessageViewBinding(DataBindingComponent component, View view, int localFieldCount,
      ImageView image, TextView linkMessageTextView, LinkMessageLayout root) {
    super(component, view, localFieldCount);
    this.image = image;
    this.linkMessageTextView = linkMessageTextView;
    this.root = root;
  }

  public abstract void setMessageModel(LinkMessageModel messageModel);

  public LinkMessageModel getMessageModel() {
    return mMessageModel;
  }

  public static XdkUiLinkMessageViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiLinkMessageViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
    return (XdkUiLinkMessageViewBinding)DataBindingUtil.inflate(inflater, com.calroto.xdk.ui.R.layout.xdk_ui_link_message_view, root, attachToRoot, component);
  }

  public static XdkUiLinkMessageViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiLinkMessageViewBinding inflate(LayoutInflater inflater, DataBindingComponent component) {
    // Inflates with no parent and without attaching the result to any container.
    return (XdkUiLinkMessageViewBinding)DataBindingUtil.inflate(inflater, com.calroto.xdk.ui.R.layout.xdk_ui_link_message_view, null, false, component);
  }

  public static XdkUiLinkMessageViewBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiLinkMessageViewBinding bind(View view, DataBindingComponent component) {
    // Binds a view tree that is already inflated. The cast expects that tree to come from
    // xdk_ui_link_message_view.
    return (XdkUiLinkMessageViewBinding)bind(component, view, com.calroto.xdk.ui.R.layout.xdk_ui_link_message_view);
  }
}
