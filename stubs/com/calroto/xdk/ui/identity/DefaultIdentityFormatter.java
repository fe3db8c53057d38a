// Stand-in for the chat UI kit's DefaultIdentityFormatter (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.identity;

import android.content.Context;
import android.text.TextUtils;

import com.calroto.sdk.messaging.Identity;

/**
 * The display name, else first and last name, else the user id.
 */
public class DefaultIdentityFormatter implements IdentityFormatter {
    public DefaultIdentityFormatter(Context context) {
    }

    @Override
    public String getDisplayName(Identity identity) {
        if (!TextUtils.isEmpty(identity.getDisplayName())) {
            return identity.getDisplayName();
        }
        String first = (identity.getFirstName() == null) ? "" : identity.getFirstName();
        String last = (identity.getLastName() == null) ? "" : identity.getLastName();
        String name = (first + " " + last).trim();
        return name.isEmpty() ? identity.getUserId() : name;
    }
}
