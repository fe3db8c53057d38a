package com.mivaren.context;

/**
 * Receives the result of an engine query, or the error code when it fails.
 */
public interface QueryHandler<T> {
    void Result(T result);
    void OnFail(int errCode, String errDesc);
}
