// Stand-in for the chat UI kit's MessagePartRequestHandler (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.message.image.cache.requesthandlers;

import android.net.Uri;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.MessagePart;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Lets Picasso load message part ids (chat://message/.../part/N) from the client's store.
 */
public class MessagePartRequestHandler extends RequestHandler {
    private final LayerClient layerClient;

    public MessagePartRequestHandler(LayerClient layerClient) {
        this.layerClient = layerClient;
    }

    @Override
    public boolean canHandleRequest(Request request) {
        Uri uri = request.uri;
        return uri != null && "chat".equals(uri.getScheme()) && uri.getPath() != null && uri.getPath().contains("/part/");
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        MessagePart part = layerClient.getMessagePart(request.uri);
        if (part == null) {
            throw new IOException("No message part " + request.uri);
        }
        return new Result(new ByteArrayInputStream(part.getData()), Picasso.LoadedFrom.MEMORY);
    }
}
