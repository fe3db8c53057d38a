// Stand-in for the chat UI kit's IdentityFormatter (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.identity;

import com.calroto.sdk.messaging.Identity;

public interface IdentityFormatter {
    String getDisplayName(Identity identity);
}
