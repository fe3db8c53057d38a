/*
 * Declares the binding type for the status-message layout. It holds the view-holder model that the
 * subclass observes and applies, and its static methods either inflate that layout or bind an
 * already inflated view, casting whatever DataBindingUtil returns to this type. Overloads without
 * a DataBindingComponent pass the default component.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.calroto.xdk.ui.message.adapter.viewholder.StatusMessageModelVHModel;

public abstract class XdkUiMessageModelVhStatusBinding extends ViewDataBinding {
    /**
     * Assigned by the subclass's setViewHolderModel; getViewHolderModel returns the last value
     * set, which may be null.
     */
    protected StatusMessageModelVHModel mViewHolderModel;

    protected XdkUiMessageModelVhStatusBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * The implementation registers the model for change notifications and schedules a rebind.
     */
    public abstract void setViewHolderModel(StatusMessageModelVHModel viewHolderModel);

    public StatusMessageModelVHModel getViewHolderModel() {
        return mViewHolderModel;
    }

    public static XdkUiMessageModelVhStatusBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static XdkUiMessageModelVhStatusBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (XdkUiMessageModelVhStatusBinding)android.databinding.DataBindingUtil.inflate(inflater, com.calroto.xdk.ui.R.layout.xdk_ui_message_model_vh_status, root, attachToRoot, bindingComponent);
    }

    public static XdkUiMessageModelVhStatusBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and attachToRoot false, so the returned root is not attached to any
     * view group.
     */
    public static XdkUiMessageModelVhStatusBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return (XdkUiMessageModelVhStatusBinding)android.databinding.DataBindingUtil.inflate(inflater, com.calroto.xdk.ui.R.layout.xdk_ui_message_model_vh_status, null, false, bindingComponent);
    }

    public static XdkUiMessageModelVhStatusBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Expects a view inflated from the status layout, and casts the binding created for it to this
     * type.
     */
    public static XdkUiMessageModelVhStatusBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        return (XdkUiMessageModelVhStatusBinding)bind(bindingComponent, view, com.calroto.xdk.ui.R.layout.xdk_ui_message_model_vh_status);
    }
}
