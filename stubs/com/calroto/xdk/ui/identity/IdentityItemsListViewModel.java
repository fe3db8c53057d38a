// Stand-in for the chat UI kit's IdentityItemsListViewModel (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.identity;

import com.calroto.xdk.ui.identity.adapter.IdentityDataSourceFactory;
import com.calroto.xdk.ui.identity.adapter.IdentityItemsAdapter;

public class IdentityItemsListViewModel {
    public IdentityItemsListViewModel(IdentityItemsAdapter adapter, IdentityDataSourceFactory dataSourceFactory) {
    }
}
