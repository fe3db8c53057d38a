/*
 * Binds one message row to a DefaultMessageModelVHModel: the sender's avatar and presence, the
 * current user's avatar and presence, the date-time, sender-name and read-receipt texts, and a
 * view stub for the message body. Setting the model registers it in observable slot 0, and each
 * property change reported through onFieldChange sets one dirty bit. requestRebind later runs
 * executeBindings, which snapshots and clears the bits under this object's lock and then calls
 * setters only for views whose inputs changed. Four visibilities have two levels: an outer flag
 * chooses GONE, otherwise an inner flag chooses VISIBLE or INVISIBLE, and the inner property is
 * read only when the outer branch selects it.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.adapter.viewholder.DefaultMessageModelVHModel;

public class XdkUiMessageModelVhDefaultBindingImpl extends XdkUiMessageModelVhDefaultBinding  {

    /**
     * There are no included layouts, so mapBindings has no nested bindings to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the view stub is looked up by id, and it is stored in slot 8 of the bindings array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.message_view_stub, 8);
    }

    public XdkUiMessageModelVhDefaultBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 9-element array from the view tree under root, and the private
        // constructor casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private XdkUiMessageModelVhDefaultBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields, and slot 0 holds the view-holder model;
        // the casts that follow must stay in the order of the super constructor's parameters.
        super(bindingComponent, root, 1
            , (com.calroto.xdk.ui.avatar.AvatarView) bindings[3]
            , (com.calroto.xdk.ui.avatar.AvatarView) bindings[5]
            , (com.calroto.xdk.ui.presence.PresenceView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , new ViewStubProxy((ViewStub) bindings[8])
            , (com.calroto.xdk.ui.presence.PresenceView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        // Resets each bound view's tag to null once mapBindings has used it to locate the view.
        this.avatar.setTag(null);
        this.currentUserAvatar.setTag(null);
        this.currentUserPresence.setTag(null);
        this.dateTime.setTag(null);
        // Links the stub proxy to this binding, so a layout later inflated into the stub can be
        // driven from this binding's executeBindings.
        this.messageViewStub.setContainingBinding(this);
        this.presence.setTag(null);
        this.receipt.setTag(null);
        this.root.setTag(null);
        this.senderName.setTag(null);
        // Associates this binding with the root view so the binding can later be looked up from
        // the view.
        setRootTag(root);
        // Starts with a full rebind so that the first executeBindings applies every expression.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Bit 14 is part of every mask tested in executeBindings, so a full invalidation
                // recomputes and reapplies every value; plain assignment drops pending
                // per-property bits, which add nothing once bit 14 is set.
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    /**
     * Any nonzero bit, even a lone full-invalidation bit, means executeBindings still has work to
     * do.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.viewHolderModel is accepted; any other id returns false and leaves the binding
     * unchanged.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (BR.viewHolderModel == variableId) {
                setViewHolderModel((DefaultMessageModelVHModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setViewHolderModel(DefaultMessageModelVHModel viewHolderModel) {
        // Moves the change listener in slot 0 from any previous model to this one, so later
        // property changes arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, viewHolderModel);
        this.mViewHolderModel = viewHolderModel;
        synchronized(this) {
            // Bit 0 is part of every mask in executeBindings, so a new model, including null,
            // refreshes every view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewHolderModel);
        // Schedules executeBindings rather than running it now, so several changes made in a row
        // are applied in one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any other slot id falls through and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewHolderModel((DefaultMessageModelVHModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewHolderModel(DefaultMessageModelVHModel viewHolderModel, int fieldId) {
        // Returning true makes the base class schedule a rebind, while an unknown fieldId returns
        // false and causes none. BR._all maps to bit 0, the same bit as replacing the model, so a
        // change to all properties refreshes every view; each named property gets its own bit,
        // from 0x2 for dateTime up to 0x2000 for readReceiptVisible.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.dateTime) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.shouldShowDateTimeForMessage) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.senderName) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.shouldShowDisplayName) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.shouldDisplayAvatarSpace) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.avatarVisibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.participants) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.presenceVisible) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.shouldShowAvatarForCurrentUser) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.shouldCurrentUserAvatarBeVisible) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == BR.shouldCurrentUserPresenceBeVisible) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == BR.readReceipt) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == BR.readReceiptVisible) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the bits under the lock means a change that arrives during this pass
        // sets a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.calroto.xdk.ui.message.adapter.viewholder.DefaultMessageModelVHModel viewHolderModel = mViewHolderModel;
        // These null, false and 0 defaults are what a null model produces: empty texts, and GONE
        // for every view whose visibility is set here, because each outer flag reads as false.
        java.lang.CharSequence viewHolderModelDateTime = null;
        java.lang.String viewHolderModelReadReceipt = null;
        boolean viewHolderModelShouldShowAvatarForCurrentUser = false;
        java.lang.String viewHolderModelSenderName = null;
        boolean viewHolderModelShouldShowDisplayName = false;
        com.calroto.xdk.ui.identity.IdentityFormatter viewHolderModelIdentityFormatter = null;
        boolean viewHolderModelShouldCurrentUserAvatarBeVisible = false;
        boolean viewHolderModelShouldCurrentUserPresenceBeVisible = false;
        boolean viewHolderModelAvatarVisibility = false;
        boolean viewHolderModelShouldDisplayAvatarSpace = false;
        com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper viewHolderModelImageCacheWrapper = null;
        java.util.Set viewHolderModelParticipants = null;
        boolean viewHolderModelShouldShowDateTimeForMessage = false;
        boolean viewHolderModelIsReadReceiptVisible = false;
        boolean viewHolderModelIsPresenceVisible = false;
        int dateTimeVisibilityViewHolderModelS = 0;
        int receiptVisibilityViewHolderModelIs = 0;
        int senderNameVisibilityViewHolderModel = 0;
        int currentUserAvatarBeVisibleVisibility = 0;
        int presenceVisibleVisibility = 0;
        int currentUserPresenceBeVisibleVisibility = 0;
        int avatarVisibilityValue = 0;
        int presenceVisibilityViewHolderModelGet = 0;
        int avatarVisibilityViewHolderModelGet = 0;
        int currentUserAvatarVisibilityViewHol = 0;
        int currentUserPresenceVisibilityViewH = 0;


        // Model getters are called only if at least one of bits 0 to 14 is set.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // Mask 0x4001 holds only bits 0 and 14, because the identity formatter and image cache
            // have no per-property bit; they are fetched again only for a new model or a full
            // invalidation.
            if (((dirtyFlags & 0x4001L) != 0)) {
                if (viewHolderModel != null) {
                    viewHolderModelIdentityFormatter = viewHolderModel.getIdentityFormatter();
                    viewHolderModelImageCacheWrapper = viewHolderModel.getImageCacheWrapper();
                }
            }
            // Mask 0x4e01 adds bits 9, 10 and 11, so shouldShowAvatarForCurrentUser is read again
            // when it changes or when either current-user inner flag changes, since both results
            // pass through it.
            if (((dirtyFlags & 0x4e01L) != 0)) {
                if (viewHolderModel != null) {
                    viewHolderModelShouldShowAvatarForCurrentUser = viewHolderModel.getShouldShowAvatarForCurrentUser();
                }

                    // The current-user avatar depends on bits 0, 9, 10 and 14; the branch taken is
                    // recorded as bit 30 when true or bit 29 when false, and only bit 30 lets the
                    // inner avatar flag be read below.
                    if((dirtyFlags & 0x4601L) != 0) {
                        if (viewHolderModelShouldShowAvatarForCurrentUser) {
                                dirtyFlags |= 0x40000000L;
                        }
                        else {
                                dirtyFlags |= 0x20000000L;
                        }
                    }

                        // The current-user presence uses bits 0, 9, 11 and 14; true records bit
                        // 36, which enables the inner presence read, and false records bit 35.
                        if((dirtyFlags & 0x4a01L) != 0) {
                            if (viewHolderModelShouldShowAvatarForCurrentUser) {
                                    dirtyFlags |= 0x1000000000L;
                            }
                            else {
                                    dirtyFlags |= 0x800000000L;
                            }
                        }
            }

            if (((dirtyFlags & 0x4005L) != 0)) {
                if (viewHolderModel != null) {
                    viewHolderModelShouldShowDateTimeForMessage = viewHolderModel.getShouldShowDateTimeForMessage();
                }

                    if((dirtyFlags & 0x4005L) != 0) {
                        if (viewHolderModelShouldShowDateTimeForMessage) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }


                    // The date-time is VISIBLE when its single flag is true, and GONE when the
                    // flag is false or the model is null.
                    dateTimeVisibilityViewHolderModelS = ((viewHolderModelShouldShowDateTimeForMessage) ? (View.VISIBLE) : (View.GONE));
            }

            // Read-receipt visibility depends on bits 0, 13 and 14, and maps true to VISIBLE and
            // false to GONE.
            if (((dirtyFlags & 0x6001L) != 0)) {
                if (viewHolderModel != null) {
                    viewHolderModelIsReadReceiptVisible = viewHolderModel.isReadReceiptVisible();
                }

                    if((dirtyFlags & 0x6001L) != 0) {
                        if (viewHolderModelIsReadReceiptVisible) {
                                dirtyFlags |= 0x100000L;
                        }
                        else {
                                dirtyFlags |= 0x80000L;
                        }
                    }


                    receiptVisibilityViewHolderModelIs = ((viewHolderModelIsReadReceiptVisible) ? (View.VISIBLE) : (View.GONE));
            }

            // Sender-name visibility depends on bit 4, with the same VISIBLE or GONE mapping.
            if (((dirtyFlags & 0x4011L) != 0)) {
                if (viewHolderModel != null) {
                    viewHolderModelShouldShowDisplayName = viewHolderModel.getShouldShowDisplayName();
                }

                    if((dirtyFlags & 0x4011L) != 0) {
                        if (viewHolderModelShouldShowDisplayName) {
                                dirtyFlags |= 0x1000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000L;
                        }
                    }


                    senderNameVisibilityViewHolderModel = ((viewHolderModelShouldShowDisplayName) ? (View.VISIBLE) : (View.GONE));
            }

            if (((dirtyFlags & 0x4009L) != 0)) {
                if (viewHolderModel != null) {
                    viewHolderModelSenderName = viewHolderModel.getSenderName();
                }
            }
            // Mask 0x4161 covers bits 5, 6 and 8, so the avatar-space flag is read again whenever
            // it or either of the two inner visibilities it gates changes.
            if (((dirtyFlags & 0x4161L) != 0)) {
                if (viewHolderModel != null) {
                    viewHolderModelShouldDisplayAvatarSpace = viewHolderModel.getShouldDisplayAvatarSpace();
                }

                    // The sender presence depends on bits 0, 5, 8 and 14; true records bit 22,
                    // which enables the presenceVisible read below.
                    if((dirtyFlags & 0x4121L) != 0) {
                        if (viewHolderModelShouldDisplayAvatarSpace) {
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x200000L;
                        }
                    }

                    // The sender avatar depends on bits 0, 5, 6 and 14; true records bit 26, which
                    // enables the avatarVisibility read below.
                    if((dirtyFlags & 0x4061L) != 0) {
                        if (viewHolderModelShouldDisplayAvatarSpace) {
                                dirtyFlags |= 0x4000000L;
                        }
                        else {
                                dirtyFlags |= 0x2000000L;
                        }
                    }
            }
            // The participants set has bit 7, and it is fetched once here for all four avatar and
            // presence views.
            if (((dirtyFlags & 0x4081L) != 0)) {
                if (viewHolderModel != null) {
                    viewHolderModelParticipants = viewHolderModel.getParticipants();
                }
            }
            // The read-receipt text has bit 12 of its own, separate from bit 13 for its
            // visibility.
            if (((dirtyFlags & 0x5001L) != 0)) {
                if (viewHolderModel != null) {
                    viewHolderModelReadReceipt = viewHolderModel.getReadReceipt();
                }
            }
            // The date-time text has bit 1, separate from bit 2, which controls its visibility.
            if (((dirtyFlags & 0x4003L) != 0)) {
                if (viewHolderModel != null) {
                    viewHolderModelDateTime = viewHolderModel.getDateTime();
                }
            }
        }
        // the nested visibilities below are only read when the outer condition selected them
        if (((dirtyFlags & 0x40000000L) != 0)) {
            // This runs only when shouldShowAvatarForCurrentUser was read as true in this pass. A
            // false inner flag gives INVISIBLE, which keeps the view's space, whereas the outer
            // GONE removes it.
            if (viewHolderModel != null) {
                viewHolderModelShouldCurrentUserAvatarBeVisible = viewHolderModel.getShouldCurrentUserAvatarBeVisible();
            }
            if (viewHolderModelShouldCurrentUserAvatarBeVisible) {
                    dirtyFlags |= 0x100000000L;
            }
            else {
                    dirtyFlags |= 0x80000000L;
            }
            currentUserAvatarBeVisibleVisibility = ((viewHolderModelShouldCurrentUserAvatarBeVisible) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        // This runs only when shouldDisplayAvatarSpace was true and bits 0, 5, 8 or 14 were dirty.
        if (((dirtyFlags & 0x400000L) != 0)) {
            if (viewHolderModel != null) {
                viewHolderModelIsPresenceVisible = viewHolderModel.isPresenceVisible();
            }
            if (viewHolderModelIsPresenceVisible) {
                    dirtyFlags |= 0x40000L;
            }
            else {
                    dirtyFlags |= 0x20000L;
            }
            presenceVisibleVisibility = ((viewHolderModelIsPresenceVisible) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        // This runs only when shouldShowAvatarForCurrentUser was true and bits 0, 9, 11 or 14 were
        // dirty.
        if (((dirtyFlags & 0x1000000000L) != 0)) {
            if (viewHolderModel != null) {
                viewHolderModelShouldCurrentUserPresenceBeVisible = viewHolderModel.getShouldCurrentUserPresenceBeVisible();
            }
            if (viewHolderModelShouldCurrentUserPresenceBeVisible) {
                    dirtyFlags |= 0x400000000L;
            }
            else {
                    dirtyFlags |= 0x200000000L;
            }
            currentUserPresenceBeVisibleVisibility = ((viewHolderModelShouldCurrentUserPresenceBeVisible) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        // This runs only when shouldDisplayAvatarSpace was true and bits 0, 5, 6 or 14 were dirty.
        if (((dirtyFlags & 0x4000000L) != 0)) {
            if (viewHolderModel != null) {
                viewHolderModelAvatarVisibility = viewHolderModel.getAvatarVisibility();
            }
            if (viewHolderModelAvatarVisibility) {
                    dirtyFlags |= 0x10000000L;
            }
            else {
                    dirtyFlags |= 0x8000000L;
            }
            avatarVisibilityValue = ((viewHolderModelAvatarVisibility) ? (View.VISIBLE) : (View.INVISIBLE));
        }

        // If the outer flag is false the result is GONE, otherwise it is the inner result. For
        // example, avatar space true and presenceVisible false gives INVISIBLE, while avatar space
        // false gives GONE without isPresenceVisible being called, so the default 0 above goes
        // unused.
        if ((dirtyFlags & 0x4121L) != 0) {
            presenceVisibilityViewHolderModelGet = (viewHolderModelShouldDisplayAvatarSpace) ? (presenceVisibleVisibility) : (View.GONE);
        }
        if ((dirtyFlags & 0x4061L) != 0) {
            avatarVisibilityViewHolderModelGet = (viewHolderModelShouldDisplayAvatarSpace) ? (avatarVisibilityValue) : (View.GONE);
        }
        // For example, shouldShowAvatarForCurrentUser true and shouldCurrentUserAvatarBeVisible
        // true gives VISIBLE, while an outer false gives GONE.
        if ((dirtyFlags & 0x4601L) != 0) {
            currentUserAvatarVisibilityViewHol = (viewHolderModelShouldShowAvatarForCurrentUser) ? (currentUserAvatarBeVisibleVisibility) : (View.GONE);
        }
        if ((dirtyFlags & 0x4a01L) != 0) {
            currentUserPresenceVisibilityViewH = (viewHolderModelShouldShowAvatarForCurrentUser) ? (currentUserPresenceBeVisibleVisibility) : (View.GONE);
        }

        // Each setter from here on runs under the same mask as the value it applies, so a lone
        // senderName change (0x8) reaches only setText on senderName.
        if ((dirtyFlags & 0x4061L) != 0) {
            this.avatar.setVisibility(avatarVisibilityViewHolderModelGet);
        }
        // Both avatar views receive the same formatter and cache, taken from the model.
        if ((dirtyFlags & 0x4001L) != 0) {
            this.avatar.setIdentityFormatter(viewHolderModelIdentityFormatter);
            this.avatar.setImageCacheWrapper(viewHolderModelImageCacheWrapper);
            this.currentUserAvatar.setIdentityFormatter(viewHolderModelIdentityFormatter);
            this.currentUserAvatar.setImageCacheWrapper(viewHolderModelImageCacheWrapper);
        }
        // One participants set feeds the sender's and the current user's avatar and presence
        // views.
        if ((dirtyFlags & 0x4081L) != 0) {
            this.avatar.setParticipants(viewHolderModelParticipants);
            this.currentUserAvatar.setParticipants(viewHolderModelParticipants);
            this.currentUserPresence.setParticipants(viewHolderModelParticipants);
            this.presence.setParticipants(viewHolderModelParticipants);
        }
        if ((dirtyFlags & 0x4601L) != 0) {
            this.currentUserAvatar.setVisibility(currentUserAvatarVisibilityViewHol);
        }
        if ((dirtyFlags & 0x4a01L) != 0) {
            this.currentUserPresence.setVisibility(currentUserPresenceVisibilityViewH);
        }
        if ((dirtyFlags & 0x4003L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateTime, viewHolderModelDateTime);
        }
        if ((dirtyFlags & 0x4005L) != 0) {
            this.dateTime.setVisibility(dateTimeVisibilityViewHolderModelS);
        }
        if ((dirtyFlags & 0x4121L) != 0) {
            this.presence.setVisibility(presenceVisibilityViewHolderModelGet);
        }
        if ((dirtyFlags & 0x5001L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.receipt, viewHolderModelReadReceipt);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            this.receipt.setVisibility(receiptVisibilityViewHolderModelIs);
        }
        if ((dirtyFlags & 0x4009L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.senderName, viewHolderModelSenderName);
        }
        if ((dirtyFlags & 0x4011L) != 0) {
            this.senderName.setVisibility(senderNameVisibilityViewHolderModel);
        }
        // getBinding stays null until a bindable layout has been inflated into the stub; after
        // that, its pending bindings run in the same pass as this binding's.
        if (this.messageViewStub.getBinding() != null) {
            executeBindingsOn(messageViewStub.getBinding());
        }
    }
    // dirty flag: bits 0-13 track viewHolderModel properties, bit 14 a full invalidation,
    // higher bits record which branch of a visibility expression was taken
    private long mDirtyFlags = 0xffffffffffffffffL;
}
