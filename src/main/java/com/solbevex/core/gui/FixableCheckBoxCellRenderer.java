package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for cells holding the strings "EMPTY", "FIXED", "CHECKED" or "UNCHECKED". "FIXED" shows
 * a distinct icon and "EMPTY" shows a blank panel instead of a checkbox.
 */
public class FixableCheckBoxCellRenderer extends CLCheckBox implements TableCellRenderer {

    /**
     * Loaded once per class; the same instance is used as both the normal and the selected icon,
     * so a fixed cell looks the same whether checked or not.
     */
    static Icon FIXED_ICON = IconCreator.createIcon(null, ResourceUtil.getValue("KCRT_Resources", "FIXED_CHECK_ICON.IMG"),
            "com.solbevex.core.gui.FixableCheckBoxCellRenderer");

    /**
     * One shared blank panel is returned for every "EMPTY" cell in every table.
     */
    static Component empty = new CLPanel();

    /**
     * Constructor for the FixableCheckBoxCellRenderer object
     */
    public FixableCheckBoxCellRenderer() {
    }

    /**
     * Sets a data in this check box. "FIXED" and "CHECKED" are treated as
     * selected, anything else as not selected.
     *
     * @param o - Object to set
     */
    public void setData(Object o) {
        if ("FIXED".equals(o) || "CHECKED".equals(o)) {
            super
                    .setData(Boolean.TRUE);
        } else {
            super
                    .setData(Boolean.FALSE);
        }
    }

    /**
     * Returns the CheckBox horizontal alignment, which is always CENTER.
     *
     * @return CENTER
     */
    public int getHorizontalAlignment() {
        return SwingConstants.CENTER;
    }

    /**
     * Returns a component that will display a cell in a table.
     *
     * @param list - the JTable that is asking the renderer to draw
     * @param value - the value of the cell to be rendered
     * @param isSelected - true if the cell is to be rendered with the selection
     * highlighted; otherwise false
     * @param cellHasFocus - true if the cell has focus
     * @param row - the row index of the cell being drawn
     * @param col - the column index of the cell being drawn
     * @return the component for rendering
     * @see TableCellRenderer
     */
    public Component getTableCellRendererComponent(JTable list, Object value, boolean isSelected,
                                                   boolean cellHasFocus, int row, int col) {
        setData(value);
        // Disabled unless both the cell is editable and the table is enabled. The "FIXED" branch
        // below overrides this.
        setEnabled(list.getModel().isCellEditable(row, col) && list.isEnabled());

        // This check must come after setData and setEnabled, because this renderer object is
        // reused for every cell.
        if ("EMPTY".equals(value)) {
            return empty;
        } else if ("FIXED".equals(value)) {
            setIcon(FIXED_ICON);
            setSelectedIcon(FIXED_ICON);
            // A fixed cell is drawn enabled even when it is not editable, so its icon is not
            // greyed out.
            setEnabled(true);
        } else if ("CHECKED".equals(value)) {
            // The icons must be reset because this renderer may have drawn a "FIXED" cell just
            // before. Values not listed here keep whatever icon was set last.
            setIcon(null);
            setSelectedIcon(null);
        } else if ("UNCHECKED".equals(value)) {
            setIcon(null);
            setSelectedIcon(null);
        }
        return this;
    }

}
