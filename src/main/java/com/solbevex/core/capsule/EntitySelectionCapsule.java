/*
 * Interface for a selectable entity row, exposing its primary key string, its index into display
 * data and a read/write inclusion flag.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.util.CellDisplayableTableModelAccessible;

// Abstraction for possible selections an entity may have
public interface EntitySelectionCapsule extends CellDisplayableTableModelAccessible {
    /**
     * Display index values for the excluded and included states.
     */
    public static final int NOT_INCLUDED_DISPLAY_INDEX = 0;
    public static final int INCLUDED_DISPLAY_INDEX = 1;
	
    public String getPrimaryKeyString();
    public int getIndexOfDisplayData();   
    public boolean getInclusionFlag();
    public void setInclusionFlag(boolean isInclusionFlag);
}
