package com.solbevex.core.gui;

import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;

/**
 * An extension of BizBeanTableModel that adds some functionality specific to
 * CLTreeTableModels. Such functionality includes row <-> data locating
 * strategies, for one.
 */
public abstract class BizBeanTreeTableModel extends BizBeanTableModel {
    public static final int TAB_ROW = -10;
    public static final int UNKNOWN_ROW = -20;
    /**
     * This subclass declares its own listener list, so code in this class and its subclasses that
     * uses listenerList reaches this one, not the inherited list.
     */
    protected EventListenerList listenerList = new EventListenerList();


    public BizBeanTreeTableModel( Class bizBeanClass) {
        super( bizBeanClass );
        // Sorting is turned off because reordering the beans would break the row mapping worked
        // out from the tree sections.
        setSortEnabled(false);
    }

    public BizBeanTreeTableModel( TableModelColumnMap map, Class bizBeanClass ) {
        super( map, bizBeanClass );
        setSortEnabled(false);
    }



    /**
     * Returns the row of shared tree node children to which the passed in row
     * corresponds. Can be one of 3 types:
     * <ul>
     * <li>
     * A real Tree node. Returns the index of the backing data row.
     * <li>
     * The shared tree node. returns TAB_ROW.
     * <li>
     * not used by the shared Tab tree. returns UNKNOWN_ROW
     * </ul>
     */
    protected int calculateRowType(int row, AbstractTreeTable table) {
        return calculateRowType(row, table, false);
    }


    /**
     * 
     * Returns the type of row (and therefore the appropriate component to draw)
     * 
     * <ul>
     * <li>
     * A real Tree node. Returns the index of the backing data row.
     * <li>
     * The shared tree node. returns TAB_ROW.
     * <li>
     * not used by the shared Tab tree. returns UNKNOWN_ROW
     * </ul>
     * 
     * The trick is to translate the row in a TreeTable to get the row it
     * corresponds to in the BizBeans which back the table. This index will be
     * different if, eg, the user expands or collapses certain sections.
     * 
     * 
     * @param table
     *            The AbstractTreeTable being modeled by this TableModel.
     * @param canHaveNoChildren
     *            If false, a section without children yields UNKNOWN_ROW.
     */
    protected int calculateRowType(int row, AbstractTreeTable table, boolean canHaveNoChildren) {
        // shownRows counts visible tree rows up to the current section; dataCount counts beans in
        // sections before the previous one, and children is the previous section's size.
        int shownRows = 0;
        int dataCount = 0;
        int children = 0;
        List tabs = table.getSections();
        int tabSize = tabs.size();

        // keep track of all tabs so that we know where to start querying for
        // the row.
        for (int i = 0; i <= tabSize; i++) {
            if (shownRows > row) {
                // E.g. section 0 expanded with 3 children covers rows 0 to 3; for row 2, shownRows
                // is 4 and children 3, giving 0 + (2 - 1) = 1, the second bean. Rows under a
                // collapsed section never land here because shownRows rose by only 1.
                int dataIndex = dataCount + (row - (shownRows - children));
                return dataIndex;
            } else if (shownRows == row) {
                // this position corresponds to a tab. See if we want the
                // data row or the fact that it corresponds to a shared tab.
                if (i < tabSize && tabs.get(i) != null) {
                    return TAB_ROW;
                } else {
                    return UNKNOWN_ROW;
                }
            }
            // if this is the last pass through the loop, we're on the "pseudo"
            // tab. therefore, we have no associated BizBean row. return -20.
            if (i == tabSize) {
                return UNKNOWN_ROW;
            }

            dataCount += children;
            children = 0;

            TreeNode curTab = (TreeNode) tabs.get(i);
            if (curTab != null) {
                children = curTab.getChildCount();
                // An empty section stops the walk, so rows after it are not resolved unless
                // canHaveNoChildren is true.
                if (canHaveNoChildren == false && children == 0) {
                    return UNKNOWN_ROW;
                }
                // Is the shared tab expanded? we must know in order
                // to keep our count in synch. YES: add the tab and its children
                // to shownRows. NO: We know its just a tab, add 1.
                if (table.getTree().isExpanded(shownRows)) {
                    shownRows += children + 1;
                } else {
                    // collapsed: only the tab row is shown.
                    shownRows++;
                }
            }
        }
        return UNKNOWN_ROW;
    }

    /**
     * Returns the column which holds the actual tree.
     * The default implementation returns '0' (the first column).
     * @return the column which holds the actual tree.
     */
    public int getTreeColumn() {
        return 0;
    }
    
    
    // Subclasses define the row count.
    public abstract int getRowCount();
}
