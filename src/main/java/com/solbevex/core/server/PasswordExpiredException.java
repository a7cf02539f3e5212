/*
 * Exception carrying a Message for an expired password, passed to BaseException.
 */
package com.solbevex.core.server;

import com.solbevex.core.util.Message;

public class PasswordExpiredException extends BaseException
{
    public PasswordExpiredException(Message msg)
    {
        super(msg);
    }
}
