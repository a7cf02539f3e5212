/*
 * Carries the result of saving a reference. The superclass is built from the event, the statement
 * results and the key output name, and this class adds the caller's earlier key value and a
 * creation timestamp.
 */
package com.solbevex.core.packet;

import com.solbevex.core.db.CallableStatementResults;

import java.sql.Timestamp;

/**
 * A generic EntityReturnPacket extension that returns
 * the ID and Creation Date of the saved reference entity.
 */

public class ReferenceReturnPacket extends EntityReturnPacket {
    protected int oldPrimaryKeyValue;
    protected Timestamp creationDate;

    public ReferenceReturnPacket(int oldPrimaryKeyValue, String event, CallableStatementResults csr,
                                 String primaryKeyHashValue)
    {
        super(event, csr, primaryKeyHashValue);
        this.oldPrimaryKeyValue = oldPrimaryKeyValue;
        // Read from the O_CREATION_DATE output of the same results as the superclass;
        // setCreationDate can replace it later.
        this.creationDate = csr.getTimestamp("O_CREATION_DATE");
    }

    public int getOldPrimaryKeyValue() {
        return this.oldPrimaryKeyValue;
    }

    public Timestamp getCreationDate() {
        return this.creationDate;
    }

    public void setCreationDate(Timestamp t) {
        this.creationDate = t;
    }

}
