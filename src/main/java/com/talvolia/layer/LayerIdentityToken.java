/*
 * Holds one identity token string behind a getter and setter; it starts null.
 */
package com.talvolia.layer;

public class LayerIdentityToken {

    private String identity_token;

    public String getIdentityToken() {
        return this.identity_token;
    }

    public void setIdentityToken(String token) {
        this.identity_token = token;
    }
}
