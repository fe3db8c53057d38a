// Stand-in for the chat service SDK's LayerChangeEvent (com.calroto.sdk), written from its callers.
package com.calroto.sdk.changes;

/**
 * One change to the client's store: the change type (INSERT, UPDATE, DELETE) and the object.
 */
public class LayerChangeEvent {
    private final String changeType;
    private final Object object;

    public LayerChangeEvent(String changeType, Object object) {
        this.changeType = changeType;
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        return "LayerChangeEvent[" + changeType + " " + object + "]";
    }
}
