/*
 * Pushes a MessageItemsListViewModel's adapter, initial-load flag and identity formatter into the
 * MessageItemsListView. The layout has more than one root, so the constructor takes an array of
 * Views and uses the first as the root. setViewModel registers the model under local field 0, and
 * both that setter and the model's change callbacks set dirty bits. executeBindings copies and
 * clears those bits under the lock, reads only the properties whose bits are set and applies them
 * to the list. The ComposeBar is held but receives no bound values.
 */
package com.calroto.xdk.ui.databinding;

import android.view.View;

import com.calroto.xdk.ui.BR;

public class XdkUiConversationViewBindingImpl extends XdkUiConversationViewBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public XdkUiConversationViewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View[] roots) {
        // Fills 2 slots from the roots: index 0 is the message list and index 1 is the compose
        // bar.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
    }
    private XdkUiConversationViewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // A local field count of 1 reserves one observation slot, which the view model uses.
        super(bindingComponent, roots[0], 1
            , (com.calroto.xdk.ui.composebar.ComposeBar) bindings[1]
            , (com.calroto.xdk.ui.message.MessageItemsListView) bindings[0]
            );
        this.composeBar.setTag(null);
        this.messagesList.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 on its own selects every step in executeBindings, since each mask there
                // (0x13, 0x15, 0x19) includes it.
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
        if (BR.viewModel == variableId) {
            setViewModel((com.calroto.xdk.ui.message.MessageItemsListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(com.calroto.xdk.ui.message.MessageItemsListViewModel viewModel) {
        // Registering under slot 0 routes the model's property changes to case 0 of onFieldChange.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // A new model sets bit 0x1, which every mask in executeBindings includes, so all three
            // properties are read again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.calroto.xdk.ui.message.MessageItemsListViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.calroto.xdk.ui.message.MessageItemsListViewModel ViewModel, int fieldId) {
        // BR._all means any property may have changed, so it is handled like a new model and all
        // three values are refreshed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.adapter) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.initialLoadComplete) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.identityFormatter) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Changes to any other property return false and request no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calroto.xdk.ui.message.MessageItemsListViewModel viewModel = mViewModel;
        boolean viewModelInitialLoadComplete = false;
        com.calroto.xdk.ui.identity.IdentityFormatter viewModelIdentityFormatter = null;
        com.calroto.xdk.ui.message.adapter.MessageModelAdapter viewModelAdapter = null;

        // 0x1f is the union of all five bits; none of these reads run when no bit is set.
        if ((dirtyFlags & 0x1fL) != 0) {

            if ((dirtyFlags & 0x19L) != 0) {
                // With a null model the locals keep their defaults, so the list receives a null
                // formatter, false and a null adapter.
                if (viewModel != null) {
                    // read viewModel.identityFormatter
                    viewModelIdentityFormatter = viewModel.getIdentityFormatter();
                }
            }
            if ((dirtyFlags & 0x15L) != 0) {
                if (viewModel != null) {
                    // read viewModel.initialLoadComplete
                    viewModelInitialLoadComplete = viewModel.isInitialLoadComplete();
                }
            }
            if ((dirtyFlags & 0x13L) != 0) {
                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.getAdapter();
                }
            }
        }
        // For example, dirtyFlags 0x4 matches only 0x15, so only setInitialLoadComplete runs,
        // while 0x1 matches all three masks.
        if ((dirtyFlags & 0x13L) != 0) {

            this.messagesList.setAdapter(viewModelAdapter);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            this.messagesList.setInitialLoadComplete(viewModelInitialLoadComplete);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.messagesList.setIdentityFormatter(viewModelIdentityFormatter);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.adapter
        flag 2 (0x4L): viewModel.initialLoadComplete
        flag 3 (0x8L): viewModel.identityFormatter
        flag 4 (0x10L): null
    flag mapping end*/
}
