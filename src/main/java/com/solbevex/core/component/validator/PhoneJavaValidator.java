/*
 * Validates phone-number text fields against a format code made of D placeholders and punctuation,
 * then rewrites the entry in that format. The inherited validate call runs the three overridden
 * hooks in order. checkValidation rejects a bad field configuration, checkInputFormat strips
 * separators and checks the digits and their count, and validateAndFormatInput lays the stripped
 * digits into the format code and writes the result back to the field. The shared static patterns
 * are compiled once, when the class loads.
 */
package com.solbevex.core.component.validator;

import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.RegExpressionConverter;
import com.solbevex.core.util.Validatable;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class PhoneJavaValidator extends TextFieldJavaValidator 
{

  /**
   * replaceRE matches runs of separators such as parentheses, dots, hyphens, spaces and plus
   * signs. matchRE accepts a string made only of digits, '#' and '*', and substituting
   * errorCheckRE with empty text leaves just the disallowed characters. phoneRE and
   * phoneErrorCheckRE do the same for format codes built from 'D' and separators.
   */
  public static RE replaceRE, matchRE, errorCheckRE, phoneRE, phoneErrorCheckRE;
  static 
  {
    try 
    {
      replaceRE = new RE("[\\(|\\)|\\.|\\-| |\\+]+");
      matchRE = new RE("^[0-9|\\#|\\*]+$");
      errorCheckRE = new RE("[0-9|\\#|\\*]+");
      phoneRE = new RE("^[D|\\(|\\)|\\.|\\-| |\\+]+$");
      phoneErrorCheckRE = new RE("[D|\\(|\\)|\\.|\\-| |\\+]+");
    }
    catch (RESyntaxException re)
    {
      // If any pattern fails to compile, all five fields are left null.
      replaceRE = null;
      matchRE = null;
      errorCheckRE = null;
      phoneRE = null;
      phoneErrorCheckRE = null;
    }
  }

  protected PhoneJavaValidator() 
  {
  }


  public boolean isSupportedDataMask(int dataMask)
  {
    // phone data mask
    return (dataMask == 8);
  }

  protected boolean checkValidation(Validatable comp)
  {
    CLTextField textField = getTextField(comp);
    String formatCode = textField.getFormatCode();
    // Configuration checks run before any input is read, in this order: minimum above maximum
    // digits, no 'D' placeholder, then characters other than D and separators; the first failure
    // reports a message and stops.
    if (textField.getMinDigit() > textField.getMaxDigit())
    {
      displayErrorMessage(
        textField,
        "KNTA_Messages",
        "VALIDATION_CONFIG_DIGIT_ERROR",
        new String[] { String.valueOf(textField.getMaxDigit()), String.valueOf(textField.getMinDigit()) },
        comp.getLabelText());
      return false;
    }
    if (formatCode.indexOf('D') == -1)
    {
      displayErrorMessage(
        textField,
        "KNTA_Messages",
        "VALIDATION_CONFIG_NO_DIGIT",
        new String[] { comp.getLabelText()},
        null);
      return false;
    }
    if (!phoneRE.match(formatCode))
    {
      displayErrorMessage(
        textField,
        "KNTA_Messages",
        "INVALID_PHONE_FORMAT",
        new String[] { comp.getLabelText(), phoneErrorCheckRE.subst(formatCode, "")},
        null);
      return false;
    }
    return true;
  }
  
  public String checkInputFormat(Validatable comp)
  {
    CLTextField textField = getTextField(comp);  
    String text = super.checkInputFormat(comp);
    // Null and empty text are returned unchanged, skipping the digit checks, so a blank field
    // reaches the later required-field test.
    if (text == null) { return null; }
    else if (text.equals("")) { return ""; }
    String formatCode = textField.getFormatCode();
    RegExpressionConverter.getJavaReplaceString(formatCode);
  
    // Separators are removed first so the digit count excludes them; for example "(555) 123-4567"
    // becomes "5551234567", ten characters to compare with the minimum and maximum digits.
    String rawData = replaceRE.subst(text, "");
    if (!matchRE.match(rawData)) {
      String invalidChars = errorCheckRE.subst(rawData, "");
      displayErrorMessage(
        textField,
        "KNTA_Messages",
        "INVALID_PHONE_INPUT",
        new String[] { comp.getLabelText(), invalidChars ,text, formatCode},
        null);
      return null;
    } 
    else if (rawData.length() < textField.getMinDigit()) 
    {
      displayErrorMessage(
        textField,
        "KNTA_Messages",
        "PHONE_FORMAT_MIN_REQUIRE",
        new String[] { comp.getLabelText(), String.valueOf(textField.getMinDigit())},
        null);    
      return null;
    }
    else if (rawData.length() > textField.getMaxDigit())
    {
      displayErrorMessage(
        textField,
        "KNTA_Messages",
        "PHONE_FORMAT_MAX_REQUIRE",
        new String[] { comp.getLabelText(), String.valueOf(textField.getMaxDigit())},
        null);    
      return null;
    }
    // The value returned is the separator-free string, which validate passes on as rawData to
    // validateAndFormatInput.
    return rawData;
  }

  protected boolean validateAndFormatInput(Validatable comp, String rawData)
  {
    CLTextField textField = getTextField(comp);
    // The field text is reread here only to detect an empty field, which is cleared and accepted
    // without formatting.
    String text = super.checkInputFormat(comp);
    if (text == null) { return false; }
    else if (text.equals("")) { textField.setText(""); return true; }
    String formatCode = textField.getFormatCode();
    textField.getMaxDigit();
    textField.getMinDigit();
    StringBuffer resultString = new StringBuffer(formatCode.length());

    // how many digits are supposed to be in in the format code?
    int formatDigits = 0;
    for (int i = 0; i < formatCode.length(); i++)
    {
      if (formatCode.charAt(i) == 'D')
      {
        formatDigits++;
      }
    }
    int phoneDigits = rawData.length();
    // if the number of digits in the code string is less than the format
    // string, skip the head of the format string.
    if (phoneDigits < formatDigits)
    {
      int numUnclosedParen = 0;
      int difference = formatDigits - phoneDigits;
      int i;
      for (i = 0; i < formatCode.length() && difference > 0; i++)
      {
        switch (formatCode.charAt(i))
        {
          case '(':
            numUnclosedParen++;
            break;
          case ')':
            numUnclosedParen--;
            break;
          case 'D':
            difference--;
            break;
        }
      }
      // at this point i = 1 beyond the end of the portion of the format
      // string that we want to ignore
      int indexBegin = i;
      // fill with appropriate number of opening parentheses
      for (i = 0; i < numUnclosedParen; i++)
      {
        resultString.append('(');
      }
      // add whatever directly goes with the digits we actually have
      {
        int phoneIndex = 0;
        for (i = indexBegin; i < formatCode.length(); i++)
        {
          char currentChar = formatCode.charAt(i);
          if (currentChar == 'D')
          {
            resultString.append(rawData.charAt(phoneIndex++));
          }
          else
          {
            resultString.append(currentChar);
          }
        }
      }
    }
    // if the number of digits in the code string is more than the format
    // string, lop off the first digits in the string.
    else
    {
      // With as many digits as placeholders or more, the surplus leading digits go right after the
      // text before the first D: format "DDD-DDDD" with "0015551234" gives "001555-1234".
      int difference = phoneDigits - formatDigits;
      int indexBegin = formatCode.indexOf("D");
      // indexBegin == -1 should never happen here, since checkValidation
      // rejects format codes without a digit
      if (indexBegin != -1)
      {
        resultString.append(formatCode.substring(0, indexBegin));
        resultString.append(rawData.substring(0, difference));
      }
      {
        int phoneIndex = difference;
        for (int i = indexBegin; i < formatCode.length(); i++)
        {
          char currentChar = formatCode.charAt(i);
          if (currentChar == 'D')
          {
            resultString.append(rawData.charAt(phoneIndex++));
          }
          else
          {
            resultString.append(currentChar);
          }
        }
      }
    }
    textField.setText(resultString.toString());
    return true;
  }
}
