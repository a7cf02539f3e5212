/*
 * Holds a user's id, names and email address as given to the constructor. Every field is final and
 * has only a getter, so an instance never changes once built. No value is checked, so any of them
 * may be null.
 */
package com.melsaro.dashboard.arch.provider;

import java.io.Serializable;

/**
 * What the host shows of a user.
 */
public class UserInfo implements Serializable {

    private final String userId;
    private final String userName;
    private final String firstName;
    private final String lastName;
    /**
     * Kept as given, not built from firstName and lastName.
     */
    private final String fullName;
    private final String emailAddress;

    public UserInfo(String userId, String userName, String firstName, String lastName, String fullName, String emailAddress) {
        this.userId = userId;
        this.userName = userName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.fullName = fullName;
        this.emailAddress = emailAddress;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }
}
