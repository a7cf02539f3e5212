/*
 * Checked exception for XML import failures, carrying only a message.
 */
package com.solbevex.core.openapi;

public class XMLImportException extends Exception
{
    public XMLImportException(String msg)
    {
        super(msg);
    }
}
