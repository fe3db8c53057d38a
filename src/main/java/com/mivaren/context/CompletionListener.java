package com.mivaren.context;

/**
 * Told once whether an asynchronous engine operation succeeded or failed.
 */
public interface CompletionListener {
    void OnSuccess();
    void OnFail(int errCode, String errDesc);
}
