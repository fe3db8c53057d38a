/*
 * Binds a ReceiptMessageModel to the receipt layout: cost, payment method, shipping address and
 * billing address. It also hands the model to the root ReceiptMessageLayout. It observes three
 * slots: the model itself (0) and its shipping (1) and billing (2) LocationMessageModel objects,
 * each of which sets its own dirty bit when it reports that all properties changed.
 * executeBindings takes the bits and rebinds only the view groups whose masks match. It
 * re-registers each address slot whenever that group runs, so the observed object is always the
 * current address. Two extra bits, computed only inside a pass, record whether each address exists
 * and decide whether its metadata is read.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.location.LocationMessageModel;
import com.calroto.xdk.ui.message.receipt.ReceiptMessageLayout;
import com.calroto.xdk.ui.message.receipt.ReceiptMessageModel;
import com.calroto.xdk.ui.util.Bindings;

public class XdkUiReceiptMessageViewBindingImpl extends XdkUiReceiptMessageViewBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // These three views have no expressions, so they are found by id at slots 8, 9 and 10.
        viewsWithIds.put(R.id.products_layout, 8);
        viewsWithIds.put(R.id.details_layout, 9);
        viewsWithIds.put(R.id.total_title, 10);
    }
    // views
    private final ReceiptMessageLayout rootLayout;
    private final TextView costValue;

    public XdkUiReceiptMessageViewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The eleven slots are 0 root, 1 to 7 the bound views (with costValue at 7), and 8 to 10
        // the views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
    }
    private XdkUiReceiptMessageViewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 observable slots are the model, the shipping address and the billing address.
        super(bindingComponent, root, 3
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (LinearLayout) bindings[9]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[8]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[10]
            );
        this.billingAddressTitle.setTag(null);
        this.billingAddressValue.setTag(null);
        this.rootLayout = (ReceiptMessageLayout) bindings[0];
        this.rootLayout.setTag(null);
        // costValue is held only in this class; the base class does not expose it.
        this.costValue = (TextView) bindings[7];
        this.costValue.setTag(null);
        this.paymentMethodTitle.setTag(null);
        this.paymentMethodValue.setTag(null);
        this.shippingAddressTitle.setTag(null);
        this.shippingAddressValue.setTag(null);
        setRootTag(root);
        // This overwrites the all-ones initial flags with 0x8, the rebind-all bit, which falls
        // inside every group mask.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.messageModel is accepted; any other id returns false.
        if (BR.messageModel == variableId) {
            setMessageModel((ReceiptMessageModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessageModel(ReceiptMessageModel MessageModel) {
        // Slot 0 moves to the new model, while the address slots are re-pointed during the next
        // executeBindings.
        updateRegistration(0, MessageModel);
        this.mMessageModel = MessageModel;
        synchronized(this) {
            // 0x1 lies in masks 0x9, 0xb and 0xd, so a new model refreshes every view group.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.messageModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMessageModel((ReceiptMessageModel) object, fieldId);
            case 1 :
                // Slots 1 and 2 hold the address objects registered in executeBindings, so their
                // changes rebind only their own group.
                return onChangeMessageModelShippingAddressLocationModel((LocationMessageModel) object, fieldId);
            case 2 :
                return onChangeMessageModelBillingAddressLocationModel((LocationMessageModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessageModel(ReceiptMessageModel MessageModel, int fieldId) {
        // Only BR._all counts here; a change to a single named property of the receipt model
        // returns false and triggers no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessageModelShippingAddressLocationModel(LocationMessageModel ShippingAddressLocationModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // For example, when the shipping address reports BR._all, this sets 0x2. Since
                    // 0x2 & 0x9 and 0x2 & 0xd are zero while 0x2 & 0xb is 0x2, only the shipping
                    // views rebind.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessageModelBillingAddressLocationModel(LocationMessageModel BillingAddressLocationModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes made during the pass set
            // new bits rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ReceiptMessageModel messageModel = mMessageModel;
        String formattedCost = null;
        String paymentMethod = null;
        boolean hasPaymentMethod = false;
        LocationMessageModel shippingAddress = null;
        String shippingFormattedAddress = null;
        boolean hasShippingAddress = false;
        LocationMessageModel billingAddress = null;
        String billingFormattedAddress = null;
        boolean hasBillingAddress = false;
        if ((dirtyFlags & 0xfL) != 0) {


            // The cost group mask is 0x9 (model or rebind-all). A null model leaves the cost and
            // payment method null and makes hasPaymentMethod false.
            if (((dirtyFlags & 0x9L) != 0)) {
                    if (messageModel != null) {
                        // read messageModel.formattedCost
                        formattedCost = messageModel.getFormattedCost();
                        // read messageModel.paymentMethod
                        paymentMethod = messageModel.getPaymentMethod();
                    }


                    // read messageModel.paymentMethod != null
                    hasPaymentMethod = paymentMethod != null;
            }
            // The shipping group mask is 0xb, which covers the model, the shipping address and
            // rebind-all.
            if (((dirtyFlags & 0xbL) != 0)) {
                    if (messageModel != null) {
                        // read messageModel.shippingAddressLocationModel
                        shippingAddress = messageModel.getShippingAddressLocationModel();
                    }
                    // Slot 1 is pointed at the current address, or cleared when it is null, so a
                    // replaced address object no longer reaches onFieldChange.
                    updateRegistration(1, shippingAddress);
                    hasShippingAddress = shippingAddress != null;
                    if (hasShippingAddress) {
                        // 0x80 and 0x40 exist only in this local copy. They gate the metadata read
                        // below and are never stored back into mDirtyFlags.
                        dirtyFlags |= 0x80L;
                    }
                    else {
                        dirtyFlags |= 0x40L;
                    }
                    if (shippingAddress != null) {
                        // read messageModel.shippingAddressLocationModel.formattedAddress
                        shippingFormattedAddress = shippingAddress.getFormattedAddress();
                    }
            }
            // The billing group mask is 0xd, which covers the model, the billing address and
            // rebind-all.
            if (((dirtyFlags & 0xdL) != 0)) {
                    if (messageModel != null) {
                        // read messageModel.billingAddressLocationModel
                        billingAddress = messageModel.getBillingAddressLocationModel();
                    }
                    updateRegistration(2, billingAddress);
                    if (billingAddress != null) {
                        // read messageModel.billingAddressLocationModel.formattedAddress
                        billingFormattedAddress = billingAddress.getFormattedAddress();
                    }
                    hasBillingAddress = billingAddress != null;
                    if (hasBillingAddress) {
                        dirtyFlags |= 0x20L;
                    }
                    else {
                        dirtyFlags |= 0x10L;
                    }
            }
        }
        boolean billingAddressHasMetadata = false;
        // 0x20 is set only when the billing group ran and found an address, so billingAddress here
        // is the value just read.
        if ((dirtyFlags & 0x20L) != 0) {
            Object billingMetadata = null;
            if (billingAddress != null) {
                // read messageModel.billingAddressLocationModel.metadata
                billingMetadata = billingAddress.getMetadata();
            }
            billingAddressHasMetadata = billingMetadata != null;
        }
        boolean shippingAddressHasMetadata = false;
        // The same holds for shipping through 0x80; if the shipping group was skipped,
        // shippingAddressHasMetadata stays false.
        if ((dirtyFlags & 0x80L) != 0) {
            Object shippingMetadata = null;
            if (shippingAddress != null) {
                // read messageModel.shippingAddressLocationModel.metadata
                shippingMetadata = shippingAddress.getMetadata();
            }
            shippingAddressHasMetadata = shippingMetadata != null;
        }
        // billing address is shown only when it exists and carries metadata
        boolean billingAddressVisible = (dirtyFlags & 0xdL) != 0 && hasBillingAddress && billingAddressHasMetadata;
        // shipping address value is shown only when it exists and carries metadata
        boolean shippingAddressValueVisible = (dirtyFlags & 0xbL) != 0 && hasShippingAddress && shippingAddressHasMetadata;
        // The billing title and value share one visibility flag, and the text is set even when
        // both end up hidden.
        if ((dirtyFlags & 0xdL) != 0) {

            Bindings.visibleOrGone(this.billingAddressTitle, billingAddressVisible);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.billingAddressValue, billingFormattedAddress);
            Bindings.visibleOrGone(this.billingAddressValue, billingAddressVisible);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The root layout receives the model, which may be null, whenever the cost group runs.
            this.rootLayout.setMessageModel(messageModel);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.costValue, formattedCost);
            Bindings.visibleOrGone(this.paymentMethodTitle, hasPaymentMethod);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.paymentMethodValue, paymentMethod);
            Bindings.visibleOrGone(this.paymentMethodValue, hasPaymentMethod);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // The shipping title shows whenever an address exists, but the value also needs
            // metadata, so the title can appear above a hidden value.
            Bindings.visibleOrGone(this.shippingAddressTitle, hasShippingAddress);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.shippingAddressValue, shippingFormattedAddress);
            Bindings.visibleOrGone(this.shippingAddressValue, shippingAddressValueVisible);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: messageModel
        0x2L: messageModel.shippingAddressLocationModel
        0x4L: messageModel.billingAddressLocationModel
        0x8L: rebind all
        0x10L / 0x20L: billing address is null / not null
        0x40L / 0x80L: shipping address is null / not null
    */
}
