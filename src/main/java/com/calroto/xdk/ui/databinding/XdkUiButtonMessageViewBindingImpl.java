/*
 * Implements the button message binding by pushing the current ButtonMessageModel into the root
 * ButtonMessageLayout whenever the model is replaced, the binding is invalidated, or the model
 * reports a whole-object change. Changes are recorded as bits in mDirtyFlags under a lock on this
 * object, requestRebind leads to executeBindings, and executeBindings snapshots and clears the
 * flags before applying them. After applying the model it also runs pending bindings on the inner
 * content stub's binding if that stub has been inflated.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.button.ButtonMessageModel;

public class XdkUiButtonMessageViewBindingImpl extends XdkUiButtonMessageViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots in the bindings array: the content stub goes to slot 1 and the
        // button container to slot 2, while slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.xdk_ui_button_message_view_content, 1);
        sViewsWithIds.put(R.id.xdk_ui_button_message_view_buttons_container, 2);
    }
    // bit 0x1: messageModel changed, bit 0x2: everything invalidated
    private long mDirtyFlags = -1L;
    private final com.calroto.xdk.ui.message.button.ButtonMessageLayout mboundView0;

    public XdkUiButtonMessageViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots are requested because the root plus the two id-tagged views occupy indices 0
        // to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private XdkUiButtonMessageViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is declared, matching the single observable model that setMessageModel
        // registers in slot 0.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[2]
            , new ViewStubProxy((ViewStub) bindings[1])
            );
        this.mboundView0 = (com.calroto.xdk.ui.message.button.ButtonMessageLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties the stub's binding, once inflated, to this binding so executeBindings below can
        // reach it.
        this.xdkUiButtonMessageViewContent.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags; executeBindings tests mask 0x3, so this bit
                // alone forces the model to be reapplied.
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
            setMessageModel((ButtonMessageModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessageModel(ButtonMessageModel MessageModel) {
        // Registers the new model in local field slot 0, replacing any earlier registration there,
        // so its change notifications reach onFieldChange.
        updateRegistration(0, MessageModel);
        this.mMessageModel = MessageModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.messageModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMessageModel((ButtonMessageModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessageModel(ButtonMessageModel MessageModel, int fieldId) {
        // Only a whole-object change (BR._all) marks the model dirty; notifications for single
        // properties return false and cause no rebind.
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
        // Taking and zeroing the flags under the same lock keeps bits raised during this pass for
        // the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ButtonMessageModel messageModel = mMessageModel;

        // Example: after invalidateAll the snapshot is 0x2, after setMessageModel it is 0x1;
        // either matches mask 0x3, so the model, possibly null, is handed to the layout.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView0.setMessageModel(messageModel);
        }
        // getBinding stays null until the stub is inflated, so nothing runs on an uninflated stub.
        if (this.xdkUiButtonMessageViewContent.getBinding() != null) {
            executeBindingsOn(this.xdkUiButtonMessageViewContent.getBinding());
        }
    }
}
