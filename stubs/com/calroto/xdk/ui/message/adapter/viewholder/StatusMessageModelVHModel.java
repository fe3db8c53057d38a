// Stand-in for the chat UI kit's StatusMessageModelVHModel (com.calroto.xdk.ui): status messages are not made by this stand-in; the generated bindings name it.
package com.calroto.xdk.ui.message.adapter.viewholder;

import android.content.Context;
import android.databinding.BaseObservable;

import com.calroto.sdk.LayerClient;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.message.model.MessageModel;
import com.calroto.xdk.ui.util.DateFormatter;

public class StatusMessageModelVHModel extends BaseObservable {
    private MessageModel item;

    public StatusMessageModelVHModel(Context context, LayerClient layerClient, IdentityFormatter identityFormatter, DateFormatter dateFormatter) {
    }

    public void setItem(MessageModel item) {
        this.item = item;
    }

    public CharSequence getText() {
        return (item == null) ? null : item.getPreviewText();
    }

    public boolean isVisible() {
        return item != null;
    }
}
