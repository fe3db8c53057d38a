package com.talvolia.layer.addressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.talvolia.layer.LayerUtils;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.query.Query;
import com.calroto.xdk.ui.conversation.ConversationViewModel;
import com.zeekgps.bw.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Place above the conversation view for a new conversation's participants: the driver's chat
 * contacts to pick from. Done with one or more picked makes the conversation with them and sets it
 * on the view model, then the bar hides, as LayerMessagesListActivity hides it when an existing
 * conversation is opened.
 */
public class AddressBar extends LinearLayout {

    private final FlowLayout contacts;

    public AddressBar(Context context) {
        this(context, null);
    }

    public AddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layer_address_bar, this);
        contacts = (FlowLayout) findViewById(R.id.address_bar_contacts);
    }

    /**
     * Lists the identities the view model's client follows, ordered by name.
     */
    public void setViewModel(final ConversationViewModel viewModel) {
        final LayerClient layerClient = viewModel.getLayerClient();
        List<Identity> identities = layerClient.executeQuery(Query.builder(Identity.class).build(), Query.ResultType.OBJECTS);
        Collections.sort(identities, new IdentityComparator());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Identity identity : identities) {
            CheckBox contact = (CheckBox) inflater.inflate(R.layout.layer_address_bar_contact, contacts, false);
            contact.setText(LayerUtils.formatIdentityName(identity));
            contact.setTag(identity);
            contacts.addView(contact);
        }

        findViewById(R.id.address_bar_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Set<Identity> picked = new HashSet<Identity>();
                for (int i = 0; i < contacts.getChildCount(); i++) {
                    CheckBox contact = (CheckBox) contacts.getChildAt(i);
                    if (contact.isChecked()) {
                        picked.add((Identity) contact.getTag());
                    }
                }
                // Nothing picked: no conversation, so the compose bar has nothing to send into.
                if (picked.isEmpty()) {
                    return;
                }
                viewModel.setConversation(layerClient.newConversation(picked));
                setVisibility(GONE);
            }
        });
    }
}
