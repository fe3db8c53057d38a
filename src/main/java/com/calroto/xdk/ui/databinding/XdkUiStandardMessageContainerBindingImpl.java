/*
 * Binds a MessageModel to a standard message container layout. Three text views show the model's
 * title, description and footer, and each one is hidden with View.GONE when its text is null or
 * empty; a view stub holds the message content. setMessageModel and the model's own property
 * notifications only set bits in mDirtyFlags and ask for a rebind. executeBindings later takes a
 * snapshot of those bits, clears them and updates only the views whose bits are set. Bit 0x1 marks
 * a new model or a change to all of its fields, 0x2 the title, 0x4 the description, 0x8 the footer
 * and 0x10 a full invalidation.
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
import com.calroto.xdk.ui.message.container.StandardMessageContainer;
import com.calroto.xdk.ui.message.model.MessageModel;

public class XdkUiStandardMessageContainerBindingImpl extends XdkUiStandardMessageContainerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the content stub's resource id to slot 4 of the bindings array, so mapBindings can
     * place the stub even though it carries no binding expression.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.xdk_ui_standard_message_container_content_view, 4);
    }
    // views
    private final StandardMessageContainer mContainer;

    public XdkUiStandardMessageContainerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // There are five slots: 0 is the root container, 1 to 3 are the title, subtitle and footer
        // text views, and 4 is the content stub.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private XdkUiStandardMessageContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: the model, which is watched under id 0 in
        // onFieldChange.
        super(bindingComponent, root, 1
            , new ViewStubProxy((ViewStub) bindings[4])
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        // The root container is kept in mContainer, taken from slot 0.
        this.mContainer = (StandardMessageContainer) bindings[0];
        this.mContainer.setTag(null);
        // Records this binding as the parent of whatever binding the stub produces once it is
        // inflated.
        this.xdkUiStandardMessageContainerContentView.setContainingBinding(this);
        this.xdkUiStandardMessageContainerFooter.setTag(null);
        this.xdkUiStandardMessageContainerSubtitle.setTag(null);
        this.xdkUiStandardMessageContainerTitle.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass writes text and visibility to every view even
        // when no model has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Moves the property observer from the old model to the new one under local field 0, so
        // later changes on this model arrive in onFieldChange. Bit 0x1 is in every view mask, so
        // replacing the model, even with null, refreshes all views.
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
     * Maps a model property to its bit: BR._all to 0x1, title to 0x2, description to 0x4 and
     * footer to 0x8. Returning true tells the caller a rebind is needed; any other property
     * returns false.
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
        else if (fieldId == BR.description) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.footer) {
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
        // Reads and zeroes mDirtyFlags under the lock, so a change that arrives during this pass
        // sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String messageModelDescription = null;
        java.lang.String messageModelFooter = null;
        int xdkUiStandardMessageContainerFooterVisibility = 0;
        int xdkUiStandardMessageContainerSubtitleVisibility = 0;
        int xdkUiStandardMessageContainerTitleVisibility = 0;
        java.lang.String messageModelTitle = null;
        com.calroto.xdk.ui.message.model.MessageModel messageModel = mMessageModel;
        boolean messageModelDescriptionTextEmpty = false;
        boolean messageModelFooterTextEmpty = false;
        boolean messageModelTitleTextEmpty = false;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is model 0x1, footer 0x8 or full 0x10. For example, a title-only change leaves
            // 0x2, which matches 0x13 but neither 0x19 nor 0x15, so only the title view is read
            // and written.
            if ((dirtyFlags & 0x19L) != 0) {
                        // With a null model the footer stays null, TextUtils.isEmpty returns true,
                        // and the footer gets null text and View.GONE.
                        if (messageModel != null) {
                            // read messageModel.footer
                            messageModelFooter = messageModel.getFooter();
                        }


                        // read android.text.TextUtils.isEmpty(messageModel.footer)
                        messageModelFooterTextEmpty = android.text.TextUtils.isEmpty(messageModelFooter);
                    // These bits are set only on the local copy and record which visibility branch
                    // was taken.
                    if((dirtyFlags & 0x19L) != 0) {
                        if(messageModelFooterTextEmpty) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }


                        // read android.text.TextUtils.isEmpty(messageModel.footer) ? View.GONE : View.VISIBLE
                        xdkUiStandardMessageContainerFooterVisibility = ((messageModelFooterTextEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }

            // 0x13 is model 0x1, title 0x2 or full 0x10.
            if ((dirtyFlags & 0x13L) != 0) {
                        if (messageModel != null) {
                            // read messageModel.title
                            messageModelTitle = messageModel.getTitle();
                        }


                        // read android.text.TextUtils.isEmpty(messageModel.title)
                        messageModelTitleTextEmpty = android.text.TextUtils.isEmpty(messageModelTitle);
                    if((dirtyFlags & 0x13L) != 0) {
                        if(messageModelTitleTextEmpty) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }


                        // read android.text.TextUtils.isEmpty(messageModel.title) ? View.GONE : View.VISIBLE
                        xdkUiStandardMessageContainerTitleVisibility = ((messageModelTitleTextEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }

            // 0x15 is model 0x1, description 0x4 or full 0x10; the description is shown in the
            // subtitle view.
            if ((dirtyFlags & 0x15L) != 0) {
                        if (messageModel != null) {
                            // read messageModel.description
                            messageModelDescription = messageModel.getDescription();
                        }


                        // read android.text.TextUtils.isEmpty(messageModel.description)
                        messageModelDescriptionTextEmpty = android.text.TextUtils.isEmpty(messageModelDescription);
                    if((dirtyFlags & 0x15L) != 0) {
                        if(messageModelDescriptionTextEmpty) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                    }


                        // read android.text.TextUtils.isEmpty(messageModel.description) ? View.GONE : View.VISIBLE
                        xdkUiStandardMessageContainerSubtitleVisibility = ((messageModelDescriptionTextEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // Writes use the same masks as the reads, so a view's text and visibility are only set
        // from values read in this same pass.
        if ((dirtyFlags & 0x19L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.xdkUiStandardMessageContainerFooter, messageModelFooter);
            this.xdkUiStandardMessageContainerFooter.setVisibility(xdkUiStandardMessageContainerFooterVisibility);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.xdkUiStandardMessageContainerSubtitle, messageModelDescription);
            this.xdkUiStandardMessageContainerSubtitle.setVisibility(xdkUiStandardMessageContainerSubtitleVisibility);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.xdkUiStandardMessageContainerTitle, messageModelTitle);
            this.xdkUiStandardMessageContainerTitle.setVisibility(xdkUiStandardMessageContainerTitleVisibility);
        }
        // Once the content stub has been inflated into a binding, that binding's pending work runs
        // in this same pass; before inflation getBinding returns null and nothing happens.
        if (xdkUiStandardMessageContainerContentView.getBinding() != null) {
            executeBindingsOn(xdkUiStandardMessageContainerContentView.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
