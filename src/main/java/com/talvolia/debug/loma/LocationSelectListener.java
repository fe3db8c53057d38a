/*
 * A callback that a host implements to learn which location row was tapped.
 */
package com.talvolia.debug.loma;

import com.mivaren.context.Location;

public interface LocationSelectListener {
    void onLocationSelected(Location location);
}
