// Stand-in for Fabric's kit base class: a part that Fabric starts with the app's context.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onStart(Context context);
}
