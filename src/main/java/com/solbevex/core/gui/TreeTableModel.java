package com.solbevex.core.gui;

import javax.swing.tree.TreeModel;

/**
 * The model of a tree table: a tree whose nodes also have a value in each column. The column
 * whose class is TreeTableModel shows the tree itself.
 */
public interface TreeTableModel extends TreeModel {

    public int getColumnCount();

    public String getColumnName(int column);

    public Class getColumnClass(int column);

    public Object getValueAt(Object node, int column);

    public boolean isCellEditable(Object node, int column);

    public void setValueAt(Object aValue, Object node, int column);
}
