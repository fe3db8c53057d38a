/*
 * Declares the typed binding for the product message layout. It exposes the brand, description,
 * name and price text views, the product image, the options view and the ProductMessageLayout
 * root, alongside a ProductMessageModel slot. Every static inflate and bind factory resolves to
 * the same layout resource through DataBindingUtil and casts the result to this type. The subclass
 * supplies setMessageModel, which stores the model and pushes its values into these views.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.product.ProductMessageLayout;
import com.calroto.xdk.ui.message.product.ProductMessageModel;
import com.calroto.xdk.ui.message.product.ProductOptionsView;

public abstract class XdkUiProductMessageViewBinding extends ViewDataBinding {
    public final TextView brand;
    public final TextView description;
    public final ImageView image;
    public final TextView name;
    public final ProductOptionsView optionsLayout;
    public final TextView price;
    /**
     * This is the root of the layout, and the subclass hands it the whole model whenever the model
     * is replaced or fully rebound.
     */
    public final ProductMessageLayout root;
    /**
     * Null until setMessageModel runs; getMessageModel returns it as stored.
     */
    protected ProductMessageModel mMessageModel;

    protected XdkUiProductMessageViewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView brand, TextView description, ImageView image, TextView name
        , ProductOptionsView optionsLayout, TextView price, ProductMessageLayout root) {
        super(_bindingComponent, _root, _localFieldCount);
        this.brand = brand;
        this.description = description;
        this.image = image;
        this.name = name;
        this.optionsLayout = optionsLayout;
        this.price = price;
        this.root = root;
    }

    public abstract void setMessageModel(ProductMessageModel messageModel);

    public ProductMessageModel getMessageModel() {
        return mMessageModel;
    }

    public static XdkUiProductMessageViewBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot) {
        // Delegates with the default DataBindingUtil component. Each inflate overload ends in
        // DataBindingUtil.inflate with this layout.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static XdkUiProductMessageViewBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (XdkUiProductMessageViewBinding)DataBindingUtil.inflate(inflater, R.layout.xdk_ui_product_message_view, root, attachToRoot, bindingComponent);
    }

    public static XdkUiProductMessageViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static XdkUiProductMessageViewBinding inflate(LayoutInflater inflater,
            DataBindingComponent bindingComponent) {
        // A null parent with attachToRoot false returns an unattached root, which the caller has
        // to add to a hierarchy itself.
        return (XdkUiProductMessageViewBinding)DataBindingUtil.inflate(inflater, R.layout.xdk_ui_product_message_view, null, false, bindingComponent);
    }

    public static XdkUiProductMessageViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static XdkUiProductMessageViewBinding bind(View view,
            DataBindingComponent bindingComponent) {
        // Binds an existing view inflated from this layout rather than creating a new tree.
        return (XdkUiProductMessageViewBinding)bind(bindingComponent, view, R.layout.xdk_ui_product_message_view);
    }
}
