package com.talvolia.common2;

public interface StringListener {
    /**
     * Delivers a single string result.
     */
    void onResult(String result);
}
