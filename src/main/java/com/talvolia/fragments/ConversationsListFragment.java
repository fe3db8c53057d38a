/*
 * Shows the conversation list, or an empty state with the theme logo, a message and a tappable
 * link to the organizations screen. onFragmentViewReady builds both views, sends item clicks to a
 * conversation screen and long clicks to a delete dialog, and hooks adapter changes and client
 * sync events to refreshEmptyState. The two layout fields are shared by onFragmentViewReady and
 * setListVisible, which shows exactly one of them. The first choice between them comes from the
 * flags stored by newInstance, and later choices come from the chat service.
 */
package com.talvolia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolia.activities.LayerMessagesListActivity;
import com.talvolia.activities.OrganizationsActivity;
import com.talvolia.bindings.ConversationsListInnerBinding;
import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ChatService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.talvolia.layer.LayerManager;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerSyncListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.xdk.ui.conversation.ConversationItemsListViewModel;
import com.calroto.xdk.ui.conversation.adapter.ConversationItemModel;
import com.calroto.xdk.ui.recyclerview.OnItemClickListener;
import com.calroto.xdk.ui.recyclerview.OnItemLongClickListener;
import com.zeekgps.bw.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversationsListFragment extends BaseFragment {

    private LinearLayout noConversationLayout;
    private LinearLayout conversationsLayout;
    /**
     * Held so that onDestroyView can pass this same instance to unregisterSyncListener. Without
     * that, it would keep calling refreshEmptyState against the views of a destroyed layout.
     */
    private LayerSyncListener syncListener;

    /**
     * The flags travel in the arguments bundle under keyHasContacts and keyHasConvs, and
     * onFragmentViewReady reads them back. Fragment arguments survive the system recreating the
     * fragment, which plain fields would not.
     */
    public static ConversationsListFragment newInstance(boolean hasContacts, boolean hasConvs) {
        final ConversationsListFragment fragment = new ConversationsListFragment();
        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putBoolean("keyHasContacts", hasContacts);
        fragmentArguments.putBoolean("keyHasConvs", hasConvs);
        fragment.setArguments(fragmentArguments);
        return fragment;
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View view) {

        final ChatService chatService = this.getChatService();
        // The theme manager is fetched from the service factory by numeric id and cast. Here it
        // only supplies the logo drawable for the empty state.
        final ThemeManager themeManager = (ThemeManager)serviceFactory.getService(29);

        noConversationLayout = (LinearLayout)view.findViewById(R.id.linear_layout_no_conversation);

        ImageView image = (ImageView)view.findViewById(R.id.image_view_no_conversation);
        image.setImageDrawable(themeManager.getLogoDrawable());

        Typeface regularFont = TypefaceCache.getTypeface(this.getActivity(), "fonts/Lato-Regular.ttf");
        TextView textView = (TextView)view.findViewById(R.id.text_view_no_conversation);
        textView.setTypeface(regularFont);
        textView.setText(this.getResources().getString(R.string.no_conversations));

        TextView teamLink = (TextView)view.findViewById(R.id.text_view_no_team);
        teamLink.setTypeface(regularFont);
        String teamLinkText = this.getResources().getString(R.string.fleet_contact_your_captain);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder( teamLinkText );
        // The activation-code phrase is compiled as a case-insensitive pattern and searched for in
        // the captain message, so only the matching text becomes a link. If the phrase does not
        // occur, find() never succeeds and the message shows with no link.
        Pattern pattern = Pattern.compile(this.getResources().getString(R.string.fleet_enter_activation_code), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher( teamLinkText );

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Activity activity = getActivity();
                // A tap can arrive after the fragment has been detached, when getActivity()
                // returns null; navigation is skipped in that case.
                if (activity != null) {
                    Intent intent = new Intent(activity, OrganizationsActivity.class);
                    ConversationsListFragment.this.startActivity(intent);
                    activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ConversationsListFragment.this.getResources().getColor(R.color.blue));
                ds.setUnderlineText(true);
            }
        };

        while( matcher.find() ) {
            spannableStringBuilder.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        teamLink.setText( spannableStringBuilder );
        // LinkMovementMethod routes touches on the text to the ClickableSpan. Without it the span
        // is still drawn blue and underlined, but taps do nothing.
        teamLink.setMovementMethod(LinkMovementMethod.getInstance());

        final ConversationsListInnerBinding binding = ConversationsListInnerBinding.inflate(this.getLayoutInflater());

        conversationsLayout = (LinearLayout)view.findViewById(R.id.conversations_list_view);
        conversationsLayout.addView(binding.getRoot());

        final ConversationItemsListViewModel viewModel = LayerManager.INSTANCE.getComponent().conversationItemsListViewModel();
        viewModel.useDefaultQuery();

        viewModel.setItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(Object o) {
                // The listener assumes every clicked object from the view model is a
                // ConversationItemModel and casts it directly.
                openConversation((ConversationItemModel)o);
            }


            public void openConversation(ConversationItemModel conversationItem) {

                Conversation conversation = conversationItem.getConversation();

                // open conversation view
                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, LayerMessagesListActivity.class);
                    // The messages activity receives only the conversation id, under the extra key
                    // layer-conversation-id.
                    intent.putExtra("layer-conversation-id", conversation.getId());
                    ConversationsListFragment.this.startActivity(intent);
                    activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
            }
        });

        viewModel.setItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(Object o) {
                return showDeleteOptions((ConversationItemModel)o);
            }

            // Returning true tells the caller the long click was handled. False is returned only
            // when there is no context to build the dialog, which happens when the fragment is
            // detached.
            public boolean showDeleteOptions(ConversationItemModel conversationItem) {
                final Conversation conversation = conversationItem.getConversation();
                Context context = getContext();

                if (context == null) {
                    return false;
                }
                AlertDialog.Builder messageBuilder = new AlertDialog.Builder( context );
                messageBuilder.setMessage(R.string.alert_message_delete_conversation);
                messageBuilder.setNegativeButton(R.string.alert_button_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                messageBuilder.setPositiveButton(R.string.alert_button_delete_all_participants, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        conversation.delete(LayerClient.DeletionMode.ALL_PARTICIPANTS);
                    }
                });
                // Delete for all participants is always offered. The neutral delete-for-my-devices
                // choice is added only when the conversation has read receipts enabled; otherwise
                // the dialog has just cancel and delete for everyone.
                if (conversation.isReadReceiptsEnabled()) {
                    messageBuilder.setNeutralButton(R.string.alert_button_delete_my_devices, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            conversation.delete(LayerClient.DeletionMode.ALL_MY_DEVICES);
                        }
                    });
                }
                messageBuilder.show();
                return true;
            }
        });


        binding.setViewModel(viewModel);
        binding.executePendingBindings();

        // A full reset or a removal can change whether anything is left to show, so both re-run
        // the empty-state check. Other adapter events are not observed here.
        viewModel.getConversationItemsAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {

                super.onChanged();
                ConversationsListFragment.this.refreshEmptyState();
            }

            @Override
            public void onItemRangeRemoved(int i, int i1) {

                super.onItemRangeRemoved(i, i1);
                ConversationsListFragment.this.refreshEmptyState();
            }
        });

        // Each finished sync, whether it succeeds or fails, re-runs the check. Before-sync and
        // progress events are ignored.
        chatService.getLayerClient().registerSyncListener(syncListener = new LayerSyncListener() {

            @Override
            public void onAfterSync(LayerClient layerClient, SyncType syncType) {
                ConversationsListFragment.this.refreshEmptyState();
            }

            @Override
            public void onSyncError(LayerClient layerClient, List<LayerException> list) {
                ConversationsListFragment.this.refreshEmptyState();
            }

            @Override
            public void onBeforeSync(LayerClient layerClient, SyncType syncType) {

            }

            @Override
            public void onSyncProgress(LayerClient layerClient, SyncType syncType, int i) {

            }
        });

        // check if we have contacts or conversations and display empty state or list state
        Bundle bundle = this.getArguments();
        // A missing bundle counts as no contacts and no conversations. Example: hasContacts false
        // and hasConvs true shows the list, while both false shows the empty state.
        boolean hasContacts = bundle!= null && bundle.getBoolean("keyHasContacts", false);
        boolean hasConvs = bundle!= null && bundle.getBoolean("keyHasConvs", false);
        setListVisible(hasContacts || hasConvs);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onFragmentViewReady, so no sync listener is left pointing
        // at the destroyed view.
        getChatService().getLayerClient().unregisterSyncListener(syncListener);
    }

    /**
     * Recomputes visibility from the chat service: the list shows when the user has identities or
     * at least one unread conversation. Example: no identities and 0 unread gives the empty state,
     * while no identities and 2 unread shows the list. Adapter and sync callbacks call this, and
     * the visibility change goes through runOnUi because Android only allows view changes on the
     * UI thread. A null chat service leaves visibility as it was.
     */
    void refreshEmptyState() {

        runOnUi(new Runnable() {

            @Override
            public void run() {

                final ChatService chatService = getChatService();
                if(chatService != null) {
                    boolean hasIDs = chatService.hasIdentities();
                    long unreadConversations = chatService.getUnreadConversationCount();
                    boolean showConversationList = unreadConversations > 0;

                    setListVisible(hasIDs || showConversationList);
                }
            }
        });
    }

    /**
     * Keeps the two layouts mutually exclusive: one is VISIBLE and the other GONE. Both fields
     * must already be set by onFragmentViewReady, or this throws NullPointerException.
     */
    void setListVisible(boolean visible) {

        if(visible) {
            noConversationLayout.setVisibility(View.GONE);
            conversationsLayout.setVisibility(View.VISIBLE);
        } else {
            noConversationLayout.setVisibility(View.VISIBLE);
            conversationsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutResId() {
        // This layout must contain every view id looked up in onFragmentViewReady, because the
        // findViewById results are cast and used without null checks.
        return R.layout.layer_activity_conversations_list;
    }
}
