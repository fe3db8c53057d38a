/*
 * Binds a TextMessageModel to a single TextMessageView that is also the layout root. It copies the
 * model's text, text color and link color to the view and also hands the model object itself to
 * the view. Setters and model notifications set bits in mDirtyFlags and request a rebind;
 * executeBindings later reads, clears and acts on those bits. Bit 0x1 marks a new model or a
 * change to all fields, 0x2 the text, 0x4 the text color, 0x8 the link color and 0x10 a full
 * invalidation.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.message.text.TextMessageModel;
import com.calroto.xdk.ui.message.text.TextMessageView;

public class XdkUiTextMessageViewBindingImpl extends XdkUiTextMessageViewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There is no id map because the one bound view is the root, found at slot 0.
        sViewsWithIds = null;
    }

    public XdkUiTextMessageViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array has one slot, since the root TextMessageView is the only view bound.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private XdkUiTextMessageViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (TextMessageView) bindings[0]
            );
        this.textMessageViewText.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass writes the text, both colors and the model to
        // the view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value of mDirtyFlags. 0x10 matches every mask in
                // executeBindings, including 0x11.
                mDirtyFlags = 0x10L;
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
        // Only BR.messageModel is handled; any other id returns false.
        if (BR.messageModel == variableId) {
            setMessageModel((TextMessageModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessageModel(TextMessageModel MessageModel) {
        // Moves the observer to the new model as local field 0. Bit 0x1 then refreshes every view
        // property on the next pass.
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
                return onChangeMessageModel((TextMessageModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps BR._all to 0x1, text to 0x2, textColor to 0x4 and textColorLink to 0x8. Any other
     * property returns false and triggers no rebind.
     */
    private boolean onChangeMessageModel(TextMessageModel MessageModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.text) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.textColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.textColorLink) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the bits under the lock, so changes made during the pass schedule
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence messageModelText = null;
        int messageModelTextColor = 0;
        int messageModelTextColorLink = 0;
        com.calroto.xdk.ui.message.text.TextMessageModel messageModel = mMessageModel;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is model, link color or full. For example, a textColor-only change sets 0x4,
            // which matches only 0x15, so setTextColor is the only call made.
            if ((dirtyFlags & 0x19L) != 0) {

                    // With a null model both colors stay 0, which as an ARGB int is fully
                    // transparent, and the text stays null.
                    if (messageModel != null) {
                        // read messageModel.textColorLink
                        messageModelTextColorLink = messageModel.getTextColorLink();
                    }
            }
            if ((dirtyFlags & 0x13L) != 0) {

                    if (messageModel != null) {
                        // read messageModel.text
                        messageModelText = messageModel.getText();
                    }
            }
            if ((dirtyFlags & 0x15L) != 0) {

                    if (messageModel != null) {
                        // read messageModel.textColor
                        messageModelTextColor = messageModel.getTextColor();
                    }
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textMessageViewText, messageModelText);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            this.textMessageViewText.setTextColor(messageModelTextColor);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.textMessageViewText.setLinkTextColor(messageModelTextColorLink);
        }
        // 0x11 matches only a new model, an all-fields change or a full invalidation. The view is
        // handed the model object again only then, not on single-property changes.
        if ((dirtyFlags & 0x11L) != 0) {

            this.textMessageViewText.setMessageModel(messageModel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
