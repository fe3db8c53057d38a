// Stand-in for the chat UI kit's ImageRequestParameters (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.message.image.cache;

public class ImageRequestParameters {
}
