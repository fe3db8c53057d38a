/*
 * Binds a ConversationItemsListViewModel to the ConversationItemsListView of the conversations
 * list layout. The view model is observed as local field 0. Setting it, or a whole-object or
 * adapter change notice from it, sets a dirty bit and asks for a rebind. executeBindings then
 * clears the bits and hands the view model's ConversationItemsAdapter, or null, to the list view.
 */
package com.talvolia.bindings;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.calroto.xdk.ui.conversation.ConversationItemsListView;
import com.calroto.xdk.ui.conversation.ConversationItemsListViewModel;
import com.calroto.xdk.ui.conversation.adapter.ConversationItemsAdapter;

public class ConversationsListInnerBindingImpl extends ConversationsListInnerBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  // views
  private final RelativeLayout rootLayout;

  public ConversationsListInnerBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
    // Two slots: 0 is cast to the root RelativeLayout and 1 to the conversation list view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ConversationsListInnerBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (ConversationItemsListView) bindings[1]
        );
    this.conversationItemsListView.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Starting from the "all" flag makes the first pass set the adapter even before a view model
    // is supplied.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // With only three flags here, 0x4 is the "all" bit. The assignment discards any other
        // pending bits.
        mDirtyFlags = 0x4L;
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
      setViewModel((ConversationItemsListViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(ConversationItemsListViewModel ViewModel) {
    // This moves observation of local field 0 to the new view model, so its later change notices
    // reach onChangeViewModel.
    updateRegistration(0, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(34);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((ConversationItemsListViewModel) object, fieldId);
    }
    return false;
  }
  /**
   * Id 0 (whole object) sets 0x1 and id 47 (the adapter) sets 0x2. Any other id returns false and
   * triggers no rebind.
   */
  private boolean onChangeViewModel(ConversationItemsListViewModel ViewModel, int fieldId) {
    // 0: whole view model changed
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    // conversationItemsAdapter
    else if (fieldId == 47) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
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
    ConversationItemsListViewModel viewModel = mViewModel;
    ConversationItemsAdapter viewModelConversationItemsAdapter = null;

    // 0x7 covers all three flags, so any pending bit re-reads the adapter.
    if ((dirtyFlags & 0x7L) != 0) {



        if (viewModel != null) {
          // read viewModel.conversationItemsAdapter
          viewModelConversationItemsAdapter = viewModel.getConversationItemsAdapter();
        }
    }
    if ((dirtyFlags & 0x7L) != 0) {

        // This runs on every pass with a bit set. A null view model passes a null adapter to the
        // list view.
        this.conversationItemsListView.setAdapter(viewModelConversationItemsAdapter);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): viewModel.conversationItemsAdapter
      flag 2 (0x4L): all
    flag mapping end*/
}
