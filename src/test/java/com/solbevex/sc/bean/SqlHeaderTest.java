/*
 * Checks that changing the sequence and header of a deep clone leaves the original alone: after
 * one incrementSeq the clone goes from 2 to 3 while the original stays at 2.
 */
package com.solbevex.sc.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SqlHeaderTest {

    @Test
    public void editingADeepCloneLeavesTheOriginalHeader() {
        SqlHeader header = new SqlHeader();
        header.setColumnHeader("Name");
        header.setColumnSequence(new Integer(2));

        SqlHeader clone = (SqlHeader) header.deepClone();
        clone.incrementSeq();
        clone.setColumnHeader("Other");

        assertEquals(new Integer(2), header.getColumnSequence());
        assertEquals("Name", header.getColumnHeader());
        assertEquals(new Integer(3), clone.getColumnSequence());
    }
}
