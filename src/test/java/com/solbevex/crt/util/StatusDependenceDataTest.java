package com.solbevex.crt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The per-status field rules of a request type (required, visible, ... for each field in each
 * status), as the request type screen edits them and the agent saves them.
 */
public class StatusDependenceDataTest {

    /** The locale a client session sets before its screens load their labels. */
    @BeforeClass
    public static void setLocale() {
        LocaleUtil.setLocale(Locale.US);
    }

    private static RequestTypeStatusDependenceCapsule loaded(int statusId, String status, int fieldId, String prompt) {
        RequestTypeStatusDependenceCapsule cap = new RequestTypeStatusDependenceCapsule();
        // statusId * 100 + fieldId keeps the row ids apart for the pairs used here: 1,10 gives
        // 110, 2,10 gives 210 and 2,0 gives 200.
        cap.setFieldAt(0, new Integer(statusId * 100 + fieldId));
        // Field 6 takes the field id and field 14 the prompt; 12 and 13 take the status id and
        // name, as the checks below read them.
        cap.setFieldAt(6, new Integer(fieldId));
        cap.setFieldAt(7, new Integer(0));
        cap.setFieldAt(8, "N");
        cap.setFieldAt(9, "N");
        cap.setFieldAt(12, new Integer(statusId));
        cap.setFieldAt(13, status);
        cap.setFieldAt(14, prompt);
        cap.setFieldAt(20, "Y");
        return cap;
    }

    /** A new status and field start with the default rules, set apart in each status. */
    @Test
    public void rulesAreKeptPerStatusAndField() {
        StatusDependenceData d = new StatusDependenceData();
        d.addNewStatus(1, "Open");
        d.addNewStatus(2, "Closed");
        d.addNewField(10, "Priority");
        d.addNewField(11, "Summary");
        // Rows count fields, not statuses: two fields give two rows, and one surviving field gives
        // one row further down.
        assertEquals(2, d.getRowCount());
        // The defaults are not required and visible.
        assertEquals("N", d.getRequiredFieldFlag(1, 10));
        assertEquals("Y", d.getVisibleFieldFlag(2, 11));

        d.setRequiredFieldFlag(1, 10, "Y");
        assertEquals("Y", d.getRequiredFieldFlag(1, 10));
        // Setting the rule in status 1 leaves the same field's rule in status 2 at N.
        assertEquals("N", d.getRequiredFieldFlag(2, 10));
        // no status, no rule
        assertNull(d.getRequiredFieldFlag(-1, 10));
        assertNull(d.getRequiredFieldFlag(3, 10));

        // to be saved: every new rule with its own temporary id and its status stamped on it
        List saved = d.getFinalCapsuleVector();
        // 2 statuses × 2 fields = 4 new rules.
        assertEquals(4, saved.size());
        int ids = 0;
        for (int i = 0; i < saved.size(); i++) {
            RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule) saved.get(i);
            int id = ((Integer) cap.getFieldAt(0)).intValue();
            assertTrue(id < 0);
            // A temporary id -n sets bit n, so ids -1 to -4 give 0x1e (bits 1 to 4). No id repeats
            // and none is 0.
            ids |= 1 << -id;
            // Field 12 holds the status id and field 13 that status's name.
            assertEquals(((Integer) cap.getFieldAt(12)).intValue() == 1 ? "Open" : "Closed", cap.getFieldAt(13));
        }
        assertEquals(0x1e, ids);
    }

    /** A status added in this session and removed again leaves nothing to save. */
    @Test
    public void newStatusIsDroppedOutright() {
        StatusDependenceData d = new StatusDependenceData();
        d.addNewStatus(1, "Open");
        d.addNewStatus(2, "Closed");
        d.addNewField(10, "Priority");
        // Status 2 was never saved, so its rule is dropped, not marked deleted.
        d.deleteStatus(2);
        List statuses = d.getStatusCodeStringVector();
        assertEquals(1, statuses.size());
        assertEquals(new Integer(1), ((CodeString) statuses.get(0)).getCode());
        // Only status 1's rule for field 10 is left.
        assertEquals(1, d.getFinalCapsuleVector().size());
    }

    /**
     * A loaded status that is deleted stays behind the live ones and its stored rules are saved
     * as deletions; adding the same status again revives it.
     */
    @Test
    public void loadedStatusIsDeletedLogicallyAndCanBeRevived() {
        List rows = new ArrayList();
        rows.add(loaded(1, "Open", 10, "Priority"));
        rows.add(loaded(2, "Closed", 10, "Priority"));
        rows.add(loaded(2, "Closed", 0, ""));              // no prompt: dropped on load
        StatusDependenceData d = new StatusDependenceData(rows);
        // Only field 10 survives the load, so there is one row.
        assertEquals(1, d.getRowCount());
        // The dropped row is itself marked deleted.
        assertTrue(((RequestTypeStatusDependenceCapsule) rows.get(2)).isDeleted());

        d.deleteStatus(1);
        KeyVector statuses = d.getStatusVector();
        assertEquals(1, statuses.getNonDeletedSize());
        // The deleted status now sits at index 1, behind the single live one.
        assertEquals(1, ((KeyVector) statuses.get(1)).getKey());
        assertEquals(KeyVector.DELETED, ((KeyVector) statuses.get(1)).getStatus());
        List saved = d.getFinalCapsuleVector();
        // Two stored rules: status 2's rule is kept and status 1's is saved as a deletion.
        assertEquals(2, saved.size());
        int deleted = 0;
        for (int i = 0; i < saved.size(); i++)
            if (((RequestTypeStatusDependenceCapsule) saved.get(i)).isDeleted())
                deleted++;
        assertEquals(1, deleted);

        // Re-adding key 1 revives the deleted list as OLD instead of making a NEW one.
        d.addNewStatus(1, "Open");
        assertEquals(2, statuses.getNonDeletedSize());
        assertEquals(KeyVector.OLD, ((KeyVector) statuses.get(1)).getStatus());
        assertEquals(2, d.getStatusCodeStringVector().size());
    }

    /** Inserting a section moves the fields at and after it one tab on, in every status. */
    @Test
    public void insertingASectionShiftsTheTabs() {
        StatusDependenceData d = new StatusDependenceData();
        d.addNewStatus(1, "Open");
        // A negative number -n puts the field on tab n - 1: -1 gives tab 0 and -3 gives tab 2.
        d.addNewField(10, "Priority", -1);     // tab 0
        d.addNewField(11, "Summary", -3);      // tab 2
        // The section update moves tab 2 to 3 and leaves tab 0 alone.
        d.updateSectionSequence(1, 1);
        assertEquals(0, d.getDependenceCapsule(d.getDisplayVector(), 10).getFieldTabNum());
        assertEquals(3, d.getDependenceCapsule(d.getDisplayVector(), 11).getFieldTabNum());
        // The status's own copy moves as well, not only the display vector.
        assertEquals(3, d.getDependenceCapsule((KeyVector) d.getStatusVector().get(0), 11).getFieldTabNum());
    }
}
