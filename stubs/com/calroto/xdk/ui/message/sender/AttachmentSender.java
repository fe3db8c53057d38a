// Stand-in for the chat UI kit's AttachmentSender (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.message.sender;

/**
 * A compose bar menu entry that sends an attachment.
 */
public abstract class AttachmentSender {
    private final String title;

    protected AttachmentSender(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public abstract boolean requestSend();
}
