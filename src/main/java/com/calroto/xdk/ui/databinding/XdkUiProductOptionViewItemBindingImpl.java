/*
 * Implements the option-row binding. It captures the root LinearLayout and the two text views at
 * construction and follows the framework's dirty-bit protocol, but binds no data. executeBindings
 * only clears the pending bits, so the binding reports pending work until the first pass runs and
 * none afterwards.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroto.xdk.ui.R;

public class XdkUiProductOptionViewItemBindingImpl extends XdkUiProductOptionViewItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The title and text views are found by id into slots 1 and 2, while the root in slot 0 is
     * found by its tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.option_title, 1);
        sViewsWithIds.put(R.id.option_text, 2);
    }

    public XdkUiProductOptionViewItemBindingImpl(DataBindingComponent bindingComponent
        , View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3
            , sIncludes, sViewsWithIds));
    }
    private XdkUiProductOptionViewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings
            ) {
        // No observable fields are declared, so onFieldChange has nothing to route and returns
        // false. The argument order matters: slot 2 goes to optionText and slot 1 to optionTitle.
        super(bindingComponent, root, 0
            , (TextView) bindings[2], (TextView) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single 0x1 bit, so hasPendingBindings stays true until executeBindings zeroes
        // it.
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

        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
