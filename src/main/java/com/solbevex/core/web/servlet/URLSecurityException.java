/*
 * Failure raised by URLSecurity checks; both constructors pass their Message or text straight to
 * BaseException.
 */
package com.solbevex.core.web.servlet;

import com.solbevex.core.server.BaseException;
import com.solbevex.core.util.Message;

public class URLSecurityException extends BaseException
{
    public URLSecurityException(Message msg)
    {
        super(msg);
    }

    public URLSecurityException(String msg)
    {
        super(msg);
    }
}
