/*
 * Table model that also reports column width changes to registered listeners and supplies a
 * preferred width for each column index.
 */
package com.solbevex.core.gui;

import javax.swing.table.TableModel;

public interface CLColWidthTableModel extends TableModel
{
    public abstract void addCLColWidthChangeListener(CLColWidthChangeListener l);

    public abstract void removeCLColWidthChangeListener(CLColWidthChangeListener l);

    public abstract int getPreferredColumnWidth(int columnIndex);
}
