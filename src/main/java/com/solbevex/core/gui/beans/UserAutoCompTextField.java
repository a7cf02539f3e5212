package com.solbevex.core.gui.beans;

/**
 * Auto-complete field of a user validation: the text may be a "first last" name, which the
 * auto-complete dialog splits into the user's first and last name filters (the validation of
 * the component name tells it the field is a user field). Its look is registered under its own
 * UI class ID.
 */
public class UserAutoCompTextField extends CLAutoCompTextField {

    public UserAutoCompTextField() {
        super();
    }

    public String getUIClassID() {
        // Swing's UIManager finds the UI delegate by this ID, so the look and feel must map it to
        // a UI class.
        return "UserAutoCompTextField";
    }
}
