// Stand-in for the chat UI kit's TextMessageModel (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.message.text;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.xdk.ui.message.model.MessageModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * A text message: its root part is JSON with the text under "text".
 */
public class TextMessageModel extends MessageModel {
    public static final String MIME_TYPE = "application/vnd.layer.text+json";

    private String text;

    public TextMessageModel(Context context, LayerClient layerClient, Message message) {
        super(context, layerClient, message);
    }

    @Override
    protected void parse(MessagePart root) {
        JsonElement value = JsonParser.parseString(new String(root.getData(), StandardCharsets.UTF_8)).getAsJsonObject().get("text");
        text = (value == null || value.isJsonNull()) ? null : value.getAsString();
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public String getPreviewText() {
        return text;
    }

    public int getTextColor() {
        return 0xFF212121;
    }

    public int getTextColorLink() {
        return 0xFF1565C0;
    }
}
