/*
 * Base validator for Swing text fields: validate runs checkValidation, then checkInputFormat, then
 * validateAndFormatInput, and finally a required-field test, throwing InvalidDataException as soon
 * as any step fails. The default hooks accept any text and return it unchanged, so subclasses such
 * as the phone validator override them to check and reformat input. CustomDocument filters every
 * insertion by the field's data mask, exclusive strings, token rule and length limit. It asks the
 * field for a lock before each insert or removal.
 */
package com.solbevex.core.component.validator;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.Validatable;

import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class TextFieldJavaValidator extends JavaBaseValidator
{

  protected TextFieldJavaValidator()
  {
  }

  protected void displayErrorMessage(
    CLTextField textField,
    String bundleName,
    String messageName,
    String[] args,
    String details)
  {
    // Messages are suppressed while the inherited isInit flag is set, so checks that fail during
    // initialisation show nothing.
    if (!isInit)
    {
      String messageStr =
        MessageFormatter.formatMessage(
          ResourceUtil.getMessage(bundleName, messageName),
          args);
      displayErrorMessage(textField, messageStr, details);
    }
  }

  public void validate(Validatable comp) throws InvalidDataException
  {
    String rawData = null;
    if (checkValidation(comp))
    {
      rawData = checkInputFormat(comp);
      if (rawData != null && validateAndFormatInput(comp, rawData))
      {
        CLTextField textField = getTextField(comp);
        // The required test runs after formatting, so text that is only blanks still counts as
        // empty.
        if (textField.getRequired() && textField.getText().trim().equals(""))
        {
          displayErrorMessage(
            textField,
            "KNTA_Messages",
            "REQUIRED_FIELD_ERROR",
            new String[] { textField.getLabelText()},
            null);
          throw new InvalidDataException(comp);
        }
        textField.updateDisplay();
        return;
      }
    }
    throw new InvalidDataException(comp);
  }

  /**
   * Masks 3, 6, 7, 8 and 9 are refused here and every other value is accepted; the phone subclass
   * narrows this to 8 alone.
   */
  public boolean isSupportedDataMask(int dataMask)
  {
    // these data masks are not handled by this validator
    switch (dataMask)
    {
      case 3 :
      case 6 :
      case 7 :
      case 8 :
      case 9 :
        return false;
    }
    return true;
  }

  protected CLTextField getTextField(Validatable comp)
  {
    return (CLTextField) comp.getComponent();
  }

  protected boolean checkValidation(Validatable comp)
  {
    return true;
  }

  public String checkInputFormat(Validatable comp)
  {
    CLTextField textField = getTextField(comp);
    String text = textField.getText();
    return text;
  }

  protected boolean validateAndFormatInput(
    Validatable comp,
    String rawData)
  {
    return true;
  }

  public String format(Object o)
  {
    return String.valueOf(o);
  }

  protected String parse(String formattedValue) throws ParseException
  {
    return formattedValue;
  }

  public boolean isSingleton()
  {
    return true;
  }

  public Document createCustomDocument(CLTextField comp)
  {
    return new CustomDocument(this, comp);
  }

  public static class CustomDocument extends PlainDocument
  {
    protected CLTextField textField;
    private final TextFieldJavaValidator validator;

    public void remove(int offs, int len) throws BadLocationException
    {
      try
      {
        // The lock is requested before any change; if it throws LockException the removal is
        // dropped and the document stays unchanged.
        textField.fireLockRequest(textField);
        // a multi-value field shows "..." as a placeholder; remove it whole
        if (CodeString.isMultiValueCS(textField.getRawData())
          && textField.getText().trim().equals(
            "..."))
        {
          super.remove(0, "...".length());
        }
        else
        {
          super.remove(offs, len);
        }
      }
      catch (LockException e)
      {
      }
    }

    public void insertString(
      int offs,
      String text,
      AttributeSet attributes)
      throws BadLocationException
    {
      // Fields marked to ignore checks insert the text as given, without filtering, lock request
      // or caret move.
      if (textField.getIgnoreCheck())
      {
        super.insertString(offs, text, attributes);
        return;
      }
      if (textField.getDataMask() == 1)
      {
        text = text.toUpperCase();
      }
      else if (textField.getDataMask() == 2)
      {
        text = StringUtils.formatStringForDB(text);
      }
      else if (textField.getDataMask() == 4)
      {
        // Mask 4 keeps only digits and semicolons, so pasting "12a;3" inserts "12;3"; text with
        // none of them is dropped.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
          char currentChar = text.charAt(i);
          if (Character.isDigit(currentChar) || currentChar == ';')
          {
            sb.append(currentChar);
          }
        }
        text = sb.toString();
        if (text.length() == 0)
        {
          return;
        }
      }
      else if (textField.getDataMask() == 5)
      {
        // Mask 5 strips every '>' character.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
          char c;
          if ((c = text.charAt(i)) != '>')
          {
            sb.append(c);
          }
        }
        text = sb.toString();
      }
      if (text != null && text.length() != 0)
      {
        // Text containing an exclusive string is refused whole rather than trimmed.
        if (!textField.getAllowExclusiveStrings())
        {
          if (textField.doesThisContainExclusiveString(text))
          {
            return;
          }
        }
        // We need a token value field to only accept a certain set of
        // characters:
        // A-Z, _, 0-9
        if (isTokenField())
        {
          for (int i = 0; i < text.length(); i++)
          {
            if (!isAcceptableTokenChar(text.charAt(i)))
            {
              return;
            }
          }
        }
        int lengthConstraint = textField.getLengthConstraint();
        try
        {
          textField.fireLockRequest(textField);
          // With the limit on, an insert that would pass it is cut to fit: with a limit of 10, 8
          // characters present and "abcd" typed, only "ab" is inserted; once the document is full
          // nothing is inserted.
          if (textField.isLengthConstraintEnabled()
            && lengthConstraint < getLength() + text.length())
          {
            if (getLength() >= lengthConstraint)
            {
              return;
            }
            else
            {
              text =
                text.substring(0, lengthConstraint - getLength());
            }
          }
          super.insertString(offs, text, attributes);
          // The caret is placed just after the inserted text, which may be shorter than what was
          // typed.
          textField.setCaretPosition(offs + text.length());
        }
        catch (LockException e)
        {
        }
        return;
      }
    }

    public CustomDocument(
      TextFieldJavaValidator validator,
      CLTextField textField)
    {
      this.validator = validator;
      this.textField = null;
      this.textField = textField;
    }

    /**
     * A token field is an upper-case field (mask 1) whose exclusive string is exactly the
     * punctuation set shown; since mask 1 upper-cases text first, typed lowercase letters still
     * pass the token check.
     */
    private boolean isTokenField()
    {
      return textField.getDataMask() == 1
        && textField
          .getExclusiveString()
          .equals("[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-");
    }

    private boolean isAcceptableTokenChar(char c)
    {
      return (
        (c >= 'A' && c <= 'Z')
          || (c >= '0' && c <= '9')
          || (c == '_'));
    }

  }

}
