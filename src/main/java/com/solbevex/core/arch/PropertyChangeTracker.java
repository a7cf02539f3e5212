package com.solbevex.core.arch;

/**
 * PropertyTracker interface helps in tracking changes to values of a simple
 * property and entries in indexed property of an object.
 */

public interface PropertyChangeTracker {

    /**
     * Returns true if the property is changed since last tracking.
     */
    public boolean isPropertyChanged(String property);

    /**
     * Returns true if the indexed entry of a property is changed since last
     * tracking.
     */
    public boolean isIndexedPropertyChanged(String property, int index);

    /**
     * Starts tracking changes to simple and indexed properties
     */
    public void clearPropertyTracking();
}
