/*
 * Declares the typed binding for the choice message layout, exposing its ChoiceButtonSet, its
 * label TextView and the root ChoiceMessageLayout, and holding the bound ChoiceMessageModel. The
 * views are handed in by the subclass constructor and stay fixed for the binding's lifetime. Each
 * inflate and bind overload ends in DataBindingUtil with R.layout.xdk_ui_choice_message_view,
 * fills in the default DataBindingComponent when absent, and casts the result to this type.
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
import com.calroto.xdk.ui.message.choice.ChoiceButtonSet;
import com.calroto.xdk.ui.message.choice.ChoiceMessageLayout;
import com.calroto.xdk.ui.message.choice.ChoiceMessageModel;

public abstract class XdkUiChoiceMessageViewBinding extends ViewDataBinding {
  /**
   * Looked up by id only; no binding expression in the subclass writes to it.
   */
  public final ChoiceButtonSet choiceButtonSet;

  /**
   * Its text and visibility are driven by the model's label in the subclass's executeBindings.
   */
  public final TextView choiceMessageLabel;

  /**
   * Root view of the layout; it receives the whole model when the model is replaced or
   * invalidated.
   */
  public final ChoiceMessageLayout choiceMessageLayout;

  /**
   * Set by the subclass's setMessageModel and null before the first call.
   */
  protected ChoiceMessageModel mMessageModel;

  protected XdkUiChoiceMessageViewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ChoiceButtonSet choiceButtonSet, TextView choiceMessageLabel,
      ChoiceMessageLayout choiceMessageLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.choiceButtonSet = choiceButtonSet;
    this.choiceMessageLabel = choiceMessageLabel;
    this.choiceMessageLayout = choiceMessageLayout;
  }

  public abstract void setMessageModel(ChoiceMessageModel messageModel);

  public ChoiceMessageModel getMessageModel() {
    return mMessageModel;
  }

  public static XdkUiChoiceMessageViewBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiChoiceMessageViewBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return (XdkUiChoiceMessageViewBinding) DataBindingUtil.inflate(inflater, R.layout.xdk_ui_choice_message_view, root, attachToRoot, bindingComponent);
  }

  public static XdkUiChoiceMessageViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiChoiceMessageViewBinding inflate(LayoutInflater inflater,
      DataBindingComponent bindingComponent) {
    // No parent is given, so the view is returned unattached and the caller must add it to a
    // hierarchy.
    return (XdkUiChoiceMessageViewBinding) DataBindingUtil.inflate(inflater, R.layout.xdk_ui_choice_message_view, null, false, bindingComponent);
  }

  public static XdkUiChoiceMessageViewBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static XdkUiChoiceMessageViewBinding bind(View view,
      DataBindingComponent bindingComponent) {
    // The cast relies on the view coming from the choice message layout.
    return (XdkUiChoiceMessageViewBinding)bind(bindingComponent, view, R.layout.xdk_ui_choice_message_view);
  }
}
