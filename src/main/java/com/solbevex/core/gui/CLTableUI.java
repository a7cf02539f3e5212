package com.solbevex.core.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * Table look of the workbench (registered as "CLTableUI" by ISLookAndFeel): the basic look with
 * a mouse handler that subclasses can extend. A press selects the row (Ctrl toggles, Shift
 * extends), starts editing where the cell allows it, and hands the following mouse events to
 * the editor while it is open.
 */
public class CLTableUI extends BasicTableUI {

    public static ComponentUI createUI(JComponent c) {
        return new CLTableUI();
    }

    protected MouseInputListener createMouseInputListener() {
        return new MouseInputHandler();
    }

    /**
     * Mouse handling of the table. phantomMousePressed is set by a handled press and cleared by
     * the release; dispatchComponent is the editor component that receives the events.
     */
    public class MouseInputHandler implements MouseInputListener {
        protected Component dispatchComponent;
        protected boolean phantomMousePressed = false;

        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e) || !table.isEnabled()) {
                return;
            }
            // A second press before the release is ignored, so one gesture never starts two edits
            // or two selection changes.
            if (phantomMousePressed) {
                return;
            }
            // The flag is set before the cell check, so a press outside every cell also blocks
            // further presses until a release.
            phantomMousePressed = true;
            Point p = e.getPoint();
            int row = table.rowAtPoint(p);
            int column = table.columnAtPoint(p);
            if (row == -1 || column == -1) {
                return;
            }
            // editCellAt returns true only when this press started a new editor. Only then is the
            // press reposted, so the first click already reaches the editor component.
            boolean startedNewEditor = table.editCellAt(row, column, e);
            boolean repost = table.isEditing() && startedNewEditor;
            if (repost) {
                Component editorComponent = table.getEditorComponent();
                Point p2 = SwingUtilities.convertPoint(table, p, editorComponent);
                dispatchComponent = SwingUtilities.getDeepestComponentAt(editorComponent, p2.x, p2.y);
                repostEvent(e);
            }
            // The selection changes unless an editor took the press and its shouldSelectCell
            // declines it.
            if (!repost || table.getCellEditor().shouldSelectCell(e)) {
                table.requestFocus();
                // Both selection models stay adjusting until the release, so listeners can treat
                // the press and drag as one change.
                setValueIsAdjusting(true);
                table.changeSelection(row, column, e.isControlDown(), e.isShiftDown());
            }
        }

        public void mouseReleased(MouseEvent e) {
            // This is cleared before the button check, so a release of any button re-arms presses.
            phantomMousePressed = false;
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            repostEvent(e);
            // After the release has been reposted, later drags no longer go to the editor.
            dispatchComponent = null;
            setValueIsAdjusting(false);
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mouseMoved(MouseEvent e) {
        }

        public void mouseDragged(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e) || !table.isEnabled()) {
                return;
            }
            // While an editor holds the gesture, drags go to it and the selection stays as it is.
            if (repostEvent(e)) {
                return;
            }
            Point p = e.getPoint();
            int row = table.rowAtPoint(p);
            int column = table.columnAtPoint(p);
            if (row == -1 || column == -1) {
                return;
            }
            // A drag extends the selection from the anchor, as Shift does.
            table.changeSelection(row, column, false, true);
        }

        /**
         * Hands the event to the editor component while an editor is open.
         *
         * @return whether the event went to the editor
         */
        protected boolean repostEvent(MouseEvent e) {
            // Both checks are needed, because dispatchComponent can stay set after editing has
            // stopped.
            if (dispatchComponent == null || !table.isEditing()) {
                return false;
            }
            MouseEvent e2 = SwingUtilities.convertMouseEvent(table, e, dispatchComponent);
            dispatchComponent.dispatchEvent(e2);
            return true;
        }

        protected void setValueIsAdjusting(boolean flag) {
            table.getSelectionModel().setValueIsAdjusting(flag);
            table.getColumnModel().getSelectionModel().setValueIsAdjusting(flag);
        }
    }
}
