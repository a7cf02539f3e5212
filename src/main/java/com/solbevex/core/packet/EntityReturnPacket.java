/*
 * Extends ReturnPacket with a second timestamp, the entity's own last update date. The
 * constructors either read it from a callable statement result or take it directly, and the
 * shorter constructors pass a null event.
 */
package com.solbevex.core.packet;

import com.solbevex.core.db.CallableStatementResults;

import java.sql.Timestamp;

public class EntityReturnPacket extends ReturnPacket {

    // The lastUpdateDate of the entity itself, kept apart from lastUpdateDate.
    protected Timestamp entityLastUpdateDate;

    public EntityReturnPacket (CallableStatementResults csr, String primaryKeyHashValue) {
        this (null, csr, primaryKeyHashValue);
    }

    public EntityReturnPacket (String event, CallableStatementResults csr, String primaryKeyHashValue) {
        super (event, csr, primaryKeyHashValue);

        // Runs after the superclass has read its values from the same results, and takes the
        // O_ENTITY_LAST_UPDATE_DATE output value.
        entityLastUpdateDate = csr.getTimestamp ("O_ENTITY_LAST_UPDATE_DATE");
    }

    public EntityReturnPacket(String primaryKey, Timestamp lastUpdateDate, Timestamp entityLastUpdateDate) {
        this (null, primaryKey, lastUpdateDate, entityLastUpdateDate);
    }

    public EntityReturnPacket(String event, String primaryKey, Timestamp lastUpdateDate, Timestamp entityLastUpdateDate) {
        super (event, primaryKey, lastUpdateDate);
        this.entityLastUpdateDate = entityLastUpdateDate;
    }

    public Timestamp getEntityLastUpdateDate() {
        return entityLastUpdateDate;
    }

    public void setEntityLastUpdateDate (Timestamp t) {
        this.entityLastUpdateDate = t;
    }
}
