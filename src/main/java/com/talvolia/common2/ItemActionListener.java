/*
 * Callback for list items: selection, a named action with an id, and removal.
 */
package com.talvolia.common2;

public interface ItemActionListener {
    void onSelected(int position);
    void onAction(int position, String action, int id);
    void onRemoved(int position);
}
