// Stand-in for the chat UI kit's data-binding generated OnClickListener (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.generated.callback;

import android.view.View;

/**
 * Forwards a click to the binding, with the id of the view's expression.
 */
public final class OnClickListener implements View.OnClickListener {
    private final Listener listener;
    private final int sourceId;

    public OnClickListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener._internalCallbackOnClick(sourceId, view);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View view);
    }
}
