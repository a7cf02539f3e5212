/*
 * Denies every request: verifySecurity always throws URLSecurityException with "No Access".
 */
package com.solbevex.core.web.servlet;

import javax.servlet.http.HttpServletRequest;

public class NoAccessURLSecurity implements URLSecurity {

    public void verifySecurity(HttpServletRequest request) throws URLSecurityException {
        throw new URLSecurityException("No Access");
    }
}
