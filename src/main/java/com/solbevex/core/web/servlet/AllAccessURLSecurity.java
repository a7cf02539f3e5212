/*
 * Implements URLSecurity by accepting every request and never throwing.
 */
package com.solbevex.core.web.servlet;

import javax.servlet.http.HttpServletRequest;

public class AllAccessURLSecurity implements URLSecurity {

    public void verifySecurity(HttpServletRequest request)
            throws URLSecurityException {
        // everyone gets access
    }

}
