/*
 * Declares a single boolean query, hidePanel, for implementing panel classes.
 */
package com.solbevex.core.util;

public interface HideablePanel {
    public boolean hidePanel();
}
