/*
 * Declares the typed binding for an attachment menu item in the compose bar, exposing its title
 * TextView and holding the bound AttachmentSender. The static inflate overloads go through
 * DataBindingUtil with R.layout.xdk_ui_compose_bar_attachment_menu_item, using the default
 * DataBindingComponent if none is passed, and bind attaches a binding to an already inflated view;
 * each casts the result to this type. What a sender does to the title is left to the subclass's
 * setSender.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.sender.AttachmentSender;

public abstract class XdkUiComposeBarAttachmentMenuItemBinding extends ViewDataBinding {
  /**
   * Final and assigned once in the constructor from the view the subclass maps.
   */
  public final TextView title;

  /**
   * Holds whatever the subclass stores; getSender returns it without a null check.
   */
  protected AttachmentSender mSender;

  protected XdkUiComposeBarAttachmentMenuItemBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
  }

  /**
   * Abstract, so setting a sender has only the effect the implementing subclass gives it.
   */
  public abstract void setSender(AttachmentSender sender);

  public AttachmentSender getSender() {
    return mSender;
  }

  public static XdkUiComposeBarAttachmentMenuItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiComposeBarAttachmentMenuItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return (XdkUiComposeBarAttachmentMenuItemBinding) DataBindingUtil.inflate(inflater, R.layout.xdk_ui_compose_bar_attachment_menu_item, root, attachToRoot, bindingComponent);
  }

  public static XdkUiComposeBarAttachmentMenuItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiComposeBarAttachmentMenuItemBinding inflate(LayoutInflater inflater,
      DataBindingComponent bindingComponent) {
    // Inflates without a parent and without attaching, leaving the caller to place the view.
    return (XdkUiComposeBarAttachmentMenuItemBinding) DataBindingUtil.inflate(inflater, R.layout.xdk_ui_compose_bar_attachment_menu_item, null, false, bindingComponent);
  }

  public static XdkUiComposeBarAttachmentMenuItemBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiComposeBarAttachmentMenuItemBinding bind(View view,
      DataBindingComponent bindingComponent) {
    // The cast holds only for a view inflated from the attachment menu item layout.
    return (XdkUiComposeBarAttachmentMenuItemBinding)bind(bindingComponent, view, R.layout.xdk_ui_compose_bar_attachment_menu_item);
  }
}
