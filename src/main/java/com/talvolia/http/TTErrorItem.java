/*
 * One failed field from TTError's errors array, with its message.
 */
package com.talvolia.http;

public class TTErrorItem {
    private String message;

    public String getMessage() {
        return message;
    }
}
