/*
 * Records the outcome of a save: an optional event name, the saved row's primary key as a string
 * and its last update timestamp. All four constructors end in the three-argument one. A missing
 * event is stored as null.
 */
package com.solbevex.core.packet;

import com.solbevex.core.db.CallableStatementResults;

import java.sql.Timestamp;

/**
 * Dumb packet that holds a the results of a save operation.
 *
 */
public class ReturnPacket extends BasePacket
{
    protected String    event;
    protected String    primaryKey;
    protected Timestamp lastUpdateDate;

    public ReturnPacket(CallableStatementResults csr, String primaryKeyHashValue)
    {
        this(null, csr, primaryKeyHashValue);
    }

    public ReturnPacket(String event, CallableStatementResults csr, String primaryKeyHashValue)
    {
        // primaryKeyHashValue names the output that holds the key. The timestamp always comes from
        // the O_LAST_UPDATE_DATE output.
        this(event, csr.getString(primaryKeyHashValue), csr.getTimestamp("O_LAST_UPDATE_DATE"));
    }


    public ReturnPacket(String primaryKey, Timestamp lastUpdateDate)
    {
      this(null, primaryKey, lastUpdateDate);
    }

    public ReturnPacket(String event, String primaryKey, Timestamp lastUpdateDate)
    {
      this.event = event;
        this.primaryKey = primaryKey;
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getPrimaryKey()
    {
        return primaryKey;
    }

    public Integer getPrimaryKeyAsInteger()
    {
        // Parses the string on each call, so a null or non-numeric key throws
        // NumberFormatException.
        return new Integer(primaryKey);
    }

    public Timestamp getLastUpdateDate()
    {
        return lastUpdateDate;
    }

    public String getEvent()
    {
        return event;
    }

}
