// Stand-in for the chat UI kit's PresenceView (com.calroto.xdk.ui): presence is not modelled, so it draws nothing.
package com.calroto.xdk.ui.presence;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calroto.sdk.messaging.Identity;

import java.util.Set;

public class PresenceView extends View {
    public PresenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParticipants(Set<Identity> participants) {
    }
}
