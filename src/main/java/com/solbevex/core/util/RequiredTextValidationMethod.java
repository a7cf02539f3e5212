/*
 * Rejects a text component whose trimmed text is empty, showing a dialog naming the field label
 * before throwing InvalidDataException for the validated component.
 */
package com.solbevex.core.util;

import com.solbevex.core.gui.CLOptionPane;

import javax.swing.text.JTextComponent;

public class RequiredTextValidationMethod implements ValidateMethod {
    private JTextComponent textComp;
    private String label;
    
    public RequiredTextValidationMethod(JTextComponent textComp, String label) {
        this.textComp = textComp;
        this.label = label;
    }

    public void validate(Validatable comp) throws InvalidDataException {
        // Trimming makes whitespace-only input count as empty.
        String text = textComp.getText().trim();
        if (text.equals("")) {
            CLOptionPane.showMessageDialog(textComp, 
                     ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[] { label }));                             
            throw new InvalidDataException(comp);
        }
    }
    
 
}
