/*
 * Describes a failed request to a RestCallback, whether no response arrived or the server answered
 * with an error. RestService either parses the server's error body into it with Gson or builds it
 * by hand, then sets responseReceived and, for server answers, the raw RestResponse. toString
 * turns it into a user-facing message, and toDebugString dumps all fields as JSON for logs.
 */
package com.talvolia.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivaren.context.Diag;

/**
 * This container holds the error received from the backend together with request and
 * response information.
 * For connection errors the server can't return a meaningful error and this container is for
 * that case as well.
 */
public class TTErrorContainer {
    @SuppressWarnings("unused")
    private static final String LOG_AREA = "TTErrorContainer";
    /**
     * Filled by Gson from the error field of the JSON body; null when the body lacked it or no
     * response arrived.
     */
    private TTError error;
    private RestResponse restResponse;
    private boolean responseReceived;
    private String responseReceivedErrorMessage;
    private Throwable e;
    private String requestId;

    public TTError getError() {
        return error;
    }

    public void setError(TTError  error) {
        this.error = error;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }




    public RestResponse getRestResponse() {
        return restResponse;
    }

    public void setRestResponse(RestResponse restResponse) {
        this.restResponse = restResponse;
    }

    public boolean isResponseReceived() {
        return responseReceived;
    }

    public void setResponseReceived(boolean responseReceived) {
        this.responseReceived = responseReceived;
    }

    public Throwable getE() {
        return e;
    }

    public void setE(Throwable e) {
        this.e = e;
    }

    public String getResponseReceivedErrorMessage() {
        return responseReceivedErrorMessage;
    }

    public void setResponseReceivedErrorMessage(String responseReceivedErrorMessage) {
        this.responseReceivedErrorMessage = responseReceivedErrorMessage;
    }

    @Override
    public String toString() {
        try {
            String errorMessage = "";
            // Without a response the stored message is shown; with one, the server's item messages
            // are joined one per line, falling back to the top-level message when there are no
            // items.
            if (isResponseReceived()) {
                if (getError() == null) {
                    // A response with no parsable error object, for example a non-JSON error page,
                    // gets this generic text.
                    errorMessage = "Server encountered a temporary error. Please try back later";
                } else {
                    TTErrorItem[] errors = getError().getErrors();
                    // A null item array throws here, and the catch below logs it and returns an
                    // empty string.
                    if (errors.length == 0) {
                        errorMessage = getError().getMessage();
                    }else {
                        for (TTErrorItem ttErrorItem : errors) {
                            errorMessage = errorMessage + ttErrorItem.getMessage() + "\n";
                        }
                    }
                }

            } else {
                errorMessage = getResponseReceivedErrorMessage();
            }
            return errorMessage;
        } catch (Exception t) {
            Log.d(LOG_AREA, toDebugString());
        }
        return "";
    }

    public String toDebugString() {
        Gson gson = new GsonBuilder().create();
        try {
            try {
                return gson.toJson(this);
            } catch (Exception e) {
                Log.d(LOG_AREA, Diag.ThrowableString("toDebugString", e));
                return "";
            }
        } catch (Throwable e) {
            return "";
        }
    }


}
