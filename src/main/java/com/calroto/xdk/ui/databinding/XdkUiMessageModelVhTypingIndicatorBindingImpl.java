/*
 * Implements the typing-indicator binding by tracking changed inputs in a bitmask. When
 * executeBindings runs, it copies the model's avatar visibility, identity formatter, image cache
 * wrapper and participants into the AvatarView. Setting a model registers it as observed local
 * field 0, so a later whole-object change notification from that model also marks the binding
 * dirty. Each path that changes state sets a bit under the object's lock and then requests a
 * rebind. executeBindings takes and clears the bits in one locked step before it reads the model.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calroto.sdk.messaging.Identity;
import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.avatar.AvatarView;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.adapter.viewholder.TypingIndicatorVHModel;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;

import java.util.Set;

public class XdkUiMessageModelVhTypingIndicatorBindingImpl extends XdkUiMessageModelVhTypingIndicatorBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the root frame's view id to slot 2 of the bindings array. The animation and avatar
     * slots are located through the tags the layout carries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bit 0x1 means the model reference or its contents changed, and bit 0x2 means everything must
     * be rebound. The field starts with all bits set, and the constructor resets it to 0x2.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.root, 2);
    }

    public XdkUiMessageModelVhTypingIndicatorBindingImpl(DataBindingComponent bindingComponent
        , View root) {
        // mapBindings walks the inflated tree and returns three views in slot order: 0 animation,
        // 1 avatar, 2 root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3
            , sIncludes, sViewsWithIds));
    }
    private XdkUiMessageModelVhTypingIndicatorBindingImpl(DataBindingComponent bindingComponent, View root
        , Object[] bindings) {
        // One observable local field is declared, the view-holder model, which updateRegistration
        // later uses as index 0.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[0], (AvatarView) bindings[1], (FrameLayout) bindings[2]);
        // Clears the binding tags now that the views are captured, then schedules the first full
        // bind.
        this.animation.setTag(null);
        this.avatar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending bits are replaced by the full-rebind
                // bit. executeBindings treats that bit the same as a model change, because both
                // fall in mask 0x3.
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
        // Only the viewHolderModel variable is recognised; any other id returns false and leaves
        // state untouched. A value of the wrong type fails the cast.
        if (BR.viewHolderModel == variableId) {
            setViewHolderModel((TypingIndicatorVHModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewHolderModel(TypingIndicatorVHModel viewHolderModel) {
        // Re-registering moves the observer from the previous model to this one, so changes in a
        // replaced model no longer mark this binding dirty.
        updateRegistration(0, viewHolderModel);
        this.mViewHolderModel = viewHolderModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewHolderModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewHolderModel((TypingIndicatorVHModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewHolderModel(TypingIndicatorVHModel ViewHolderModel, int fieldId) {
        // Only a whole-object notification marks the binding dirty. A change reported for one
        // named property returns false, and the avatar stays as it was until the next whole-object
        // notification or model set.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock means a change arriving during binding sets
            // a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewHolderModelAvatarViewVisibleViewVISIBLEViewGONE = 0;
        TypingIndicatorVHModel viewHolderModel = mViewHolderModel;
        IdentityFormatter viewHolderModelIdentityFormatter = null;
        boolean viewHolderModelAvatarViewVisible = false;
        Set<Identity> viewHolderModelParticipants = null;
        ImageCacheWrapper viewHolderModelImageCacheWrapper = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model the reads are skipped. The avatar then ends up GONE, with a
                // null formatter, cache wrapper and participant set.
                if (viewHolderModel != null) {
                    // read viewHolderModel.identityFormatter
                    viewHolderModelIdentityFormatter = viewHolderModel.getIdentityFormatter();
                    // read viewHolderModel.imageCacheWrapper
                    viewHolderModelImageCacheWrapper = viewHolderModel.getImageCacheWrapper();
                    // read viewHolderModel.participants
                    viewHolderModelParticipants = viewHolderModel.getParticipants();
                    // read viewHolderModel.avatarViewVisible
                    viewHolderModelAvatarViewVisible = viewHolderModel.isAvatarViewVisible();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewHolderModelAvatarViewVisible) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read viewHolderModel.avatarViewVisible ? View.VISIBLE : View.GONE
                viewHolderModelAvatarViewVisibleViewVISIBLEViewGONE = ((viewHolderModelAvatarViewVisible) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: after construction dirtyFlags is 0x2. If the model's isAvatarViewVisible
            // returns true, the avatar gets View.VISIBLE, then the formatter, cache wrapper and
            // participant set in that order.
            this.avatar.setVisibility(viewHolderModelAvatarViewVisibleViewVISIBLEViewGONE);
            this.avatar.setIdentityFormatter(viewHolderModelIdentityFormatter);
            this.avatar.setImageCacheWrapper(viewHolderModelImageCacheWrapper);
            this.avatar.setParticipants(viewHolderModelParticipants);
        }
    }
}
