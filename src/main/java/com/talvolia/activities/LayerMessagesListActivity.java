/*
 * setupContent resets the header and middle areas, inflates the bound layout into the middle area,
 * ties it to the shared conversation view model and gives the compose bar a custom text sender;
 * loadData fetches nothing.
 */
package com.talvolia.activities;

import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.view.View;

import com.talvolia.bindings.ConversationAddressBarBinding;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.layer.CustomRichTextSender;
import com.talvolia.layer.LayerManager;
import com.talvolia.service.ServiceFactory;
import com.calroto.xdk.ui.conversation.ConversationViewModel;
import com.zeekgps.bw.R;

/**
 * Shows one conversation, named by the "layer-conversation-id" extra, with its messages and the
 * compose bar. Without the extra the conversation view starts empty and the address bar shows the
 * contacts to start one with.
 */
public class LayerMessagesListActivity extends BaseFragmentActivity {

    @Override
    protected void setupContent(ServiceFactory services) {
        clearTopLayout();
        setHeaderFragment(HeaderFragment.newInstance(getResources().getString(R.string.messages), true));

        clearMiddleLayout();
        // attachToRoot is true, so the layout is added to middleLayout right away and the
        // binding's views are live for the steps below.
        ConversationAddressBarBinding binding = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.layer_activity_messages_list, middleLayout, true, DataBindingUtil.getDefaultComponent());

        ConversationViewModel viewModel = LayerManager.INSTANCE.getComponent().conversationViewModel();
        Uri conversationId = getIntent().getParcelableExtra("layer-conversation-id");
        // With an id the conversation opens and the address bar hides; otherwise the address bar
        // shares the view model for choosing contacts.
        if (conversationId != null) {
            viewModel.setConversation(LayerManager.INSTANCE.getLayerClient().getConversation(conversationId));
            binding.addressBar.setVisibility(View.GONE);
        } else {
            binding.addressBar.setViewModel(viewModel);
        }
        binding.setViewModel(viewModel);
        // Applies the view model to the views now instead of on the next frame, before the compose
        // bar is set up.
        binding.executePendingBindings();
        binding.conversationView.getComposeBar().setTextSender(new CustomRichTextSender(this, LayerManager.INSTANCE.getLayerClient()));
    }

    @Override
    public void setUpViews() {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void loadData() { }
}
