/*
 * Concrete binding for the four-part item row, driven by a dirty bitmask. Setting the view-holder
 * model or style, or a change notification from the observed model, marks bits and calls
 * requestRebind. executeBindings then snapshots and clears the mask and reads only the model and
 * style getters that the set bits need. It picks normal or unread colors and typefaces from the
 * model's secondary state and writes just the affected avatar, presence and text views. Methods
 * touch the shared mask only inside synchronized(this) blocks.
 */
package com.calroto.xdk.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.calroto.xdk.ui.BR;
import com.calroto.xdk.ui.avatar.AvatarStyle;
import com.calroto.xdk.ui.avatar.AvatarView;
import com.calroto.xdk.ui.fourpartitem.FourPartItemStyle;
import com.calroto.xdk.ui.fourpartitem.adapter.viewholder.FourPartItemVHModel;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.presence.PresenceView;
import com.calroto.xdk.ui.util.Bindings;

import java.util.Set;

public class XdkUiFourPartItemBindingImpl extends XdkUiFourPartItemBinding  {

  /**
   * Both are null: there are no included layouts and no extra id lookups, so mapBindings fills its
   * six slots from the layout's bound views alone.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  /**
   * mapBindings returns a six-element array that the private constructor unpacks by index.
   */
  public XdkUiFourPartItemBindingImpl(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  /**
   * Slot order is 0 root, 1 avatar, 2 presence, 3 title, 4 accessory text, 5 subtitle. The 1
   * passed up is the count of observed fields and matches the single registration slot used for
   * the view-holder model.
   */
  private XdkUiFourPartItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (AvatarView) bindings[1]
        , (PresenceView) bindings[2]
        , (TextView) bindings[4]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[5]
        , (TextView) bindings[3]
        );
    // Clears the per-view tags used to locate views during inflation, then tags the root with this
    // binding so DataBindingUtil can map the root back to it.
    this.avatar.setTag(null);
    this.presence.setTag(null);
    this.rightAccessoryText.setTag(null);
    this.root.setTag(null);
    this.subtitle.setTag(null);
    this.title.setTag(null);
    setRootTag(root);
    // Field initializers have already run, so invalidateAll narrows the all-ones mask to 0x200.
    // Every view-write guard in executeBindings includes that bit, so the first pass writes every
    // view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x200L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any bit counts as pending, including one set by a model callback that has not yet gone
        // through executeBindings.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Generic entry point for setting layout variables. Ids other than viewHolderModel and style
    // return false, and a value of the wrong type for a known id fails at the cast.
    boolean variableSet = true;
      if (BR.viewHolderModel == variableId) {
        setViewHolderModel((FourPartItemVHModel) variable);
      }
      else if (BR.style == variableId) {
        setStyle((FourPartItemStyle) variable);
      }
      else {
        variableSet = false;
      }
      return variableSet;
  }

  @Override
  public void setViewHolderModel(FourPartItemVHModel viewHolderModel) {
    // Ties the model to observed slot 0, so its property changes come back through onFieldChange
    // with local id 0.
    updateRegistration(0, viewHolderModel);
    this.mViewHolderModel = viewHolderModel;
    synchronized(this) {
      // Bit 0 marks the whole model dirty, which passes every guard in executeBindings that reads
      // a model getter.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewHolderModel);
    super.requestRebind();
  }
  @Override
  public void setStyle(FourPartItemStyle style) {
    // The style is not registered for observation. Changes inside a style object only show after
    // setStyle is called again or the bindings are invalidated.
    this.mStyle = style;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.style);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only slot 0 is observed; any other local id is ignored and returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeViewHolderModel((FourPartItemVHModel) object, fieldId);
    }
    return false;
  }
  /**
   * Maps each changed model property to its own bit so executeBindings re-reads only that getter;
   * BR._all marks the whole model. Returning true makes the base class schedule a rebind, while an
   * unrecognised property returns false and triggers nothing.
   */
  private boolean onChangeViewHolderModel(FourPartItemVHModel viewHolderModel, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == BR.identityFormatter) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == BR.imageCacheWrapper) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == BR.identities) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == BR.title) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    else if (fieldId == BR.secondaryState) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    else if (fieldId == BR.accessoryText) {
      synchronized(this) {
          mDirtyFlags |= 0x80L;
      }
      return true;
    }
    else if (fieldId == BR.subtitle) {
      synchronized(this) {
          mDirtyFlags |= 0x100L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means a change that arrives while views are being
      // written sets bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    FourPartItemVHModel viewHolderModel = mViewHolderModel;
    FourPartItemStyle style = mStyle;
    boolean viewHolderModelSecondaryState = false;
    IdentityFormatter viewHolderModelIdentityFormatter = null;
    String viewHolderModelAccessoryText = null;
    ImageCacheWrapper viewHolderModelImageCacheWrapper = null;
    String viewHolderModelSubtitle = null;
    String viewHolderModelTitle = null;
    Set viewHolderModelIdentities = null;

    // 0x3ff covers every bit in the flag mapping. Each getter runs only when its own property, the
    // whole model or invalidate-all is dirty. For example, a title change (0x20) matches only
    // 0x221, so getTitle is the only getter called.
    if ((dirtyFlags & 0x3ffL) != 0) {
      if ((dirtyFlags & 0x221L) != 0 && viewHolderModel != null) {
        viewHolderModelTitle = viewHolderModel.getTitle();
      }
      if ((dirtyFlags & 0x205L) != 0 && viewHolderModel != null) {
        viewHolderModelIdentityFormatter = viewHolderModel.getIdentityFormatter();
      }
      // The color and typeface choice depends on both the model's secondary state and the style,
      // so this block runs for a state (0x40), style (0x2), model (0x1) or invalidate-all change.
      // A null model leaves the state false.
      if ((dirtyFlags & 0x243L) != 0) {
        if (viewHolderModel != null) {
          viewHolderModelSecondaryState = viewHolderModel.isSecondaryState();
        }
        // mark which of the normal / unread style values are needed below
        if (viewHolderModelSecondaryState) {
          // These bits lie above the flag mapping and exist only in this local copy, never
          // reaching mDirtyFlags. They choose which six style getters run below: the unread set
          // when the state is true, the normal set otherwise.
          dirtyFlags |= 0x800L | 0x2000L | 0x8000L | 0x20000L | 0x80000L | 0x800000L;
        } else {
          dirtyFlags |= 0x400L | 0x1000L | 0x4000L | 0x10000L | 0x40000L | 0x400000L;
        }
      }
      if ((dirtyFlags & 0x281L) != 0 && viewHolderModel != null) {
        viewHolderModelAccessoryText = viewHolderModel.getAccessoryText();
      }
      if ((dirtyFlags & 0x209L) != 0 && viewHolderModel != null) {
        viewHolderModelImageCacheWrapper = viewHolderModel.getImageCacheWrapper();
      }
      if ((dirtyFlags & 0x301L) != 0 && viewHolderModel != null) {
        viewHolderModelSubtitle = viewHolderModel.getSubtitle();
      }
      if ((dirtyFlags & 0x211L) != 0 && viewHolderModel != null) {
        viewHolderModelIdentities = viewHolderModel.getIdentities();
      }
    }

    int styleSubtitleVisibility = 0;
    AvatarStyle styleAvatarStyle = null;
    float styleItemHeight = 0f;
    float styleMarginHorizontal = 0f;
    int styleAccessoryTextVisibility = 0;
    float styleSubtitleTextSize = 0f;
    float styleTitleTextSize = 0f;
    int styleAvatarVisibility = 0;
    float styleAccessoryTextSize = 0f;
    float avatarWidth = 0f;
    float avatarHeight = 0f;
    float avatarPresenceRadius = 0f;
    float accessoryVerticalBias = 0f;
    // Layout metrics are re-read only when the style changes or everything is invalidated. With a
    // null style, every value stays 0 or null, which leaves subtitleVisible true.
    if ((dirtyFlags & 0x202L) != 0) {
      if (style != null) {
        styleSubtitleVisibility = style.getSubtitleVisibility();
        styleAvatarStyle = style.getAvatarStyle();
        styleItemHeight = style.getItemHeight();
        styleMarginHorizontal = style.getMarginHorizontal();
        styleAccessoryTextVisibility = style.getAccessoryTextVisibility();
        styleSubtitleTextSize = style.getSubtitleTextSize();
        styleTitleTextSize = style.getTitleTextSize();
        styleAvatarVisibility = style.getAvatarVisibility();
        styleAccessoryTextSize = style.getAccessoryTextSize();
      }
      // 0 is View.VISIBLE
      boolean subtitleVisible = styleSubtitleVisibility == 0;
      if (subtitleVisible) {
        dirtyFlags |= 0x200000L;
      } else {
        dirtyFlags |= 0x100000L;
      }
      // Avatar size and presence radius stay 0 when the style has no avatar style.
      if (styleAvatarStyle != null) {
        avatarWidth = styleAvatarStyle.getWidth();
        avatarHeight = styleAvatarStyle.getHeight();
        avatarPresenceRadius = styleAvatarStyle.getPresenceRadius();
      }
      // The accessory's vertical bias depends on the subtitle. Subtitle visibility 0 gives 0.2,
      // while any other value, for example 8, gives 0.5.
      accessoryVerticalBias = subtitleVisible ? 0.2f : 0.5f;
    }

    Typeface styleTitleTextTypeface = null;
    int styleTitleUnreadTextColor = 0;
    int styleAccessoryTextColor = 0;
    int styleSubtitleUnreadTextColor = 0;
    Typeface styleTitleUnreadTextTypeface = null;
    int styleSubtitleTextColor = 0;
    Typeface styleAccessoryTextTypeface = null;
    Typeface styleSubtitleTextTypeface = null;
    int styleAccessoryUnreadTextColor = 0;
    int styleTitleTextColor = 0;
    Typeface styleAccessoryUnreadTextTypeface = null;
    Typeface styleSubtitleUnreadTextTypeface = null;
    // 0xcffc00 is exactly the union of the twelve bits set by the secondary-state branch. Each
    // getter runs only if its bit was chosen, so the unused side of every normal/unread pair stays
    // 0 or null.
    if ((dirtyFlags & 0xcffc00L) != 0) {
      if ((dirtyFlags & 0x40000L) != 0 && style != null) {
        styleTitleTextTypeface = style.getTitleTextTypeface();
      }
      if ((dirtyFlags & 0x2000L) != 0 && style != null) {
        styleTitleUnreadTextColor = style.getTitleUnreadTextColor();
      }
      if ((dirtyFlags & 0x10000L) != 0 && style != null) {
        styleAccessoryTextColor = style.getAccessoryTextColor();
      }
      if ((dirtyFlags & 0x800000L) != 0 && style != null) {
        styleSubtitleUnreadTextColor = style.getSubtitleUnreadTextColor();
      }
      if ((dirtyFlags & 0x80000L) != 0 && style != null) {
        styleTitleUnreadTextTypeface = style.getTitleUnreadTextTypeface();
      }
      if ((dirtyFlags & 0x400000L) != 0 && style != null) {
        styleSubtitleTextColor = style.getSubtitleTextColor();
      }
      if ((dirtyFlags & 0x400L) != 0 && style != null) {
        styleAccessoryTextTypeface = style.getAccessoryTextTypeface();
      }
      if ((dirtyFlags & 0x4000L) != 0 && style != null) {
        styleSubtitleTextTypeface = style.getSubtitleTextTypeface();
      }
      if ((dirtyFlags & 0x20000L) != 0 && style != null) {
        styleAccessoryUnreadTextColor = style.getAccessoryUnreadTextColor();
      }
      if ((dirtyFlags & 0x1000L) != 0 && style != null) {
        styleTitleTextColor = style.getTitleTextColor();
      }
      if ((dirtyFlags & 0x800L) != 0 && style != null) {
        styleAccessoryUnreadTextTypeface = style.getAccessoryUnreadTextTypeface();
      }
      if ((dirtyFlags & 0x8000L) != 0 && style != null) {
        styleSubtitleUnreadTextTypeface = style.getSubtitleUnreadTextTypeface();
      }
    }

    int subtitleColor = 0;
    Typeface titleTypeface = null;
    Typeface subtitleTypeface = null;
    int titleColor = 0;
    Typeface accessoryTypeface = null;
    int accessoryColor = 0;
    if ((dirtyFlags & 0x243L) != 0) {
      // Each ternary reads only the side fetched above. For example, with secondary state true,
      // titleColor becomes the style's unread title color, and the normal value, left at 0, is
      // never used.
      subtitleColor = viewHolderModelSecondaryState ? styleSubtitleUnreadTextColor : styleSubtitleTextColor;
      titleTypeface = viewHolderModelSecondaryState ? styleTitleUnreadTextTypeface : styleTitleTextTypeface;
      subtitleTypeface = viewHolderModelSecondaryState ? styleSubtitleUnreadTextTypeface : styleSubtitleTextTypeface;
      titleColor = viewHolderModelSecondaryState ? styleTitleUnreadTextColor : styleTitleTextColor;
      accessoryTypeface = viewHolderModelSecondaryState ? styleAccessoryUnreadTextTypeface : styleAccessoryTextTypeface;
      accessoryColor = viewHolderModelSecondaryState ? styleAccessoryUnreadTextColor : styleAccessoryTextColor;
    }

    // Applies style geometry. The same horizontal margin goes on all four sides of the accessory
    // text and on the start and left of title and subtitle. The presence view gets both width and
    // height from the presence radius.
    if ((dirtyFlags & 0x202L) != 0) {
      Bindings.setLayoutWidth(avatar, avatarWidth);
      Bindings.setLayoutHeight(avatar, avatarHeight);
      avatar.setVisibility(styleAvatarVisibility);
      avatar.setStyle(styleAvatarStyle);
      Bindings.setLayoutWidth(presence, avatarPresenceRadius);
      Bindings.setLayoutHeight(presence, avatarPresenceRadius);
      Bindings.setEndMargin(rightAccessoryText, styleMarginHorizontal);
      Bindings.setLeftMargin(rightAccessoryText, styleMarginHorizontal);
      Bindings.setRightMargin(rightAccessoryText, styleMarginHorizontal);
      Bindings.setStartMargin(rightAccessoryText, styleMarginHorizontal);
      TextViewBindingAdapter.setTextSize(rightAccessoryText, styleAccessoryTextSize);
      rightAccessoryText.setVisibility(styleAccessoryTextVisibility);
      Bindings.setVerticalBias(rightAccessoryText, accessoryVerticalBias);
      Bindings.setLayoutHeight(root, styleItemHeight);
      Bindings.setLeftMargin(subtitle, styleMarginHorizontal);
      Bindings.setStartMargin(subtitle, styleMarginHorizontal);
      TextViewBindingAdapter.setTextSize(subtitle, styleSubtitleTextSize);
      subtitle.setVisibility(styleSubtitleVisibility);
      Bindings.setLeftMargin(title, styleMarginHorizontal);
      Bindings.setStartMargin(title, styleMarginHorizontal);
      TextViewBindingAdapter.setTextSize(title, styleTitleTextSize);
    }
    if ((dirtyFlags & 0x205L) != 0) {
      // Each avatar setter runs only when its own model property, the whole model or
      // invalidate-all is dirty.
      avatar.setIdentityFormatter(viewHolderModelIdentityFormatter);
    }
    if ((dirtyFlags & 0x209L) != 0) {
      avatar.setImageCacheWrapper(viewHolderModelImageCacheWrapper);
    }
    if ((dirtyFlags & 0x211L) != 0) {
      // Avatar and presence receive the same identity set in the same pass.
      avatar.setParticipants(viewHolderModelIdentities);
      presence.setParticipants(viewHolderModelIdentities);
    }
    if ((dirtyFlags & 0x281L) != 0) {
      TextViewBindingAdapter.setText(rightAccessoryText, viewHolderModelAccessoryText);
    }
    // Colors and typefaces for all three texts are written together, so a change to state or style
    // restyles the whole row in one pass.
    if ((dirtyFlags & 0x243L) != 0) {
      rightAccessoryText.setTextColor(accessoryColor);
      Bindings.setTypeface(rightAccessoryText, accessoryTypeface);
      subtitle.setTextColor(subtitleColor);
      Bindings.setTypeface(subtitle, subtitleTypeface);
      title.setTextColor(titleColor);
      Bindings.setTypeface(title, titleTypeface);
    }
    if ((dirtyFlags & 0x301L) != 0) {
      TextViewBindingAdapter.setText(subtitle, viewHolderModelSubtitle);
    }
    if ((dirtyFlags & 0x221L) != 0) {
      TextViewBindingAdapter.setText(title, viewHolderModelTitle);
    }
  }
  /**
   * Starts with every bit set, but the constructor's invalidateAll replaces this value before the
   * first pass.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;

  /* flag mapping
        flag 0 (0x1L): viewHolderModel
        flag 1 (0x2L): style
        flag 2 (0x4L): viewHolderModel.identityFormatter
        flag 3 (0x8L): viewHolderModel.imageCacheWrapper
        flag 4 (0x10L): viewHolderModel.identities
        flag 5 (0x20L): viewHolderModel.title
        flag 6 (0x40L): viewHolderModel.secondaryState
        flag 7 (0x80L): viewHolderModel.accessoryText
        flag 8 (0x100L): viewHolderModel.subtitle
        flag 9 (0x200L): invalidate all
    flag mapping end*/
}
