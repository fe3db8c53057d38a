/*
 * Implements the carousel message binding: it keeps the bound CarouselMessageModel and hands it to
 * the root CarouselMessageLayout whenever the model is replaced, the binding is invalidated, or
 * the model signals a whole-object change. Pending work is tracked as bits in mDirtyFlags, guarded
 * by this object's lock, and requestRebind leads to executeBindings, which snapshots and clears
 * the flags before applying them.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.message.carousel.CarouselMessageModel;

public class XdkUiCarouselMessageViewBindingImpl extends XdkUiCarouselMessageViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No view needs an id lookup, so only the root is mapped.
        sViewsWithIds = null;
    }
    // bit 0x1: messageModel changed, bit 0x2: everything invalidated
    private long mDirtyFlags = -1L;
    private final com.calroto.xdk.ui.message.carousel.CarouselMessageLayout mboundView0;

    public XdkUiCarouselMessageViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // A single slot is requested because the root view at index 0 is the only bound view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private XdkUiCarouselMessageViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            );
        // The root is kept because executeBindings writes the model straight to it.
        this.mboundView0 = (com.calroto.xdk.ui.message.carousel.CarouselMessageLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the invalidate bit 0x2, which executeBindings' mask 0x3 catches, so
                // the model is reapplied even if it never changed.
                mDirtyFlags = 0x2L;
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
        if (BR.messageModel == variableId) {
            setMessageModel((CarouselMessageModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessageModel(CarouselMessageModel MessageModel) {
        // Observes the new model in local slot 0, which onFieldChange dispatches to
        // onChangeMessageModel.
        updateRegistration(0, MessageModel);
        this.mMessageModel = MessageModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.messageModel);
        // The flag is set before the rebind is requested so the scheduled executeBindings sees it.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMessageModel((CarouselMessageModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessageModel(CarouselMessageModel MessageModel, int fieldId) {
        // Notifications for single properties are ignored; only BR._all marks the model dirty and
        // returns true to ask for a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen together under the lock, so bits set by another thread
            // during the pass survive for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CarouselMessageModel messageModel = mMessageModel;

        // Example: dirtyFlags 0x1 (model replaced) or 0x2 (invalidated) both pass the 0x3 test; a
        // snapshot of 0 leaves the layout untouched.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView0.setMessageModel(messageModel);
        }
    }
}
