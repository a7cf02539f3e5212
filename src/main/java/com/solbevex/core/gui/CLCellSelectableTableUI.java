/*
 * Table UI that selects individual cells rather than whole rows, storing the selection in a
 * CellSelectableTable. On a left press the mouse handler tries to start cell editing and forwards
 * the press to the editor component if an editor starts. Otherwise it updates the selection: a
 * plain click selects one cell and sets the anchor, Control toggles a cell, and Shift selects the
 * rectangle from the anchor. Left drags extend that rectangle, but only after the pointer moves
 * MOUSE_DRAG_MIN pixels from the last handled point. Every selection change goes through
 * updateSelection, which scrolls the cell into view and repaints.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CellSelectableTable;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

public class CLCellSelectableTableUI extends CLTableUI
{
    static final int MOUSE_DRAG_MIN = 10;
    /**
     * Last pressed or last handled drag point, shared across events to apply the drag threshold.
     */
    Point lastMousePoint = new Point();

    public class CellSelectableMouseInputHandler extends MouseInputHandler
    {
        public void mousePressed(MouseEvent e)
        {
            if (!SwingUtilities.isLeftMouseButton(e)) return;

            // Only the first press is handled until the flag is reset.
            if (phantomMousePressed)
            {
                return;
            }

            lastMousePoint.x = e.getX();
            lastMousePoint.y = e.getY();
            phantomMousePressed = true;

            Point p = e.getPoint();
            int row = table.rowAtPoint(p);
            int column = table.columnAtPoint(p);
            // rowAtPoint and columnAtPoint return -1 outside the table, for example on a press
            // below the last row.
            if ((column == -1) || (row == -1))
            {
                return;
            }
            boolean startedNewEditor = table.editCellAt(row, column, e);

            // The press is forwarded only when this press itself started an editor.
            boolean repostEvent = table.isEditing() && startedNewEditor;

            // If we are currently editing, then we just pass the event on through to the editor.
            // Allow the editor to veto cell selection by not stopping.
            if (repostEvent)
            {
                Component editorComponent = table.getEditorComponent();
                Point p2 = SwingUtilities.convertPoint(table, p, editorComponent);
                dispatchComponent =
                    SwingUtilities.getDeepestComponentAt(editorComponent, p2.x, p2.y);

                repostEvent(e);
            }

            // If the press went to a new editor, the selection changes only when that editor's
            // shouldSelectCell allows it.
            if (!repostEvent || table.getCellEditor().shouldSelectCell(e))
            {
                table.requestFocus();
                setValueIsAdjusting(true);
                boolean controlKeyDown = e.isControlDown();
                boolean shiftKeyDown = e.isShiftDown();
                boolean deselect = controlKeyDown && table.isCellSelected(row, column);
                // Plain click: reAnchor is true and keepOldSelection is false, so the selection is
                // cleared and one cell is selected and anchored. Shift-click: selectInterval is
                // true, so the rectangle from the anchor is filled. Control-click on a selected
                // cell: deselect is true, so that cell is cleared and the anchor stays where it
                // was.
                updateSelection(row, column, deselect, (!shiftKeyDown || deselect), shiftKeyDown, controlKeyDown);
            }
        }

        public void mouseDragged(MouseEvent e)
        {
            if (!SwingUtilities.isLeftMouseButton(e)) return;

            // While an editor is receiving the press, drags go to it instead of changing the
            // selection.
            if (repostEvent(e))
            {
                return;
            }

            Point p = e.getPoint();

            // Ignore drags until the mouse has moved at least MOUSE_DRAG_MIN pixels
            // in either direction since the last handled point.
            if (Math.abs(e.getX() - lastMousePoint.x) < MOUSE_DRAG_MIN && Math.abs(e.getY() - lastMousePoint.y) < MOUSE_DRAG_MIN) return;
            lastMousePoint.x = e.getX();
            lastMousePoint.y = e.getY();

            int rowIndex = table.rowAtPoint(p);
            int columnIndex = table.columnAtPoint(p);
            if ((columnIndex == -1) || (rowIndex == -1))
            {
                return;
            }

            // Drags always extend from the anchor; without Control, the new rectangle replaces the
            // old selection.
            updateSelection(rowIndex, columnIndex, false, false, true, e.isControlDown());
        }
    }

    protected MouseInputListener createMouseInputListener()
    {
        return new CellSelectableMouseInputHandler();
    }

    /**
     * Factory method to create a CLCellSelectableTableUI for the given JTable type.
     * @stereotype factory
     */
    public static ComponentUI createUI(JComponent c)
    {
        return new CLCellSelectableTableUI();
    }

    /**
     * Update the table row/column selections by clicking.
     *
     */
    protected void updateSelection(int rowIndex, int columnIndex, boolean deselect, boolean reAnchor)
    {
        // The four-argument form never extends an interval or keeps the old selection.
        updateSelection(rowIndex, columnIndex, deselect, reAnchor, false, false);
    }

    private void updateSelection(int rowIndex, int columnIndex, boolean deselect, boolean reAnchor, boolean selectInterval,
            boolean keepOldSelection)
    {
        Rectangle cellRect = table.getCellRect(rowIndex, columnIndex, false);
        if (cellRect != null)
        {
            table.scrollRectToVisible(cellRect);
        }

        // The selection is cleared unless a range is being extended or Control is held.
        if (!selectInterval && !keepOldSelection)
        {
            clearSelection();
        }

        if (reAnchor)
        {
            ((CellSelectableTable) table).setCellSelected(rowIndex, columnIndex, !deselect);
            if (!deselect)
            {
                ((CellSelectableTable) table).setAnchorCell(rowIndex, columnIndex);
            }
        }
        else if (selectInterval)
        {
            if (!keepOldSelection)clearSelection();
            // Example: anchor at (2,5) and pointer at (4,3) give rows 2 to 4 and columns 3 to 5,
            // so nine cells are selected.
            int x = Math.min(rowIndex, ((CellSelectableTable) table).getAnchorRow());
            int X = Math.max(rowIndex, ((CellSelectableTable) table).getAnchorRow());
            int y = Math.min(columnIndex, ((CellSelectableTable) table).getAnchorColumn());
            int Y = Math.max(columnIndex, ((CellSelectableTable) table).getAnchorColumn());
            for (int i = x; i <= X; i++)
            {
                for (int j = y; j <= Y; j++)
                {
                    ((CellSelectableTable) table).setCellSelected(i, j, true);
                }
            }
        }
        else
        {
            ((CellSelectableTable) table).setCellSelected(rowIndex, columnIndex, !deselect);
        }

        table.repaint();
    }

    /**
     * Clear table row/column selections.
     */
    public void clearSelection()
    {
        table.clearSelection();
    }
}
