package com.solbevex.crt.applet;

import com.solbevex.core.gui.FixableCheckBoxCellEditor;
import com.solbevex.core.gui.FixableCheckBoxCellRenderer;
import com.solbevex.core.gui.beans.CLTable;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The table of request type security rows: the first (participant) column shows text, and each
 * permission column shows its CHECKED, UNCHECKED, FIXED or EMPTY state as a check box that the
 * user toggles where the model allows it.
 */
public class RequestSecurityTable extends CLTable {

    /** The model column of the participants; the other columns are permissions. */
    protected static final int PARTICIPANT_COLUMN = 0;

    /**
     * One renderer and one editor instance serve every permission cell in the table.
     */
    protected FixableCheckBoxCellRenderer checkBoxRenderer = new FixableCheckBoxCellRenderer();
    protected FixableCheckBoxCellEditor checkBoxEditor = new FixableCheckBoxCellEditor();

    public RequestSecurityTable(RequestSecurityTableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getTableHeader().setReorderingAllowed(false);
    }

    /**
     * Takes a view index and tests the model index, so the participant column is found even when
     * the view order differs from the model order.
     */
    protected boolean isPermissionColumn(int viewColumn) {
        return convertColumnIndexToModel(viewColumn) != PARTICIPANT_COLUMN;
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        if (isPermissionColumn(column))
            return checkBoxRenderer;
        return super.getCellRenderer(row, column);
    }

    /**
     * Both lookups use the same test, so a permission cell is always drawn and edited by the check
     * box pair.
     */
    public TableCellEditor getCellEditor(int row, int column) {
        if (isPermissionColumn(column))
            return checkBoxEditor;
        return super.getCellEditor(row, column);
    }
}
