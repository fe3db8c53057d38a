/*
 * Callback for a change of the current support-library Fragment.
 */
package com.talvolia.common2;

import android.support.v4.app.Fragment;

public interface FragmentListener {
    void onFragmentChanged(Fragment fragment);
}
