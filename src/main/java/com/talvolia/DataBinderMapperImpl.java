/*
 * Maps layout resource ids and their root view tags to generated binding classes for three
 * layouts, and maps binding-variable ids back to names. getDataBinder first turns a layout id into
 * a small case number through LAYOUT_IDS, then checks the root view's tag string before it builds
 * a binding. getLayoutId goes the other way, from a tag to a layout id, through LayoutIdMap. The
 * two tables and the tag strings in the switch must list the same layouts, or a view will map to
 * no binding or fail the tag check. Bindings from other modules are reached through the mappers
 * returned by collectDependencies.
 */
package com.talvolia;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.talvolia.bindings.AnnouncementsListInnerBindingImpl;
import com.talvolia.bindings.ConversationAddressBarBindingImpl;
import com.talvolia.bindings.ConversationsListInnerBindingImpl;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout resource id to a case number from 1 to 3 for the switch below. SparseIntArray
     * returns 0 for an id that is not listed, which is how unknown layouts are told apart.
     */
    private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(3);
    static {
        LAYOUT_IDS.put(R.layout.layer_activity_announcements_list_inner, 1);
        LAYOUT_IDS.put(R.layout.layer_activity_conversations_list_inner, 2);
        LAYOUT_IDS.put(R.layout.layer_activity_messages_list, 3);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: R.layout.layer_activity_conversations_list_inner yields 2. Any layout not
        // listed yields 0, so the if is skipped and null is returned, leaving the caller free to
        // try another mapper.
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag names the layout variant the view was inflated from. A known layout whose
            // root has no tag cannot be matched, so it throws instead of returning null.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    if("layout/layer_activity_announcements_list_inner_0".equals(tag)) {
                        return new AnnouncementsListInnerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layer_activity_announcements_list_inner is invalid. Received: " + tag);
                }
                case  2: {
                    if("layout/layer_activity_conversations_list_inner_0".equals(tag)) {
                        return new ConversationsListInnerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layer_activity_conversations_list_inner is invalid. Received: " + tag);
                }
                case  3: {
                    if("layout/layer_activity_messages_list_0".equals(tag)) {
                        return new ConversationAddressBarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layer_activity_messages_list is invalid. Received: " + tag);
                }
            }
        }
        // Reached for any layout id not in LAYOUT_IDS, which tells the caller that this mapper has
        // no binding for it.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Multi-root variant. A null or empty array has no first view to read a tag from, so it
        // returns null before the lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first root view's tag is checked. A missing tag on a known layout throws
            // the same error as the single-view overload; otherwise this overload returns null.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Reverse lookup through LayoutIdMap. A null or unknown tag gives 0, the same "no layout"
        // value that LAYOUT_IDS uses.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdMap.LAYOUT_ID_BY_TAG.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Returns null for an id with no entry, such as 57 or any negative id. Id 0 maps to
        // "_all".
        return BrIdMap .BR_NAMES.get(id);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The two mappers are returned in the order they are added here, and the capacity of 2
        // matches that count.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.calroto.xdk.ui.DataBinderMapperImpl());
        return result;
    }

    /**
     * Nested holder class, so Java's lazy class initialization builds the 57-entry name table only
     * when convertBrIdToString first reads it.
     */
    private static class BrIdMap {
        static final SparseArray<String> BR_NAMES = new SparseArray<String>(58);
        static {
            BR_NAMES.put(0, "_all");
            BR_NAMES.put(1, "layerClient");
            BR_NAMES.put(2, "shouldDisplayAvatarSpace");
            BR_NAMES.put(3, "accessoryText");
            BR_NAMES.put(4, "myMessage");
            BR_NAMES.put(5, "senderName");
            BR_NAMES.put(6, "readReceiptVisible");
            BR_NAMES.put(7, "presenceVisible");
            BR_NAMES.put(8, "price");
            BR_NAMES.put(9, "options");
            BR_NAMES.put(10, "initialLoadComplete");
            BR_NAMES.put(11, "text");
            BR_NAMES.put(12, "fileIconDrawable");
            BR_NAMES.put(13, "previewText");
            BR_NAMES.put(14, "brand");
            BR_NAMES.put(15, "conversation");
            BR_NAMES.put(16, "productDescription");
            BR_NAMES.put(17, "shouldShowDisplayName");
            BR_NAMES.put(18, "textColorLink");
            BR_NAMES.put(19, "item");
            BR_NAMES.put(20, "adapter");
            BR_NAMES.put(21, "visible");
            BR_NAMES.put(22, "hasContent");
            BR_NAMES.put(23, "identityFormatter");
            BR_NAMES.put(24, "readReceipt");
            BR_NAMES.put(25, "textColor");
            BR_NAMES.put(26, "messageFromMe");
            BR_NAMES.put(27, "shouldShowAvatarForCurrentUser");
            BR_NAMES.put(28, "avatarVisibility");
            BR_NAMES.put(29, "shouldShowDateTimeForMessage");
            BR_NAMES.put(30, "sender");
            BR_NAMES.put(31, "messageModel");
            BR_NAMES.put(32, "subtitle");
            BR_NAMES.put(33, "name");
            BR_NAMES.put(34, "viewModel");
            BR_NAMES.put(35, "style");
            BR_NAMES.put(36, "messageCellAlpha");
            BR_NAMES.put(37, "dateTime");
            BR_NAMES.put(38, "footer");
            BR_NAMES.put(39, "description");
            BR_NAMES.put(40, "choiceMessageMetadata");
            BR_NAMES.put(41, "title");
            BR_NAMES.put(42, "isEnabledForMe");
            BR_NAMES.put(43, "identities");
            BR_NAMES.put(44, "viewHolderModel");
            BR_NAMES.put(45, "hideMap");
            BR_NAMES.put(46, "participants");
            BR_NAMES.put(47, "conversationItemsAdapter");
            BR_NAMES.put(48, "imageRequestParameters");
            BR_NAMES.put(49, "backgroundColor");
            BR_NAMES.put(50, "secondaryState");
            BR_NAMES.put(51, "label");
            BR_NAMES.put(52, "hasMetadata");
            BR_NAMES.put(53, "shouldCurrentUserPresenceBeVisible");
            BR_NAMES.put(54, "selectedChoices");
            BR_NAMES.put(55, "shouldCurrentUserAvatarBeVisible");
            BR_NAMES.put(56, "imageCacheWrapper");
        }
    }

    /**
     * Maps a tag string to a layout resource id. Each tag equals the one checked in the matching
     * getDataBinder case, and each layout is a key of LAYOUT_IDS. The table is built on first use
     * by getLayoutId.
     */
    private static class LayoutIdMap {
        static final HashMap<String, Integer> LAYOUT_ID_BY_TAG = new HashMap<String, Integer>(3);
        static {
            LAYOUT_ID_BY_TAG.put("layout/layer_activity_announcements_list_inner_0", com.zeekgps.bw.R.layout.layer_activity_announcements_list_inner);
            LAYOUT_ID_BY_TAG.put("layout/layer_activity_conversations_list_inner_0", com.zeekgps.bw.R.layout.layer_activity_conversations_list_inner);
            LAYOUT_ID_BY_TAG.put("layout/layer_activity_messages_list_0", com.zeekgps.bw.R.layout.layer_activity_messages_list);
        }
    }
}
