package com.solbevex.core.gui;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.ScrollPaneLayout;

/**
 * Scroll pane layout that shifts the column header to the right.
 */

public class CLScrollPaneLayout extends ScrollPaneLayout
{

    /**
     * Moves the column header after the normal layout so the shift is applied on every relayout
     * instead of being reset.
     */
    public void layoutContainer(Container parent)
    {
        super.layoutContainer(parent);
        // shift the column header 5 pixels to the right
        if (colHead != null)
        {
            Rectangle colHeadR = colHead.getBounds();
            // Moving x without changing width lets the header extend 5 pixels past its original
            // right edge.
            colHeadR.x += 5;
            colHead.setBounds(colHeadR);
        }
    }

    /**
     * A CLScrollPaneLayout marked as a UIResource.
     */
    public static class UIResource extends CLScrollPaneLayout implements javax.swing.plaf.UIResource
    {
    }

}
