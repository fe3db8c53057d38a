/*
 * Keeps a FileMessageView in step with a FileMessageModel. The model's icon drawable resource goes
 * through Bindings.imageResource, and the model itself is handed to the view. setMessageModel
 * registers the model for property changes and sets bit 0x1, and a fileIconDrawable change sets
 * 0x2. executeBindings copies and clears the bits under the lock and updates only what they
 * select.
 */
package com.calroto.xdk.ui.databinding;

import android.view.View;

import com.calroto.xdk.ui.BR;

public class XdkUiFileMessageViewBindingImpl extends XdkUiFileMessageViewBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public XdkUiFileMessageViewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Fills 1 slot: the root FileMessageView at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private XdkUiFileMessageViewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.calroto.xdk.ui.message.file.FileMessageView) bindings[0]
            );
        this.fileIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 matches both masks (0x7 and 0x5), so the first pass sets the icon and hands
                // over the model.
                mDirtyFlags = 0x4L;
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
            setMessageModel((com.calroto.xdk.ui.message.file.FileMessageModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessageModel(com.calroto.xdk.ui.message.file.FileMessageModel messageModel) {
        // Slot 0 routes the model's property changes to case 0 of onFieldChange.
        updateRegistration(0, messageModel);
        this.mMessageModel = messageModel;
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
                return onChangeMessageModel((com.calroto.xdk.ui.message.file.FileMessageModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessageModel(com.calroto.xdk.ui.message.file.FileMessageModel MessageModel, int fieldId) {
        // BR._all is handled like a new model: bit 0x1 refreshes both the icon and the view's
        // model.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.fileIconDrawable) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calroto.xdk.ui.message.file.FileMessageModel messageModel = mMessageModel;
        // Stays 0 when the model is null, so imageResource then receives resource id 0.
        int messageModelFileIconDrawable = 0;

        if ((dirtyFlags & 0x7L) != 0) {



                if (messageModel != null) {
                    // read messageModel.fileIconDrawable
                    messageModelFileIconDrawable = messageModel.getFileIconDrawable();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            com.calroto.xdk.ui.util.Bindings.imageResource(this.fileIcon, messageModelFileIconDrawable);
        }
        // Mask 0x5 covers a new model or a full invalidation, but not an icon-only change.
        if ((dirtyFlags & 0x5L) != 0) {

            this.fileIcon.setMessageModel(messageModel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): messageModel
        flag 1 (0x2L): messageModel.fileIconDrawable
        flag 2 (0x4L): null
    flag mapping end*/
}
