/*
 * Keeps a product message view in step with its ProductMessageModel. It holds one dirty bit per
 * observable model property and rebinds only the views tied to the bits that are set. Setting a
 * model registers it as observed local field 0. When the model later notifies a property such as
 * price or brand, onChangeMessageModel sets that property's bit and a rebind is scheduled.
 * executeBindings takes and clears the bits under the lock and calls only the getters whose masks
 * match. It then writes text, visibility, image, options and the root layout's model.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.message.choice.ChoiceMessageModel;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.message.image.cache.ImageRequestParameters;
import com.calroto.xdk.ui.message.product.ProductMessageLayout;
import com.calroto.xdk.ui.message.product.ProductMessageModel;
import com.calroto.xdk.ui.message.product.ProductOptionsView;
import com.calroto.xdk.ui.util.Bindings;

import java.util.List;

public class XdkUiProductMessageViewBindingImpl extends XdkUiProductMessageViewBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * There is no id lookup table, so mapBindings locates all seven views from the tags the layout
     * carries.
     */
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit layout: 0x1 model replaced or whole-object change, 0x2 imageRequestParameters, 0x4
     * brand, 0x8 name, 0x10 price, 0x20 options, 0x40 productDescription, 0x80 full rebind.
     */
    private long mDirtyFlags = -1L;

    public XdkUiProductMessageViewBindingImpl(DataBindingComponent bindingComponent
        , View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7
            , sIncludes, sViewsWithIds));
    }
    private XdkUiProductMessageViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings
            ) {
        // Slot order in the bindings array is 0 root, 1 image, 2 brand, 3 name, 4 price, 5 options
        // view, 6 description. The single local field is the message model.
        super(bindingComponent, root, 1
            , (TextView) bindings[2], (TextView) bindings[6], (ImageView) bindings[1]
            , (TextView) bindings[3], (ProductOptionsView) bindings[5], (TextView) bindings[4]
            , (ProductMessageLayout) bindings[0]);
        this.brand.setTag(null);
        this.description.setTag(null);
        this.image.setTag(null);
        this.name.setTag(null);
        this.optionsLayout.setTag(null);
        this.price.setTag(null);
        // Tags are cleared once the views are captured, and invalidateAll then queues the first
        // full bind.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is part of every mask tested in executeBindings, so this forces each view
                // to be rewritten on the next pass.
                mDirtyFlags = 0x80L;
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
        // Ignores any variable other than messageModel and reports false for it.
        if (BR.messageModel == variableId) {
            setMessageModel((ProductMessageModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMessageModel(ProductMessageModel messageModel) {
        // Moves the property observer to the new model before storing it, so notifications from a
        // replaced model stop reaching this binding.
        updateRegistration(0, messageModel);
        this.mMessageModel = messageModel;
        synchronized(this) {
            // Bit 0x1 is part of every per-view mask, so a new model refreshes all views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.messageModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMessageModel((ProductMessageModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessageModel(ProductMessageModel MessageModel, int fieldId) {
        // Each recognised property maps to its own bit. An unrecognised property id returns false
        // and marks nothing, so views tied only to other properties are left as they are.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.imageRequestParameters) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.brand) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.name) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.price) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.options) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.productDescription) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot and reset happen together under the lock, so a notification arriving
            // during binding lands in the fresh field and triggers another pass.
            mDirtyFlags = 0;
        }
        ProductMessageModel messageModel = mMessageModel;
        ImageCacheWrapper messageModelImageCacheWrapper = null;
        ImageRequestParameters messageModelImageRequestParameters = null;
        boolean messageModelImageRequestParametersNonNull = false;
        String messageModelBrand = null;
        String messageModelName = null;
        List<ChoiceMessageModel> messageModelOptions = null;
        String messageModelProductDescription = null;
        String messageModelPrice = null;
        boolean messageModelProductDescriptionNonNull = false;
        boolean messageModelNameNonNull = false;
        boolean messageModelBrandNonNull = false;
        boolean messageModelPriceNonNull = false;

        if ((dirtyFlags & 0xffL) != 0) {


            // Mask 0x83 is the image group: model, imageRequestParameters or full rebind. The
            // cache wrapper is read only here and has no bit of its own, so a new wrapper on the
            // same model is picked up only with one of those bits.
            if ((dirtyFlags & 0x83L) != 0) {

                    if (messageModel != null) {
                        // read messageModel.imageCacheWrapper
                        messageModelImageCacheWrapper = messageModel.getImageCacheWrapper();
                        // read messageModel.imageRequestParameters
                        messageModelImageRequestParameters = messageModel.getImageRequestParameters();
                    }


                    // read messageModel.imageRequestParameters != null
                    messageModelImageRequestParametersNonNull = (messageModelImageRequestParameters) != (null);
            }
            // With a null model every getter is skipped. The options then become null, and each
            // NonNull flag stays false.
            if ((dirtyFlags & 0xa1L) != 0) {


                    if (messageModel != null) {
                        // read messageModel.options
                        messageModelOptions = messageModel.getOptions();
                    }
            }
            if ((dirtyFlags & 0xc1L) != 0) {


                    if (messageModel != null) {
                        // read messageModel.productDescription
                        messageModelProductDescription = messageModel.getProductDescription();
                    }


                    // read messageModel.productDescription != null
                    messageModelProductDescriptionNonNull = (messageModelProductDescription) != (null);
            }
            if ((dirtyFlags & 0x91L) != 0) {


                    if (messageModel != null) {
                        // read messageModel.price
                        messageModelPrice = messageModel.getPrice();
                    }


                    // read messageModel.price != null
                    messageModelPriceNonNull = (messageModelPrice) != (null);
            }
            // Example: a model that fires BR.brand sets dirtyFlags to 0x4. Among the read masks
            // only 0x85 matches, so brand is read again and its null check feeds the visibility
            // flag.
            if ((dirtyFlags & 0x85L) != 0) {


                    if (messageModel != null) {
                        // read messageModel.brand
                        messageModelBrand = messageModel.getBrand();
                    }


                    // read messageModel.brand != null
                    messageModelBrandNonNull = (messageModelBrand) != (null);
            }
            if ((dirtyFlags & 0x89L) != 0) {


                    if (messageModel != null) {
                        // read messageModel.name
                        messageModelName = messageModel.getName();
                    }


                    // read messageModel.name != null
                    messageModelNameNonNull = (messageModelName) != (null);
            }
        }
        // Text and visibility are written together for each view from the values read above. A
        // null brand passes null text and false to visibleOrGone.
        if ((dirtyFlags & 0x85L) != 0) {

            TextViewBindingAdapter.setText(this.brand, messageModelBrand);
            Bindings.visibleOrGone(this.brand, messageModelBrandNonNull);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            TextViewBindingAdapter.setText(this.description, messageModelProductDescription);
            Bindings.visibleOrGone(this.description, messageModelProductDescriptionNonNull);
        }
        if ((dirtyFlags & 0x83L) != 0) {

            Bindings.visibleOrGone(this.image, messageModelImageRequestParametersNonNull);
            // Visibility is set first, then the image load receives the request parameters and
            // cache wrapper. Both may be null when the model is null.
            Bindings.loadFrom(this.image, messageModelImageRequestParameters, messageModelImageCacheWrapper);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            TextViewBindingAdapter.setText(this.name, messageModelName);
            Bindings.visibleOrGone(this.name, messageModelNameNonNull);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            ProductOptionsView.setOptions(this.optionsLayout, messageModelOptions);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            TextViewBindingAdapter.setText(this.price, messageModelPrice);
            Bindings.visibleOrGone(this.price, messageModelPriceNonNull);
        }
        // The root receives the model only on replacement, whole-object change or full rebind
        // (0x81), not on single-property notifications.
        if ((dirtyFlags & 0x81L) != 0) {

            this.root.setMessageModel(messageModel);
        }
    }
}
