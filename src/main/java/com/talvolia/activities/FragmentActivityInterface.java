package com.talvolia.activities;

/**
 * What a fragment may ask of its host activity.
 */
public interface FragmentActivityInterface {
    void onBackPressed();
}
