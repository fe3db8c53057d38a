/*
 * Declares the views of the receipt message layout as public final fields, together with the
 * ReceiptMessageModel they display, and leaves the model setter to a subclass. Static inflate and
 * bind methods produce an instance for layout xdk_ui_receipt_message_view. They use either the
 * caller's DataBindingComponent or the default one from DataBindingUtil. Callers reach the views
 * through these fields after inflating or binding, then supply the model through setMessageModel.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.receipt.ReceiptMessageModel;

public abstract class XdkUiReceiptMessageViewBinding extends ViewDataBinding {
    public final TextView billingAddressTitle;
    public final TextView billingAddressValue;
    public final LinearLayout detailsLayout;
    public final TextView paymentMethodTitle;
    public final TextView paymentMethodValue;
    public final LinearLayout productsLayout;
    public final TextView shippingAddressTitle;
    public final TextView shippingAddressValue;
    public final TextView totalTitle;
    /**
     * This field is read by getMessageModel and assigned by the subclass setter; it stays null
     * until a model is supplied.
     */
    protected ReceiptMessageModel mMessageModel;

    /**
     * localFieldCount is the number of observable slots the subclass tracks. The views arrive in
     * the order the subclass pulled them from its bindings array.
     */
    protected XdkUiReceiptMessageViewBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView billingAddressTitle
        , TextView billingAddressValue
        , LinearLayout detailsLayout
        , TextView paymentMethodTitle
        , TextView paymentMethodValue
        , LinearLayout productsLayout
        , TextView shippingAddressTitle
        , TextView shippingAddressValue
        , TextView totalTitle
    ) {
        super(bindingComponent, root, localFieldCount);
        this.billingAddressTitle = billingAddressTitle;
        this.billingAddressValue = billingAddressValue;
        this.detailsLayout = detailsLayout;
        this.paymentMethodTitle = paymentMethodTitle;
        this.paymentMethodValue = paymentMethodValue;
        this.productsLayout = productsLayout;
        this.shippingAddressTitle = shippingAddressTitle;
        this.shippingAddressValue = shippingAddressValue;
        this.totalTitle = totalTitle;
    }
    public abstract void setMessageModel(ReceiptMessageModel messageModel);
    public ReceiptMessageModel getMessageModel() {
        return mMessageModel;
    }

    public static XdkUiReceiptMessageViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates using DataBindingUtil.getDefaultComponent(), so binding adapters come from the
        // default component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static XdkUiReceiptMessageViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // When attachToRoot is false, root only supplies layout parameters and the inflated view
        // is not added to it.
        return android.databinding.DataBindingUtil.inflate(inflater, R.layout.xdk_ui_receipt_message_view, root, attachToRoot, bindingComponent);
    }
    public static XdkUiReceiptMessageViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static XdkUiReceiptMessageViewBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the root view to a
        // hierarchy.
        return android.databinding.DataBindingUtil.inflate(inflater, R.layout.xdk_ui_receipt_message_view, null, false, bindingComponent);
    }
    public static XdkUiReceiptMessageViewBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static XdkUiReceiptMessageViewBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Binds a view that is already inflated; the cast holds only when that view came from
        // xdk_ui_receipt_message_view.
        return (XdkUiReceiptMessageViewBinding) bind(bindingComponent, view, R.layout.xdk_ui_receipt_message_view);
    }
}
