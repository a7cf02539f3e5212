package com.solbevex.core.gui.beans;

/**
 * User field of the resource finder: a user auto-complete field whose look is registered under
 * its own UI class ID.
 */
public class UserFinderAutoCompTextField extends UserAutoCompTextField {

    public UserFinderAutoCompTextField() {
        super();
    }

    public String getUIClassID() {
        // This ID must be registered separately from that of UserAutoCompTextField.
        return "UserFinderAutoCompTextField";
    }
}
