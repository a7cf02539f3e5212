package com.solbevex.core.util;

/**
 * An interface for any of the search enabled entities that want to provide
 * further hooks to their implementers. Classes that happen to be finder
 * enabled or entity lists would typically implement an instance of this 
 * interface.
 */
public interface FilterManagable {
    /**
     * Method showAllFilters.
     */
    void showAllFilters();

    /**
     * Companion to showAllFilters().
     */
    void hideAllFilters();
}
