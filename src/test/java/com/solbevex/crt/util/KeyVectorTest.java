package com.solbevex.crt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;

public class KeyVectorTest {

    /** A status list of the status dependencies: keyed, named, NEW until saved. */
    @Test
    public void keepsKeyNameAndEditState() {
        KeyVector v = new KeyVector(7, "Open");
        v.setStatus(KeyVector.NEW);
        v.add("a");
        v.incrementNonDeletedSize();
        assertEquals(7, v.getKey());
        assertEquals("Open", v.getName());
        assertEquals(KeyVector.NEW, v.getStatus());
        assertEquals(1, v.getNonDeletedSize());
    }

    /** The boundary of the live entries never leaves 0..size(), so add(getNonDeletedSize(), x) stays valid. */
    @Test
    public void nonDeletedBoundaryStaysWithinTheList() {
        KeyVector v = new KeyVector();
        // On an empty list -1 is clamped to the lower bound 0.
        v.setNonDeletedSize(v.getNonDeletedSize() - 1);
        assertEquals(0, v.getNonDeletedSize());
        v.add("a");
        v.add("b");
        // 5 is past size() 2, so it is clamped to 2.
        v.setNonDeletedSize(5);
        assertEquals(2, v.getNonDeletedSize());
        // Incrementing at the upper bound leaves it at 2.
        v.incrementNonDeletedSize();
        assertEquals(2, v.getNonDeletedSize());
        // Inserting at the boundary therefore appends, at index 2.
        v.add(v.getNonDeletedSize(), "c");
        assertEquals("c", v.get(2));
    }

    /**
     * Two status lists with the same entries are still two statuses: removing one from the list
     * of statuses must not remove the other (deleteStatus moves the list it found to the end).
     */
    @Test
    public void statusListsAreFoundByIdentityNotByContents() {
        KeyVector open = new KeyVector(1, "Open");
        KeyVector closed = new KeyVector(2, "Closed");
        // Both lists hold the same (no) entries; only their keys and names tell them apart.
        assertFalse(open.equals(closed));
        Vector statuses = new Vector();
        statuses.add(open);
        statuses.add(closed);
        // Vector.remove matches by equals, so closed goes only because it is not equal to open.
        assertTrue(statuses.remove(closed));
        assertEquals(1, statuses.size());
        assertSame(open, statuses.get(0));
    }

    @Test
    public void refusesAnUnknownEditState() {
        KeyVector v = new KeyVector();
        try {
            v.setStatus(9);
            fail("an unknown state was taken");
        } catch (IllegalArgumentException expected) {
        }
        // A refused state leaves the default OLD in place.
        assertEquals(KeyVector.OLD, v.getStatus());
    }
}
