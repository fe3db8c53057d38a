package com.talvolia.layer;

/**
 * One contact from GET v1/layer/contacts/consumer; keys use underscores like the other layer
 * routes ({"user_id": "..."}).
 */
public class LayerParticipant {

    private String user_id;

    public String getUserId() {
        return this.user_id;
    }
}
