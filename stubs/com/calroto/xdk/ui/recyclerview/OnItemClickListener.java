// Stand-in for the chat UI kit's OnItemClickListener (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.recyclerview;

public interface OnItemClickListener {
    void onItemClick(Object item);
}
