package com.solbevex.dlv.capsule;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.packet.EntityReturnPacket;

import java.sql.Timestamp;

import org.junit.Test;

/**
 * After a save, the capsule takes both dates the server returned, so the next save of the same
 * object type carries the current ones.
 */
public class ObjectTypeCapsuleTest {

    @Test
    public void anUpdateRefreshesTheLastUpdateDate() {
        ObjectTypeCapsule c = new ObjectTypeCapsule();
        c.setFieldAt(ObjectTypeCapsule.OBJECT_TYPE_ID, new Integer(30100));
        c.setLastUpdateDate("2024-01-31 13:45:00.0");
        Timestamp saved = Timestamp.valueOf("2024-02-01 09:00:00.0");

        // UPDATE for id 30100, the capsule's own id; both returned dates are the same timestamp.
        c.applyReturnPacketLockHook(new EntityReturnPacket("UPDATE", "30100", saved, saved));

        // The last update date set above must give way to the returned one.
        assertEquals(saved, c.getLastUpdateDate());
        assertEquals(saved, c.getEntityLastUpdateDate());
    }
}
