/*
 * Declares the typed binding for the location message layout. It exposes the single
 * LocationMessageView and holds two bound variables: the LocationMessageModel and a nullable
 * Boolean for map visibility. The static inflate and bind overloads without a component fill in
 * DataBindingUtil's default component and forward to the overloads that take one. Those ask
 * DataBindingUtil to inflate or bind the xdk_ui_location_message_view layout and cast the result.
 * Both setters are abstract and supplied by the concrete subclass.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calroto.xdk.ui.message.location.LocationMessageModel;
import com.calroto.xdk.ui.message.location.LocationMessageView;

public abstract class XdkUiLocationMessageViewBinding extends ViewDataBinding {

  public final LocationMessageView mapImage;

  protected LocationMessageModel mMessageModel;

  /**
   * May be null; the subclass treats null like false and keeps the map visible.
   */
  protected Boolean mHideMap;

  protected XdkUiLocationMessageViewBinding(DataBindingComponent component, View root, int localFieldCount,
      LocationMessageView mapImage) {
    super(component, root, localFieldCount);
    this.mapImage = mapImage;
  }

  public abstract void setMessageModel(LocationMessageModel messageModel);

  public LocationMessageModel getMessageModel() {
    return mMessageModel;
  }

  public abstract void setHideMap(Boolean hideMap);

  public Boolean getHideMap() {
    return mHideMap;
  }

  public static XdkUiLocationMessageViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiLocationMessageViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
    return (XdkUiLocationMessageViewBinding)DataBindingUtil.inflate(inflater, com.calroto.xdk.ui.R.layout.xdk_ui_location_message_view, root, attachToRoot, component);
  }

  public static XdkUiLocationMessageViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiLocationMessageViewBinding inflate(LayoutInflater inflater, DataBindingComponent component) {
    // Inflates with no parent and without attaching the result.
    return (XdkUiLocationMessageViewBinding)DataBindingUtil.inflate(inflater, com.calroto.xdk.ui.R.layout.xdk_ui_location_message_view, null, false, component);
  }

  public static XdkUiLocationMessageViewBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiLocationMessageViewBinding bind(View view, DataBindingComponent component) {
    // Binds an already inflated view tree of this layout and casts it to this type.
    return (XdkUiLocationMessageViewBinding)bind(component, view, com.calroto.xdk.ui.R.layout.xdk_ui_location_message_view);
  }
}
