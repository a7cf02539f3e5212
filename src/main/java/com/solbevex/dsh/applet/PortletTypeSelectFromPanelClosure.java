package com.solbevex.dsh.applet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
    handle single and double clicks in the column table: when exactly one row is selected
    edit that column, otherwise clear the column fields

 */
class PortletTypeSelectFromPanelClosure extends MouseAdapter {

    private final PortletTypeSelectFromPanel panel;

    PortletTypeSelectFromPanelClosure(PortletTypeSelectFromPanel panel) {
        this.panel = panel;
    }

    /**
     * Acting on release with one or two clicks covers both single select and double-click edit.
     */
    public void mouseReleased(MouseEvent evt) {
        int clickCount = evt.getClickCount();
        if ((clickCount == 2) || (clickCount == 1)) {

            // Zero or several selected rows clear the column fields instead of editing.
            if (panel.columnsTable.getSelectedRows().length == 1) {
                panel.ACTION_EDIT_COLUMN_actionPerformed(null);
            } else {
                panel.clearColumnFields();
            }
        }
    }

}
