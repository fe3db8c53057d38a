/*
 * Declares the typed binding for a single product option row, holding its title and text views and
 * no model variable. Every static inflate and bind factory resolves to the same layout resource
 * through DataBindingUtil and casts the result. With no variable to bind, any content for the two
 * text views has to be set on them directly.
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

public abstract class XdkUiProductOptionViewItemBinding extends ViewDataBinding {
    public final TextView optionText;
    public final TextView optionTitle;

    /**
     * The local field count is passed through to ViewDataBinding, which sizes its observer
     * registrations from it.
     */
    protected XdkUiProductOptionViewItemBinding(DataBindingComponent _bindingComponent, View _root
        , int _localFieldCount, TextView optionText, TextView optionTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.optionText = optionText;
        this.optionTitle = optionTitle;
    }

    public static XdkUiProductOptionViewItemBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot) {
        // Uses the DataBindingUtil default component, and the four-argument overload performs the
        // inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static XdkUiProductOptionViewItemBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (XdkUiProductOptionViewItemBinding)DataBindingUtil.inflate(inflater, R.layout.xdk_ui_product_option_view_item, root, attachToRoot, bindingComponent);
    }

    public static XdkUiProductOptionViewItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static XdkUiProductOptionViewItemBinding inflate(LayoutInflater inflater,
            DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attachment, leaving the row detached for the caller
        // to add.
        return (XdkUiProductOptionViewItemBinding)DataBindingUtil.inflate(inflater, R.layout.xdk_ui_product_option_view_item, null, false, bindingComponent);
    }

    public static XdkUiProductOptionViewItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static XdkUiProductOptionViewItemBinding bind(View view,
            DataBindingComponent bindingComponent) {
        // Wraps a row view inflated earlier from this layout.
        return (XdkUiProductOptionViewItemBinding)bind(bindingComponent, view, R.layout.xdk_ui_product_option_view_item);
    }
}
