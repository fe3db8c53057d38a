// Stand-in for the chat UI kit's OnItemLongClickListener (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.recyclerview;

public interface OnItemLongClickListener {
    /**
     * Returns true when it consumed the long press.
     */
    boolean onItemLongClick(Object item);
}
