/*
 * Displays reference rows in an editable Swing table. When it is given a CLReferencesTableModel,
 * it installs a combo-box editor on the relationship column and a text-field editor on the
 * description column. Whether a cell is editable depends on the reference type string in column 0
 * and on the panel's permission check. The order of calls matters: setModel creates the editors,
 * setPanel fills the relationship combo, and addAutoLockingListener attaches the listener to
 * whichever editors the columns hold at that moment. Fonts and text for each cell come from the
 * model through CLReferencesTableCellRenderer.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Font;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class CLReferencesTable extends CLTable {

    /**
     * Auto-locking listener that is attached again to each new pair of editors every time setModel
     * installs them.
     */
    protected CLAutoLockingListener listener;

    /**
     * Panel that fills the relationship combo and answers the per-row update permission. It stays
     * null until setPanel is called.
     */
    protected CommonReferencesPanel refPanel;
    protected CLComboBoxCellEditor relationshipEditor;
    protected CLTextFieldCellEditor descriptionEditor;

    public static final int RELATIONSHIP_COL_NO = 6;
    public static final int DESCRIPTION_COL_NO = 5;

    /**
     * Constructor for CLReferencesTable.
     */
    public CLReferencesTable() {
        // The JTable no-argument constructor installs a default model. setModel below returns
        // early for that model, so no editors exist until a CLReferencesTableModel is set.
        super();
        this.setUI(new EditableTableUI());
    }

    /**
     * Constructor for CLReferencesTable.
     * @param tableModel
     */
    public CLReferencesTable(CLTableModel tableModel) {
        // JTable's constructor routes through the overridden setModel, so the editors are built
        // here while refPanel is still null. setPanel fills the combo later.
        super(tableModel);

    }

    public void setPanel(CommonReferencesPanel panel) {
        this.refPanel = panel;
        if (refPanel != null) {
            // The combo is filled using row 0. getCellEditor refills it for the actual row when
            // editing starts.
            refPanel.populateRefRelCombo(relationshipEditor, 0);
        }
    }

    public void addAutoLockingListener(CLAutoLockingListener l) {
        listener = l;
        addAutoLockingListenersToCells();
    }

    public void setModel(TableModel tableModel) {
        super.setModel(tableModel);

        // check if the model is a CLReferencesTableModel
        if (!(tableModel instanceof CLReferencesTableModel)) {
            // For any other model the columns keep their default editors, and the editor fields
            // keep whatever they held before.
            return;
        }

        // Create a new relationshipEditor
        relationshipEditor = new CLComboBoxCellEditor();
        relationshipEditor.setComponentID("refRels");
        if (refPanel != null) {
            refPanel.populateRefRelCombo(relationshipEditor, 0);
        }

        TableColumn column = columnModel.getColumn(RELATIONSHIP_COL_NO);
        column.setCellEditor(relationshipEditor);

        // Create a new descriptionEditor
        descriptionEditor = new CLTextFieldCellEditor();
        column = columnModel.getColumn(DESCRIPTION_COL_NO);
        column.setCellEditor(descriptionEditor);
        // New editor instances lose the listeners of the old ones, so the stored listener is
        // attached again here.
        addAutoLockingListenersToCells();
    }

    public TableCellEditor getCellEditor(int row, int col) {
        if (col == RELATIONSHIP_COL_NO) {
            // update relationship editor to reflect the bcode of the selected row.
            refPanel.populateRefRelCombo(relationshipEditor, row);
            return relationshipEditor;
        }
        if (col == DESCRIPTION_COL_NO) {
            return descriptionEditor;
        }

        // JTable.editCellAt treats a null editor as "do not edit", so only columns 5 and 6 can
        // ever be edited.
        return null;
    }

    public boolean isCellEditable(int row, int col) {
        // Column 0 holds the reference type text. Example: a row whose type is "URL" can edit
        // column 5 only when canUpdateReference allows it, and can never edit column 6.
        String refType = getValueAt(row, 0).toString();
        if (col == RELATIONSHIP_COL_NO) {
            if (refType.equalsIgnoreCase("ATTACHMENT") || refType.equalsIgnoreCase("URL"))
                return false;
            return refPanel.canUpdateReference(row);
        }

        if (col == DESCRIPTION_COL_NO) {
            if (refType.equalsIgnoreCase("ATTACHMENT") || refType.equalsIgnoreCase("URL"))
                return refPanel.canUpdateReference(row);
            return false;
        }

        return false;
    }

    public void addAutoLockingListenersToCells() {
        if (listener != null) {
            // This assumes setModel has already put a CLComboBoxCellEditor on column 6 and a
            // CLTextFieldCellEditor on column 5, because the casts depend on those exact types.
            CLComboBoxCellEditor relationshipE = (CLComboBoxCellEditor) columnModel.getColumn(RELATIONSHIP_COL_NO).getCellEditor();
            relationshipE.addAutoLockingListener(listener);
            relationshipE.setAutoLockingEnabled(true);

            CLTextFieldCellEditor descriptionE = (CLTextFieldCellEditor) columnModel.getColumn(DESCRIPTION_COL_NO).getCellEditor();
            descriptionE.addAutoLockingListener(listener);
            descriptionE.setAutoLockingEnabled(true);
        }
    }

    public void setTableModel(CLTableModel model) {
        setModel(model);
    }

    /**
     * Returns the tableModel.
     * @return CLTableModel
     */
    public CLTableModel getTableModel() {
        return (CLTableModel) super.getModel();
    }

    /**
     * @see javax.swing.JComponent#isManagingFocus()
     */
    public boolean isManagingFocus() {
        return true;
    }

    /**
     * @see javax.swing.JComponent#getUIClassID()
     */
    public String getUIClassID() {
        return "EditableTableUI";
    }

    public Font getFontAt(int row, int column) {

        // The view column is converted to the model index because the user may have reordered the
        // columns. A null font from the model, or a model of any other type, falls back to the
        // table's own font.
        if (getTableModel()instanceof CLReferencesTableModel) {
            Font f = ((CLReferencesTableModel) getTableModel()).getFontAt(row, convertColumnIndexToModel(column));
            return ((f != null) ? f : this.getFont());
        } else {
            return this.getFont();
        }
    }

    /**
        * Initializes the default renderers for this table.
        */
    protected void createDefaultRenderers() {
        // JTable's constructor calls this method, so the references renderer is in place before
        // any model is set.
        super.createDefaultRenderers();

        try {
            CLReferencesTableCellRenderer refRenderer = new CLReferencesTableCellRenderer();
            // java.sql.Timestamp is a subclass of Date, but JTable looks renderers up by exact
            // class first, so it is registered separately.
            setDefaultRenderer(Class.forName("java.lang.Object"), refRenderer);
            setDefaultRenderer(Class.forName("java.util.Date"), refRenderer);
            setDefaultRenderer(Class.forName("java.sql.Timestamp"), refRenderer);
        } catch (ClassNotFoundException ce) {

            // Any failure here is only reported in a dialog. The table keeps the default renderers
            // from super.
            CLOptionPane.showMessageDialog(this, new AppException("KNTA_Messages", "INTERNAL_ERROR", ResourceUtil.getValue("KNTA_Resources", "CLASSNOTFOUND_WHEN_CREATING_DEFAULT_RENDERED_ERROR.TXT")));
        }
    }

}
