/*
 * Keeps per-column metadata for a table model in four parallel lists (property name, label, width
 * and renderer), all indexed by column position. Every insert and delete touches all four lists,
 * so they stay the same length and aligned. makeFromSearchResult builds a map from a query
 * result's column names.
 */
package com.solbevex.core.gui;

import com.solbevex.core.arch.QueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>This class stores information relating properties, labels, renderers, and column sizes for a map.
 * This information can then be easily used in linking additional arrays of information to particular columns
 * within a model.
 */
public class TableModelColumnMap {

    public TableModelColumnMap() {}

    public int addColumn(String label, String prop) {
        // The new column's index is the current count, so on an empty map the first call returns 0
        // and the next returns 1.
        int idx = columnProps.size();
        // A width of -1 marks a column with no set width.
        insertColumn(idx,label,prop,-1);
        return idx;
    }
    public int addColumn(String label, String prop, int width) {
        int idx = columnProps.size();
        insertColumn(idx,label,prop,width);
        return idx;
    }


    public void insertColumn(int pos,String label, String prop) {
        insertColumn(pos,label,prop,-1);
    }

    public void insertColumn(int pos,String label, String prop, int width) {
        // Inserting at pos shifts later columns up by one in every list; a pos outside 0 to the
        // column count makes ArrayList throw IndexOutOfBoundsException.
        columnProps.add(pos,prop);
        columnLabels.add(pos,label);
        columnWidths.add(pos,new Integer(width));
        // Renderers start as null until setColumnRenderer is called.
        columnRenderers.add(pos,null);
    }

    public void deleteColumn(int pos) {
        columnProps.remove(pos);
        columnLabels.remove(pos);
        columnWidths.remove(pos);
        columnRenderers.remove(pos);
    }

    public void setColumnProperty(int pos,String prop) {
        // Setters replace a value in place and need an existing position.
        columnProps.set(pos,prop);
    }

    public void setColumnLabel(int pos,String label) {
        columnLabels.set(pos,label);
    }

    public void setColumnWidth(int pos,int width) {
        columnWidths.set(pos,new Integer(width));
    }

    public void setColumnRenderer(int pos,VisibleValueRenderer vr) {
        columnRenderers.set(pos, vr);
    }



    public int getColumnCount() {
        // All four lists have the same size, so the number of labels gives the column count.
        return columnLabels.size();
    }

    public String getColumnProperty(int pos) {
        return (String)columnProps.get(pos);
    }

    public String getColumnLabel(int pos) {
       return (String)columnLabels.get(pos);
    }

    public int getColumnWidth(int pos) {
        return ((Integer)columnWidths.get(pos)).intValue();
    }

    public VisibleValueRenderer getColumnRenderer(int pos) {
        return (VisibleValueRenderer)columnRenderers.get(pos);
    }

    public static TableModelColumnMap makeFromSearchResult(QueryResult res) {
        TableModelColumnMap map = new TableModelColumnMap();
        int columnCount = res.getColumnCount();
        for(int i=0;i<columnCount;i++) {
            // Each column's name serves as both its label and its property, and no width is set.
            map.addColumn(res.getColumnName(i),res.getColumnName(i));
        }
        return map;
    }



    private List columnProps = new ArrayList(16);
    private List columnLabels = new ArrayList(16);
    private List columnWidths = new ArrayList(16);
    private List columnRenderers = new ArrayList(16);



    /**
     * Maps a stored cell value to the value shown for it.
     */
    public interface VisibleValueRenderer {
        Object getVisibleValue(Object realValue);
    }
}
