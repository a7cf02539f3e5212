/*
 * Carries the parameter fields of one context laid out as a grid of Field objects. The grid is
 * stored column by column, alongside the context id, the field count, the largest row number, the
 * column count, the visible-component indices and a section id. Callers set these values through
 * setters, and printInfo and toString render them as text.
 */
package com.solbevex.core.packet;

import com.solbevex.core.field.bean.Field;

public class DPParamFieldsPacket extends BasePacket {

    private Integer contextID;
    private int paramFieldCount;
    /**
     * The first index is the column, as getColumnComponents shows, and each inner array holds the
     * fields of that column.
     */
    private Field[][] components;
    private int maxRowNumber;
    private int numColumns;
    private int[] visibleComponentIndices;
    private Integer sectionId;

    public void setSectionId(Integer s) {
        sectionId = s;
    }

    public Integer getSectionId() {
        return sectionId;
    }

    public void setContextID(Integer c) {
        contextID = c;
    }

    public Integer getContextID() {
        return contextID;
    }

    public void setParamFieldCount(int c) {
        paramFieldCount = c;
    }

    public int getParamFieldCount() {
        return paramFieldCount;
    }

    public void setMaxRowNumber(int r) {
        maxRowNumber = r;
    }

    public int getMaxRowNumber() {
        return maxRowNumber;
    }

    public void setNumColumns(int c) {
        numColumns = c;
    }

    public int getNumColumns() {
        return numColumns;
    }

    /**
     * Throws if the grid has not been set or if col is outside its first dimension.
     */
    public Field[] getColumnComponents(int col) {
        return components[col];
    }

    /**
     * setComponents must run first, because this writes into the existing outer array. Anyone
     * holding the array from getComponents sees the change, since the same array is shared.
     */
    public void setColumnComponents(int col, Field[] c) {
        components[col] = c;
    }

    /**
     * Returns the stored array itself, so changes made by the caller go straight into this packet.
     */
    public Field[][] getComponents() {
        return components;
    }

    public void setComponents(Field[][] c) {
        components = c;
    }

    public void setVisibleComponentIndices(int[] indices) {
        visibleComponentIndices = indices;
    }

    public int[] getVisibleComponentIndices() {
        return visibleComponentIndices;
    }


    /**
     * Needs components and every Field in it to be non-null. For each grid cell it adds the array
     * position and the Field's own column and row numbers. No separators are placed between
     * entries.
     */
    public String printInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append(new StringBuffer().append("Num Columns: ")
                          .append(numColumns)
                          .toString());
        sb.append(new StringBuffer().append("Max row: ").append(maxRowNumber)
                          .toString());
        for (int i = 0; i < components.length; i++) {
            for (int j = 0; j < components[i].length; j++) {
                sb.append(new StringBuffer().append("At ").append(i)
                                  .append(", ")
                                  .append(j)
                                  .append(" : col: ")
                                  .append(components[i][j].getColumnNumber())
                                  .append("row: ")
                                  .append(components[i][j].getRowNumber())
                                  .toString());
            }
        }
        return sb.toString();

    }

    /**
     * Reports only contextID and paramFieldCount and leaves out the grid.
     */
    public String toString() {
        StringBuffer ret = new StringBuffer("DPParamFieldsPacket:");

        ret.append(new StringBuffer().append("\ncontextID: ")
                           .append(contextID)
                           .toString());
        ret.append(new StringBuffer().append("\nparamFieldCount: ")
                           .append(paramFieldCount)
                           .toString());
        return ret.toString();
    }
}
