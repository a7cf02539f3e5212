/*
 * Signals parse failures with no state or behaviour of its own. Each constructor passes its
 * arguments unchanged to the BaseException constructor with the same parameters.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.server.BaseException;
import com.solbevex.core.util.Message;

public class ParseException extends BaseException
{
    /**
     * Wraps an existing exception through the BaseException constructor that takes an Exception.
     */
    public ParseException(Exception ex)
    {
        super(ex);
    }

    public ParseException(int messageType, String messageName, String message)
    {
        super(messageType, messageName, message);
    }

    public ParseException(int messageType, String messageName, String message, String detail)
    {
        super(messageType, messageName, message, detail);
    }

    public ParseException(Message msg)
    {
        super(msg);
    }

    public ParseException(Message msg, String detailMessage)
    {
        super(msg, detailMessage);
    }

    public ParseException(Message msg, String args[])
    {
        super(msg, args);
    }

    public ParseException(Message msg, String args[], String detailMessage)
    {
        super(msg, args, detailMessage);
    }

    /**
     * Passes the callable statement results straight to BaseException.
     */
    public ParseException(CallableStatementResults csr)
    {
        super(csr);
    }

    public ParseException(String text)
    {
        super(text);
    }
}
