/*
 * Binds an attachment menu item layout, made of a FrameLayout root and a title TextView, to an
 * AttachmentSender. The title shows the sender's title, and a click on the item calls requestSend
 * on the sender. setSender marks dirty bit 0x1 and requests a rebind. executeBindings then copies
 * and clears the bits under the object lock and applies only the steps those bits select. The
 * click listener is attached only on a full invalidation (bit 0x2), which the constructor triggers
 * once, and each click reads whichever sender is current at that moment.
 */
package com.calroto.xdk.ui.databinding;

import android.view.View;

import com.calroto.xdk.ui.BR;

public class XdkUiComposeBarAttachmentMenuItemBindingImpl extends XdkUiComposeBarAttachmentMenuItemBinding implements com.calroto.xdk.ui.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.FrameLayout menuItemView;
    // listeners
    private final android.view.View.OnClickListener clickCallback;

    public XdkUiComposeBarAttachmentMenuItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an array of 2 views from the root: index 0 is the FrameLayout and
        // index 1 is the title TextView. Both lookup tables are null, so no view is matched by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private XdkUiComposeBarAttachmentMenuItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because the sender is never observed; its changes reach the
        // view only through setSender.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.menuItemView = (android.widget.FrameLayout) bindings[0];
        this.menuItemView.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        this.clickCallback = new com.calroto.xdk.ui.generated.callback.OnClickListener(this, 1);
        // Sets bit 0x2 so that the first executeBindings both attaches the click listener and sets
        // the title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x2 on its own already selects every step in
                // executeBindings, because both masks there (0x3 and 0x2) include it.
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
        // Returns false for any other variable id, so callers can tell that the variable is not
        // part of this layout.
        if (BR.sender == variableId) {
            setSender((com.calroto.xdk.ui.message.sender.AttachmentSender) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSender(com.calroto.xdk.ui.message.sender.AttachmentSender Sender) {
        // The field is written outside the lock; only the dirty bits are guarded.
        this.mSender = Sender;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.sender);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist here, so every change notification is ignored and triggers no
        // rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the bits under the lock means a setSender that runs during this
            // pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String senderTitle = null;
        com.calroto.xdk.ui.message.sender.AttachmentSender sender = mSender;

        // Mask 0x3 covers a new sender (0x1) or a full invalidation (0x2). For example, a
        // setSender after startup leaves 0x1, so the title updates and the listener is left alone.
        // With a null sender, senderTitle stays null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (sender != null) {
                    // read sender.title
                    senderTitle = sender.getTitle();
                }
        }
        // Only a full invalidation reattaches the listener, since clickCallback is final and never
        // changes.
        if ((dirtyFlags & 0x2L) != 0) {

            this.menuItemView.setOnClickListener(clickCallback);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, senderTitle);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sender != null
        boolean senderJavaLangObjectNull = false;
        // sender
        com.calroto.xdk.ui.message.sender.AttachmentSender sender = mSender;



        // A click made while no sender is set does nothing.
        senderJavaLangObjectNull = (sender) != (null);
        if (senderJavaLangObjectNull) {


            sender.requestSend();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): sender
        flag 1 (0x2L): null
    flag mapping end*/
}
