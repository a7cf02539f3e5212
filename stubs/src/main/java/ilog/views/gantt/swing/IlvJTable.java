/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * the table of a hierarchy chart: one row an activity shown (as the chart's rows), one column each IlvAbstractJTableColumn added; starts with a column of the activities' names. Written from its callers.
 */
package ilog.views.gantt.swing;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class IlvJTable extends JTable {
    protected final IlvHierarchyChart chart;
    protected final List columns = new ArrayList();

    protected class RowsModel extends AbstractTableModel {
        public int getRowCount() {
            return chart.getRows().size();
        }

        public int getColumnCount() {
            return columns.size();
        }

        public Object getValueAt(int row, int column) {
            return ((IlvAbstractJTableColumn) columns.get(column)).getValue((IlvHierarchyNode) chart.getRows().get(row));
        }
    }

    public IlvJTable(IlvHierarchyChart chart) {
        this.chart = chart;
        setAutoCreateColumnsFromModel(false);
        setModel(new RowsModel());
        setTableHeader(new IlvJTableHeader(getColumnModel()));
        setShowGrid(false);
        addColumn(new IlvAbstractJTableColumn("Name") {
            public Object getValue(IlvHierarchyNode node) {
                return node.getName();
            }
        });
    }

    public void addColumn(IlvAbstractJTableColumn column) {
        column.getColumn().setModelIndex(columns.size());
        columns.add(column);
        addColumn(column.getColumn());
    }

    public void removeColumn(IlvAbstractJTableColumn column) {
        removeColumn(column.getColumn());
    }

    /** The column shown at that place. */
    public IlvAbstractJTableColumn getTableColumn(int index) {
        TableColumn shown = getColumnModel().getColumn(index);
        for (int i = 0; i < columns.size(); i++)
            if (((IlvAbstractJTableColumn) columns.get(i)).getColumn() == shown)
                return (IlvAbstractJTableColumn) columns.get(i);
        return null;
    }

    public IlvJTableHeader getHeader() {
        return (IlvJTableHeader) getTableHeader();
    }

    /** The chart's rows changed. */
    public void rowsChanged() {
        ((AbstractTableModel) getModel()).fireTableDataChanged();
    }
}
