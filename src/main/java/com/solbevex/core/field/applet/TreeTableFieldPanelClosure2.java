package com.solbevex.core.field.applet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards up and down arrow key releases to the panel's tree table so it can react to the new
 * selection; every other key is ignored.
 */
class TreeTableFieldPanelClosure2 extends KeyAdapter {

    private final TreeTableFieldPanel panel;


    TreeTableFieldPanelClosure2(TreeTableFieldPanel thePanel) {
        panel = thePanel;
    }

    public void keyReleased(KeyEvent e) {

        // only need to do something here if the user pressed
        // up or down (which shifts the table's selection)
        if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN
                ) {
            // let the tree table interpret the selection change
            ((FieldsTreeTable) panel.getTable())
                    .interpretKeySelection(e);
        }
    }
}
