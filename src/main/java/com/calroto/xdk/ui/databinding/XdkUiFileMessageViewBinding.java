/*
 * Abstract binding for the file message layout, whose single bound view is a FileMessageView, with
 * one FileMessageModel variable. The inflate and bind overloads create or attach bindings for
 * R.layout.xdk_ui_file_message_view and use DataBindingUtil's default component when none is
 * given. Subclasses implement setMessageModel to store the model and schedule a rebind;
 * getMessageModel returns it.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.file.FileMessageModel;

public abstract class XdkUiFileMessageViewBinding extends ViewDataBinding {

  /**
   * The layout's root view, in binding slot 0; the implementation sets its image and also hands it
   * the model.
   */
  public final com.calroto.xdk.ui.message.file.FileMessageView fileIcon;

  /**
   * Holds null until setMessageModel is called.
   */
  protected FileMessageModel mMessageModel;

  protected XdkUiFileMessageViewBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
    ,com.calroto.xdk.ui.message.file.FileMessageView fileIcon
  ) {
    super(bindingComponent, root, localFieldCount);
    this.fileIcon = fileIcon;
  }

  public static XdkUiFileMessageViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static XdkUiFileMessageViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
    // The cast relies on DataBindingUtil building the binding class registered for this layout.
    return (XdkUiFileMessageViewBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.xdk_ui_file_message_view, root, attachToRoot, bindingComponent);
  }
  public static XdkUiFileMessageViewBinding inflate(android.view.LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static XdkUiFileMessageViewBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
    // Inflated without a parent, so the caller must attach the root.
    return (XdkUiFileMessageViewBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.xdk_ui_file_message_view, null, false, bindingComponent);
  }
  public static XdkUiFileMessageViewBinding bind(View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static XdkUiFileMessageViewBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    return (XdkUiFileMessageViewBinding)bind(bindingComponent, view, R.layout.xdk_ui_file_message_view);
  }

  public FileMessageModel getMessageModel() {
    return mMessageModel;
  }

  public abstract void setMessageModel(FileMessageModel messageModel);
}
