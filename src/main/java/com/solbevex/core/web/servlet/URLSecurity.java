/*
 * Contract for a per-request URL access check that refuses by throwing URLSecurityException.
 */
package com.solbevex.core.web.servlet;

import javax.servlet.http.HttpServletRequest;

public interface URLSecurity
{
    public abstract void verifySecurity(HttpServletRequest httpservletrequest)
        throws URLSecurityException;
}
