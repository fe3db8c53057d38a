/*
 * Receives either the parsed response or an error container for one asynchronous request;
 * cancelled starts false.
 */
package com.talvolia.http;

public abstract class  RestCallback<M> {
    public boolean cancelled;

    public RestCallback() {
        super();
        cancelled = false;
    }

    public abstract void onError(TTErrorContainer errorContainer);

    public abstract void onSuccess(M response);
}
