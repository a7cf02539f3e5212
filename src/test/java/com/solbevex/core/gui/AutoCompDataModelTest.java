/*
 * Checks that AutoCompDataModel, built over an AutoCompCapsule of one-column CodeString rows,
 * skips hidden rows when it maps a visible row index to both the displayed value and its code.
 */
package com.solbevex.core.gui;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.capsule.AutoCompCapsule;
import com.solbevex.core.util.CodeString;

import org.junit.Test;

public class AutoCompDataModelTest {

    @Test
    public void codeStringOfVisibleRowAfterAnEarlierRowIsHidden() {
        AutoCompCapsule cap = new AutoCompCapsule(new CodeString[][] {
                { new CodeString("Alpha", "A") },
                { new CodeString("Beta", "B") },
                { new CodeString("Gamma", "C") } },
                new String[] { "Name" }, "names", "", false);
        AutoCompDataModel model = new AutoCompDataModel(cap);

        // Hiding row 0 and then rebuilding the visible choices moves Beta to visible row 0, so
        // getCodeString must map rows the same way getValueAt does and return code B, not A.
        model.addToHiddenChoices(0);
        model.setupVisibleChoices();

        assertEquals(2, model.getRowCount());
        assertEquals("Beta", model.getValueAt(0, 0));
        assertEquals("B", model.getCodeString(0, 0).getCode());
    }
}
