/*
 * Declares the typed binding for the default message view holder layout. It exposes two avatar
 * views, two presence views, three text views for date-time, receipt and sender name, the
 * ConstraintLayout named root, and a ViewStubProxy for the message content. The one bound variable
 * is a DefaultMessageModelVHModel, stored in mViewHolderModel by the subclass's setter and read
 * back through getViewHolderModel. The static inflate and bind overloads without a component use
 * DataBindingUtil's default component and forward to the overloads that take one. Those inflate or
 * bind the xdk_ui_message_model_vh_default layout through DataBindingUtil and cast the result.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroto.xdk.ui.avatar.AvatarView;
import com.calroto.xdk.ui.message.adapter.viewholder.DefaultMessageModelVHModel;
import com.calroto.xdk.ui.presence.PresenceView;

public abstract class XdkUiMessageModelVhDefaultBinding extends ViewDataBinding {

  public final AvatarView avatar;

  public final AvatarView currentUserAvatar;

  public final PresenceView currentUserPresence;

  public final TextView dateTime;

  /**
   * A proxy rather than a view, because the stub's content exists only once the stub is inflated;
   * callers reach the stub or its inflated view through it.
   */
  public final ViewStubProxy messageViewStub;

  public final PresenceView presence;

  public final TextView receipt;

  public final ConstraintLayout root;

  public final TextView senderName;

  /**
   * Null until the subclass's setViewHolderModel stores a model.
   */
  protected DefaultMessageModelVHModel mViewHolderModel;

  protected XdkUiMessageModelVhDefaultBinding(DataBindingComponent component, View view, int localFieldCount,
      AvatarView avatar, AvatarView currentUserAvatar, PresenceView currentUserPresence,
      TextView dateTime, ViewStubProxy messageViewStub, PresenceView presence, TextView receipt,
      ConstraintLayout root, TextView senderName) {
    // The base constructor receives the number of observed field slots. The final view references
    // are then assigned once and never change.
    super(component, view, localFieldCount);
    this.avatar = avatar;
    this.currentUserAvatar = currentUserAvatar;
    this.currentUserPresence = currentUserPresence;
    this.dateTime = dateTime;
    this.messageViewStub = messageViewStub;
    this.presence = presence;
    this.receipt = receipt;
    this.root = root;
    this.senderName = senderName;
  }

  public abstract void setViewHolderModel(DefaultMessageModelVHModel viewHolderModel);

  public DefaultMessageModelVHModel getViewHolderModel() {
    return mViewHolderModel;
  }

  public static XdkUiMessageModelVhDefaultBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiMessageModelVhDefaultBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
    return (XdkUiMessageModelVhDefaultBinding)DataBindingUtil.inflate(inflater, com.calroto.xdk.ui.R.layout.xdk_ui_message_model_vh_default, root, attachToRoot, component);
  }

  public static XdkUiMessageModelVhDefaultBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiMessageModelVhDefaultBinding inflate(LayoutInflater inflater, DataBindingComponent component) {
    // Inflates with no parent and without attaching the result.
    return (XdkUiMessageModelVhDefaultBinding)DataBindingUtil.inflate(inflater, com.calroto.xdk.ui.R.layout.xdk_ui_message_model_vh_default, null, false, component);
  }

  public static XdkUiMessageModelVhDefaultBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiMessageModelVhDefaultBinding bind(View view, DataBindingComponent component) {
    // Binds an existing view tree of this layout and casts it to this type.
    return (XdkUiMessageModelVhDefaultBinding)bind(component, view, com.calroto.xdk.ui.R.layout.xdk_ui_message_model_vh_default);
  }
}
