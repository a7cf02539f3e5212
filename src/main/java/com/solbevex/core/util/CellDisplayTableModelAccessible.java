/*
 * Adds a settable integer display index to a table row's field access.
 */
package com.solbevex.core.util;

public interface CellDisplayTableModelAccessible
    extends CLTableModelAccessible {

    public void setIndexOfDisplayData(int displayIndex);

    public int getIndexOfDisplayData();

}
