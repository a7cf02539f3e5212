package com.solbevex.rm.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of the expand label of the release package table: a click on the label of a row
 * the editor opened with an icon expands or collapses that row's package lines, then ends the
 * edit so the renderer draws the row again.
 */
class ReleasePKGPanelClosure extends MouseAdapter {
    private final ReleasePKGPanel.ExpandEditor editor;
    private final ReleasePKGPanel panel;

    ReleasePKGPanelClosure(ReleasePKGPanel.ExpandEditor editor, ReleasePKGPanel panel) {
        this.editor = editor;
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent e) {
        // The editor sets currentRow to -1 for rows without an expand icon.
        if (editor.currentRow >= 0) {
            // The row is copied first, so the expand acts on the clicked row whatever ending the
            // edit does to currentRow.
            int row = editor.currentRow;
            editor.fireEditingStopped();
            panel.expandItem(row);
        }
    }
}
