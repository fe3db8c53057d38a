/*
 * Declares the typed binding for the product detail row of a receipt message: a photo, title,
 * subtitle and tertiary title. It also holds a ProductMessageModel slot that a subclass fills
 * through setMessageModel. Every static inflate and bind factory goes through DataBindingUtil with
 * the same layout resource and casts the result to this type.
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
import com.calroto.xdk.ui.message.product.ProductMessageModel;

public abstract class XdkUiReceiptMessageProductDetailBinding extends ViewDataBinding {
    public final ImageView photo;
    public final TextView subtitle;
    public final TextView tertiaryTitle;
    public final TextView title;
    /**
     * Stays null until a subclass stores a model, and getMessageModel returns it unchanged.
     */
    protected ProductMessageModel mMessageModel;

    protected XdkUiReceiptMessageProductDetailBinding(DataBindingComponent _bindingComponent, View _root
        , int _localFieldCount, ImageView photo, TextView subtitle, TextView tertiaryTitle
        , TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.photo = photo;
        this.subtitle = subtitle;
        this.tertiaryTitle = tertiaryTitle;
        this.title = title;
    }

    /**
     * Abstract here, so getMessageModel only reports whatever the subclass has stored in
     * mMessageModel.
     */
    public abstract void setMessageModel(ProductMessageModel messageModel);

    public ProductMessageModel getMessageModel() {
        return mMessageModel;
    }

    public static XdkUiReceiptMessageProductDetailBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot) {
        // Delegates using the DataBindingUtil default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static XdkUiReceiptMessageProductDetailBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (XdkUiReceiptMessageProductDetailBinding)DataBindingUtil.inflate(inflater, R.layout.xdk_ui_receipt_message_product_detail, root, attachToRoot, bindingComponent);
    }

    public static XdkUiReceiptMessageProductDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static XdkUiReceiptMessageProductDetailBinding inflate(LayoutInflater inflater,
            DataBindingComponent bindingComponent) {
        // A null parent with attachToRoot false gives a detached tree that the caller must attach.
        return (XdkUiReceiptMessageProductDetailBinding)DataBindingUtil.inflate(inflater, R.layout.xdk_ui_receipt_message_product_detail, null, false, bindingComponent);
    }

    public static XdkUiReceiptMessageProductDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static XdkUiReceiptMessageProductDetailBinding bind(View view,
            DataBindingComponent bindingComponent) {
        // Binds to a view already inflated from this layout instead of inflating a new one.
        return (XdkUiReceiptMessageProductDetailBinding)bind(bindingComponent, view, R.layout.xdk_ui_receipt_message_product_detail);
    }
}
