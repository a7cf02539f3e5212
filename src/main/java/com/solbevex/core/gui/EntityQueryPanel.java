package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLCommonGuiMethods;

import java.util.Map;

/**
 * The query panel of an entity selection (EntitySelectionDialogPane, ReferenceGuiUtils): its
 * fields, their values as search parameters, and their initial values.
 */
public interface EntityQueryPanel {

    /** The query fields, in the order their values are stored in a saved query. */
    public CLCommonGuiMethods[] getScreenComponents();

    /** The search parameters, keyed by parameter name. */
    public Map getParameters();

    /** Puts the fields back to their initial values. */
    public void initComponents();
}
