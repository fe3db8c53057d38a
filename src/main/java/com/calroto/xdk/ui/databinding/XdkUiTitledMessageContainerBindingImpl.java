/*
 * Binds a MessageModel to a titled message container. The title text view shows the model's title
 * and is hidden with View.GONE when that title is null or empty; a view stub holds the content,
 * and the divider is held without any bound values. setMessageModel and title notifications from
 * the model set bits in mDirtyFlags and request a rebind, and executeBindings later snapshots,
 * clears and acts on them. Bit 0x1 marks a new model or an all-fields change, 0x2 the title and
 * 0x4 a full invalidation.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.container.TitledMessageContainer;
import com.calroto.xdk.ui.message.model.MessageModel;

public class XdkUiTitledMessageContainerBindingImpl extends XdkUiTitledMessageContainerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Places the divider in slot 2 and the content stub in slot 3 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.xdk_ui_titled_message_container_divider, 2);
        sViewsWithIds.put(R.id.xdk_ui_titled_message_container_content_view, 3);
    }
    // views
    private final TitledMessageContainer mContainer;

    public XdkUiTitledMessageContainerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // There are four slots: 0 is the root container, 1 the title, 2 the divider and 3 the
        // content stub.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private XdkUiTitledMessageContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , new ViewStubProxy((ViewStub) bindings[3])
            , (View) bindings[2]
            , (TextView) bindings[1]
            );
        this.mContainer = (TitledMessageContainer) bindings[0];
        this.mContainer.setTag(null);
        // Makes this binding the parent of whatever binding the stub produces once it is inflated.
        this.xdkUiTitledMessageContainerContentView.setContainingBinding(this);
        this.xdkUiTitledMessageContainerTitle.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the title is written on the first pass even when no model has
        // been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value of mDirtyFlags. 0x4 lies inside the 0x7
                // mask, so a full invalidation refreshes the title.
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
        // Only BR.messageModel is handled; any other id returns false and changes nothing.
        if (BR.messageModel == variableId) {
            setMessageModel((MessageModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessageModel(MessageModel MessageModel) {
        // Moves the observer to the new model under local field 0, so its title changes reach
        // onFieldChange.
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
                return onChangeMessageModel((MessageModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all and title set bits here. Other model properties, such as a description or
     * footer change, return false and cause no rebind in this binding.
     */
    private boolean onChangeMessageModel(MessageModel MessageModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.title) {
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
        // Reads and zeroes the bits under the lock, so a change during this pass is kept for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String messageModelTitle = null;
        int xdkUiTitledMessageContainerTitleVisibility = 0;
        com.calroto.xdk.ui.message.model.MessageModel messageModel = mMessageModel;
        boolean messageModelTitleTextEmpty = false;

        // 0x7 covers all three input bits, because the title is the only bound property and every
        // change refreshes it.
        if ((dirtyFlags & 0x7L) != 0) {


                    // A null model or a title of length 0 makes TextUtils.isEmpty true, so the
                    // title becomes GONE; a title with one or more characters is VISIBLE.
                    if (messageModel != null) {
                        // read messageModel.title
                        messageModelTitle = messageModel.getTitle();
                    }


                    // read android.text.TextUtils.isEmpty(messageModel.title)
                    messageModelTitleTextEmpty = android.text.TextUtils.isEmpty(messageModelTitle);
                // These bits are set only on the local copy and record which visibility branch was
                // taken.
                if((dirtyFlags & 0x7L) != 0) {
                    if(messageModelTitleTextEmpty) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                    // read android.text.TextUtils.isEmpty(messageModel.title) ? View.GONE : View.VISIBLE
                    xdkUiTitledMessageContainerTitleVisibility = ((messageModelTitleTextEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.xdkUiTitledMessageContainerTitle, messageModelTitle);
            this.xdkUiTitledMessageContainerTitle.setVisibility(xdkUiTitledMessageContainerTitleVisibility);
        }
        // Once the content stub has been inflated into a binding, that binding's pending work runs
        // in this same pass; before inflation nothing happens.
        if (xdkUiTitledMessageContainerContentView.getBinding() != null) {
            executeBindingsOn(xdkUiTitledMessageContainerContentView.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
