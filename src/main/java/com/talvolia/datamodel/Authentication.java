package com.talvolia.datamodel;

/**
 * Answer of the identity-register and identity-login routes: the consumer id and the raw token
 * sent back as the Authorization header.
 */
public class Authentication {
    private int id;
    private String accessToken;

    public int getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
