package com.melsaro.dashboard.arch.provider;

import java.io.Serializable;

/**
 * A filter field of an auto-complete window: its component type, name, value list, label, place
 * in the window's grid (0-based row and column, width in cells), default value, and whether the
 * user can change and see it.
 */
public class AutoCompleteFilter implements Serializable {

    private final String type;
    private final String name;
    private final String valueListName;
    private final String label;
    private final int row;
    private final int column;
    private final int width;
    private final FieldValue defaultValue;
    private final boolean editable;
    private final boolean displayed;

    /**
     * Nothing is checked. Row and column are 0-based cells of the window's grid and width counts
     * cells, so row 0, column 1, width 2 takes the second and third cells of the first row.
     */
    public AutoCompleteFilter(String type, String name, String valueListName, String label, int row, int column, int width,
                              FieldValue defaultValue, boolean editable, boolean displayed) {
        this.type = type;
        this.name = name;
        this.valueListName = valueListName;
        this.label = label;
        this.row = row;
        this.column = column;
        this.width = width;
        // FieldValue has only final fields, so holding the given instance lets nothing change the
        // default later.
        this.defaultValue = defaultValue;
        this.editable = editable;
        this.displayed = displayed;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValueListName() {
        return valueListName;
    }

    public String getLabel() {
        return label;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getWidth() {
        return width;
    }

    public FieldValue getDefaultValue() {
        return defaultValue;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isDisplayed() {
        return displayed;
    }
}
