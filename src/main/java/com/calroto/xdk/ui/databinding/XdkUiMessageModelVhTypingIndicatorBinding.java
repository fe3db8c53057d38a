/*
 * Declares the typed binding for the typing-indicator row layout. It exposes final references to
 * the animation container, the avatar and the root frame, and a view-holder model slot that the
 * subclass fills through setViewHolderModel. Every static inflate and bind factory reaches
 * DataBindingUtil with the same layout resource and casts the result to this type. The caller then
 * hands the binding a TypingIndicatorVHModel, and the concrete subclass pushes its values into the
 * avatar.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.avatar.AvatarView;
import com.calroto.xdk.ui.message.adapter.viewholder.TypingIndicatorVHModel;

public abstract class XdkUiMessageModelVhTypingIndicatorBinding extends ViewDataBinding {
    public final LinearLayout animation;
    public final AvatarView avatar;
    public final FrameLayout root;
    /**
     * Only the subclass's setViewHolderModel writes this field, and getViewHolderModel returns it
     * unchanged. It stays null until a model is set.
     */
    protected TypingIndicatorVHModel mViewHolderModel;

    protected XdkUiMessageModelVhTypingIndicatorBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , LinearLayout animation, AvatarView avatar, FrameLayout root) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animation = animation;
        this.avatar = avatar;
        this.root = root;
    }

    /**
     * The implementation in this package stores the model in mViewHolderModel, marks it dirty and
     * schedules a rebind so that the avatar reflects it.
     */
    public abstract void setViewHolderModel(TypingIndicatorVHModel viewHolderModel);

    public TypingIndicatorVHModel getViewHolderModel() {
        return mViewHolderModel;
    }

    public static XdkUiMessageModelVhTypingIndicatorBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot) {
        // Falls back to the DataBindingUtil default component, and the four-argument overload
        // below does the inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static XdkUiMessageModelVhTypingIndicatorBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (XdkUiMessageModelVhTypingIndicatorBinding)DataBindingUtil.inflate(inflater, R.layout.xdk_ui_message_model_vh_typing_indicator, root, attachToRoot, bindingComponent);
    }

    public static XdkUiMessageModelVhTypingIndicatorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static XdkUiMessageModelVhTypingIndicatorBinding inflate(LayoutInflater inflater,
            DataBindingComponent bindingComponent) {
        // Inflates with a null parent and attachToRoot false, so the returned root view is
        // detached and gets no parent layout parameters.
        return (XdkUiMessageModelVhTypingIndicatorBinding)DataBindingUtil.inflate(inflater, R.layout.xdk_ui_message_model_vh_typing_indicator, null, false, bindingComponent);
    }

    public static XdkUiMessageModelVhTypingIndicatorBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static XdkUiMessageModelVhTypingIndicatorBinding bind(View view,
            DataBindingComponent bindingComponent) {
        // Wraps a view already inflated from this layout instead of inflating a new one. The cast
        // assumes the view came from this layout.
        return (XdkUiMessageModelVhTypingIndicatorBinding)bind(bindingComponent, view, R.layout.xdk_ui_message_model_vh_typing_indicator);
    }
}
