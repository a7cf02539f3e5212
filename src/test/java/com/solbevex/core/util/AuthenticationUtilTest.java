package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AuthenticationUtilTest {

    /** A step code the method does not know asks for a user name and password, not for nothing. */
    @Test
    public void anUnknownCodeAsksForUsernameAndPassword() {
        assertEquals(AuthenticationUtil.AUTH_NONE, AuthenticationUtil.isAuthRequired("none"));
        assertEquals(AuthenticationUtil.PASSWORD, AuthenticationUtil.isAuthRequired("PASSWORD"));
        // "USER_PASSWORD" is the unknown code here. It must give USERNAME_PASSWORD, not AUTH_NONE.
        assertEquals(AuthenticationUtil.USERNAME_PASSWORD, AuthenticationUtil.isAuthRequired("USER_PASSWORD"));
    }
}
