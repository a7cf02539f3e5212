package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.CellDisplayableSearchResultTableModel;
import com.solbevex.core.gui.CellSpecificTableCellRenderer;
import com.solbevex.core.util.CellDisplayableTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Table whose cells can each have their own font and foreground. With a
 * CellDisplayableTableModel the model keeps them, by display index (the index of the row's
 * display data); with any other model the table keeps them by display index, which the model
 * gives (CellDisplayableSearchResultTableModel) or else is the row.
 * A cell with no font or colour of its own shows the table's. The default renderer
 * (CellSpecificTableCellRenderer) applies them.
 */
public class CellDisplayableTable extends CLTable {

    /** Point(displayIndex, column) -> Font, for models that keep none. */
    protected Map fonts = new HashMap();
    /** Point(displayIndex, column) -> Color, for models that keep none. */
    protected Map foregrounds = new HashMap();

    public CellDisplayableTable() {
        super();
        // Cells of every class without their own renderer are drawn by the renderer that applies
        // the per-cell fonts and colours.
        setDefaultRenderer(Object.class, new CellSpecificTableCellRenderer());
    }

    public CellDisplayableTable(TableModel model) {
        super(model);
        setDefaultRenderer(Object.class, new CellSpecificTableCellRenderer());
    }

    /**
     * The display index of a row for the fonts and colours the table keeps: the model's when it
     * gives rows display indices, else the row itself.
     */
    protected int getDisplayIndex(int row) {
        if (getModel() instanceof CellDisplayableSearchResultTableModel) {
            // In the table's own maps, fonts and colours follow the display index, so they can
            // stay with a row's data when the model reorders rows.
            return ((CellDisplayableSearchResultTableModel)getModel()).getDisplayIndex(row);
        }
        return row;
    }

    protected CellDisplayableTableModel getCellDisplayableModel() {
        // A CellDisplayableTableModel keeps fonts and colours itself, and the table's maps are
        // then left unused.
        return getModel() instanceof CellDisplayableTableModel ? (CellDisplayableTableModel)getModel() : null;
    }

    /** @return the font of the cell, or the table's font when the cell has none */
    public Font getFontAt(int row, int column) {
        Font f = null;
        CellDisplayableTableModel m = getCellDisplayableModel();
        if (m != null) {
            // The model is asked by view row; the model is responsible for any mapping to a
            // display index.
            f = m.getFontAt(row, column);
        } else {
            // The Point key holds the display index as x and the column as y; for example, row 3
            // with display index 7 and column 2 looks up Point(7, 2).
            f = (Font)fonts.get(new Point(getDisplayIndex(row), column));
        }
        return f != null ? f : getFont();
    }

    /** @return the foreground of the cell, or the table's when the cell has none */
    public Color getForegroundAt(int row, int column) {
        Color c = null;
        CellDisplayableTableModel m = getCellDisplayableModel();
        if (m != null) {
            c = m.getForegroundAt(row, column);
        } else {
            c = (Color)foregrounds.get(new Point(getDisplayIndex(row), column));
        }
        return c != null ? c : getForeground();
    }

    public void setFontAt(int row, int column, Font font) {
        CellDisplayableTableModel m = getCellDisplayableModel();
        if (m != null) {
            m.setFontAt(row, column, font);
        } else {
            fonts.put(new Point(getDisplayIndex(row), column), font);
        }
        repaint();
    }

    public void setForegroundAt(int row, int column, Color color) {
        CellDisplayableTableModel m = getCellDisplayableModel();
        if (m != null) {
            m.setForegroundAt(row, column, color);
        } else {
            foregrounds.put(new Point(getDisplayIndex(row), column), color);
        }
        repaint();
    }

    /** Gives every column of the display index the font. */
    public void setFontAtDisplayIndex(int displayIndex, Font font) {
        CellDisplayableTableModel m = getCellDisplayableModel();
        if (m != null) {
            m.setFontAtDisplayIndex(displayIndex, font);
        } else {
            // Only the columns the model has now get the font; columns added later show the
            // table's font.
            for (int i = 0; i < getModel().getColumnCount(); i++) {
                fonts.put(new Point(displayIndex, i), font);
            }
        }
        repaint();
    }

    public void setFontAtDisplayIndex(int displayIndex, int column, Font font) {
        CellDisplayableTableModel m = getCellDisplayableModel();
        if (m != null) {
            m.setFontAtDisplayIndex(displayIndex, column, font);
        } else {
            fonts.put(new Point(displayIndex, column), font);
        }
        repaint();
    }

    /** Gives every column of the display index the foreground. */
    public void setForegroundAtDisplayIndex(int displayIndex, Color color) {
        CellDisplayableTableModel m = getCellDisplayableModel();
        if (m != null) {
            m.setForegroundAtDisplayIndex(displayIndex, color);
        } else {
            for (int i = 0; i < getModel().getColumnCount(); i++) {
                foregrounds.put(new Point(displayIndex, i), color);
            }
        }
        repaint();
    }

    public void setForegroundAtDisplayIndex(int displayIndex, int column, Color color) {
        CellDisplayableTableModel m = getCellDisplayableModel();
        if (m != null) {
            m.setForegroundAtDisplayIndex(displayIndex, column, color);
        } else {
            foregrounds.put(new Point(displayIndex, column), color);
        }
        repaint();
    }

    /** A new model starts with no fonts or colours of the table's own. */
    public void setModel(TableModel newModel) {
        // The maps are still null when the superclass constructor installs the first model, so
        // that first call clears nothing.
        if (fonts != null) {
            fonts.clear();
            foregrounds.clear();
        }
        // The maps are cleared first because their display indices belong to the old model.
        super.setModel(newModel);
    }
}
