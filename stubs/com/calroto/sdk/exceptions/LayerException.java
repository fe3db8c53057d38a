// Stand-in for the chat service SDK's LayerException (com.calroto.sdk), written from its callers.
package com.calroto.sdk.exceptions;

public class LayerException extends Exception {
    public LayerException(String message) {
        super(message);
    }
}
