package com.solbevex.core.component.validator;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;

import javax.swing.text.Document;

/**
 * Extends <code>NumericJavaValidator</code>. CurrencyJavaValidator is used to
 * validate against the input is a valid currency string. The only unique
 * character that can be specified in the Currency field is a currency symbol
 * representing the currency of the field.
 *
 * @see             com.solbevex.core.component.validator.JavaBaseValidator
 * @see             com.solbevex.core.component.TextFieldComponent
 * @see             com.solbevex.core.component.CurrencyComponent
 */

public class CurrencyJavaValidator extends NumericJavaValidator
{

    /** Constructor is not intended to be called directly. */

    protected CurrencyJavaValidator() {}

    /** Method used to determine if the dataMask is a currency */
    public boolean isSupportedDataMask(int dataMask)
    {
        // Data mask code 6 is the one handled as currency.
        return(dataMask == 6);
    }


    /**
     * Performs the numeric type-specific checking.
     *
     * @param comp       A component which has text in it.
     * @return           True if the data is ok, false otherwise.
     */

    protected boolean checkValidation(Validatable comp)
    {
        // This adds no checks beyond the numeric ones. It exists so that currency-specific checks
        // have a place to go.
        if(!super.checkValidation(comp)) return false;

        return true;
    }

    /**
     * Removes a single currency symbol from the text and then checks the
     * remaining input as a number.  More than one currency symbol is an error.
     *
     * @param comp       A component which has text in it.
     * @return           The checked data string, or null if invalid.
     */
    public String checkInputFormat(Validatable comp)
    {
        CLTextField textField = getTextField(comp);
        // The symbol is padded with a space on the side that touches the number when its adjoining
        // character is a letter or digit. For example, a left-placed "kr" becomes "kr ", which
        // matches how the formatter separates alphabetic symbols.
        StringBuffer currencySymbolPreparer = new StringBuffer(textField.getCurrency().getCurrencySymbol());

        String text = textField.getText();
        String remaining = text;

        // Anything other than "LEFT" is treated as a symbol placed after the number.
        String symbolLocation = CurrencyFormatter.getSymbolLocation(textField.getCurrency().getCurrencyCode());

        if(symbolLocation.equals("LEFT"))
        {
            if((currencySymbolPreparer.length() > 0) && Character.isLetterOrDigit(currencySymbolPreparer.charAt(currencySymbolPreparer.length()-1)))
            {
                currencySymbolPreparer.append(' ');
            }
        }
        else
        {
            if((currencySymbolPreparer.length() > 0) && Character.isLetterOrDigit(currencySymbolPreparer.charAt(0)))
            {
                currencySymbolPreparer.insert(0, ' ');
            }
        }

        String currencySymbol = currencySymbolPreparer.toString();

        int index;

        //remove currencySymbol and Check the currency for errors
        index = remaining.indexOf(currencySymbol);
        // An empty symbol would match at index 0, so nothing is stripped in that case.
        if (!currencySymbol.equals("") && (index != -1))
        {
            remaining = remaining.substring(0, index) +
                    remaining.substring(index + currencySymbol.length());

            // After one occurrence is removed, any further copy of the symbol means the input is
            // misplaced or duplicated, and it is rejected.
            if(remaining.indexOf(currencySymbol) != -1)
            {
                String messageStr = MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "VALIDATION_MISPLACE_CURRENCY"),
                                                                    new String[]{comp.getLabelText()});
                displayErrorMessage(textField, messageStr, null);
                return null;
            }
        }

        // The field text is rewritten only when a symbol was actually removed. The numeric check
        // that follows reads the text from the field, not from the remaining variable.
        if(!remaining.equals(text))
        {
            textField.setText(remaining);
        }

        text = super.checkInputFormat(comp);
        if (text == null)
        {
            return null;
        }

        return text;
    }

    /**
     * Convert the value of the string in the EditField to
     * contain comma separators. That way, the value can be
     * displayed by the GUI.
     *
     * @param comp       A component which has text in it.
     */

    protected boolean validateAndFormatInput(Validatable comp, String rawData)
    {
        CLTextField textField = getTextField(comp);
        String formattedData = format(rawData, textField);
        // Checking is suppressed while the formatted text is written, so that setText does not
        // trigger validation again on the text it just produced.
        textField.setIgnoreCheck(true);
        textField.setText(formattedData);
        textField.setIgnoreCheck(false);
        return true;
    }

    /**
      * Method used to format currency data
      * @param rawData               The string that needs to be formatted
      * @param textField             The TextField whose formatting settings and
      * currency will be used to format the data.
      * @return       The formatted data String.
      */
    public String format(String rawData, CLTextField textField)
    {
        // A null regional settings object is passed. Every formatting option instead comes from
        // the text field and its currency.
        return CurrencyFormatter.format((UserRegionalSettingsCapsule)null, rawData, textField.getDisplayZero(), textField.getUseGrpSeparator(),
                                          textField.getNegPrefix(), textField.getNegSuffix(), textField.getDecimalPlaces(), textField.getCurrency());
    }

    public Document createCustomDocument(CLTextField comp)
    {
        return new NumericCustomDocument(this, comp);
    }

    /**
         * getValidInput overrides the Super class's implementations. The
         * <code>ConstraintDocument</code> needs to check the input to see
         * if it is valid.  This class accepts the currency symbol of the
         * text field as an additional character.
         * @param textField
         * @param tfText
         * @param strToInsert
         * @param offset
         * @param otherAcceptedChars
         * @return
         */
    public  String getValidInput(CLTextField textField, String tfText, String strToInsert, int offset, String otherAcceptedChars)
    {
        // The caller's otherAcceptedChars argument is ignored. Only the field's currency symbol is
        // allowed as an extra character.
        return( super.getValidInput(textField, tfText, strToInsert, offset, textField.getCurrency().getCurrencySymbol()) );
    }
}
