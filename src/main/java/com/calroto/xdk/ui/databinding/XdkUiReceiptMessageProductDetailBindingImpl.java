/*
 * Binds a ProductMessageModel to one product row of a receipt, filling the photo, the name and the
 * price. Setting the model registers this binding for the model's property changes in observable
 * slot 0. Each change sets one bit in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits, and it re-reads only the getters whose views depend on a set bit,
 * so each bit must match the masks used there. Every read or write of mDirtyFlags locks on this
 * binding, because property changes and rebinds can arrive on different threads.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.R;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.message.image.cache.ImageRequestParameters;
import com.calroto.xdk.ui.message.product.ProductMessageModel;
import com.calroto.xdk.ui.util.Bindings;

public class XdkUiReceiptMessageProductDetailBindingImpl extends XdkUiReceiptMessageProductDetailBinding {

    /**
     * There are no included layouts, so mapBindings walks only this layout's own views.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // The subtitle view has no expression, so it is found by its id and placed in slot 4 of
        // the bindings array.
        viewsWithIds.put(R.id.subtitle, 4);
    }
    // views
    private final ConstraintLayout rootLayout;

    public XdkUiReceiptMessageProductDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The five slots are 0 root, 1 photo, 2 title, 3 tertiaryTitle and 4 subtitle, matching
        // the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private XdkUiReceiptMessageProductDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots; only slot 0, the model, is used.
        super(bindingComponent, root, 1
            , (ImageView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clearing these tags removes the markers that mapBindings used to locate the bound views.
        this.rootLayout.setTag(null);
        this.photo.setTag(null);
        this.tertiaryTitle.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // This overwrites the all-ones initial value of mDirtyFlags with 0x10, so the first pass
        // binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the rebind-all bit and appears in all three masks in executeBindings, so
                // the photo, title and price are all refreshed.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including rebind-all, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only BR.messageModel is accepted; any other id returns false, so the caller can tell
        // that the variable does not belong to this layout.
        boolean variableSet = true;
        if (BR.messageModel == variableId) {
            setMessageModel((ProductMessageModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessageModel(ProductMessageModel MessageModel) {
        // The change listener moves from the old model to the new one before the field is stored;
        // a null model leaves slot 0 empty.
        updateRegistration(0, MessageModel);
        this.mMessageModel = MessageModel;
        synchronized(this) {
            // 0x1 appears in every mask in executeBindings, so a new model causes all views to be
            // re-read.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.messageModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered slot, so any other slot reports no change.
                return onChangeMessageModel((ProductMessageModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessageModel(ProductMessageModel MessageModel, int fieldId) {
        // BR._all means any property may have changed, so it is treated like a new model.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == BR.imageRequestParameters) {
            synchronized(this) {
                    // For example, a change to imageRequestParameters sets 0x2. Since 0x2 & 0x13
                    // is nonzero while 0x2 & 0x15 and 0x2 & 0x19 are zero, only the photo is
                    // rebound.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        if (fieldId == BR.name) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        if (fieldId == BR.price) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Other properties leave the flags untouched, and false means no rebind is requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives during
            // binding sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProductMessageModel messageModel = mMessageModel;
        ImageCacheWrapper imageCacheWrapper = null;
        ImageRequestParameters imageRequestParameters = null;
        boolean imageRequestParametersMessageModelImageRequestParametersNull = false;
        String messageModelName = null;
        String messageModelPrice = null;
        // 0x1f covers all five bits; locals for groups that are not dirty keep their null or false
        // defaults.
        if ((dirtyFlags & 0x1fL) != 0) {


            // The photo group mask is 0x13, which covers the model, imageRequestParameters and
            // rebind-all.
            if (((dirtyFlags & 0x13L) != 0)) {
                    // With a null model both image values stay null, so the visibility flag is
                    // false and loadFrom receives nulls.
                    if (messageModel != null) {
                        // read messageModel.imageCacheWrapper
                        imageCacheWrapper = messageModel.getImageCacheWrapper();
                        // read messageModel.imageRequestParameters
                        imageRequestParameters = messageModel.getImageRequestParameters();
                    }


                    // read messageModel.imageRequestParameters != null
                    imageRequestParametersMessageModelImageRequestParametersNull = (imageRequestParameters) != (null);
            }
            // The title group mask is 0x15. For example, if only the name changed (0x4), then 0x4
            // & 0x15 = 0x4, so the title rebinds on its own.
            if (((dirtyFlags & 0x15L) != 0)) {

                    if (messageModel != null) {
                        // read messageModel.name
                        messageModelName = messageModel.getName();
                    }
            }
            // The price group mask is 0x19, which covers the model, price and rebind-all.
            if (((dirtyFlags & 0x19L) != 0)) {

                    if (messageModel != null) {
                        // read messageModel.price
                        messageModelPrice = messageModel.getPrice();
                    }
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // The visibility flag is true only when the request parameters are non-null, and it is
            // applied before the load is handed to Bindings.loadFrom.
            Bindings.visibleOrGone(this.photo, imageRequestParametersMessageModelImageRequestParametersNull);
            Bindings.loadFrom(this.photo, imageRequestParameters, imageCacheWrapper);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The price goes into tertiaryTitle; the subtitle is never written by this binding.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tertiaryTitle, messageModelPrice);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, messageModelName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: messageModel
        0x2L: messageModel.imageRequestParameters
        0x4L: messageModel.name
        0x8L: messageModel.price
        0x10L: rebind all
    */
}
