// Stand-in for the chat UI kit's IdentityItemsAdapter (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.identity.adapter;

import com.calroto.sdk.LayerClient;
import com.calroto.xdk.ui.identity.adapter.viewholder.IdentityItemVHModel;

import dagger.internal.Factory;

public class IdentityItemsAdapter {
    public IdentityItemsAdapter(LayerClient layerClient, Factory<IdentityItemVHModel> itemViewModelFactory) {
    }
}
