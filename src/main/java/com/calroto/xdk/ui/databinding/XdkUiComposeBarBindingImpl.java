/*
 * Concrete compose bar binding that finds the bar's views by resource id and passes them to the
 * base class. No variables or expressions are bound, so the only state it keeps is the dirty bits.
 * invalidateAll sets bit 0x1, and executeBindings clears it without touching any view.
 */
package com.calroto.xdk.ui.databinding;

import android.view.View;

import com.calroto.xdk.ui.R;

public class XdkUiComposeBarBindingImpl extends XdkUiComposeBarBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is left for the root
        // container, which mapBindings reaches without an id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.xdk_ui_compose_bar_button_left_1, 1);
        sViewsWithIds.put(R.id.xdk_ui_compose_bar_button_left_2, 2);
        sViewsWithIds.put(R.id.xdk_ui_compose_bar_button_left_3, 3);
        sViewsWithIds.put(R.id.xdk_ui_compose_bar_button_left_4, 4);
        sViewsWithIds.put(R.id.xdk_ui_compose_bar_edit_text, 5);
        sViewsWithIds.put(R.id.xdk_ui_compose_bar_button_right_1, 6);
        sViewsWithIds.put(R.id.xdk_ui_compose_bar_button_right_2, 7);
        sViewsWithIds.put(R.id.xdk_ui_compose_bar_button_right_3, 8);
        sViewsWithIds.put(R.id.xdk_ui_compose_bar_button_right_4, 9);
        sViewsWithIds.put(R.id.xdk_ui_compose_bar_send_button, 10);
    }

    public XdkUiComposeBarBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 11 slots: the root at 0, plus the ten ids above at 1 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private XdkUiComposeBarBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[9]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (android.widget.EditText) bindings[5]
            , (android.widget.Button) bindings[10]
            );
        // Only the root's tag is cleared here; the child views are matched through sViewsWithIds.
        this.xdkUiComposeBarContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // Returns true for every variable id without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so change notifications never cause a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the bits is the whole pass; afterwards hasPendingBindings returns false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
