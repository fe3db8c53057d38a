/*
 * Binds a ConversationViewModel to the ConversationView of the address-bar conversation layout. It
 * observes two local fields: the view model itself at index 1, and at index 0 the
 * MessageItemsListViewModel the view model returns, whose registration is renewed on each binding
 * pass. Any dirty bit makes executeBindings read the layer client, conversation and message list
 * view model together and hand all three to the static ConversationView.setConversation. The
 * AddressBar is only located through the id table and is never given a bound value.
 */
package com.talvolia.bindings;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.talvolia.layer.addressbar.AddressBar;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.xdk.ui.conversation.ConversationView;
import com.calroto.xdk.ui.conversation.ConversationViewModel;
import com.calroto.xdk.ui.message.MessageItemsListViewModel;
import com.zeekgps.bw.R;

public class ConversationAddressBarBindingImpl extends ConversationAddressBarBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The conversation_launcher id maps to slot 2, which is how mapBindings finds the AddressBar.
    // That view has no binding expression, so it needs this id entry.
    sViewsWithIds.put(R.id.conversation_launcher, 2);
  }
  // views
  private final LinearLayout rootLayout;

  public ConversationAddressBarBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
    // Three slots: 0 the root LinearLayout, 1 the conversation view, 2 the address bar.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ConversationAddressBarBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two observed local fields: 0 for the nested message list view model and 1 for the
    // conversation view model.
    super(bindingComponent, root, 2
        , (ConversationView) bindings[1]
        , (AddressBar) bindings[2]
        );
    this.conversationView.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
      setViewModel((ConversationViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(ConversationViewModel ViewModel) {
    // Here the view model sits at local field 1, so its dirty bit is 0x2, not 0x1 as in the list
    // bindings.
    updateRegistration(1, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(34);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeMessageItemsListViewModel((MessageItemsListViewModel) object, fieldId);
      case 1 :
        return onChangeViewModel((ConversationViewModel) object, fieldId);
    }
    return false;
  }
  /**
   * Only a whole-object notice (id 0) sets 0x1. Any other property id returns false and causes no
   * rebind.
   */
  private boolean onChangeMessageItemsListViewModel(MessageItemsListViewModel MessageItemsListViewModel, int fieldId) {
    // 0: whole observable changed
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModel(ConversationViewModel ViewModel, int fieldId) {
    // 0: whole view model changed
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 15) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == 1) {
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
    MessageItemsListViewModel viewModelMessageItemsListViewModel = null;
    ConversationViewModel viewModel = mViewModel;
    Conversation viewModelConversation = null;
    LayerClient viewModelLayerClient = null;

    // No per-property masks are used here, so any set bit reads all three values.
    if ((dirtyFlags & 0x1fL) != 0) {



        // With a null view model all three locals stay null and are still passed to
        // setConversation below.
        if (viewModel != null) {
          // read viewModel.layerClient
          viewModelLayerClient = viewModel.getLayerClient();
          // read viewModel.conversation
          viewModelConversation = viewModel.getConversation();
          // read viewModel.messageItemsListViewModel
          viewModelMessageItemsListViewModel = viewModel.getMessageItemsListViewModel();
        }
        // observe the message list view model as local field 0
        updateRegistration(0, viewModelMessageItemsListViewModel);
    }
    // Same mask as the block above, so the conversation view is refreshed on every pass that had
    // any bit set.
    if ((dirtyFlags & 0x1fL) != 0) {

        ConversationView.setConversation(this.conversationView, viewModelConversation, viewModelLayerClient, viewModelMessageItemsListViewModel);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.messageItemsListViewModel
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): viewModel property 15
      flag 3 (0x8L): viewModel property 1
      flag 4 (0x10L): all
    flag mapping end*/
}
