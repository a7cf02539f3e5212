package com.solbevex.rm.util;

/**
 * Interface for 'enableable' objects. An 'enableable' object is one that can be enabled or
 * disabled in some way (The low-level data-layer implementation of this concept is implemented as
 * an enabledFlag column).
 */
public interface Enableable
{
    /** Toggles the 'enabled' status */
    public void toggleEnabledFlag();

    /** Sets the 'enabled' status to the given value */
    public void setEnabledFlag(boolean value);

    /** Gets the current 'enabled' status */
    public boolean getEnabledFlag();
}
