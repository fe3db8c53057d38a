/*
 * Declares the views of the standard message container layout as public final fields, together
 * with the MessageModel they show. The views are title, subtitle and footer text views plus a
 * ViewStubProxy for the content area. A subclass provides setMessageModel and the binding work.
 * Static inflate and bind methods create an instance for xdk_ui_standard_message_container, using
 * the caller's DataBindingComponent or the default one from DataBindingUtil.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.model.MessageModel;

public abstract class XdkUiStandardMessageContainerBinding extends ViewDataBinding {
    /**
     * A ViewStubProxy wraps a ViewStub, so the content view does not exist until the stub is
     * inflated.
     */
    public final ViewStubProxy xdkUiStandardMessageContainerContentView;
    public final TextView xdkUiStandardMessageContainerFooter;
    public final TextView xdkUiStandardMessageContainerSubtitle;
    public final TextView xdkUiStandardMessageContainerTitle;
    /**
     * Stays null until a subclass sets it; getMessageModel returns it unchanged.
     */
    protected MessageModel mMessageModel;

    protected XdkUiStandardMessageContainerBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , ViewStubProxy xdkUiStandardMessageContainerContentView
        , TextView xdkUiStandardMessageContainerFooter
        , TextView xdkUiStandardMessageContainerSubtitle
        , TextView xdkUiStandardMessageContainerTitle
    ) {
        // localFieldCount tells the base class how many observable slots the subclass tracks.
        super(bindingComponent, root, localFieldCount);
        this.xdkUiStandardMessageContainerContentView = xdkUiStandardMessageContainerContentView;
        this.xdkUiStandardMessageContainerFooter = xdkUiStandardMessageContainerFooter;
        this.xdkUiStandardMessageContainerSubtitle = xdkUiStandardMessageContainerSubtitle;
        this.xdkUiStandardMessageContainerTitle = xdkUiStandardMessageContainerTitle;
    }
    public abstract void setMessageModel(MessageModel messageModel);
    public MessageModel getMessageModel() {
        return mMessageModel;
    }

    public static XdkUiStandardMessageContainerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static XdkUiStandardMessageContainerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // When attachToRoot is false, root only provides layout parameters and the view is not
        // added to it.
        return android.databinding.DataBindingUtil.inflate(inflater, R.layout.xdk_ui_standard_message_container, root, attachToRoot, bindingComponent);
    }
    public static XdkUiStandardMessageContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static XdkUiStandardMessageContainerBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // With no parent and no attaching, the caller must place the returned root view in a
        // hierarchy.
        return android.databinding.DataBindingUtil.inflate(inflater, R.layout.xdk_ui_standard_message_container, null, false, bindingComponent);
    }
    public static XdkUiStandardMessageContainerBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static XdkUiStandardMessageContainerBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The cast holds only when the view was inflated from xdk_ui_standard_message_container.
        return (XdkUiStandardMessageContainerBinding) bind(bindingComponent, view, R.layout.xdk_ui_standard_message_container);
    }
}
