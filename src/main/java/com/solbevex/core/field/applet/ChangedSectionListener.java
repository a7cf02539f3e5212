package com.solbevex.core.field.applet;

import java.util.EventListener;

/**
 * Receives ChangedSectionEvent notices for section add, remove, rename and move actions.
 */
public interface ChangedSectionListener extends EventListener {
    /**
     * Called when a section changes
     *
     * @param e Event object containing more info about the change
     */
    public void changedSection(ChangedSectionEvent e);

}
