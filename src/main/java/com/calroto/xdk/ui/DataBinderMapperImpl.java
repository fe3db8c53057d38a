/*
 * Maps this module's layout resource ids to their generated binding classes and back. Each
 * getDataBinder overload turns a resource id into a small local id through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag against the one tag string expected for
 * that layout, and only then builds the matching binding. getLayoutId goes the other way, from tag
 * string to resource id, using InnerLayoutIdLookup. convertBrIdToString turns a numeric
 * binding-variable id into its name. All lookup tables are static and filled once in static
 * initializers, so every instance shares them.
 */
package com.calroto.xdk.ui;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.calroto.xdk.ui.databinding.XdkUiButtonMessageViewBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiCarouselMessageViewBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiChoiceMessageViewBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiComposeBarAttachmentMenuItemBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiComposeBarBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiConversationViewBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiFileMessageViewBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiFourPartItemBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiImageMessageViewBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiLinkMessageViewBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiLocationMessageViewBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiMessageModelVhDefaultBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiMessageModelVhStatusBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiMessageModelVhTypingIndicatorBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiProductMessageViewBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiProductOptionViewItemBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiReceiptMessageProductDetailBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiReceiptMessageViewBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiStandardMessageContainerBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiTextMessageViewBindingImpl;
import com.calroto.xdk.ui.databinding.XdkUiTitledMessageContainerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles only the 21 layouts listed below; collectDependencies names one more mapper, from the
 * base adapters library.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local ids start at 1, not 0, because SparseIntArray.get returns 0 for a missing key, so 0
     * can only mean "not a layout of this module" and never a real entry.
     */
    private static final int LAYOUT_XDKUIBUTTONMESSAGEVIEW = 1;

    private static final int LAYOUT_XDKUICAROUSELMESSAGEVIEW = 2;

    private static final int LAYOUT_XDKUICHOICEMESSAGEVIEW = 3;

    private static final int LAYOUT_XDKUICOMPOSEBAR = 4;

    private static final int LAYOUT_XDKUICOMPOSEBARATTACHMENTMENUITEM = 5;

    private static final int LAYOUT_XDKUICONVERSATIONVIEW = 6;

    private static final int LAYOUT_XDKUIFILEMESSAGEVIEW = 7;

    private static final int LAYOUT_XDKUIFOURPARTITEM = 8;

    private static final int LAYOUT_XDKUIIMAGEMESSAGEVIEW = 9;

    private static final int LAYOUT_XDKUILINKMESSAGEVIEW = 10;

    private static final int LAYOUT_XDKUILOCATIONMESSAGEVIEW = 11;

    private static final int LAYOUT_XDKUIMESSAGEMODELVHDEFAULT = 12;

    private static final int LAYOUT_XDKUIMESSAGEMODELVHSTATUS = 13;

    private static final int LAYOUT_XDKUIMESSAGEMODELVHTYPINGINDICATOR = 14;

    private static final int LAYOUT_XDKUIPRODUCTMESSAGEVIEW = 15;

    private static final int LAYOUT_XDKUIPRODUCTOPTIONVIEWITEM = 16;

    private static final int LAYOUT_XDKUIRECEIPTMESSAGEPRODUCTDETAIL = 17;

    private static final int LAYOUT_XDKUIRECEIPTMESSAGEVIEW = 18;

    private static final int LAYOUT_XDKUISTANDARDMESSAGECONTAINER = 19;

    private static final int LAYOUT_XDKUITEXTMESSAGEVIEW = 20;

    private static final int LAYOUT_XDKUITITLEDMESSAGECONTAINER = 21;

    /**
     * Keyed by R.layout resource id, valued by the LAYOUT_* constants above; the 21 is only the
     * initial capacity, matching the number of entries put below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(21);

    static {
        // To add a layout, four places must agree: a new LAYOUT_* constant, a put here, a case in
        // getDataBinder, and a tag entry in InnerLayoutIdLookup; missing any one makes the layout
        // unresolvable or makes it throw.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_button_message_view, LAYOUT_XDKUIBUTTONMESSAGEVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_carousel_message_view, LAYOUT_XDKUICAROUSELMESSAGEVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_choice_message_view, LAYOUT_XDKUICHOICEMESSAGEVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_compose_bar, LAYOUT_XDKUICOMPOSEBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_compose_bar_attachment_menu_item, LAYOUT_XDKUICOMPOSEBARATTACHMENTMENUITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_conversation_view, LAYOUT_XDKUICONVERSATIONVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_file_message_view, LAYOUT_XDKUIFILEMESSAGEVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_four_part_item, LAYOUT_XDKUIFOURPARTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_image_message_view, LAYOUT_XDKUIIMAGEMESSAGEVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_link_message_view, LAYOUT_XDKUILINKMESSAGEVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_location_message_view, LAYOUT_XDKUILOCATIONMESSAGEVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_message_model_vh_default, LAYOUT_XDKUIMESSAGEMODELVHDEFAULT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_message_model_vh_status, LAYOUT_XDKUIMESSAGEMODELVHSTATUS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_message_model_vh_typing_indicator, LAYOUT_XDKUIMESSAGEMODELVHTYPINGINDICATOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_product_message_view, LAYOUT_XDKUIPRODUCTMESSAGEVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_product_option_view_item, LAYOUT_XDKUIPRODUCTOPTIONVIEWITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_receipt_message_product_detail, LAYOUT_XDKUIRECEIPTMESSAGEPRODUCTDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_receipt_message_view, LAYOUT_XDKUIRECEIPTMESSAGEVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_standard_message_container, LAYOUT_XDKUISTANDARDMESSAGECONTAINER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_text_message_view, LAYOUT_XDKUITEXTMESSAGEVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.xdk_ui_titled_message_container, LAYOUT_XDKUITITLEDMESSAGECONTAINER);
    }

    /**
     * Builds the binding for a single inflated root view, or returns null when layoutId is not one
     * of this module's layouts.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For an unknown resource id this yields 0, so the method skips straight to the null
        // return without touching the view or its tag.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag is read only after the id is known to belong here, so views from other
            // layouts may carry no tag without causing an error.
            final Object tag = view.getTag();
            if (tag == null) {
                // A known layout whose root has no tag cannot be checked, so it fails loudly
                // rather than returning null.
                throw new RuntimeException("view must have a tag");
            }
            // Every case has the same shape: compare the tag with one fixed string, build the
            // binding on a match, otherwise throw with the received tag in the message.
            switch (localizedLayoutId) {
                case LAYOUT_XDKUIBUTTONMESSAGEVIEW: {
                    // Example: R.layout.xdk_ui_button_message_view maps to local id 1; a root
                    // tagged "layout/xdk_ui_button_message_view_0" gets an
                    // XdkUiButtonMessageViewBindingImpl, and any other tag, such as one from a
                    // different layout, throws IllegalArgumentException.
                    if ("layout/xdk_ui_button_message_view_0".equals(tag)) {
                        return new XdkUiButtonMessageViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_button_message_view is invalid. Received: " + tag);
                }
                // The tag strings in these cases must match the keys in InnerLayoutIdLookup
                // character for character, or getLayoutId and getDataBinder disagree about the
                // same view.
                case LAYOUT_XDKUICAROUSELMESSAGEVIEW: {
                    if ("layout/xdk_ui_carousel_message_view_0".equals(tag)) {
                        return new XdkUiCarouselMessageViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_carousel_message_view is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUICHOICEMESSAGEVIEW: {
                    if ("layout/xdk_ui_choice_message_view_0".equals(tag)) {
                        return new XdkUiChoiceMessageViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_choice_message_view is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUICOMPOSEBAR: {
                    if ("layout/xdk_ui_compose_bar_0".equals(tag)) {
                        return new XdkUiComposeBarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_compose_bar is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUICOMPOSEBARATTACHMENTMENUITEM: {
                    if ("layout/xdk_ui_compose_bar_attachment_menu_item_0".equals(tag)) {
                        return new XdkUiComposeBarAttachmentMenuItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_compose_bar_attachment_menu_item is invalid. Received: " + tag);
                }
                // Unlike the other cases, this binding is built from a View array, so the single
                // root is wrapped in a one-element array; the View[] overload below reaches the
                // same constructor.
                case LAYOUT_XDKUICONVERSATIONVIEW: {
                    if ("layout/xdk_ui_conversation_view_0".equals(tag)) {
                        // Wrapping the view in an array lets the one-view and multi-view paths
                        // share a single constructor for this layout.
                        return new XdkUiConversationViewBindingImpl(component, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_conversation_view is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUIFILEMESSAGEVIEW: {
                    if ("layout/xdk_ui_file_message_view_0".equals(tag)) {
                        return new XdkUiFileMessageViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_file_message_view is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUIFOURPARTITEM: {
                    if ("layout/xdk_ui_four_part_item_0".equals(tag)) {
                        return new XdkUiFourPartItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_four_part_item is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUIIMAGEMESSAGEVIEW: {
                    if ("layout/xdk_ui_image_message_view_0".equals(tag)) {
                        return new XdkUiImageMessageViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_image_message_view is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUILINKMESSAGEVIEW: {
                    if ("layout/xdk_ui_link_message_view_0".equals(tag)) {
                        return new XdkUiLinkMessageViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_link_message_view is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUILOCATIONMESSAGEVIEW: {
                    if ("layout/xdk_ui_location_message_view_0".equals(tag)) {
                        return new XdkUiLocationMessageViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_location_message_view is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUIMESSAGEMODELVHDEFAULT: {
                    if ("layout/xdk_ui_message_model_vh_default_0".equals(tag)) {
                        return new XdkUiMessageModelVhDefaultBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_message_model_vh_default is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUIMESSAGEMODELVHSTATUS: {
                    if ("layout/xdk_ui_message_model_vh_status_0".equals(tag)) {
                        return new XdkUiMessageModelVhStatusBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_message_model_vh_status is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUIMESSAGEMODELVHTYPINGINDICATOR: {
                    if ("layout/xdk_ui_message_model_vh_typing_indicator_0".equals(tag)) {
                        return new XdkUiMessageModelVhTypingIndicatorBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_message_model_vh_typing_indicator is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUIPRODUCTMESSAGEVIEW: {
                    if ("layout/xdk_ui_product_message_view_0".equals(tag)) {
                        return new XdkUiProductMessageViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_product_message_view is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUIPRODUCTOPTIONVIEWITEM: {
                    if ("layout/xdk_ui_product_option_view_item_0".equals(tag)) {
                        return new XdkUiProductOptionViewItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_product_option_view_item is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUIRECEIPTMESSAGEPRODUCTDETAIL: {
                    if ("layout/xdk_ui_receipt_message_product_detail_0".equals(tag)) {
                        return new XdkUiReceiptMessageProductDetailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_receipt_message_product_detail is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUIRECEIPTMESSAGEVIEW: {
                    if ("layout/xdk_ui_receipt_message_view_0".equals(tag)) {
                        return new XdkUiReceiptMessageViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_receipt_message_view is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUISTANDARDMESSAGECONTAINER: {
                    if ("layout/xdk_ui_standard_message_container_0".equals(tag)) {
                        return new XdkUiStandardMessageContainerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_standard_message_container is invalid. Received: " + tag);
                }
                case LAYOUT_XDKUITEXTMESSAGEVIEW: {
                    if ("layout/xdk_ui_text_message_view_0".equals(tag)) {
                        return new XdkUiTextMessageViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_text_message_view is invalid. Received: " + tag);
                }
                // Last of the 21 cases; a local id that matched none of them would fall through to
                // the null return, but the lookup table only produces ids 1 to 21.
                case LAYOUT_XDKUITITLEDMESSAGECONTAINER: {
                    if ("layout/xdk_ui_titled_message_container_0".equals(tag)) {
                        return new XdkUiTitledMessageContainerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_titled_message_container is invalid. Received: " + tag);
                }
            }
        }
        // Null is the "not handled here" result for an unknown resource id; known ids never reach
        // this line, since each case either returns or throws.
        return null;
    }

    /**
     * Multi-root variant: used when a layout yields several root views, passed here as an array.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, so views[0] below is always
        // present.
        if (views == null || views.length == 0) {
            return null;
        }
        // Same resource-to-local translation as the single-view overload; 0 again means the layout
        // is not one of ours.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is checked; the other views in the array are passed to the
            // binding unchecked.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            //noinspection SwitchIntDef
            switch (localizedLayoutId) {
                // Only the conversation view layout has a multi-view binding here; any other known
                // local id matches no case and the method returns null.
                case LAYOUT_XDKUICONVERSATIONVIEW: {
                    if ("layout/xdk_ui_conversation_view_0".equals(tag)) {
                        // The whole array is handed over, so the binding receives every root view,
                        // not just the first.
                        return new XdkUiConversationViewBindingImpl(component, views);
                    }
                    throw new IllegalArgumentException("The tag for xdk_ui_conversation_view is invalid. Received: " + tag);
                }
            }
        }
        // Reached for unknown layouts and for known layouts that have no multi-view binding.
        return null;
    }

    /**
     * Reverse lookup from a root view's tag string to its R.layout id, with 0 meaning no match.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 at once; the HashMap would accept a null key, but no null key is
        // ever stored.
        if (tag == null) {
            return 0;
        }
        // HashMap.get returns null for an unknown tag, such as "layout/other_0", so the result is
        // boxed and checked before it is unboxed.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // The null check prevents a NullPointerException on auto-unboxing; an unknown tag becomes
        // 0, the same value as a null tag.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Returns the variable name for a numeric binding-variable id, or null from SparseArray.get
     * when the id is not in the table.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // Touching InnerBrLookup.sKeys here is what triggers that class's static initializer, so
        // the name table is built only on the first call.
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * Lists further mappers whose layouts this one does not cover.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 because exactly one dependency is added.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // Written with its full package name because its simple name is the same as this class's
        // name.
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Kept in a nested class so its table is built when the class is first used, in line with
     * Java's lazy class initialization, and not when the outer mapper loads.
     */
    private static class InnerBrLookup {
        /**
         * Keys run contiguously from 0 to 56, each paired with one variable name.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(58);

        static {
            // Id 0 is stored under the name "_all", separate from the named variables that follow
            // from id 1.
            sKeys.put(0, "_all");
            sKeys.put(1, "layerClient");
            sKeys.put(2, "shouldDisplayAvatarSpace");
            sKeys.put(3, "accessoryText");
            sKeys.put(4, "myMessage");
            sKeys.put(5, "senderName");
            sKeys.put(6, "readReceiptVisible");
            sKeys.put(7, "presenceVisible");
            sKeys.put(8, "price");
            sKeys.put(9, "options");
            sKeys.put(10, "initialLoadComplete");
            sKeys.put(11, "text");
            sKeys.put(12, "fileIconDrawable");
            sKeys.put(13, "previewText");
            sKeys.put(14, "brand");
            sKeys.put(15, "conversation");
            sKeys.put(16, "productDescription");
            sKeys.put(17, "shouldShowDisplayName");
            sKeys.put(18, "textColorLink");
            sKeys.put(19, "item");
            sKeys.put(20, "adapter");
            sKeys.put(21, "visible");
            sKeys.put(22, "hasContent");
            sKeys.put(23, "identityFormatter");
            sKeys.put(24, "readReceipt");
            sKeys.put(25, "textColor");
            sKeys.put(26, "messageFromMe");
            sKeys.put(27, "shouldShowAvatarForCurrentUser");
            sKeys.put(28, "avatarVisibility");
            sKeys.put(29, "shouldShowDateTimeForMessage");
            sKeys.put(30, "sender");
            sKeys.put(31, "messageModel");
            sKeys.put(32, "subtitle");
            sKeys.put(33, "name");
            sKeys.put(34, "viewModel");
            sKeys.put(35, "style");
            sKeys.put(36, "messageCellAlpha");
            sKeys.put(37, "dateTime");
            sKeys.put(38, "footer");
            sKeys.put(39, "description");
            sKeys.put(40, "choiceMessageMetadata");
            sKeys.put(41, "title");
            sKeys.put(42, "isEnabledForMe");
            sKeys.put(43, "identities");
            sKeys.put(44, "viewHolderModel");
            sKeys.put(45, "hideMap");
            sKeys.put(46, "participants");
            sKeys.put(47, "conversationItemsAdapter");
            sKeys.put(48, "imageRequestParameters");
            sKeys.put(49, "backgroundColor");
            sKeys.put(50, "secondaryState");
            sKeys.put(51, "label");
            sKeys.put(52, "hasMetadata");
            sKeys.put(53, "shouldCurrentUserPresenceBeVisible");
            sKeys.put(54, "selectedChoices");
            sKeys.put(55, "shouldCurrentUserAvatarBeVisible");
            sKeys.put(56, "imageCacheWrapper");
        }
    }

    /**
     * Tag-to-resource table used only by getLayoutId, and like InnerBrLookup built on first use.
     */
    private static class InnerLayoutIdLookup {
        /**
         * Holds the same 21 layouts as INTERNAL_LAYOUT_ID_LOOKUP but keyed by tag string, so both
         * tables must be edited together.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(21);

        static {
            // Each key is the exact tag string that getDataBinder compares against; changing one
            // here without changing it there breaks the round trip from tag to layout to binding.
            sKeys.put("layout/xdk_ui_button_message_view_0", R.layout.xdk_ui_button_message_view);
            sKeys.put("layout/xdk_ui_carousel_message_view_0", R.layout.xdk_ui_carousel_message_view);
            sKeys.put("layout/xdk_ui_choice_message_view_0", R.layout.xdk_ui_choice_message_view);
            sKeys.put("layout/xdk_ui_compose_bar_0", R.layout.xdk_ui_compose_bar);
            sKeys.put("layout/xdk_ui_compose_bar_attachment_menu_item_0", R.layout.xdk_ui_compose_bar_attachment_menu_item);
            sKeys.put("layout/xdk_ui_conversation_view_0", R.layout.xdk_ui_conversation_view);
            sKeys.put("layout/xdk_ui_file_message_view_0", R.layout.xdk_ui_file_message_view);
            sKeys.put("layout/xdk_ui_four_part_item_0", R.layout.xdk_ui_four_part_item);
            sKeys.put("layout/xdk_ui_image_message_view_0", R.layout.xdk_ui_image_message_view);
            sKeys.put("layout/xdk_ui_link_message_view_0", R.layout.xdk_ui_link_message_view);
            sKeys.put("layout/xdk_ui_location_message_view_0", R.layout.xdk_ui_location_message_view);
            sKeys.put("layout/xdk_ui_message_model_vh_default_0", R.layout.xdk_ui_message_model_vh_default);
            sKeys.put("layout/xdk_ui_message_model_vh_status_0", R.layout.xdk_ui_message_model_vh_status);
            sKeys.put("layout/xdk_ui_message_model_vh_typing_indicator_0", R.layout.xdk_ui_message_model_vh_typing_indicator);
            sKeys.put("layout/xdk_ui_product_message_view_0", R.layout.xdk_ui_product_message_view);
            sKeys.put("layout/xdk_ui_product_option_view_item_0", R.layout.xdk_ui_product_option_view_item);
            sKeys.put("layout/xdk_ui_receipt_message_product_detail_0", R.layout.xdk_ui_receipt_message_product_detail);
            sKeys.put("layout/xdk_ui_receipt_message_view_0", R.layout.xdk_ui_receipt_message_view);
            sKeys.put("layout/xdk_ui_standard_message_container_0", R.layout.xdk_ui_standard_message_container);
            sKeys.put("layout/xdk_ui_text_message_view_0", R.layout.xdk_ui_text_message_view);
            sKeys.put("layout/xdk_ui_titled_message_container_0", R.layout.xdk_ui_titled_message_container);
        }
    }
}
