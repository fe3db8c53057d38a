/*
 * Binds a single-TextView status row to a StatusMessageModelVHModel: the model's text is set on
 * the TextView, and its visible flag switches the TextView between VISIBLE and GONE. The model is
 * observed in slot 0; onFieldChange turns each property change into a dirty bit, and
 * executeBindings snapshots and clears the bits under the lock, then applies only the setters
 * whose masks match. Bits 0 to 2 cover the model and its two properties, and bit 3 marks a full
 * invalidation.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.message.adapter.viewholder.StatusMessageModelVHModel;

public class XdkUiMessageModelVhStatusBindingImpl extends XdkUiMessageModelVhStatusBinding  {

    /**
     * There are no included layouts and no id lookups, because the only bound view is the root
     * itself, found in slot 0.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    private final TextView mboundView0;

    public XdkUiMessageModelVhStatusBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // A 1-element bindings array is enough, since the root TextView is the only view bound.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private XdkUiMessageModelVhStatusBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields, and slot 0 holds the view-holder model.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 is in both masks, 0xb and 0xd, so a full invalidation reapplies both the
                // text and the visibility.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (BR.viewHolderModel == variableId) {
                setViewHolderModel((StatusMessageModelVHModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setViewHolderModel(StatusMessageModelVHModel viewHolderModel) {
        // Moves the change listener in slot 0 to the new model, so its property changes reach
        // onFieldChange.
        updateRegistration(0, viewHolderModel);
        this.mViewHolderModel = viewHolderModel;
        synchronized(this) {
            // Bit 0 is also in both masks, so a new model, including null, refreshes both the text
            // and the visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewHolderModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewHolderModel((StatusMessageModelVHModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewHolderModel(StatusMessageModelVHModel viewHolderModel, int fieldId) {
        // Returning true makes the base class schedule a rebind, while an unrecognized fieldId
        // returns false and causes none.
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
        else if (fieldId == BR.visible) {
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
            // Snapshotting and clearing under the lock means a change that arrives during this
            // pass triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewHolderModel
        com.calroto.xdk.ui.message.adapter.viewholder.StatusMessageModelVHModel viewHolderModel = mViewHolderModel;
        // viewHolderModel != null
        boolean viewHolderModelJavaLangObjectNull = false;
        // viewHolderModel.text
        java.lang.CharSequence viewHolderModelText = null;
        // viewHolderModel.visible
        boolean viewHolderModelVisible = false;
        int visibleViewHolderModelVisible = 0;


        if ((dirtyFlags & 0xfL) != 0) {


            // Mask 0xb covers bits 0, 1 and 3, so the text is read again for a new model, a text
            // change or a full invalidation.
            if (((dirtyFlags & 0xbL) != 0)) {
                    // viewHolderModel != null
                    viewHolderModelJavaLangObjectNull = (viewHolderModel) != (null);
                // A null model leaves the text null, which then clears the TextView.
                if (viewHolderModelJavaLangObjectNull) {
                    // viewHolderModel.text
                    viewHolderModelText = viewHolderModel.getText();
                }
            }
            // Mask 0xd covers bits 0, 2 and 3; a null model leaves visible false, which gives
            // GONE.
            if (((dirtyFlags & 0xdL) != 0)) {
                    // viewHolderModel != null
                    viewHolderModelJavaLangObjectNull = (viewHolderModel) != (null);
                if (viewHolderModelJavaLangObjectNull) {
                    // viewHolderModel.visible
                    viewHolderModelVisible = viewHolderModel.isVisible();
                }

                    if((dirtyFlags & 0xdL) != 0) {
                        if (viewHolderModelVisible) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }


                    // read viewHolderModel.visible ? View.VISIBLE : View.GONE
                    visibleViewHolderModelVisible = ((viewHolderModelVisible) ? (View.VISIBLE) : (View.GONE));
            }
        }

        // For example, a lone text change sets only 0x2, so only setText runs and the visibility
        // is left as it was.
        if ((dirtyFlags & 0xbL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, viewHolderModelText);
        }
        if ((dirtyFlags & 0xdL) != 0) {
                this.mboundView0.setVisibility(visibleViewHolderModelVisible);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewHolderModel
        flag 1 (0x2L): viewHolderModel.text
        flag 2 (0x4L): viewHolderModel.visible
        flag 3 (0x8L): null
        flag 4 (0x10L): viewHolderModel.visible != false ? View.VISIBLE : View.GONE
        flag 5 (0x20L): viewHolderModel.visible != false ? View.VISIBLE : View.GONE
    flag mapping end*/
}
