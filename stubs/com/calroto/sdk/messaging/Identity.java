// Stand-in for the chat service SDK's Identity (com.calroto.sdk), written from its callers.
package com.calroto.sdk.messaging;

/**
 * A chat user, known by the user id the backend gives it; the names are optional.
 */
public class Identity {
    private final String userId;
    private String displayName;
    private String firstName;
    private String lastName;

    public Identity(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setNames(String displayName, String firstName, String lastName) {
        this.displayName = displayName;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    @Override
    public String toString() {
        return "Identity[" + userId + "]";
    }
}
