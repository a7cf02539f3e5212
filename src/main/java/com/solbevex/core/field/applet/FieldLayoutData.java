package com.solbevex.core.field.applet;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.bean.SectionLayout;

/**
 * Wraps a Field with zero-based layout positions, copying each change back to the bean as a
 * one-based value.
 */
public class FieldLayoutData {
  /** Direct reference to underlying field bean */
  protected Field field;
  /** Tab index location */
  protected int sectionNumber = -1;
  /** Column index location */
  protected int columnNumber = -1;
  /** Row index location */
  protected int rowNumber = -1;
  /** The height of this component in row units */
  protected int gridHeight = -1;
  /** The width of this component in grid units */
  protected int gridWidth = -1;
  /** The number of displayed lines for multi-line text style components */
  protected int componentLines = -1;
  /** Dirty flag of this data instance */
  protected boolean dirty = false;
  protected boolean marked = false;
  
  protected int origParameter_Set_Field_Id = -1;
  /** Minimum number of lines for a multi-line text style component */
    public static final int MINIMUM_COMPONENT_LINES = 4;

    /**
     * Creates a FieldLayoutData wrapper object for the field. Missing layout values on the field are
     * defaulted; row and column are converted to zero based unless they are -1.
     */
    public FieldLayoutData(Field field) {
        this.field = field;
        // Set here and set again by setupOriginalID at the end of the constructor, both times from
        // the same field.
        this.origParameter_Set_Field_Id = field.getParameterSetFieldId();

        // if in tab, get the tab index
        if (field instanceof SectionField) {
            int fieldSeq = ((SectionField) field).getSectionSeq();
            if (fieldSeq == -1) {
                sectionNumber = 0;
            } else {
                // A section sequence of -1 means none and goes to section 0; otherwise it is
                // one-based, so sequence 3 becomes index 2.
                sectionNumber = fieldSeq - 1;
            }
        } else {
            sectionNumber = 0;
        }

        // get the column number, defaulting it when not set
        if (field.getColumnNumber() == null) {
            // Missing values are written back to the bean with defaults: -1 for row and column, 1
            // for the grid size, the minimum for lines.
            field.setColumnNumber(new Integer(-1));
        }
        columnNumber = field.getColumnNumber().intValue();

        // get the row number, defaulting it when not set
        if (field.getRowNumber() == null) {
            field.setRowNumber(new Integer(-1));
        }
        rowNumber = field.getRowNumber().intValue();

        if (field.getGridHeight() == null) {
            field.setGridHeight(new Integer(1));
        }
        gridHeight = field.getGridHeight().intValue();

        if (field.getGridWidth() == null) {
            field.setGridWidth(new Integer(1));
        }
        gridWidth = field.getGridWidth().intValue();

        if (field.getComponentLines() == null) {
            field.setComponentLines(new Integer(MINIMUM_COMPONENT_LINES));
        }
        componentLines = field.getComponentLines().intValue();

        // set rows/column to zero based
        if (this.columnNumber != -1) {
            // Keeps -1 as the "not placed" marker; a stored column 1 becomes index 0.
            this.columnNumber--;
        }
        if (this.rowNumber != -1) {
            this.rowNumber--;
        }
        setupOriginalID();
    }

    /**
     * Returns the prompt string.
     */
    public String toString() {
        return field.getPrompt();
    }

    // -- ACCESSOR BEGIN

    /**
     * Returns the bean field referenced by this FieldLayoutData.
     */
    public Field getField() {
        return field;
    }

    public Integer getorigParameter_Set_Field_Id() {
        // Returns a new Integer of the saved id; -1 means no id was recorded.
        return new Integer(origParameter_Set_Field_Id);
    }

    /**
     * Returns the zero based tab index.
     */
    public int getSectionNumber() {
        return sectionNumber;
    }

    /**
     * Returns the zero based row number.
     */
    public int getRowNumber() {
        return rowNumber;
    }

    /**
     * Returns the zero based column number.
     */
    public int getColumnNumber() {
        return columnNumber;
    }

    /**
     * Returns the component's grid height.
     */
    public int getGridHeight() {
        return gridHeight;
    }

    /**
     * Returns the component's grid width.
     */
    public int getGridWidth() {
        return gridWidth;
    }

    /**
     * Returns the component's multi-line line number.
     */
    public int getComponentLines() {
        return componentLines;
    }

    /**
     * Returns the component type.
     */
    public int getComponentType() {
        // A null, empty or non-numeric code gives 0; a null component type throws here.
        String c = field.getComponentType().getCodeAsString();
        if (c == null) {
            return 0;
        }

        try {
            return Integer.parseInt(c);
        } catch (NumberFormatException ne) {
        }
        return 0;
    }

    /**
     * Returns the dirty flag of this instance.
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Returns true if this field is marked.
     */
    public boolean isMarked() {
        return marked;
    }

    /**
     * Returns true if the field has enabled, display flags on and a non null type.
     */
    public boolean isViewable() {
        return field.isEnabled() && field.isDisplay() && field.getComponentType() != null;
    }

    // -- MUTATOR BEGIN

    /**
     * Sets this fields row and column number. Row and column number must be zero
     * based.
     */
    public void setRowColumn(int row, int column) {
        rowNumber = row;
        columnNumber = column;

        // The bean keeps one-based positions, so row 0 is stored as 1.
        field.setRowNumber(new Integer(row + 1));
        field.setColumnNumber(new Integer(column + 1));
    }

    /**
     * Sets this SectionField tab, row and column number. Tab, row and column number
     * must be zero based.
     */
    public void setTabRowColumn(int t, int row, int column, SectionLayout section) {
        // The section index and, for a SectionField, the bean's section layout are both updated.
        rowNumber = row;
        columnNumber = column;
        sectionNumber = t;
        if (field instanceof SectionField) {
            ((SectionField) field).setSectionLayout(section);
        }

        field.setRowNumber(new Integer(row + 1));
        field.setColumnNumber(new Integer(column + 1));
    }

    /**
     * Sets the component's grid height.
     */
    public void setGridHeight(int h) {
        gridHeight = h;
        field.setGridHeight(new Integer(h));
    }

    /**
     * Sets the component's grid width.
     */
    public void setGridWidth(int w) {
        gridWidth = w;
        field.setGridWidth(new Integer(w));
    }

    /**
     * Sets the component's number of lines if it is at least the minimum. Returns true if it was set.
     */
    public boolean setComponentLines(int cl) {
        // Values below 4 are rejected and leave both this object and the bean unchanged.
        if (cl >= MINIMUM_COMPONENT_LINES) {
            componentLines = cl;
            field.setComponentLines(new Integer(cl));
            return true;
        }
        return false;
    }

    /**
     * Sets the tab this field resides on. Assumes zero based tab number.
     */
    public void setSectionNumber(int t, SectionLayout section) {
        sectionNumber = t;
        ((SectionField) field).setSectionLayout(section);
    }

    /**
     * Sets whether or not this field is marked. Mark is external, non persistent.
     */
    public void setMark(boolean m) {
        marked = m;
    }

  public void setupOriginalID() {
      origParameter_Set_Field_Id = field.getParameterSetFieldId();
  }
  
  public Integer getFieldId() {
      return field.getParameterSetFieldId();
  }
}
