// Stand-in for the chat UI kit's ImageCacheWrapper (com.calroto.xdk.ui): the kit's image loader, which this stand-in does not need.
package com.calroto.xdk.ui.message.image.cache;

public class ImageCacheWrapper {
}
