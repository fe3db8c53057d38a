/*
 * Binds an AnnouncementItemsListViewModel to the MessageItemsListView of the announcements list
 * layout. Setting the view model, or a change notice from it, sets bits in mDirtyFlags and asks
 * for a rebind. executeBindings later takes and clears those bits under the lock. It reads only
 * the view model properties whose masks matched and pushes the adapter, the initial-load state and
 * the identity formatter into the list view. The view model is observed as local field 0, so its
 * property changes arrive through onFieldChange.
 */
package com.talvolia.bindings;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.calroto.xdk.ui.announcement.AnnouncementItemsListViewModel;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.MessageItemsListView;
import com.calroto.xdk.ui.message.adapter.MessageModelAdapter;

public class AnnouncementsListInnerBindingImpl extends AnnouncementsListInnerBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  // views
  private final LinearLayout rootLayout;

  public AnnouncementsListInnerBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
    // mapBindings fills a two-slot array with no include or id tables: slot 0 is cast below to the
    // root LinearLayout and slot 1 to the message list view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private AnnouncementsListInnerBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observed local field, index 0, which setViewModel registers the view model on.
    super(bindingComponent, root, 1
        , (MessageItemsListView) bindings[1]
        );
    this.messageItemsListView.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Starting from the "all" flag makes the first binding pass push every value, even while the
    // view model is still null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs, so it replaces any pending bits with 0x10, which every
        // mask in executeBindings includes.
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
    // 34: id of the view model variable
    if (34 == variableId) {
      // The cast throws ClassCastException if id 34 is given an object of another type.
      setViewModel((AnnouncementItemsListViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(AnnouncementItemsListViewModel ViewModel) {
    // This switches observation of local field 0 to the new view model, so later change notices
    // come from this object.
    updateRegistration(0, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Listeners are notified that variable 34 changed, and the actual binding is deferred to a
    // scheduled rebind.
    notifyPropertyChanged(34);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((AnnouncementItemsListViewModel) object, fieldId);
    }
    return false;
  }
  /**
   * Maps a property id to its dirty bit. Returning true tells the base class to rebind, and false
   * ignores the notice. For example, id 10 sets 0x4, and executeBindings then calls only
   * setInitialLoadComplete.
   */
  private boolean onChangeViewModel(AnnouncementItemsListViewModel ViewModel, int fieldId) {
    // 0: whole view model changed
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    // adapter
    else if (fieldId == 20) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    // initialLoadComplete
    else if (fieldId == 10) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    // identityFormatter
    else if (fieldId == 23) {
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
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    IdentityFormatter viewModelIdentityFormatter = null;
    AnnouncementItemsListViewModel viewModel = mViewModel;
    MessageModelAdapter viewModelAdapter = null;
    boolean viewModelIsInitialLoadComplete = false;

    // 0x1f is the union of all five flags, so any pending bit enters this block.
    if ((dirtyFlags & 0x1fL) != 0) {



        // 0x19 is the view model (0x1) plus the identity formatter (0x8) plus all (0x10). With a
        // null view model the locals stay null or false, and the setters below still push those
        // defaults.
        if (((dirtyFlags & 0x19L) != 0) && (viewModel != null)) {
          // read viewModel.identityFormatter
          viewModelIdentityFormatter = viewModel.getIdentityFormatter();
        }
        if (((dirtyFlags & 0x15L) != 0) && (viewModel != null)) {
          // read viewModel.initialLoadComplete
          viewModelIsInitialLoadComplete = viewModel.isInitialLoadComplete();
        }
        if (((dirtyFlags & 0x13L) != 0) && (viewModel != null)) {
          // read viewModel.adapter
          viewModelAdapter = viewModel.getAdapter();
        }
    }
    // Each setter runs only when its own mask matched. With only 0x4 pending, 0x4 & 0x13 and 0x4 &
    // 0x19 are both 0, so the adapter and formatter are left untouched.
    if ((dirtyFlags & 0x13L) != 0) {

        this.messageItemsListView.setAdapter(viewModelAdapter);
    }
    if ((dirtyFlags & 0x15L) != 0) {

        this.messageItemsListView.setInitialLoadComplete(viewModelIsInitialLoadComplete);
    }
    if ((dirtyFlags & 0x19L) != 0) {

        this.messageItemsListView.setIdentityFormatter(viewModelIdentityFormatter);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): viewModel.adapter
      flag 2 (0x4L): viewModel.initialLoadComplete
      flag 3 (0x8L): viewModel.identityFormatter
      flag 4 (0x10L): all
    flag mapping end*/
}
