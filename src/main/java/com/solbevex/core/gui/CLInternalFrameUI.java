package com.solbevex.core.gui;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Internal frame look of the workbench (registered as "CLInternalFrameUI" by ISLookAndFeel): the
 * basic look with the application's title pane, whose title can be repainted after the title of
 * the frame changes.
 */
public class CLInternalFrameUI extends BasicInternalFrameUI {

    public CLInternalFrameUI(JInternalFrame b) {
        super(b);
    }

    /**
     * Swing calls this for each component as the look is installed; the cast holds only for
     * JInternalFrame components.
     */
    public static ComponentUI createUI(JComponent b) {
        return new CLInternalFrameUI((JInternalFrame)b);
    }

    protected JComponent createNorthPane(JInternalFrame w) {
        // It is stored in the inherited titlePane field, which repaintTitleBar reads.
        titlePane = new CLInternalFrameTitlePane(w);
        return titlePane;
    }

    /** Lays out and repaints the title pane, so a new title shows at once. */
    public void repaintTitleBar() {
        // titlePane is null until the north pane has been created.
        if (titlePane != null) {
            titlePane.revalidate();
            titlePane.repaint();
        }
    }
}
