/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * the header of the table of a hierarchy chart. Written from its callers.
 */
package ilog.views.gantt.swing;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class IlvJTableHeader extends JTableHeader {
    public IlvJTableHeader(TableColumnModel columnModel) {
        super(columnModel);
    }
}
