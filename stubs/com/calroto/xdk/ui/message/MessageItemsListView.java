// Stand-in for the chat UI kit's MessageItemsListView (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.message;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.calroto.xdk.ui.identity.IdentityFormatter;

/**
 * Lists messages oldest first, and shows the newest once the first load is complete.
 */
public class MessageItemsListView extends RecyclerView {
    public MessageItemsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setIdentityFormatter(IdentityFormatter identityFormatter) {
    }

    public void setInitialLoadComplete(boolean initialLoadComplete) {
        if (initialLoadComplete && getAdapter() != null && getAdapter().getItemCount() > 0) {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }
}
