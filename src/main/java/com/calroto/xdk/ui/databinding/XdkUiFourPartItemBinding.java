/*
 * Declares the typed binding for the xdk_ui_four_part_item layout. It gives public handles to the
 * root ConstraintLayout, the avatar, the presence view and three text views, and holds two bound
 * variables: a view-holder model and a style. The setters are abstract, so a concrete subclass
 * decides how the values reach the views. The static inflate and bind helpers go through
 * DataBindingUtil with this layout id, fill in the default DataBindingComponent when none is
 * given, and cast the result to this type.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.avatar.AvatarView;
import com.calroto.xdk.ui.fourpartitem.FourPartItemStyle;
import com.calroto.xdk.ui.fourpartitem.adapter.viewholder.FourPartItemVHModel;
import com.calroto.xdk.ui.presence.PresenceView;

public abstract class XdkUiFourPartItemBinding extends ViewDataBinding {
  public final AvatarView avatar;

  public final PresenceView presence;

  public final TextView rightAccessoryText;

  public final ConstraintLayout root;

  public final TextView subtitle;

  public final TextView title;

  /**
   * Holds the last value passed to setViewHolderModel, which getViewHolderModel returns; null
   * until it is set.
   */
  protected FourPartItemVHModel mViewHolderModel;

  protected FourPartItemStyle mStyle;

  /**
   * Only stores the view references the caller resolved from the inflated hierarchy; the count of
   * observed local fields goes on to ViewDataBinding unchanged.
   */
  protected XdkUiFourPartItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AvatarView avatar, PresenceView presence,
      TextView rightAccessoryText, ConstraintLayout root, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.presence = presence;
    this.rightAccessoryText = rightAccessoryText;
    this.root = root;
    this.subtitle = subtitle;
    this.title = title;
  }

  public abstract void setViewHolderModel(FourPartItemVHModel viewHolderModel);

  public FourPartItemVHModel getViewHolderModel() {
    return mViewHolderModel;
  }

  public abstract void setStyle(FourPartItemStyle style);

  public FourPartItemStyle getStyle() {
    return mStyle;
  }

  /**
   * Uses the default DataBindingComponent; with attachToRoot false, the returned root is not added
   * to the given parent.
   */
  public static XdkUiFourPartItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiFourPartItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot,
      DataBindingComponent bindingComponent) {
    return (XdkUiFourPartItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.xdk_ui_four_part_item, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent ViewGroup, so nothing is attached.
   */
  public static XdkUiFourPartItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiFourPartItemBinding inflate(LayoutInflater inflater,
      DataBindingComponent bindingComponent) {
    return (XdkUiFourPartItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.xdk_ui_four_part_item, null, false, bindingComponent);
  }

  /**
   * Binds a view already inflated from this layout, using the default component; the result is
   * cast to this type.
   */
  public static XdkUiFourPartItemBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiFourPartItemBinding bind(View view,
      DataBindingComponent bindingComponent) {
    return (XdkUiFourPartItemBinding)bind(bindingComponent, view, R.layout.xdk_ui_four_part_item);
  }
}
