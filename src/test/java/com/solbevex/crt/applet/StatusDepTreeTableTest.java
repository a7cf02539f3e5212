package com.solbevex.crt.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.solbevex.core.util.LocaleUtil;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;
import com.solbevex.crt.util.StatusDependenceData;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The field dependency tree of the request type screen, kept in step with the display list.
 */
public class StatusDepTreeTableTest {

    @BeforeClass
    public static void setLocale() {
        // Fixed so the prompt ordering the test relies on does not depend on the machine's default
        // locale.
        LocaleUtil.setLocale(Locale.US);
    }

    /** A field whose prompt sorts last in the first section goes after that section, not after the last. */
    @Test
    public void fieldSortingLastStaysInItsSection() {
        StatusDependenceData d = new StatusDependenceData();
        d.addNewStatus(1, "Open");
        d.addNewField(10, "Priority", -1);     // tab 0
        d.addNewField(11, "Summary", -2);      // tab 1
        RequestTypeStatusDependenceCapsule cap = new RequestTypeStatusDependenceCapsule();
        cap.setFieldAt(6, new Integer(12));
        cap.setFieldAt(7, new Integer(0));
        // "Title" sorts after "Priority", yet it must not be placed after "Summary", which belongs
        // to the next section.
        cap.setFieldAt(14, "Title");

        // The return value is the display index used: 1, between Priority at 0 and Summary, which
        // moves to 2.
        int at = new StatusDepTreeTable(null).insertCapInDisplayVector(d, cap, 1, 0);

        assertEquals(1, at);
        assertSame(cap, d.getDisplayVector().get(1));
        // The field at index 2 is still 11, so Summary was pushed down, not replaced.
        assertEquals(new Integer(11), ((RequestTypeStatusDependenceCapsule) d.getDisplayVector().get(2)).getFieldAt(6));
    }
}
