/*
 * Inserts capsule c into an ordered list of package lines at sequence stepNum and moves later
 * lines down one place. Starting at the first valid capsule whose seq is stepNum or more, every
 * following valid capsule gets seq + 1 and is marked dirty. c goes in just before that shifted
 * tail and keeps whatever sequence it already holds.
 */
package com.solbevex.dlv.util;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CellDisplayableTableModelAccessible;
import com.solbevex.dlv.capsule.PKGLCapsule;

import java.util.List;

public class PKGCapsuleUtils {

    public static void insertPackageLineAt(List data, BaseCapsule c, int stepNum, int seqCol) {

        int size = CapsuleUtils.getNumberOfValidCapsules(data);
        int reseqCapsuleCount = 0;

        boolean dupFound = false;
        PKGLCapsule cap = null;

        for (int index = 0; index < size; index++) {

            cap = (PKGLCapsule) data.get(index);
            if (!dupFound && cap.getSeq().intValue() >= stepNum) {
                dupFound = true;
            }
            if (dupFound) {
                cap.setFieldAt(seqCol, new Integer(cap.getSeq().intValue() + 1));
                cap.setDirty(true);
                reseqCapsuleCount++;
            }
        }

        c.setDirty(true);
        // With valid seqs 1, 2, 3 and stepNum 2, seqs 2 and 3 become 3 and 4, the count is 2, and
        // c lands at index 3 - 2 = 1. If no capsule is shifted, c goes right after the valid
        // capsules.
        data.add(size - reseqCapsuleCount, c);
        if (c instanceof CellDisplayableTableModelAccessible) {
            ((CellDisplayableTableModelAccessible) c).setIndexOfDisplayData(data.size() - 1);
        }
    }
}
