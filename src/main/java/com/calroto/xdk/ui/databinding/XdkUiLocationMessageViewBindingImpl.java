/*
 * Concrete binding for the location message layout, whose root view is the map view itself. A bit
 * mask records pending work: 0x1 for the message model, 0x2 for hideMap and 0x4 for a full
 * invalidation. Each bit is set under the instance lock by a setter, the model's change callback
 * or invalidateAll, followed by a rebind request. executeBindings takes and clears the mask and
 * updates only what changed. hideMap bits drive the view's visibility, model bits pass the model
 * to the view and load its map image, and 0x4 does both. Only the model is observed, in field slot
 * 0.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.message.image.cache.ImageRequestParameters;
import com.calroto.xdk.ui.message.location.LocationMessageModel;
import com.calroto.xdk.ui.message.location.LocationMessageView;
import com.calroto.xdk.ui.util.Bindings;

public class XdkUiLocationMessageViewBindingImpl extends XdkUiLocationMessageViewBinding  {

  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  /**
   * All bits are set at construction. invalidateAll in the constructor replaces them with 0x4, so
   * the first pass runs both the visibility and the model updates.
   */
  private long mDirtyFlags = -1L;

  public XdkUiLocationMessageViewBindingImpl(DataBindingComponent component, View root) {
    // The layout maps to a single view, its root.
    this(component, root, mapBindings(component, root, 1, sIncludes, sViewsWithIds));
  }

  private XdkUiLocationMessageViewBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
    // Index 0 is the root, so mapImage and the binding's root are the same view.
    super(component, root, 1
        , (LocationMessageView) bindings[0]
        );
    this.mapImage.setTag(null);
    this.setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is part of both masks in executeBindings, so it forces the visibility and the model
        // updates together.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Each known id selects exactly one setter; any other id returns false.
    if (BR.hideMap == variableId) {
      setHideMap((Boolean) variable);
    }
    else if (BR.messageModel == variableId) {
      setMessageModel((LocationMessageModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setHideMap(Boolean HideMap) {
    // Not registered for observation, so only this setter marks bit 0x2.
    this.mHideMap = HideMap;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.hideMap);
    super.requestRebind();
  }

  public void setMessageModel(LocationMessageModel MessageModel) {
    // Observed in slot 0, so whole-object change notices return through onFieldChange and set bit
    // 0x1.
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
        return onChangeMessageModel((LocationMessageModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeMessageModel(LocationMessageModel MessageModel, int fieldId) {
    // Only BR._all marks the model dirty; a notice for a single property leaves the bindings
    // alone.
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
      dirtyFlags = mDirtyFlags;
      // Flags are taken and cleared in one locked step, so changes that arrive during this pass
      // set fresh bits for the next one.
      mDirtyFlags = 0;
    }
    final Boolean hideMap = mHideMap;
    final LocationMessageModel messageModel = mMessageModel;
          int hideMapViewVisibilityValue = 0;
    long dirtyFlagSum = dirtyFlags & (0x2L | 0x4L);
    ImageRequestParameters mapImageRequestParameters = null;
    com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper imageCacheWrapperVal = null;

    if (dirtyFlagSum != 0) {
      // read hideMap
      boolean hideMapJavaLangObjectNull = (hideMap) == (null);
      // read hideMap == null == false ? (value);
      boolean hideMapBooleanTrueBooleanFalse = false;
      // A null hideMap counts as false, so an unset variable keeps the map visible. safeUnbox is
      // reached only for a non-null value.
      if (hideMapJavaLangObjectNull) {
        hideMapBooleanTrueBooleanFalse = false;
      } else {
        // read safeUnbox(hideMap)
        boolean hideMapGet = ViewDataBinding.safeUnbox(hideMap);
        hideMapBooleanTrueBooleanFalse = hideMapGet;
      }
      if((dirtyFlagSum) != (0)) {
        if(hideMapBooleanTrueBooleanFalse) {
                dirtyFlags |= 0x10L;
        }
        else {
                dirtyFlags |= 0x8L;
        }
      }


      // read hideMap == null == false ? (value) ? View.GONE : View.VISIBLE;
      hideMapViewVisibilityValue = hideMapBooleanTrueBooleanFalse ? View.GONE : View.VISIBLE;
    }

    // Model bit or full invalidation. A change to hideMap alone skips the model reads and the
    // image load.
    long dirtyFlagSum1 = dirtyFlags & (0x1L | 0x4L);
    if (dirtyFlagSum1 != 0) {

              // A null model leaves the request parameters and cache wrapper null, and the view
              // still receives the null model below.
              if (messageModel != null) {
        // read messageModel.imageCacheWrapper
        imageCacheWrapperVal = messageModel.getImageCacheWrapper();
        // read messageModel.mapImageRequestParameters
        mapImageRequestParameters = messageModel.getMapImageRequestParameters();
      }
    }
    // 0x6 covers hideMap plus full invalidation, the same bits that computed the visibility value
    // above, so a change to the model alone leaves visibility untouched. For example,
    // setHideMap(true) sets 0x2 and yields View.GONE here.
    if ((dirtyFlags & 0x6L) != 0) {

      this.mapImage.setVisibility(hideMapViewVisibilityValue);
    }
    if (dirtyFlagSum1 != 0) {

      // The model is handed to the view before the image load is started.
      this.mapImage.setMessageModel(messageModel);
      Bindings.loadFrom(this.mapImage, mapImageRequestParameters, imageCacheWrapperVal);
    }
  }
}
