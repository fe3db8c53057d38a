/*
 * Declares the typed binding for the xdk_ui_image_message_view layout, exposing its single
 * ImageMessageView and the bound image message model. setMessageModel is abstract, so a concrete
 * subclass decides how the model reaches the view. The static inflate and bind helpers resolve the
 * layout through DataBindingUtil, fill in the default DataBindingComponent when none is given, and
 * cast the result to this type.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.image.ImageMessageModel;
import com.calroto.xdk.ui.message.image.ImageMessageView;

public abstract class XdkUiImageMessageViewBinding extends ViewDataBinding {
  public final ImageMessageView image;

  /**
   * Holds the last model passed to setMessageModel, which getMessageModel returns; null until it
   * is set.
   */
  protected ImageMessageModel mMessageModel;

  /**
   * Stores the view reference; the local field count goes on to ViewDataBinding unchanged.
   */
  protected XdkUiImageMessageViewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageMessageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
  }

  public abstract void setMessageModel(ImageMessageModel messageModel);

  public ImageMessageModel getMessageModel() {
    return mMessageModel;
  }

  /**
   * Uses the default DataBindingComponent; with attachToRoot false, the returned root is not added
   * to the given parent.
   */
  public static XdkUiImageMessageViewBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiImageMessageViewBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot,
      DataBindingComponent bindingComponent) {
    return (XdkUiImageMessageViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.xdk_ui_image_message_view, root, attachToRoot, bindingComponent);
  }

  public static XdkUiImageMessageViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent ViewGroup, so nothing is attached.
   */
  public static XdkUiImageMessageViewBinding inflate(LayoutInflater inflater,
      DataBindingComponent bindingComponent) {
    return (XdkUiImageMessageViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.xdk_ui_image_message_view, null, false, bindingComponent);
  }

  public static XdkUiImageMessageViewBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Expects a view inflated from this layout; the result is cast to this type.
   */
  public static XdkUiImageMessageViewBinding bind(View view,
      DataBindingComponent bindingComponent) {
    return (XdkUiImageMessageViewBinding)bind(bindingComponent, view, R.layout.xdk_ui_image_message_view);
  }
}
