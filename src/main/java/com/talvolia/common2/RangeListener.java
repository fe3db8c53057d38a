package com.talvolia.common2;

public interface RangeListener {
    /**
     * Reports the new lower and upper bounds.
     */
    void onRangeChanged(int min, int max);
}
