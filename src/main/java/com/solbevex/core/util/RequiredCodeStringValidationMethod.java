/*
 * Checks that a required combo box holds a value, showing a localized required-field dialog that
 * names the label and throwing InvalidDataException for the validated component when it does not.
 */
package com.solbevex.core.util;

import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLComboBox;

public class RequiredCodeStringValidationMethod implements ValidateMethod {
    private CLComboBox combobox;
    private String label;
    
    public RequiredCodeStringValidationMethod(CLComboBox combobox, String label) {
        this.combobox = combobox;
        this.label = label;
    }

    public void validate(Validatable comp) throws InvalidDataException {
        int type = combobox.getReturnType();
        Object code = null;
        // Return type 0 means getData yields a CodeString, whose code is the value tested; any
        // other type tests the data object itself.
        switch (type) {
        case 0: // combo box returns CodeString objects
            code = ((CodeString)combobox.getData()).getCode();
            break;
        default:
            code = combobox.getData();
            break;
        }
        // Only String codes are checked for emptiness, so any non-null non-String code passes, and
        // a combo box that is not required never fails here.
        if (combobox.isRequired() && 
            (code == null || (code instanceof String && ((String)code).equals("")))) {
            CLOptionPane.showMessageDialog(combobox, 
                     ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[] { label }));                             
            throw new InvalidDataException(comp);
        }
    }
}
