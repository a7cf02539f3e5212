package com.solbevex.core.util;

/**
 * just like CLTableModelAccessible, but adds an offset field for displayed data
 * in cells.
 */
public interface CellDisplayableTableModelAccessible extends CLTableModelAccessible {
    /**
     * The offset set here is read back unchanged by getIndexOfDisplayData.
     */
    void setIndexOfDisplayData(int offsetValue);

    int getIndexOfDisplayData();

}
