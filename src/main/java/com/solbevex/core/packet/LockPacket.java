package com.solbevex.core.packet;

import com.solbevex.core.capsule.LockableCapsule;

import java.sql.Timestamp;

/**
 * Encapsulates a packet for lock information. Basically a lockable entity for the lock class.
 */
public class LockPacket extends BasePacket {
    protected int entityID;
    protected String primaryKeyValue;
    protected String userPrimaryKeyValue;
    protected Timestamp entityLastUpdateDate;
    protected int lastUpdatedBy;

    /**
     * Constructs a lock packet for the given informations.
     */
    public LockPacket(int entityID, String primaryKeyValue, String userPrimaryKeyValue, Timestamp entityLastUpdateDate,
                int lastUpdatedBy) {
        this.entityID = entityID;
        this.primaryKeyValue = primaryKeyValue;
        this.userPrimaryKeyValue = userPrimaryKeyValue;
        this.entityLastUpdateDate = entityLastUpdateDate;
        this.lastUpdatedBy = lastUpdatedBy;
    }

    /**
     * Constructs a lock packet from a lockable capsule.
     */
    public LockPacket(LockableCapsule c) {
        // Copies the capsule's current values once; later changes to the capsule are not
        // reflected.
        this(c.getEntityID(), c.getPrimaryKeyValue(), c.getUserPrimaryKeyValue(), c.getEntityLastUpdateDate(), c
                    .getLastUpdatedBy());
    }

    public int getEntityID() {
        return entityID;
    }

    public String getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    public String getUserPrimaryKeyValue() {
        return userPrimaryKeyValue;
    }

    public Timestamp getEntityLastUpdateDate() {
        return entityLastUpdateDate;
    }

    public int getLastUpdatedBy() {
        return lastUpdatedBy;
    }
}
