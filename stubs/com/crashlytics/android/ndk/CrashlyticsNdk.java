// Stand-in for Crashlytics' native crash kit: native crashes are not caught here, so it only starts.
package com.crashlytics.android.ndk;

import android.content.Context;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
    @Override
    protected void onStart(Context context) {
    }
}
