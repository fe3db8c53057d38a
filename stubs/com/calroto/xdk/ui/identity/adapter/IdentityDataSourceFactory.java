// Stand-in for the chat UI kit's IdentityDataSourceFactory (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.identity.adapter;

import com.calroto.sdk.LayerClient;

public class IdentityDataSourceFactory {
    public IdentityDataSourceFactory(LayerClient layerClient) {
    }
}
