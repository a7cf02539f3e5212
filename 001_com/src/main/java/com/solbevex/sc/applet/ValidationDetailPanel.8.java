package com.solbevex.sc.applet;
import com.solbevex.core.gui.CLListeningTFListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLListeningTextField;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidateMethod;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import javax.swing.event.DocumentListener;

/*
 * Validation rules that check the panel's fields: SQL text, lookup codes,
 * date/time formats, decimal places, length, data delimiter and name.
 */
public abstract class ValidationDetailPanel extends CLCommonPanel implements CLAutoLockingListener, ActionListener, LookupPanelListener, DocumentListener, CLUnlockingListener, CLListeningTFListener, FocusListener, ItemListener
{
    CLLabel nameLabel;
    public CLListeningTextField nameTextField;
    CLComboBox dateComboBox;
    CLComboBox timeComboBox;
    CLComboBox dataMaskComboBox;
    CLTextField decimalTextField;
    CLTextField lengthTextField;
    CLComboBox dropDownValTypeComboBox;
    CLTextArea sqlTextArea;
    CLComboBox autoCompValTypeComboBox;
    protected CLRadioButton containsButton;
    CLLabel sqlLabel;
    CLLabel dataDelimiterLabel;
    CLTextField dataDelimiterTF;
    protected ValidationBoss valBoss;
    // 1 = text, 2 = auto complete, 3 = drop down, 4 = date
    protected int panelState = 1;
    /**
     * The date and time NONE codes are compared against combo codes in TimeDateValidationMethod
     * and share the same value.
     */
    protected static String DATE_FORMAT_NONE_CODE = "NONE";
    protected static String TIME_FORMAT_NONE_CODE = "NONE";
    
    protected static String DROPDOWN_SELECT_LOOKUP_QUERY_BEGIN =
            "SELECT lookup_code, meaning, default_flag" +
            " FROM knta_lookups" +
            " WHERE lookup_type = '";

    /**
     * Only enabled lookups are listed, in sequence order.
     */
    protected static String DROPDOWN_SELECT_LOOKUP_QUERY_END =
            "' and enabled_flag = 'Y'" +
            " ORDER BY seq ";

    protected static String AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN =
            "SELECT lookup_code, meaning" +
            " FROM knta_lookups WHERE lookup_type = '";

    /**
     * The trailing order by seq keeps suggestions in lookup sequence order.
     */
    protected static String AUTOCOMP_SELECT_LOOKUP_STARTS_WITH_QUERY_END =
            "' and enabled_flag = 'Y'" +
            "   and UPPER(meaning) like UPPER('?%')" +
            "   and (meaning like upper(substr('?',1,1)) || '%'" +
               "     or meaning like lower(substr('?',1,1)) || '%')" +
            "  order by seq";
              
    protected static String AUTOCOMP_SELECT_LOOKUP_CONTAINS_QUERY_END =
            "' and enabled_flag = 'Y'" +
            "   and UPPER(meaning) like UPPER('%?%')" +
            "   and (meaning like '%' || upper(substr('?',1,1)) || '%'" +
               "     or meaning like '%' || lower(substr('?',1,1)) || '%')" +
            "  order by seq";

    /**
     * Checks the SQL text area for the auto-complete (2) and drop-down (3) states. For lookup type
     * "L" it may overwrite that text before checking it.
     */
    protected class SqlTextValidationMethod implements ValidateMethod
    {
        public void validate(Validatable comp)
                throws InvalidDataException
        {
            // "L" is the lookup validation type
            if (panelState == 3 &&
                ((String)((CodeString)dropDownValTypeComboBox.getData()).
                 getCode()).equals("L"))
            {
                // The lookup SQL is rebuilt from the current lookup type on every validation, so
                // any hand edit to the text area is overwritten while the type is "L". BEGIN ends
                // with an opening quote and END starts with the closing one, and parseQuotes is
                // applied to the lookup type placed between them.
                sqlTextArea.setText(DROPDOWN_SELECT_LOOKUP_QUERY_BEGIN +
                                    StringUtils.parseQuotes(
                        valBoss.getValidation().getLookupTypeAsString()) +
                                    DROPDOWN_SELECT_LOOKUP_QUERY_END);
            }
            else if (panelState == 2 &&
                     ((String)((CodeString)autoCompValTypeComboBox.getData()).
                      getCode()).equals("L"))
            {
                // The contains form matches the typed text anywhere in the meaning; the other form
                // matches only at its start.
                if ((containsButton.isSelected()))
                {
                    sqlTextArea.setText(
                            AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN +
                            StringUtils.parseQuotes(
                                    valBoss.getValidation().
                                    getLookupTypeAsString()) +
                            AUTOCOMP_SELECT_LOOKUP_CONTAINS_QUERY_END);
                }
                else
                {
                    sqlTextArea.setText(
                            AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN +
                            StringUtils.parseQuotes(
                                    valBoss.getValidation().
                                    getLookupTypeAsString()) +
                            AUTOCOMP_SELECT_LOOKUP_STARTS_WITH_QUERY_END);
                }
            }
            
            // The regeneration above runs first, so an "L" type never reaches the empty-text
            // checks with an empty query.
            if (panelState == 2 &&
                sqlTextArea.getText().trim().equals(""))
            {
                // Command-based auto-complete types may leave the SQL empty. Every other
                // auto-complete type requires it.
                if (!((String)((CodeString)autoCompValTypeComboBox.getData()).getCode()).equals("COMMAND_DELIM") &&                    
                    !((String)((CodeString)autoCompValTypeComboBox.getData()).getCode()).equals("COMMAND_FIXED_WIDTH"))
                {
                    CLOptionPane.showMessageDialog(
                            ValidationDetailPanel.this,
                            ResourceUtil.getMessage("KNTA_Messages",
                                                "REQUIRED_FIELD_ERROR").
                            getMessage(new String[]
                                       {sqlLabel.getText()}));
                    throw new InvalidDataException(comp);
                }
            }
            else if (panelState == 3 &&
                     sqlTextArea.getText().trim().equals(""))
            {
                CLOptionPane.showMessageDialog(
                        ValidationDetailPanel.this,
                        ResourceUtil.getMessage("KNTA_Messages",
                                                "REQUIRED_FIELD_ERROR").
                        getMessage(new String[]
                                   {sqlLabel.getText()}));
                throw new InvalidDataException(comp);
            }
            // Non-empty SQL for auto-complete or drop-down must pass DBUtils.isSelectStatement.
            // Text and date states skip this check.
            if (panelState == 2 &&
            !sqlTextArea.getText().trim().equals("") &&
            !DBUtils.isSelectStatement(sqlTextArea.getText()))
            {
                CLOptionPane.showMessageDialog(
                        ValidationDetailPanel.this,
                        ResourceUtil.getMessage("KNTA_Messages",
                                                "NOT_SELECT_ERROR").
                        getMessage(new String[]
                                   {sqlLabel.getText()}));
                throw new InvalidDataException(comp);
            }
            else if (panelState == 3 &&
                     !sqlTextArea.getText().trim().equals("") &&
                     !DBUtils.isSelectStatement(sqlTextArea.getText()))
            {
                CLOptionPane.showMessageDialog(
                        ValidationDetailPanel.this,
                        ResourceUtil.getMessage("KNTA_Messages",
                                                "NOT_SELECT_ERROR").
                        getMessage(new String[]
                                   {sqlLabel.getText()}));
                throw new InvalidDataException(comp);
            }
        }
   }

    /**
     * Fails when the validation is a lookup but has no lookup codes. isValidationLookup decides
     * which validations count.
     */
    protected class LookupCodeValidationMethod implements ValidateMethod
    {
        public void validate(Validatable comp) throws InvalidDataException
        {
            if (isValidationLookup() && valBoss.getValidation().getLookups().isEmpty())
            {
                CLOptionPane.showMessageDialog(
                        ValidationDetailPanel.this,
                        ResourceUtil.getMessage("KNTA_Messages",
                        "REQUIRED_LOOKUP_CODE").getMessage());

                throw new InvalidDataException(comp);
            }
        }
    }

    /**
     * In the date state (4), the date format and the time format may not both be NONE; either one
     * alone is allowed.
     */
    protected class TimeDateValidationMethod implements ValidateMethod
    {
        public void validate(Validatable comp) throws InvalidDataException
        {
            if (panelState == 4)
            {
                String dateSelected =
                        (String)((CodeString)dateComboBox.getData()).getCode();
                String timeSelected =
                        (String)((CodeString)timeComboBox.getData()).getCode();

                if (dateSelected.equals(DATE_FORMAT_NONE_CODE) &&
                    timeSelected.equals(TIME_FORMAT_NONE_CODE))
                {
                    CLOptionPane.showMessageDialog(
                            ValidationDetailPanel.this,
                            ResourceUtil.getMessage("KNTA_Messages",
                            "REQUIRED_DATE_TIME_FORMAT").getMessage());

                    throw new InvalidDataException(comp);
                }
            }
        }
    }

    /**
     * Applies only to the text state (1) and keeps decimal places within 0 to 4.
     */
    protected class DecimalValidationMethod implements ValidateMethod
    {
        public void validate(Validatable comp) throws InvalidDataException
        {
            //DECIMAL Validation
            if (panelState == 1)
            {
                String decimalStr = decimalTextField.getText();
                String dataMaskCode = ((
                        CodeString)dataMaskComboBox.getData()).
                        getCodeAsString();
  
                if (decimalStr != null && !decimalStr.equals(""))
                {
                    // A non-numeric entry makes Integer.parseInt throw NumberFormatException,
                    // which is not an InvalidDataException and so escapes this check unconverted.
                    int decimalPlaces = Integer.parseInt(decimalStr);                    
                    if ((decimalPlaces > 4)
                            || (decimalPlaces < 0))
                    {                        
                        if (decimalPlaces > 4) {
                            
                            decimalTextField.setText(Integer.toString(4));
                        } else {
                            
                            decimalTextField.setText(Integer.toString(0));
                        }
                            
                        // The clamped value is marked validated before any dialog. For a
                        // non-NUMERIC mask the method then returns normally, so 7 becomes 4 and -2
                        // becomes 0 with no message.
                        comp.setDataValidated(true);
                        
                        // Only a NUMERIC data mask turns an out-of-range decimal count into an
                        // error; other masks accept the clamped value.
                        if (dataMaskCode.equals("NUMERIC"))
                        {
                            CLOptionPane.showMessageDialog(
                                ValidationDetailPanel.this,
                                ResourceUtil.getMessage("KNTA_Messages",
                                    "DECIMAL_PLACES_BOUNDS_EXCEEDED").
                                    getMessage(new String[]
                                    {Integer.toString(0),
                                    Integer.toString(4)}));
         
                            throw new InvalidDataException(decimalTextField);
                        }
                    }
                }
                else
                {
                    // An empty decimal field is first reset to 0 and accepted, except under a
                    // NUMERIC mask, where it is also reported with the 0 to 4 bounds.
                    decimalTextField.setText(Integer.toString(0));
                    comp.setDataValidated(true);
                    if (dataMaskCode.equals("NUMERIC"))
                    {
                        CLOptionPane.showMessageDialog(
                            ValidationDetailPanel.this,
                            ResourceUtil.getMessage("KNTA_Messages",
                                "DECIMAL_PLACES_BOUNDS_EXCEEDED").
                                getMessage(new String[]
                                    {Integer.toString(0),
                                    Integer.toString(4)}));

                            throw new InvalidDataException(decimalTextField);
                    }
                }
            }
        }                
    }
    
    /**
     * Applies only to the text state (1) and keeps the maximum length within 1 to 200.
     */
    protected class LengthValidationMethod implements ValidateMethod
    {
        public void validate(Validatable comp) throws InvalidDataException
        {
            //LENGTH Validation
            if (panelState == 1)
            {
                String lengthStr = lengthTextField.getText();
                
                if (lengthStr == null || lengthStr.equals(""))
                {
                    // An empty length is filled with the 200 maximum but still fails, so the user
                    // sees the default before saving again.
                    lengthTextField.setText(Integer.toString(200));
                    
                    comp.setDataValidated(true);
                    
                    CLOptionPane.showMessageDialog(
                        ValidationDetailPanel.this,
                        ResourceUtil.getMessage("KNTA_Messages",
                        "MAX_LENGTH_BOUNDS_EXCEEDED").getMessage());

                    throw new InvalidDataException(lengthTextField);
                }
                else
                {
                    // A non-numeric entry makes Integer.parseInt throw NumberFormatException
                    // rather than InvalidDataException.
                    int length = Integer.parseInt(lengthStr);
                    
                    // The accepted length range is 1 to 200 inclusive. A value outside it is
                    // clamped to the nearer bound, for example 250 to 200 or 0 to 1, and then
                    // rejected.
                    if (length > 200 || length < 1)
                    {
                        if (length > 200) {
                            lengthTextField.setText(
                                Integer.toString(200));
                        } else {
                            
                            lengthTextField.setText(Integer.toString(1));
                        }
                        
                        comp.setDataValidated(true);    
                        
                        CLOptionPane.showMessageDialog(
                        ValidationDetailPanel.this,
                        ResourceUtil.getMessage("KNTA_Messages",
                        "MAX_LENGTH_BOUNDS_EXCEEDED").getMessage());

                        throw new InvalidDataException(lengthTextField);
                    }
                }
            }
        }                
    }
    
    /**
     * In the auto-complete state with a COMMAND_DELIM type, the delimiter must be non-blank after
     * trimming. The dialog is anchored on the delimiter field.
     */
    protected class DataDelimiterValidationMethod implements ValidateMethod
    {
        public void validate(Validatable comp) throws InvalidDataException
        {
            // The text is trimmed, so a delimiter made only of spaces counts as empty.
            String text = dataDelimiterTF.getText().trim();
            
            //The data delimiter must be filled if the
            //associated validation is a delimited validation
            if (text.equals("") && panelState == 2 &&
                ((String)((CodeString)autoCompValTypeComboBox.
                getData()).getCode()).equals("COMMAND_DELIM"))
            {
                    CLOptionPane.showMessageDialog(dataDelimiterTF,
                        ResourceUtil.getMessage("KNTA_Messages",
                        "REQUIRED_FIELD_ERROR")
                        .getMessage(new String[] {dataDelimiterLabel.getText()}));

                    throw new InvalidDataException(comp);
            }
        }                
    }
    
    /**
     * The name must be non-blank after trimming and may not contain a single quote.
     */
    protected class ValNameValidationMethod implements ValidateMethod
    {
        public void validate(Validatable comp) throws InvalidDataException
        {
            //NAME Validation
            String text = nameTextField.getText().trim();
            if (text.equals(""))
            {
                CLOptionPane.showMessageDialog(
                        nameTextField,
                        ResourceUtil.getMessage("KNTA_Messages",
                                                "REQUIRED_FIELD_ERROR").
                        getMessage(new String[]
                                   {nameLabel.getText()}));

                 throw new InvalidDataException(comp);
            }
            else if (text.indexOf('\'') != -1)
            {
                CLOptionPane.showMessageDialog(
                        nameTextField,
                        ResourceUtil.getMessage("KNTA_Messages",
                                                "INVALID_VALIDATION_NAME").getMessage());                                                        

                 throw new InvalidDataException(comp);
            }   
        }
    }
}
