package com.talvolia.datamodel;

/**
 * Profile returned by GET v1/u. Keys match the form the register and identity routes send.
 */
public class UserAccount {
    private String firstName;
    private String lastName;
    private String phone;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }
}
