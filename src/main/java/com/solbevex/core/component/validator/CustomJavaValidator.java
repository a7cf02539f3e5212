package com.solbevex.core.component.validator;

import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.RegExpressionConverter;
import com.solbevex.core.util.Validatable;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Extends TextFieldJavaValidator.  CustomJavaValidator validates input is a valid format within the specified
 * DataMask format code, where 'A' stands for any character, 'D' for a digit and 'L' for a letter.
 * Any other character in the format code is skipped and the character following it is taken
 * as a literal.
 *
 * @see     JavaBaseValidator
 * @see     TextFieldJavaValidator
 * @see     com.solbevex.core.component.CustomComponent
 */

public class CustomJavaValidator extends TextFieldJavaValidator
{
    protected CustomJavaValidator() {}

    /** Routine to determine if the dataMask is a custom data mask */
    public boolean isSupportedDataMask(int dataMask)
    {
        // Data mask code 9 is the custom format mask.
        return(dataMask == 9);
    }

    /**
     * checkValidation verifies the format code validity.
        *
     * @param comp       A component which has text in it.
     * @return           true if the format code is valid, false otherwise
     */

    protected boolean checkValidation(Validatable comp)
    {// check format code validity
        // Only the format code is checked here, not the user's input. An invalid code fails
        // validation before checkInputFormat ever runs.
        CLTextField textField = getTextField(comp);
        String formatCode = textField.getFormatCode();

        if ( !RegExpressionConverter.isValidCustomFormat( formatCode ) )
        {
            displayErrorMessage(textField, "KNTA_Messages", "INVALID_FORMAT_STRING",
                                new String[] {formatCode}, comp.getLabelText());
            return false;
        }
        return true;
    }

    /**
     * Convert the value of the string in the EditField to
     * get only the data based on the specified format.
        *
     * @param comp       A component which has text in it.
     * @return           The data string.
     */

    public String checkInputFormat(Validatable comp)
    {
        CLTextField textField = getTextField(comp);
        // An empty result short-circuits, so the regular expressions are never built for a blank
        // field.
        String text = super.checkInputFormat(comp);
        if (text == null)
        {
            return null;
        }
        else
        {
            if (text.equals(""))
            {return "";}
        }

        String formatCode = textField.getFormatCode();
        String replaceString = RegExpressionConverter.getJavaReplaceString(formatCode);
        String rawData = null;

        try
        {
            //for the 'Replace' part: get rid of the characters that should not show up
            //eg. get rid of  '.', ')' and white space in data if the format is (AD).AAD
            RE replaceRE = new RE(replaceString);
            // The replace expression removes the literal characters, leaving only the data
            // positions that the match expression checks.
            rawData = replaceRE.subst(text, "");

            //for 'Match' part: check the validity of the input
            //eg. if the format is 'AA(DAD)A', the data such as 'DA1(B2Z)C' will not be allowed.
            String matchString = RegExpressionConverter.getJavaMatchString(formatCode);
            RE matchRE = new RE(matchString);
            if (!matchRE.match(rawData))
            {
                displayErrorMessage(textField, "KNTA_Messages","INVALID_CUSTOM_INPUT",
                                    new String[] {comp.getLabelText(), formatCode, text }, null);
                rawData = null;
            }
        }
        catch (RESyntaxException rese)
        {
            // If either expression fails to compile, the error is printed and null is returned.
            // Validation then fails without any dialog being shown.
            System.out.println("Internal error:  the replace or match string for customJavaValidator" +
                               " is invalid, RESyntaxException is thrown: " + rese);
        }

        return rawData;
    } // end of checkInputFormat

    /**
        * Convert the String in comp to the format specified by the custom
        * data mask's format code.
        * @param comp       A component which has text in it.
        */

    protected boolean validateAndFormatInput(Validatable comp, String rawData)
    {
        CLTextField textField = getTextField(comp);
        // The text is re-read from the field. rawData is used as the stripped data to fill into
        // the mask.
        String text = super.checkInputFormat(comp);
        if (text == null)
        {
            return false;
        }
        else if (text.equals(""))
        {
            textField.setText("");
            return true;
        }

        String formatCode = textField.getFormatCode();


        StringBuffer resultString = new StringBuffer (text.length() *2);
        char currentMaskChar = '+'; //an irrelevant mask character to initiate
        char currentDataChar = '*'; //an irrelevant character to initiate
        int j = 0;
        int i = 0;
        // j moves through rawData only when a data character is used. Once rawData runs out, its
        // last character keeps being reused for the remaining positions.
        for (i = 0; i < formatCode.length(); i++)
        {
            currentMaskChar = formatCode.charAt(i);
            if (j < rawData.length())
            {
                currentDataChar = rawData.charAt(j);
            }
            switch (currentMaskChar)
            {
                //for 'A', any char.
                case ( 'A' ):
                {
                    resultString.append(currentDataChar);
                    j++;
                    break;
                }
                //for 'D', any digit. If the next char is not the expected type, the mask char
                //is added to the resultString instead.
                case ( 'D' ):
                {
                    // When the next data character does not fit, the mask letter itself is written
                    // out. For example, mask "DD" with data "1a" produces "1D".
                    if (!Character.isDigit(currentDataChar) )
                    {
                        resultString.append(currentMaskChar);
                    }
                    else
                    {
                        resultString.append(currentDataChar);
                        j++;
                    }
                    break;
                }
                //for 'L', any letter. See above.
                case ( 'L' ):
                {
                    if ( !Character.isLetter(currentDataChar) )
                    {
                        resultString.append(currentMaskChar);
                    }
                    else
                    {
                        resultString.append(currentDataChar);
                        j++;
                    }
                    break;
                }
                //for the default part, the current mask char is excluded from the resultString
                //and the char following it is taken as a literal.
                default:
                {
                    //if it is the last char, nothing follows it.
                    if (i != formatCode.length()-1)
                    {
                        i++;
                        resultString.append(formatCode.charAt(i));
                    }
                    break;
                }
            } //end of switch (correspond with switch)
        } // end for
        //if the current format char has an opposite type that typed into the edittext
        //the data will only be partialy kept
        textField.setText(resultString.toString());
        return true;
    }
}
