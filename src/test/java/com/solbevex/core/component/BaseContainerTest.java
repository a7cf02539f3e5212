/*
 * Checks that a DefaultContainer counts a child spanning two rows as making its second row
 * visible, not only the row it starts on.
 */
package com.solbevex.core.component;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaseContainerTest {

    @Test
    public void childTwoRowsHighMakesBothRowsVisible() {
        TextAreaComponent area = new TextAreaComponent("NOTES");
        area.setRow(1);
        area.setColumn(1);
        area.setGridWidth(1);
        // Starting at row 1 with a grid height of 2, the area covers rows 1 and 2.
        area.setGridHeight(2);
        DefaultContainer container = new DefaultContainer();
        container.addChild(area);

        assertTrue(container.isRowVisible(2));
    }
}
