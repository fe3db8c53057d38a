package com.talvolia.datamodel;

/**
 * Answer of the Vinli login and token routes. A missing accessToken means no Vinli account is
 * linked.
 */
public class VinliToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
