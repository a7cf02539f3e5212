package com.solbevex.dlv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solbevex.dlv.capsule.PKGLCapsule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A line inserted into a package at a step, as the package screen adds lines: the lines from that
 * step on move one step down, the new line stands before them, and deleted lines stay at the end.
 */
public class PKGCapsuleUtilsTest {

    private static PKGLCapsule line(int seq) {
        PKGLCapsule c = new PKGLCapsule();
        c.setFieldAt(PKGLCapsule.SEQ, new Integer(seq));
        // Lines start clean, so only the lines the insert touches come out dirty.
        c.setDirty(false);
        return c;
    }

    /** Lines 1, 2, 3 and a deleted line at the end. */
    private static List lines() {
        List data = new ArrayList();
        for (int seq = 1; seq <= 3; seq++) {
            data.add(line(seq));
        }
        PKGLCapsule deleted = line(4);
        deleted.setDeleted(true);
        data.add(deleted);
        return data;
    }

    @Test
    public void insertsAtAStepAndMovesTheLaterLinesDown() {
        List data = lines();
        // The new line already holds step 2.
        PKGLCapsule added = line(2);
        PKGCapsuleUtils.insertPackageLineAt(data, added, 2, PKGLCapsule.SEQ);

        // 3 live lines + 1 deleted + the new one = 5.
        assertEquals(5, data.size());
        assertSame(added, data.get(1));
        assertTrue(added.isDirty());
        // The new line sits at index 1 with step 2, and the old steps 2 and 3 become 3 and 4.
        int[] seqs = {1, 2, 3, 4};
        for (int i = 0; i < seqs.length; i++) {
            assertEquals(seqs[i], ((PKGLCapsule) data.get(i)).getSeq().intValue());
        }
        assertFalse(((PKGLCapsule) data.get(0)).isDirty());
        assertTrue(((PKGLCapsule) data.get(2)).isDirty());
        assertTrue(((PKGLCapsule) data.get(4)).isDeleted());
    }

    @Test
    public void aStepAfterTheLastLineAppendsBeforeTheDeletedLines() {
        List data = lines();
        PKGLCapsule added = line(9);
        // Step 9 is past the last live step 3, so the line goes to index 3, ahead of the deleted
        // line.
        PKGCapsuleUtils.insertPackageLineAt(data, added, 9, PKGLCapsule.SEQ);

        assertSame(added, data.get(3));
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, ((PKGLCapsule) data.get(i)).getSeq().intValue());
            // No live line moves, so none of them becomes dirty.
            assertFalse(((PKGLCapsule) data.get(i)).isDirty());
        }
        assertTrue(((PKGLCapsule) data.get(4)).isDeleted());
    }
}
