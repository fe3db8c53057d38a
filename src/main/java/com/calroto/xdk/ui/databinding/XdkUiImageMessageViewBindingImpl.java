/*
 * Concrete binding for the image message view. Setting the model registers it for observation and
 * marks it dirty; executeBindings then hands the model to the view and starts an image load. The
 * load uses the model's preview request parameters and fetches source parameters only when there
 * is no preview, passing either one, with the model's image cache wrapper, to Bindings.loadFrom.
 * Of the model's own change notifications, only the whole-object one (BR._all) triggers a rebind.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.message.image.ImageMessageModel;
import com.calroto.xdk.ui.message.image.ImageMessageView;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.message.image.cache.ImageRequestParameters;
import com.calroto.xdk.ui.util.Bindings;

public class XdkUiImageMessageViewBindingImpl extends XdkUiImageMessageViewBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public XdkUiImageMessageViewBindingImpl(DataBindingComponent bindingComponent, View root) {
      // mapBindings fills a single slot, index 0, which the private constructor takes as the
      // ImageMessageView.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private XdkUiImageMessageViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (ImageMessageView) bindings[0]
        );
    this.image.setTag(null);
    setRootTag(root);
    // invalidateAll narrows the initial all-ones mask to 0x2, which passes the 0x3 guards in
    // executeBindings, so the first pass loads an image.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // Ids other than messageModel return false, and a value of the wrong type fails at the cast.
    boolean variableSet = true;
      if (BR.messageModel == variableId) {
        setMessageModel((ImageMessageModel) variable);
      }
      else {
        variableSet = false;
      }
      return variableSet;
  }

  @Override
  public void setMessageModel(ImageMessageModel messageModel) {
    // Observing slot 0 lets the model's notifications reach onFieldChange with local id 0.
    updateRegistration(0, messageModel);
    this.mMessageModel = messageModel;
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
        return onChangeMessageModel((ImageMessageModel) object, fieldId);
    }
    return false;
  }
  /**
   * Only BR._all marks bit 0; any other property id returns false. Changing, for example, only the
   * preview parameters does not reload the image until the model is set again or signals a full
   * change.
   */
  private boolean onChangeMessageModel(ImageMessageModel messageModel, int fieldId) {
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
      // Copying and clearing under the lock keeps a change made during binding for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ImageRequestParameters messagePREVIEW_REQUEST_PARAMETERS_ADAPTER_IGNORE = null;
    ImageCacheWrapper imageCacheWrapper = null;
    ImageMessageModel messageModel = mMessageModel;
    ImageRequestParameters messageBindingSOURCE_REQUEST_PARAMETERS_ADAPTER_IGNORE = null;
    boolean viewNull = false;

      if ((dirtyFlags & 0x3L) != 0) {
            if (messageModel != null) {
                    messagePREVIEW_REQUEST_PARAMETERS_ADAPTER_IGNORE = messageModel.getPreviewRequestParameters();
                    imageCacheWrapper = messageModel.getImageCacheWrapper();
            }

                // without preview parameters the source parameters are loaded instead
                viewNull = (messagePREVIEW_REQUEST_PARAMETERS_ADAPTER_IGNORE) == (null);
            // Bits 0x4 and 0x8 live only in this local copy and record which parameter set the
            // load needs; only 0x8 leads to the source getter below.
            if((dirtyFlags & 0x3L) != 0) {
                if(viewNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
    }

    // With a null model the preview is null too, so this branch runs, but the source parameters
    // stay null and loadFrom receives null parameters and a null cache wrapper.
    if ((dirtyFlags & 0x8L) != 0) {

                if (messageModel != null) {
                    messageBindingSOURCE_REQUEST_PARAMETERS_ADAPTER_IGNORE = messageModel.getSourceRequestParameters();
                }
    }

      if ((dirtyFlags & 0x3L) != 0) {
            image.setMessageModel(messageModel);
            // The view gets its model before the load starts. A model with no preview parameters
            // loads from its source parameters; otherwise it loads from the preview.
            Bindings.loadFrom(image, viewNull ? messageBindingSOURCE_REQUEST_PARAMETERS_ADAPTER_IGNORE : messagePREVIEW_REQUEST_PARAMETERS_ADAPTER_IGNORE, imageCacheWrapper);
      }
  }
  /**
   * Starts with every bit set, but invalidateAll replaces this value before the first pass.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;

  /* flag mapping
        flag 0 (0x1L): messageModel
        flag 1 (0x2L): invalidate all
        flag 2 (0x4L): preview request parameters present
        flag 3 (0x8L): preview request parameters missing
    flag mapping end*/
}
