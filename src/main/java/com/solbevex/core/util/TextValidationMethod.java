/*
 * Checks the text of one text component when validate is called. With the required flag set, a
 * blank entry after trimming shows a message dialog naming the field and throws
 * InvalidDataException. With the NUMERIC mask, a trailing decimal separator of the user's format
 * is cut off the component's text.
 */
package com.solbevex.core.util;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;

import javax.swing.text.JTextComponent;

public class TextValidationMethod
    implements ValidateMethod
{
    private JTextComponent     textComp;
    private String             label;
    private boolean            requiredFlag;
    /**
     * Defaults to 0, which equals ALPHA; only NUMERIC leads to any work in validate.
     */
    private int                dataMask;

    public static final int ALPHA = 0;
    public static final int ALPHA_UPPER = 1;
    public static final int NUMERIC = 2;
    public static final int NUMERIC_SEMICOLON = 3;
    public static final int CURRENCY = 6;

    public TextValidationMethod(JTextComponent textComp, String label)
    {
        this.textComp = textComp;
        this.label = label;
    }

    public void setRequiredFlag(boolean flag)
    {
        this.requiredFlag = flag;
    }

    public void setDataMask(int mask)
    {
        this.dataMask = mask;
    }

    public void validate(Validatable comp)
        throws InvalidDataException
    {
        String value = textComp.getText().trim();
        // make sure it's not blank if required; numeric values lose a trailing decimal separator
        if (requiredFlag)
        {
            if (value.equals(""))
            {
                CLOptionPane.showMessageDialog(textComp,
                                               ResourceUtil.getMessage("KNTA_Messages",
                                               "REQUIRED_FIELD_ERROR")
                                               .getMessage(new String[]{ comp.getLabelText()}));

                throw new InvalidDataException(comp);
            }
        }

        if(dataMask==NUMERIC)
        {
            char decSep =  SessionManager.getDecimalSeparatorFormatForUser().charAt(0);
                       
            if(value!=null && !value.equals("") && value.charAt(value.length()-1)==decSep )
            {
              // Writes back the trimmed text minus its last character, so surrounding spaces go
              // too; for example " 12." becomes "12", and "12.." loses only one separator.
              textComp.setText(value.substring(0,value.length()-1));
            }
         }
 
    }
}
