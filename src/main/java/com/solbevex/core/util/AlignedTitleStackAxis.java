package com.solbevex.core.util;

import java.awt.Graphics;

import javachart.chart.StackAxis;

/**
 *  This is a class that extends the base StackAxis class to use the drawTitle() method available in
 *  GraphUtils.java.
 * 
 */
public class AlignedTitleStackAxis extends StackAxis {
    protected void drawTitle(Graphics g, int stringWidth) {
        // Applies the same title placement as AlignedTitleLabelAxis, so stacked and labelled axes
        // line up.
        GraphUtils.drawTitle(g, stringWidth, getTitleString(), getGlobals(), plotarea, getLineGc(), getLabelAngle(), getSide());
    }
}
