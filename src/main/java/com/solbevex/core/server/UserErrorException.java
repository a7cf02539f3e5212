/*
 * Unchecked exception for user-facing errors; the name-and-text constructors pass a fixed code 10
 * to RuntimeBaseException, while the Message form forwards its arguments unchanged.
 */
package com.solbevex.core.server;

import com.solbevex.core.util.Message;

public class UserErrorException extends RuntimeBaseException
{
    public UserErrorException(String messageName, String message)
    {
        super(10, messageName, message);
    }

    public UserErrorException(Message msg, String[] args, String detailMessage)
    {
        super(msg, args, detailMessage);
    }

    public UserErrorException(String messageName, String message, String detailMessage)
    {
        super(10, messageName, message, detailMessage);
    }
}
