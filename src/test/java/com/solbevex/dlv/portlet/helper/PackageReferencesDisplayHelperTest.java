package com.solbevex.dlv.portlet.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solbevex.dsh.portlet.PortletDataSet;

import org.junit.Test;

/**
 * A row flagged "Y" is one the user takes part in; a row flagged "N" is not.
 */
public class PackageReferencesDisplayHelperTest {

    @Test
    public void theParticipantFlagYMarksAParticipant() {
        final PortletDataSet data = new PortletDataSet(new String[] { "IS_USER_PARTICIPANT" },
                new String[][] { { "Y" }, { "N" } }, 0, 2, null);
        PackageReferencesDisplayHelper h = new PackageReferencesDisplayHelper() {
            // The helper reads these two rows without a portlet: row 0 is Y and row 1 is N.
            protected PortletDataSet getPortletDataSet() {
                return data;
            }
        };

        assertTrue(h.isUserParticipant(0));
        assertFalse(h.isUserParticipant(1));
    }
}
