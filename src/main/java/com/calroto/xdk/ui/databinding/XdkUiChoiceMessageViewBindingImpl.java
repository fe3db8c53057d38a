/*
 * Implements the choice message binding: the bound ChoiceMessageModel is pushed to the root
 * ChoiceMessageLayout, and the model's label is written to the label TextView, which is shown only
 * when the model has content and a non-null label. Dirty bits separate a replaced or fully changed
 * model (0x1), a label-only change (0x2) and a full invalidation (0x4); they are updated under
 * this object's lock and consumed by executeBindings after requestRebind. A label-only change
 * refreshes the TextView without pushing the model to the layout again.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.choice.ChoiceMessageLayout;
import com.calroto.xdk.ui.message.choice.ChoiceMessageModel;
import com.calroto.xdk.ui.util.Bindings;

public class XdkUiChoiceMessageViewBindingImpl extends XdkUiChoiceMessageViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the button set needs an id lookup; the root and the label take slots 0 and 1
        // without an id entry.
        sViewsWithIds.put(R.id.choice_button_set, 2);
    }
    // bit 0x1: messageModel changed, bit 0x2: label changed, bit 0x4: everything invalidated
    private long mDirtyFlags = -1L;

    public XdkUiChoiceMessageViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: root at 0, label at 1, button set at 2, matching the casts in the next
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private XdkUiChoiceMessageViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.calroto.xdk.ui.message.choice.ChoiceButtonSet) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (ChoiceMessageLayout) bindings[0]
            );
        this.choiceMessageLabel.setTag(null);
        this.choiceMessageLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone satisfies both the 0x7 mask for the label and the 0x5 mask for the
                // layout, so a full invalidation refreshes everything.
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
            setMessageModel((ChoiceMessageModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessageModel(ChoiceMessageModel MessageModel) {
        // Registers the model in local slot 0 so its notifications reach onChangeMessageModel
        // through onFieldChange.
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
                return onChangeMessageModel((ChoiceMessageModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessageModel(ChoiceMessageModel MessageModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.label) {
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
        // Reading and clearing under the lock keeps bits raised during this pass for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String messageModelLabel = null;
        ChoiceMessageModel messageModel = mMessageModel;
        boolean showChoiceMessageLabel = false;
        boolean messageModelHasContent1;

        // Model values are read only when a relevant bit is set; a null model yields a null label
        // and no content.
        if ((dirtyFlags & 0x7L) != 0) {

                if (messageModel != null) {
                    messageModelLabel = messageModel.getLabel();
                    messageModelHasContent1 = messageModel.getHasContent();
                }
                else {
                    messageModelHasContent1 = false;
                }
            // Bits 0x10 (has content) and 0x8 (no content) exist only in this local copy to record
            // which branch of the label condition applies; they are never stored back in
            // mDirtyFlags.
            if((dirtyFlags & 0x7L) != 0) {
                if(messageModelHasContent1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        else {
            messageModelHasContent1 = false;
        }

        // the label is only shown when the model has content and a label
        boolean labelNonNull = ((dirtyFlags & 0x10L) != 0) && ((messageModelLabel) != (null));
        // Example: with content and the label "Pick one", showChoiceMessageLabel becomes true;
        // with content and a null label, or with no content whatever the label, it stays false and
        // false is passed to visibleOrGone.
        if (((dirtyFlags & 0x7L) != 0) && messageModelHasContent1) {
            showChoiceMessageLabel = labelNonNull;
        }

        // Text is set even when the label will be hidden, so older text is always replaced by the
        // new label or null.
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.choiceMessageLabel, messageModelLabel);
            Bindings.visibleOrGone(this.choiceMessageLabel, showChoiceMessageLabel);
        }
        // Mask 0x5 covers model replacement and full invalidation but not a label-only change.
        if ((dirtyFlags & 0x5L) != 0) {
            this.choiceMessageLayout.setMessageModel(messageModel);
        }
    }
}
