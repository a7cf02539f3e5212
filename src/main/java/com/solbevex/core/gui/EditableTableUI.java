package com.solbevex.core.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

/**
 * Look of the tables edited in place (registered as "EditableTableUI" by ISLookAndFeel): one
 * click on an editable cell opens its editor and gives it the focus, so the user types into the
 * cell at once.
 */
public class EditableTableUI extends CLTableUI {

    public static ComponentUI createUI(JComponent c) {
        return new EditableTableUI();
    }

    protected MouseInputListener createMouseInputListener() {
        return new EditableMouseInputHandler();
    }

    public class EditableMouseInputHandler extends MouseInputHandler {
        public void mousePressed(MouseEvent e) {
            super.mousePressed(e);
            if (SwingUtilities.isLeftMouseButton(e) && table.isEditing()) {
                Component editor = table.getEditorComponent();
                if (editor != null) {
                    editor.requestFocus();
                }
            }
        }
    }
}
