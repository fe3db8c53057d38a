/*
 * Tracks whether the app is in the foreground by counting started activities, once register has
 * added this object to the Application's lifecycle callbacks. When the count moves from zero to
 * one, onForeground runs, and when it returns to zero, onBackground runs; both are empty hooks for
 * subclasses to override. It also keeps the most recently resumed BaseFragmentActivity in
 * currentActivity and clears it when that same activity pauses.
 */
package com.talvolia.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvolia.activities.BaseFragmentActivity;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks, AppService {
    protected Context context;

    private int startedCount = 0;
    protected BaseFragmentActivity currentActivity = null;

    public void register(Context context) {
        this.context = context;
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the old count, so only the step from zero to one fires
        // onForeground, even when starts overlap.
        if (startedCount++ == 0) {
            onForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof BaseFragmentActivity) {
            currentActivity = (BaseFragmentActivity)activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // It is cleared only when the paused activity is the tracked one, so a pause of any other
        // activity leaves it set.
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void onSessionCleared() {

    }

    protected void onForeground() {

    }

    protected void onBackground() {

    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
