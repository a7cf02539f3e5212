package com.solbevex.core.gui;

import com.solbevex.core.util.CodeString;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Editor of an editable combo box of CodeStrings: it shows the meaning of the selected item, and
 * gives back a typed text as a CodeString whose code and meaning are both the text (the way
 * CLComboBox.setSelectedItem wraps values when this editor is in use).
 */
public class CodeStringEditor extends BasicComboBoxEditor {

    public void setItem(Object anObject) {
        if (anObject instanceof CodeString) {
            // Shows the meaning, so the code never appears in the edit field.
            super.setItem(((CodeString)anObject).getMeaning());
        } else {
            super.setItem(anObject);
        }
    }

    public Object getItem() {
        Object o = super.getItem();
        if (o instanceof String) {
            // Typed text comes back with code and meaning equal to the text. Values that are not
            // strings pass through unchanged.
            return new CodeString((String)o, (String)o);
        }
        return o;
    }
}
