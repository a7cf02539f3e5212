/*
 * Tracks a custom cell selection on the scrollable status grid and turns it into fixed-row
 * selection, action-button state and button label on the owning DistPKGStatusPanel. Mouse gestures
 * enter through interpretSelection. It either toggles single cells in one column, expands a click
 * on a run-group summary cell into matching package-line cells through handleSummarySelection, or
 * re-reads the table's own selection. Most paths then call updateSelectedCells. realSelectedCells
 * and realSelectedCapsules are index-aligned lists that together describe the tracked selection,
 * while deselectedCells keeps cells taken out of it. The inherited clearSelection does nothing, so
 * selection is cleared only through explicitClearSelection or clearAndResetRealSelection, and
 * setDistPkgTablesManager must be called before any selection or lookup method runs.
 */
package com.solbevex.rm.gui;

import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.gui.beans.CellSelectableTable;
import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rm.capsule.DistPkgRowCapsule;
import com.solbevex.rm.capsule.PackageCapsule;
import com.solbevex.rm.capsule.PackageLineCapsule;
import com.solbevex.rm.capsule.RunGroupCapsule;
import com.solbevex.rm.packet.DistPkgNodeInfo;
import com.solbevex.rm.util.DistUtils;
import com.solbevex.wf.client.DistPkgStatusPanelBoss;
import com.solbevex.wf.gui.DistPKGStatusPanel;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 *
 * This is the scrollable table of the distPkgStatusPanel.
 */
public class DistPkgScrollableTable extends CellSelectableTable {

    protected DistPKGStatusPanel distPkgStatusPanel;
    protected DistPkgTablesManager distPkgTablesManager;
    /**
     * To hold the selected cells for processing.
     */
    protected List realSelectedCells;

    /**
     * To hold the selected capsule for processing
     */
    protected List realSelectedCapsules;
    /**
     * For summary state, we need this to remember the deselected cells which light color.
     */
    protected List deselectedCells;
    /**
     * Retains the status of the selected summary cell, used for calculating the highlighted status
     */
    protected String selectedSummaryStatus;

    public DistPkgScrollableTable(DistPKGStatusPanel distPkgStatusPanel) {
        // This class's own setDisjointCellSelectionEnabled ignores its argument, so the mode is
        // switched on through super; the three tracking lists start empty and are only cleared
        // afterwards in this class.
        super.setDisjointCellSelectionEnabled(true);
        this.distPkgStatusPanel = distPkgStatusPanel;
        realSelectedCells = new Vector();
        deselectedCells = new Vector();
        realSelectedCapsules = new Vector();
    }

    public void setDistPkgTablesManager(DistPkgTablesManager distPkgTablesManager) {
        this.distPkgTablesManager = distPkgTablesManager;
    }

    /**
     * Expands a Ctrl-click on a run-group summary cell. When the cell holds a status, the
     * selection becomes that cell plus each package-line descendant, in the same column, whose
     * step status equals the summary's visible status. An empty summary cell only selects itself
     * and its fixed row. Relative rows 0 and 1 of the group, or a cell the table no longer shows
     * as selected, reset the panel's selection instead.
     */
    private void handleSummarySelection(CellObject currentCellObject, DistPkgNodeInfo nodeInfo) {
        int row = currentCellObject.getRow();
        int column = currentCellObject.getColumn();
        DistPkgRowCapsule cap = nodeInfo.getDistPkgCap();
        if (nodeInfo.getRelativeRow() >= 2 && isCellSelected(row, column)) {
            // Any earlier selection is dropped first, so a summary selection never mixes with
            // cells picked before it.
            clearAndResetRealSelection();
            Object value = nodeInfo.getScrollableCellValue();
            if (value != null && ! value.toString()
                                        .equals("")) {
                // The visible status is kept for later highlighting and is the value each line's
                // step status is compared with below.
                String statusToCompare = DistUtils.getVisibleSummaryStatus(value.toString());
                selectedSummaryStatus = statusToCompare;
                addSelectedCell(currentCellObject);
                int relativeRow = nodeInfo.getRelativeRow();
                realSelectedCapsules.add(cap);
                // Each descendant is taken to occupy the next table row, in the order this list
                // returns them.
                List runGroupChildren = distPkgTablesManager.fixedTableModel.getDecendents(cap);
                int detailCount = cap.countDetailRows();
                for (int i = 0; i < runGroupChildren.size(); i++) {
                    detailCount += ((DistPkgRowCapsule) runGroupChildren.get(i)).countDetailRows();
                }
                // Offset from the clicked row to the row of the descendant at index 1: the group's
                // detail rows below the clicked one, plus one. For example, 4 detail rows and
                // relative row 2 give 4 - 2 + 1 = 3, so that descendant is matched against row +
                // 3.
                int nextRow = cap.countDetailRows() - relativeRow + 1;
                // The loop starts at index 1, and nextRow grows by one per descendant, including
                // package capsules that are not selected.
                for (int k = 1; k < runGroupChildren.size(); k++) {
                    DistPkgRowCapsule childCap = (DistPkgRowCapsule) runGroupChildren.get(k);
                    // Package capsules are skipped, and every other descendant is cast to
                    // PackageLineCapsule, so a descendant of any other type would raise
                    // ClassCastException.
                    if (! (childCap instanceof PackageCapsule)) {
                        // We need to know the part of this row.
                        String uniqueStepID = distPkgTablesManager.getUniqueStepIDForColumn(column);
                        // Row 0 of the line's detail data for the step shown in this column holds
                        // the status, which is trimmed before the exact comparison.
                        Object status = ((PackageLineCapsule) childCap).getDetailValueAt(uniqueStepID, 0);
                        if (status != null && statusToCompare.equals(status.toString()
                                                                           .trim())) {
                            addSelectedCell(new CellObject(row + nextRow, column));
                            realSelectedCapsules.add(childCap);
                        }
                    }// end if line capsule
                    nextRow ++;
                }// end for each line in the group
                // Summary mode re-selects the tracked cells in the table and derives the button
                // state from them.
                updateSelectedCells(true);
            }// end if status not empty
            else {
                // A summary cell without a status stays untracked, because the lists were emptied
                // above; only the cell, the column's button label and the fixed row are set.
                setCellSelected(row, column, true);
                distPkgStatusPanel.setActionButtonLabel(((DistPkgStatusPanelBoss) distPkgStatusPanel.getBoss()).getActionButtonLabel(
                    column));
                distPkgStatusPanel.setSelectionRow(nodeInfo.getFixedRow());
            }
        }// end if summary selection
        else {
            // A click on the first two rows of a group, or on a cell that is not selected, clears
            // the panel's selection.
            distPkgStatusPanel.resetSelection();
        }
    }

    /**
     * Interpret seletion on the table. The actual table's selection model should be disabled. And all the tables will be
     * recalculated base on the current selection.
     *
     * @param event MouseEvent
     * @param clickedPoint Point - the point where the mouse was pressed
     */
    public void interpretSelection(MouseEvent event, Point clickedPoint) {
        Point point = event.getPoint();
        CellObject currentCellObject = new CellObject(rowAtPoint(point), columnAtPoint(point));
        // currentCellObject comes from the event point and clickedCellObject from the point where
        // the mouse was pressed.
        CellObject clickedCellObject = new CellObject(rowAtPoint(clickedPoint), columnAtPoint(clickedPoint));
        int row = currentCellObject.getRow();
        int column = currentCellObject.getColumn();

        // Toggling runs only for a Ctrl-click that starts and ends on the same cell inside the
        // rows; rowAtPoint yields -1 outside them.
        if (event.isControlDown() && row != - 1 && currentCellObject.equals(clickedCellObject)) {
            DistPkgNodeInfo nodeInfo = distPkgTablesManager.getDistPkgNodeInfo(row, column);
            DistPkgRowCapsule cap = nodeInfo.getDistPkgCap();
            // Run-group rows are summary rows, so they are expanded instead of toggled.
            if (cap instanceof RunGroupCapsule) {
                handleSummarySelection(currentCellObject, nodeInfo);
                return;
            }
            // An empty cell changes no tracked state; only its fixed row is selected and the
            // button state is recomputed from the table's own selection.
            if (nodeInfo.getScrollableCellValue() == null || nodeInfo.getScrollableCellValue()
                                                                     .toString()
                                                                     .equals("")) {
                distPkgStatusPanel.setSelectionRow(nodeInfo.getFixedRow());
                // real selection will has no change, only need to update selectedCells. Update the track cells
                updateSelectedCells(false);
                return;
            }
            // Only cells in the column of the first tracked cell are tracked. A click in another
            // column leaves the lists unchanged but still reaches updateSelectedCells, which
            // disables the button when columns differ.
            if (isInSameColumn(currentCellObject)) {
                // The cell's selected state after the click decides the direction: unselected
                // drops it from the tracked lists, selected appends it and its capsule.
                if (! isCellSelected(row, column)) {
                    removeDeselectedCell(currentCellObject);
                } else {
                    addSelectedCell(currentCellObject);
                    realSelectedCapsules.add(nodeInfo.getDistPkgCap());
                }
            }
            updateSelectedCells(false);
        } else {
            // aix -mouse press on first cell,release on the last cell, and control
            // is pressed, the cell in between is selected.
            CellObject[] cellObjects = getSelectedCells();
            // Without Ctrl, or when press and release fall on different cells, the table's own
            // selection is used; with nothing selected nothing is updated.
            if (cellObjects.length > 0) {
                // The last entry of getSelectedCells is the anchor, and if its row is a run group
                // the summary expansion starts from that cell.
                CellObject firstCell = cellObjects[cellObjects.length - 1];
                row = firstCell.getRow();
                column = firstCell.getColumn();
                DistPkgNodeInfo nodeInfo = distPkgTablesManager.getDistPkgNodeInfo(row, column);
                DistPkgRowCapsule cap = nodeInfo.getDistPkgCap();
                if (cap instanceof RunGroupCapsule) {
                    handleSummarySelection(firstCell, nodeInfo);
                } else {
                    updateSelectedCells(false);
                }
            }
            // End for aix
        }
    }

    /**
     * Removes each tracked entry equal to the cell and records it once in deselectedCells. The
     * capsule at the same index is removed too, which relies on the two tracked lists staying
     * index-aligned.
     */
    private void removeDeselectedCell(CellObject cellObject) {
        for (int i = 0; i < realSelectedCells.size(); i++) {
            if (cellObject.equals(realSelectedCells.get(i))) {
                Object cell = realSelectedCells.get(i);
                if (! deselectedCells.contains(cell))
                    deselectedCells.add(cell);
                realSelectedCells.remove(i);
                realSelectedCapsules.remove(i);
            }
        }
    }

    /**
     * Only the cell list is appended here, so each caller appends the matching capsule itself to
     * keep both lists aligned; no duplicate check is made on the tracked list.
     */
    private void addSelectedCell(CellObject cellObject) {
        if (deselectedCells.contains(cellObject)) {
            deselectedCells.remove(cellObject);
        }
        realSelectedCells.add(cellObject);
    }

    /**
     * An empty tracked selection accepts any column; otherwise the column must equal that of the
     * first tracked cell.
     */
    private boolean isInSameColumn(CellObject cellObject) {
        if (realSelectedCells.size() == 0)
            return true;
        CellObject cell = null;
        if (realSelectedCells != null && realSelectedCells.size() > 0) {
            cell = (CellObject) realSelectedCells.get(0);
        }
        if (cell.getColumn() != cellObject.getColumn())
            return false;
        else
            return true;
    }

    /**
     * Clears the selection of this table and the tracked real selection.
     */
    public void clearAndResetRealSelection() {
        explicitClearSelection();
        resetRealSelection();
        // The button is disabled and menu states are refreshed with no selected rows.
        distPkgStatusPanel.setIsActionButtonEnabled(false);
        distPkgStatusPanel.updateButtonStates(null);
        selectedSummaryStatus = null;
    }

    /**
     * Update The traces cell and button states according to the actual selections.
     */
    public void updateSelectedCells(boolean isForSummary) {
        // The button starts enabled and each check below can only switch it off. isOverride
        // switches the label to the override caption, and isSameColumn turns false only in
        // non-summary mode.
        boolean enableActionButton = true;
        boolean isSameColumn = true;
        boolean isOverride = false;
        CellObject cellObject = null;
        if (isForSummary) {
            // With nothing tracked in summary mode, the button is disabled and menu states follow
            // the fixed tree's rows; the pending-save check and label update are skipped.
            if (realSelectedCells.size() == 0) {
                distPkgStatusPanel.setIsActionButtonEnabled(false);
                distPkgStatusPanel.updateButtonStates(distPkgTablesManager.getFixedTree()
                    .getSelectionRows());
                return;
            }
            List selectedRows = new Vector();
            String initStatus = null;
            for (int i = 0; i < realSelectedCells.size(); i++) {
                cellObject = (CellObject) realSelectedCells.get(i);
                // The capsule is read at the same index as the cell, so both lists must have equal
                // length.
                DistPkgRowCapsule realCap = (DistPkgRowCapsule) realSelectedCapsules.get(i);
                int row = cellObject.getRow();
                int column = cellObject.getColumn();
                DistPkgNodeInfo nodeInfo = distPkgTablesManager.getDistPkgNodeInfo(row, column);
                if (nodeInfo != null) {
                    DistPkgRowCapsule cap = nodeInfo.getDistPkgCap();
                    // A tracked cell counts only while its row still shows the same capsule
                    // instance; cells whose rows now show another capsule, or have no node info,
                    // are skipped.
                    if (cap == realCap) {
                        selectedRows.add(new Integer(nodeInfo.getFixedRow()));
                        String comparedStatus = DistUtils.getVisibleSummaryStatus(nodeInfo.getScrollableCellValue()
                            .toString());
                        if (initStatus == null)
                            initStatus = comparedStatus;
                        // The first counted cell sets the reference status. A package row, a
                        // subworkflow column, a status unlike the reference, or a cell not
                        // requiring action disables the button; otherwise a cell that is neither
                        // eligible nor scheduled makes the action an override.
                        if (cap instanceof PackageCapsule || (distPkgTablesManager.isSubworkflowColumn(cellObject.getColumn()))
                            || ! comparedStatus.equals(initStatus) || ! distPkgStatusPanel.getBoss()
                            .isCellRequiringAction(cellObject)) {
                            enableActionButton = false;
                        } else if (enableActionButton && ! distPkgStatusPanel.getBoss()
                            .isCellEligible(cellObject) && ! distPkgStatusPanel.getBoss()
                            .isCellScheduled(cellObject)) {
                            isOverride = true;
                        }// end if action button is enable

                        // By operator precedence this reads as (enabled, eligible and workflow
                        // busy) or (a package line that is cancelled); either case disables the
                        // button.
                        if (enableActionButton && distPkgStatusPanel.getBoss()
                            .isCellEligible(cellObject) && distPkgStatusPanel.isWorkflowBusy() || cap instanceof PackageLineCapsule && ((DistPkgStatusPanelBoss) distPkgStatusPanel.getBoss()).isLineCancelled(
                            cap))
                            enableActionButton = false;

                        setCellSelected(row, column, true);
                    }
                } // end nodeInfo != null
            }// end for all real selected cell
            // cellObject holds the last tracked cell here, so its column decides this subworkflow
            // check.
            if (enableActionButton && distPkgTablesManager.isSubworkflowColumn(cellObject.getColumn()))
                enableActionButton = false;
            if (selectedRows.size() > 0) {
                // With no counted cells, the panel's row selection is left as it was.
                int[] fixedSelectedRows = new int[selectedRows.size()];
                Iterator iter = selectedRows.iterator();
                int row = 0;
                while (iter.hasNext()) {
                    fixedSelectedRows[row ++] = ((Integer) iter.next()).intValue();
                }
                distPkgStatusPanel.setSelectionRows(fixedSelectedRows);
            } // end seleceted row size > 0
        }// end if forSummary
        else {
            CellObject[] cellObjects = getSelectedCells();
            // The tree selection is cleared so that afterwards only the rows behind the selected
            // cells are selected.
            distPkgTablesManager.getFixedTree()
                .clearSelection();
            if (cellObjects != null && cellObjects.length > 0) {
                int[] fixedSelectedRows = new int[cellObjects.length];
                // The last selected cell's column is the reference; any cell in another column
                // marks a multi-step selection and disables the button.
                int column = cellObjects[cellObjects.length - 1].getColumn();
                if (distPkgTablesManager.isSubworkflowColumn(column))
                    enableActionButton = false;
                for (int j = 0; j < cellObjects.length; j ++) {
                    DistPkgNodeInfo nodeInfo = distPkgTablesManager.getDistPkgNodeInfo(
                        cellObjects[j].getRow(),
                        cellObjects[j].getColumn());
                    fixedSelectedRows[j] = nodeInfo.getFixedRow();
                    DistPkgRowCapsule cap = nodeInfo.getDistPkgCap();
                    // A lone selected run-group cell, with at most one tracked cell, only selects
                    // its fixed row and disables the button, returning before the pending-save
                    // check and label update.
                    if (cellObjects.length == 1 && cap instanceof RunGroupCapsule && realSelectedCells.size() <= 1) {
                        distPkgStatusPanel.setSelectionRows(fixedSelectedRows);
                        distPkgStatusPanel.setIsActionButtonEnabled(false);
                        distPkgStatusPanel.updateButtonStates(fixedSelectedRows);
                        return;
                    }
                    if (cellObjects[j].getColumn() != column) { // not allow multi columns seletion except summary row
                        isSameColumn = false;
                        enableActionButton = false;
                    }
                    // Once the button is disabled, and for run-group rows, no further checks are
                    // made. Otherwise, in order: a package row, a cell needing no action or a
                    // cancelled line disables it; an eligible cell while the workflow is busy
                    // disables it; a cell neither eligible nor scheduled marks an override.
                    if (! enableActionButton || cap instanceof RunGroupCapsule) {
                    } else if (cap instanceof PackageCapsule || ! distPkgStatusPanel.getBoss()
                        .isCellRequiringAction(cellObjects[j]) || ((DistPkgStatusPanelBoss) distPkgStatusPanel.getBoss()).isLineCancelled(
                        cap)) { // package row, no action required or cancelled line
                        enableActionButton = false;
                    } else if (distPkgStatusPanel.getBoss()
                        .isCellEligible(cellObjects[j]) && distPkgStatusPanel.isWorkflowBusy()) {
                        enableActionButton = false;
                    } else if (! distPkgStatusPanel.getBoss()
                        .isCellEligible(cellObjects[j]) && ! distPkgStatusPanel.getBoss()
                        .isCellScheduled(cellObjects[j])) {
                        isOverride = true;
                    }
                }
                distPkgStatusPanel.setSelectionRows(fixedSelectedRows);
            } else { // No cells selected, the button should be in disable status
                // No selected cells leaves the button disabled.
                enableActionButton = false;
            }
        }

        // if workflow in pending save status, the action button can't be enabled.
        if (distPkgStatusPanel.isPendingSave()) {
            // While a save is pending only menu states are refreshed, and the button label and
            // enabled state keep their previous values.
            distPkgStatusPanel.updateButtonStates(distPkgTablesManager.getFixedTree()
                .getSelectionRows());
            return;
        }
        // switch action button label
        if (isOverride) {
            // Label precedence is override, then the label for getSelectedCell's column, then the
            // multi-step caption.
            distPkgStatusPanel.setActionButtonLabel(ResourceUtil.getValue("KWFL_Resources", "OVERRIDE_STATUS_BUTTON_CAPTION.TXT"));
        } else if (isSameColumn) {
            distPkgStatusPanel.setActionButtonLabel(((DistPkgStatusPanelBoss) distPkgStatusPanel.getBoss()).getActionButtonLabel(
                getSelectedCell()
                    .getColumn()));
        } else {
            distPkgStatusPanel.setActionButtonLabel(ResourceUtil.getValue("KWFL_Resources", "MULTI_STEPS_BUTTON_CAPTION.TXT"));
        }

        // The computed enabled state is applied only here, after all checks.
        distPkgStatusPanel.setIsActionButtonEnabled(enableActionButton);

        // setSelection of menu items
        distPkgStatusPanel.updateButtonStates(distPkgTablesManager.getFixedTree()
            .getSelectionRows());
    }

    /**
     * We do not want to enter DISJOINT_CELL_SELECTION_ENABLED mode for this table, so this method is left empty.
     *
     * @param flag
     */
    public void setDisjointCellSelectionEnabled(boolean flag) {
        // Ignoring the flag keeps later calls from changing the mode the constructor set through
        // super.
        return;
    }

    private void resetRealSelection() {
        // Returns early if either list is null; the capsule list is cleared together with the
        // others to keep the index alignment.
        if (realSelectedCells == null || deselectedCells == null)
            return;
        realSelectedCells.clear();
        deselectedCells.clear();
        realSelectedCapsules.clear();
    }

    /**
     * Sets an italic version of the table font at display index 1.
     */
    public void setFontDisplayForEnableDisableLine() {
        // Name and size are read through the overridden getFontAt, so they come from the action
        // font when cell (0,0) requires action.
        setFontAtDisplayIndex(1, new Font(getFontAt(0, 0).getName(), Font.ITALIC, getFontAt(0, 0).getSize()));
    }

    /**
     * @return int[]
     */
    public int[] getSelectedLines() {
        return getSelectedRows();
    }

    /**
     * @return List
     */
    public List getRealSelectedCells() {
        // Returns the live list, so changes made by callers alter this table's tracked selection.
        return realSelectedCells;
    }

    /**
     * When do the row auto-highlighting, we need this for later changing the background color;
     *
     * @return List
     */
    public List getDeselectedCells() {
        return deselectedCells;
    }

    /**
     * @return String
     */
    public String getSelectedSummaryStatus() {
        return selectedSummaryStatus;
    }

    /**
     * Cells requiring action get a special font.
     *
     * @param row
     * @param column
     * @return Font
     */
    public Font getFontAt(int row, int column) {
        // Cells the boss marks as requiring action get the shared CLGuiUtils font instead of the
        // inherited one; without a boss this check is skipped.
        if (distPkgStatusPanel.getBoss() != null && distPkgStatusPanel.getBoss()
            .isCellRequiringAction(new CellObject(row, column)))
            return CLGuiUtils.getFont(2);

        return super.getFontAt(row, column);
    }

    public void explicitClearSelection() {
        // Resets the cell-selection data directly, because clearSelection does nothing in this
        // table.
        initCellSelectionData();
        repaint();
    }

    /**
     * Left empty so calls to clearSelection cannot drop the custom cell selection;
     * explicitClearSelection clears it instead.
     */
    public void clearSelection() {}

    /**
     * Computes the row from the y coordinate of the point.
     *
     * @param point
     * @return int the row, or -1 if the point is outside the rows
     */
    public int rowAtPoint(Point point) {
        int y = point.y;
        int rowHeight = getRowHeight();
        int rowSpacing = getIntercellSpacing()
            .height;
        int totalRowHeight = rowHeight + rowSpacing;
        // Rows are taken to be of equal height: with row height 16 and spacing 1, y = 40 gives 40
        // / 17 = 2. A result past the last row maps to -1.
        int result = y / totalRowHeight;
        if (result < 0)
            return - 1;
        else if (result >= getRowCount()) {
            return - 1;
        } else {
            return result;
        }
    }


}
