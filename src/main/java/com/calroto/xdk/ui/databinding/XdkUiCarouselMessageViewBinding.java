/*
 * Declares the typed binding for the carousel message layout, which exposes no child views and
 * holds only the bound CarouselMessageModel. Every inflate and bind overload funnels to
 * DataBindingUtil with R.layout.xdk_ui_carousel_message_view, uses the default
 * DataBindingComponent when the caller omits one, and casts the result to this type. The subclass
 * supplies setMessageModel, which stores the model and schedules its application to the root view.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.carousel.CarouselMessageModel;

public abstract class XdkUiCarouselMessageViewBinding extends ViewDataBinding {
  /**
   * Null until setMessageModel is called; getMessageModel returns it without a null check.
   */
  protected CarouselMessageModel mMessageModel;

  protected XdkUiCarouselMessageViewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setMessageModel(CarouselMessageModel messageModel);

  public CarouselMessageModel getMessageModel() {
    return mMessageModel;
  }

  public static XdkUiCarouselMessageViewBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiCarouselMessageViewBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return (XdkUiCarouselMessageViewBinding) DataBindingUtil.inflate(inflater, R.layout.xdk_ui_carousel_message_view, root, attachToRoot, bindingComponent);
  }

  public static XdkUiCarouselMessageViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiCarouselMessageViewBinding inflate(LayoutInflater inflater,
      DataBindingComponent bindingComponent) {
    // No parent is given, so the view comes back unattached and the caller must place it.
    return (XdkUiCarouselMessageViewBinding) DataBindingUtil.inflate(inflater, R.layout.xdk_ui_carousel_message_view, null, false, bindingComponent);
  }

  public static XdkUiCarouselMessageViewBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiCarouselMessageViewBinding bind(View view,
      DataBindingComponent bindingComponent) {
    // Binds an already inflated view; the cast only holds for a view inflated from the carousel
    // message layout.
    return (XdkUiCarouselMessageViewBinding)bind(bindingComponent, view, R.layout.xdk_ui_carousel_message_view);
  }
}
