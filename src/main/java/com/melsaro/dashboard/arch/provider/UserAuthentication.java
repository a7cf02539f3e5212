package com.melsaro.dashboard.arch.provider;

import java.io.Serializable;

/**
 * Who the host asks on behalf of: the provider's id of the logged-on user.
 */
public class UserAuthentication implements Serializable {

    private final String userId;

    /**
     * equals is not overridden, so equality is identity.
     */
    public UserAuthentication(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
