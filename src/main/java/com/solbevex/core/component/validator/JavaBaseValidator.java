package com.solbevex.core.component.validator;

import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidateMethod;

import java.text.ParseException;

import javax.swing.JComponent;

/** 
    * This is the base class that provides all of the methods that define
    * the convention for validating, formatting, parsing, and formatting
    * errors. Here, checkInputFormat mainly checks for invalid input
    * specific to the input data type. This is followed by method validate,
    * that validates against the data mask. Method checkValidation, and 
    * validateAndFormatInput are helper methods of validate to catch 
    * and display invalid input errors, specific to the data type of the 
    * input string. Method parse converts a formatted string to a plain string.
    * Method format adds formatting specific to the data mask.
    */
public abstract class JavaBaseValidator implements ValidateMethod
{

    /**
     * While this is true, error dialogs are suppressed. The field is shared by every caller of a
     * cached instance.
     */
    protected boolean isInit = false;

    /**
      * Method that displays error messages unless the validator is initializing. 
      * @param comp               The component for which the error messages is displayed
      * @param message            The error message.
      * @param detail             Details of the error message.
      */
    protected void displayErrorMessage(JComponent comp, String message, String detail)
    {
        if(!isInit) CLOptionPane.showMessageDialog(comp, message,detail);
    }

    /**
     * Runs a silent validation, for example to format the initial value. Failures are swallowed,
     * and synchronization keeps isInit from being toggled by a concurrent init.
     */
    public synchronized void init(Validatable comp)
    {
        isInit = true;
        try
        {
            validate(comp);
        }
        catch(InvalidDataException e){}
        isInit = false;
    }

    /**
      * Method that validates against the data mask. 
      * First the checkValidation(comp) is called for some
      * data type specific checking like range etc to be
      * done. Then the checkInputFormat will check for the 
      * general valid input of the data mask. Finally, the
      * validateAndFormatInput will do data type specific 
      * formatting of the string.
      * @param comp               The component whose data mask is to be validated.
      * @exception                InvalidDataException
      */
    public void validate(Validatable comp)
        throws InvalidDataException
    {
        String rawData = null;

        // The order is fixed. checkValidation runs before input is read, checkInputFormat returns
        // null to mean failure, and only then is the formatting step applied.
        if (checkValidation(comp))// type-specific checking
        {
            rawData = checkInputFormat(comp);
            if (rawData != null)
            {
                if (validateAndFormatInput(comp, rawData))
                {
                    return; //Successful validation and input formatting
                }
            }
        }
        // Any false or null result from a step ends here. No step throws this exception itself.
        throw new InvalidDataException(comp);
    }

    /**
      * Method that do some data type specific checking.
      * @param comp               The component whose data mask is to be checked.
      * @return                   True if the data is ok, false otherwise.
      */
    abstract protected boolean checkValidation(Validatable comp);

    /**
      * Method that checks for invalid input specific to the data mask. 
      * @param comp               The component whose data mask is to be validated.
      * @return A valid String if no errors.
      */
    abstract public String checkInputFormat(Validatable comp);

    /**
      * Method that do data type specific formatting. 
      * @param comp               The component whose data mask is to be formatted as specified.
      * @param rawData            The raw input string.
      * @return  True if successful validation and formatting.
      */
    abstract protected boolean validateAndFormatInput(Validatable comp, String rawData);

    /**
      * Method that formats the String representation of data
      * to reflect other information such as grouping and separator
      * that is specific to the data type. 
      * @param data               The String representation of the data.
      * @return A String that is formatted according to the convention.
      */
    abstract public String format(Object data);

    /**
      * Method that parses the String representation of data
      * to reflect to a plain String. 
      * @param data               The String representation of the data.
      * @return A String that is un-formatted according to the convention.
      * @exception ParseException
      */
    abstract protected String parse(String data)
        throws ParseException;

    /**
     * When this returns true, JavaValidatorKit shares one instance, and any state such as isInit
     * is then shared too.
     */
    public abstract boolean isSingleton();
}
