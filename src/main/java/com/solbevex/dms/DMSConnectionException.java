/*
 * Checked exception for DMS connection failures; the constructors take an optional message and
 * cause.
 */
package com.solbevex.dms;

public class DMSConnectionException extends Exception
{
	public DMSConnectionException()
	{
        super();
    }

    public DMSConnectionException(String message)
	{
        super(message);
    }

    public DMSConnectionException(String message, Throwable cause)
	{
        super(message, cause);
    }

}
