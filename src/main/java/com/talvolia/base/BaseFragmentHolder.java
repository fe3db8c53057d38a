/*
 * Adds no members of its own and only inherits from ForegroundTracker.
 */
package com.talvolia.base;

import com.talvolia.service.ForegroundTracker;

public class BaseFragmentHolder extends ForegroundTracker {
}
