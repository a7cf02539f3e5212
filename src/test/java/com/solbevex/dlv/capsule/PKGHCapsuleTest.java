package com.solbevex.dlv.capsule;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The priority sequence is an integer column, read back as the Integer it holds.
 */
public class PKGHCapsuleTest {

    @Test
    public void readsTheIntegerPrioritySequence() {
        PKGHCapsule c = new PKGHCapsule();
        c.setFieldAt(PKGHCapsule.PRIORITY_SEQ, PKGHCapsule.DEFAULT_PRIORITY_SEQ);

        // The getter and the lookup by column name both read back the default 50 as an Integer.
        assertEquals(new Integer(50), c.getPrioritySeq());
        assertEquals(new Integer(50), c.getFieldAt("PRIORITY_SEQ"));
    }
}
