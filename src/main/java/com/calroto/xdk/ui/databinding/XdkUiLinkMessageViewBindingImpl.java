/*
 * Concrete binding for the link message layout that tracks pending work in a bit mask. Bit 0x1
 * marks a new or changed message model and bit 0x2 marks a full invalidation. Setters and the
 * change callback set bits under the instance lock and request a rebind. executeBindings later
 * takes and clears the mask in one locked step. If either bit was set, it reads the model and
 * pushes its values into the image, the text view and the root layout. The model is registered in
 * observed field slot 0, so its change notices come back through onFieldChange.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.message.image.cache.ImageRequestParameters;
import com.calroto.xdk.ui.message.link.LinkMessageLayout;
import com.calroto.xdk.ui.message.link.LinkMessageModel;
import com.calroto.xdk.ui.util.Bindings;

public class XdkUiLinkMessageViewBindingImpl extends XdkUiLinkMessageViewBinding  {

  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  /**
   * Starts with every bit set. invalidateAll in the constructor then replaces it with 0x2, so the
   * first executeBindings updates all views.
   */
  private long mDirtyFlags = -1L;

  public XdkUiLinkMessageViewBindingImpl(DataBindingComponent component, View root) {
    // Maps the layout's three views into an array, with the root at index 0, the image at 1 and
    // the text at 2. There are no included layouts and no separately listed ids.
    this(component, root, mapBindings(component, root, 3, sIncludes, sViewsWithIds));
  }

  private XdkUiLinkMessageViewBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
    // One local field slot is reserved, the slot setMessageModel registers the model in.
    super(component, root, 1
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        , (LinkMessageLayout) bindings[0]
        );
    // Clears the view tags that mapBindings read, now that the views are captured in fields.
    this.image.setTag(null);
    this.linkMessageTextView.setTag(null);
    this.root.setTag(null);
    this.setRootTag(root);
    // Forces a first pass even if no model is ever set, in which case every model value is read as
    // null.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so earlier bits are replaced by the full-rebind bit, which
        // executeBindings handles the same way as a model change.
        mDirtyFlags = 0x2L;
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

  /**
   * Returns false for any id other than BR.messageModel, so a caller can tell the variable is not
   * part of this layout.
   */
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (BR.messageModel == variableId) {
      setMessageModel((LinkMessageModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setMessageModel(LinkMessageModel MessageModel) {
    // The model, or null, is observed in slot 0 before it is stored, so its change notices reach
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
        return onChangeMessageModel((LinkMessageModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeMessageModel(LinkMessageModel MessageModel, int fieldId) {
    // Only a whole-object change notice marks the model dirty. A notice for a single property
    // returns false and schedules nothing.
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
      mDirtyFlags = 0;
    }
    final LinkMessageModel messageModel = mMessageModel;
    // Bits 0x1 and 0x2 both lead to the same full update, so they are tested together.
    long dirtyFlagSum = dirtyFlags & (0x1L | 0x2L);
    boolean imageVisible = false;
    boolean textVisible = false;
    ImageRequestParameters imageRequestParameters = null;
    java.lang.String imageUrl = null;
    com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper imageCacheWrapperVal = null;
    java.lang.String previewVal = null;

    if (dirtyFlagSum != 0) {

              // A null model leaves every read value null. That hides the image and shows the text
              // view with a null preview.
              if (messageModel != null) {
        // read messageModel.imageCacheWrapper
        imageCacheWrapperVal = messageModel.getImageCacheWrapper();
        // read messageModel.imageUrl
        imageUrl = messageModel.getImageUrl();
        // read messageModel.urlPreview
        previewVal = messageModel.getUrlPreview();
        // read messageModel.imageRequestParameters
        imageRequestParameters = messageModel.getImageRequestParameters();
      }
      // Exactly one of the two views is shown. With imageUrl set, the image is visible and the
      // text is gone; with imageUrl null, the image is gone and urlPreview is shown.
      imageVisible = (imageUrl) != (null);
      textVisible = (imageUrl) == (null);
      //is messageModel.imageUrl == null
    }
    if (dirtyFlagSum != 0) {

      Bindings.visibleOrGone(this.image, imageVisible);
      // The image is loaded with the model's request parameters and cache wrapper regardless of
      // the visibility just set.
      Bindings.loadFrom(this.image, imageRequestParameters, imageCacheWrapperVal);
      TextViewBindingAdapter.setText(this.linkMessageTextView, previewVal);
      Bindings.visibleOrGone(this.linkMessageTextView, textVisible);
      // The root layout receives the model itself, null included, after the child views are
      // updated.
      this.root.setMessageModel(messageModel);
    }
  }
}
