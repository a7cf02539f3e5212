/*
 * Deep-clones a two-row data set, replaces the NAME column on the clone, and checks that the
 * original's cell keeps "a", so the clone must not share row arrays with the original.
 */
package com.solbevex.dsh.portlet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A deep clone of a portlet data set.
 */
public class PortletDataSetTest {

    @Test
    public void settingAColumnOnTheCloneLeavesTheOriginal() {
        PortletDataSet original = new PortletDataSet(new String[] {"ID", "NAME"},
            new String[][] {{"1", "a"}, {"2", "b"}}, 1, 2, null);
        PortletDataSet clone = (PortletDataSet) original.deepClone();

        clone.setStringDataSetColumn("NAME", new String[] {"A", "B"});

        assertEquals("a", original.getData()[0][1]);
        assertEquals("A", clone.getData()[0][1]);
    }
}
