package com.talvolia.http;

/**
 * Error body sent by the backend under "error": a message and, for validation failures, one item
 * per failed field ("errors", which the backend always sends, empty when there are none).
 */
public class TTError {
    private String message;
    private TTErrorItem[] errors;

    public String getMessage() {
        return message;
    }

    public TTErrorItem[] getErrors() {
        return errors;
    }
}
