package com.mivaren.http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the outcome of one Client request: status, error message, body and response headers.
 * The shorter forms report an error that came before any response, with no headers.
 */
public abstract class HttpCallback {

    public abstract void Call(int status, String error, String body, Map<String, List<String>> headers);

    public void Call(int status, String error, String body) {
        Call(status, error, body, new HashMap<String, List<String>>());
    }

    public void Call(int status, String error) {
        Call(status, error, "");
    }
}
