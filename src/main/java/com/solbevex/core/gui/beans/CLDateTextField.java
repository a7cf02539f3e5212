/*
 * Holds a date, a time or both as a java.sql.Timestamp behind a text field: typed text is parsed
 * by DateFormatter according to the showDate and showTime flags, stored in theTimestamp, and then
 * rewritten in canonical form by setDateText, which also marks the field valid. Validation goes
 * through DateTimeValidation, which calls parseDateString with error dialogs; setData and
 * parseData reach the same parse path without dialogs. Clicking the rightmost 18 pixels opens a
 * CLDateDialog whose result is fed back through setData. getData returns either the stored
 * Timestamp or its string form, and with an adjustment type set it first moves midnight values in
 * place to the start or end of the working day taken from the regional calendar passed to
 * setTimeAdjustmentType.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.cal.bean.CalendarSetup;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDateDialog;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.util.CLFocusCorrectable;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.InvalidDateException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidatableObject;
import com.solbevex.core.util.ValidateMethod;

import java.awt.AWTEvent;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * This is the GUI component that is used to represent a date and/or time in the application. Clicking the icon
 * area at the right edge of the field opens a date dialog from which a value can be selected.
 * 
 * <p>
 * Variables: <br>
 * TIMESTAMP indicates that the return object from the CLDateTextField is going to be a Timestamp object; STRING indicates that the return object
 * is the string form of the stored timestamp. <br>
 * showDate indicates that the field contains a date; showTime indicates that the field contains a time.
 * </p>
 */
public class CLDateTextField extends CLTextField implements MouseListener,AWTEventListener {
    //Used in creating the display of valid formats
    private final static String NEXT_LINE = "\n  ";

    /*Indicates that the icon is highlighted*/
    public static final boolean ICON_ACTIVE = true;
    
    /*Indicates that the icon is not highlighted*/
    public static final boolean ICON_INACTIVE = false;
    
    /**Indicates that no adjustment to the time should be made (value returned = value selected).*/
    public static final int NO_ADJUSTMENT = 0;

    /**Indicates that the value returned is set to the first minute of the first working
     * hour of the day, as defined by the regional calendar. */
    public static final int ADJUST_TO_START_OF_DAY = 1;
    
    /**Indicates that the value returned is set to the end of the working day, as defined by the regional calendar. */
    public static final int ADJUST_TO_END_OF_DAY = 2;
    
    /**
     * Supplies the working-day bounds for the start and end adjustments; it must be non-null
     * whenever a midnight value is adjusted, because its setup list is read without a null check.
     */
    protected Calendar regionalCalendar = null;
    
    protected static final int START_OF_DAY_HOUR = 8;
    protected static final int END_OF_DAY_HOUR = 18;
    
    /**
     * This tells the field to return a string when getData is called
     */
    public static final int STRING = 0;

    /**
     * This tells the field to return a Timestamp when getData is called; this is the default
     */
    public static final int TIMESTAMP = 1;
    /**
     * Chooses between the STRING and TIMESTAMP branches of getData; any value other than STRING
     * takes the Timestamp branch.
     */
    private int returnType = TIMESTAMP;


    /**
     * parseDateString parses only while this is false and throws InvalidDataException otherwise;
     * validity reported to the framework goes through setValidDate instead.
     */
    protected boolean validDate;
    /**
     * The parsed value; null means empty or unparsable text, and getData may adjust this object in
     * place.
     */
    protected Timestamp theTimestamp;
    /**
     * Set to the prior value at the start of every parse, before the parse can fail, so after a
     * failed parse it still holds the last good value while theTimestamp is null.
     */
    protected Timestamp oldTimestamp; /*Gives the old value so you can see if the value is changing */
    protected boolean showDate = true;
    /**
     * Only SHORT, MEDIUM and LONG are accepted by setDateFormat; any other style falls back to
     * LONG.
     */
    protected int dateFormat = DateFormat.LONG;
    protected boolean showTime = false;
    protected int timeFormatStyle = DateFormat.MEDIUM;
    
    /**Indicates how (if?) the time should be adjusted before returning the input.*/
	protected int adjustmentType = NO_ADJUSTMENT;

	/**
	 * Validation hook installed by the constructor; it parses with error dialogs only when the
	 * component is not yet marked validated, and the cast means it works only on CLDateTextField
	 * components.
	 */
	public class DateTimeValidation implements ValidateMethod {
        public void validate(Validatable comp) throws InvalidDataException {
            if (!comp.isDataValidated()) {
                try {
                    CLDateTextField dateField = (CLDateTextField)comp.getComponent();
                    dateField.parseDateString(true);
                } catch (InvalidDataException e) {
                    throw e;
                }
            }
        }
    }

    /**
     * Becoming required with blank text marks the field unvalidated so the next validation reports
     * the required-field error; turning required off leaves the validated flag unchanged.
     */
    public void setRequired(boolean required, String labelName) {
        this.required = required;
        validObject.setLabelText(labelName);
        if (required && getText() != null) {
            if ("".equals(getText().trim())) {
                setDataValidated(false);
            }
        }
    }

    /**
     * Parses the text according to the date and/or time parts shown and stores the result.
     */ 
    protected Date parseDateString(boolean displayError) throws InvalidDataException {
        // Empty text is valid only for an optional field, where the result is null; a required
        // empty field shows the required-field dialog only when displayError is set and always
        // throws.
        if (!validDate) {
            String s = getText().trim();
            if ((s == null) || s.equals("")) {
                theTimestamp = null;
                if (!isRequired()) {
                    setValidDate(true);
                    return (Date) theTimestamp;
                } else {
                    if (displayError) {
                        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[] { validObject.getLabelText() }));
                    }
                    throw new InvalidDataException(this);
                }
            }
            
            // Chooses the parser from the flags; with neither flag set the text is parsed as a
            // date only.
            if (showDate && showTime) {
                return parseDateTime(s, displayError);
            } else if (showTime) {
                return parseTime(s, displayError);
            } else {
            	return parseDate(s, displayError);
            }
        } else {
            throw new InvalidDataException(this);
        }
    }
    
    /**
     * On success the text is rewritten through setDateText, so typed input is replaced by the
     * formatted value and the field is marked valid; on failure the stored value is cleared and
     * the field marked invalid before throwing.
     */
    protected Date parseDateTime(String dateTimeString, boolean displayError) throws InvalidDataException {
        Date d = new Date();
        try {
            oldTimestamp = theTimestamp;
            d = DateFormatter.parseDateTime(dateTimeString);
            theTimestamp = new Timestamp(d.getTime());
        } catch (ParseException pe) {
            /*The date entered is not valid, so clear the value*/
            if (displayError) {
                displayDateTimeError(pe);
            }
            this.theTimestamp = null;
            setValidDate(false);
            throw new InvalidDataException(this);
        }
        
        setDateText(theTimestamp);
        return d;
    }
    
    
    protected Date parseDate(String s, boolean displayError) throws InvalidDataException {
        Date d = new Date();
        try {
            oldTimestamp = theTimestamp;
            d = DateFormatter.parseDate(s);
            theTimestamp = new Timestamp(d.getTime());
        } catch (ParseException pe) {
            if (displayError) {
                displayDateError(pe);
            }
            this.theTimestamp = null;
            setValidDate(false);
            throw new InvalidDataException(this);
        }
        
        setDateText(theTimestamp);
        return d;
    }

    /**
     * The stored timestamp is handed to the setDate hook and then to DateFormatter.parseTime
     * together with the text, so the outcome can depend on the value already held by the field.
     */
    protected Date parseTime(String s, boolean displayError) throws InvalidDataException {
        Date d = new Date();
        try {
        	//Ensure that the local variable reflects the current value
        	// of the stored timestamp.
        	setDate(theTimestamp);
        	
            oldTimestamp = theTimestamp;
            d = DateFormatter.parseTime(s,theTimestamp);
            theTimestamp = new Timestamp(d.getTime());
        } catch (ParseException pe) {
            if (displayError) {
                displayTimeError(pe);
            }
            this.theTimestamp = null;
            setValidDate(false);
            throw new InvalidDataException(this);
        }
        
        setDateText(theTimestamp);
        return d;
    }
    
    /**
     * Hook for subclasses whose time widgets reset the time of a timestamp
     * already stored in the field. Does nothing here.
     */
    protected void setDate(Date date) {
    	
    }
    
    /**
     * The date-only branch passes the literal 4 as the time style and the time-only branch passes
     * it as the date style; with neither flag set both parts are formatted as in the date-time
     * branch.
     */
    public void setDateText(Timestamp aTimestamp) {
        DateFormat df = null;
        
        if (showDate && showTime) {
            setText(DateFormatter.formatDateTime(aTimestamp, dateFormat, timeFormatStyle));
        } else if (showDate) {
            setText(DateFormatter.formatDateTime(aTimestamp, dateFormat, 4));
        } else if (showTime) {
            setText(DateFormatter.formatDateTime(aTimestamp, 4, timeFormatStyle));
        } else {
            setText(DateFormatter.formatDateTime(aTimestamp, dateFormat, timeFormatStyle));
        }
        /*Set that the data is valid */
        setValidDate(true);
    }

    /*Builds the list of example date formats shown in the error dialogs
     */    
    private String getValidDateFormats() {
    	// The current moment is used as the example, so the formats shown change from day to day.
    	Date exampleDate = new Date();
    	
        String detail = new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "VALID_DATE_EXAMPLE").getMessage()).append(NEXT_LINE).toString();
              
        String numMonth = null, alphaDay = null, alphaMonth = null, numDay = null, numYear = null;
        // The numeric month is taken from the first slash-separated token of an MM/dd/yy rendering
        // in the user's locale.
        SimpleDateFormat smp = new SimpleDateFormat("MM/dd/yy",SessionManager.getUserLocale());
        String shortDateFormat = new String(smp.format(exampleDate));
        smp = new SimpleDateFormat("MMMM dd, yyyy",SessionManager.getUserLocale());
        String longDateFormat = new String(smp.format(exampleDate));
        
        StringTokenizer st = new StringTokenizer(shortDateFormat,"/\n\r\n");
        numMonth = st.nextToken().trim();
        
        // Splitting the long rendering on spaces and commas yields the month name, the day and the
        // year in that order.
        st = new StringTokenizer(longDateFormat," ,\n\r");
        alphaMonth = st.nextToken().trim();
        numDay = st.nextToken().trim();
        numYear = st.nextToken().trim();

        // Each example ends with NEXT_LINE, a newline plus two spaces, so every entry after the
        // header is indented; the order is day alone, numeric month and day, SHORT, day with
        // three-letter month, three-letter month with day, MEDIUM, day with full month, full month
        // with day, and LONG.
        detail = new StringBuffer().append(detail).append(numDay).append(NEXT_LINE).toString();
        // The separator is the one configured for the current user, not the slash used to split
        // the month token above.
        detail = new StringBuffer().append(detail).append(numMonth).append(SessionManager.getDateSeparatorCodeForUser()).append(numDay).append(NEXT_LINE).toString();
        
        detail = new StringBuffer().append(detail).append(DateFormatter.formatDateTime(exampleDate, DateFormat.SHORT, 4)).append(NEXT_LINE).toString();
         
        detail = new StringBuffer().append(detail).append(numDay).append(SessionManager.getDateSeparatorCodeForUser()).append(alphaMonth.substring(0,3)).append(NEXT_LINE).toString();
        detail = new StringBuffer().append(detail).append(numDay).append(" ").append(alphaMonth.substring(0,3)).append(NEXT_LINE).toString();
        detail = new StringBuffer().append(detail).append(alphaMonth.substring(0,3)).append(SessionManager.getDateSeparatorCodeForUser()).append(numDay).append(NEXT_LINE).toString();
        detail = new StringBuffer().append(detail).append(alphaMonth.substring(0,3)).append(" ").append(numDay).append(NEXT_LINE).toString();
       
        detail = new StringBuffer().append(detail).append(DateFormatter.formatDateTime(exampleDate, DateFormat.MEDIUM, 4)).append(NEXT_LINE).toString();
        detail = new StringBuffer().append(detail).append(numDay).append(" ").append(alphaMonth).append(NEXT_LINE).toString();
        detail = new StringBuffer().append(detail).append(alphaMonth).append(" ").append(numDay).append(NEXT_LINE).toString();
        
        detail = new StringBuffer().append(detail).append(DateFormatter.formatDateTime(exampleDate, DateFormat.LONG, 4)).append(NEXT_LINE).toString();
        
        return detail;
    }
    
    /**
     * A plain ParseException is never an InvalidDateException, so this overload always shows the
     * entry prompt with the example formats.
     */
    public void displayDateError() {
        displayDateError(new ParseException("", 0));
    }
    
    public void displayDateError(ParseException pe) {
        String message = null;
        String detail = null;
        
        // An InvalidDateException gets only the short invalid-date message with no detail, while
        // any other parse failure also gets the list of accepted formats.
        if (pe instanceof InvalidDateException) {
            message = ResourceUtil.getMessage("KNTA_Messages", "INVALID_DATE").getMessage();
        } else {
            message = ResourceUtil.getMessage("KNTA_Messages", "ENTER_VALID_DATE").getMessage();
            detail = getValidDateFormats();
        }
        
        CLOptionPane.showMessageDialog( this,
            								message, 
											ResourceUtil.getValue("KNTA_Resources","DATE_FORMAT_ERROR_DIALOG_TITLE.TXT"), 
											CLOptionPane.ERROR_MESSAGE, 
											detail);
    }
    
    
	/**
	 * Unlike the date examples, these are rendered with the installation locale and the session
	 * time zone rather than the user's locale.
	 */
	private String getValidTimeFormats() {
		Date exampleDate = new Date();

		StringBuffer sb = new StringBuffer(200);
		int numPatterns = DateFormatter.getValidTimePatterns().size();
		// Walks the configured time patterns from last to first, putting each example on its own
		// line after a leading newline.
		for(int i = numPatterns - 1; i >= 0; i--) {
			sb.append("\n");
			sb.append(DateFormatter.formatDateTime(
							exampleDate, 
							"", 
							(String)DateFormatter.getValidTimePatterns().get(i), 
							SessionManager.installationLocale, 
							SessionManager.tz));
		}
		
		// The three fixed examples have their zone suffixes appended as literal text, so they show
		// zone-qualified input forms and are not produced by the formatter.
		sb.append("\n");
		sb.append(DateFormatter.formatDateTime(
						  exampleDate,
						  "",
						  "h:mm:ss a",
						  SessionManager.installationLocale,
						  SessionManager.tz));
		sb.append(" BDT\n");
		
		sb.append(DateFormatter.formatDateTime(
						  exampleDate,
						  "",
						  "h:mm a",
						  SessionManager.installationLocale,
						  SessionManager.tz));
		sb.append(" GMT+2:00\n");
		
		sb.append(DateFormatter.formatDateTime(
						  exampleDate,
						  "",
						  "H:mm",
						  SessionManager.installationLocale,
						  SessionManager.tz));
		sb.append(" GMT-4:23\n");
        
		return sb.toString();
	}

    public void displayTimeError() {
        displayTimeError(new ParseException("", 0));
    }
    
    public void displayTimeError(ParseException pe) {
        String message = null;
        String detail = null;
       
        if (pe instanceof InvalidDateException) {
            message = ResourceUtil.getMessage("KNTA_Messages", "INVALID_DATE").getMessage();
        } else {
            message = ResourceUtil.getMessage("KNTA_Messages", "ENTER_VALID_TIME").getMessage();
            detail = new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "VALID_TIME_EXAMPLE").getMessage()).append(getValidTimeFormats()).toString();
        }
        
        CLOptionPane.showMessageDialog( this,
            								message, 
											ResourceUtil.getValue("KNTA_Resources","TIME_FORMAT_ERROR_DIALOG_TITLE.TXT"), 
											CLOptionPane.ERROR_MESSAGE, 
											detail);
    } 

    
    public void displayDateTimeError() {
        displayDateTimeError(new ParseException("", 0));
    }
    
    /**
     * Combines the date examples, a blank line, the time header and the time examples; when detail
     * stays null the overload without a detail argument is called.
     */
    public void displayDateTimeError(ParseException pe) {
        String message = null;
        StringBuffer detail = null;
        
        if (pe instanceof InvalidDateException) {
            message = ResourceUtil.getMessage("KNTA_Messages", "INVALID_DATE").getMessage();
        } else {
            message = ResourceUtil.getMessage("KNTA_Messages", "ENTER_VALID_DATE_TIME").getMessage();
            detail = new StringBuffer();
            detail.append(getValidDateFormats());
            detail.append("\n\n");
            detail.append(ResourceUtil.getMessage("KNTA_Messages", "VALID_TIME_EXAMPLE").getMessage());
            detail.append(getValidTimeFormats());
        }
        
        if (detail == null) {
        CLOptionPane.showMessageDialog( this,
        								message, 
										ResourceUtil.getValue("KNTA_Resources","DATE_TIME_FORMAT_ERROR_DIALOG_TITLE.TXT"), 
										CLOptionPane.ERROR_MESSAGE);
        }
        else {	
        CLOptionPane.showMessageDialog( this,
											message, 
											ResourceUtil.getValue("KNTA_Resources","DATE_TIME_FORMAT_ERROR_DIALOG_TITLE.TXT"), 
											CLOptionPane.ERROR_MESSAGE, 
											detail.toString());
        }
    } 
    
    
    /**
     * This method chooses the date or time error format based on what
     * is currently displayed.
     *
     */
    public void displayErrorBySetting() {
    	// Picks the dialog from the flags; with neither flag set it shows the date-time dialog,
    	// although parsing treats that case as date only.
    	if(showTime && !showDate) displayTimeError();
    	else if(showDate && !showTime) displayDateError();
    	else displayDateTimeError();
    }
    
    /**
     * Swing looks up the UI delegate under this key.
     */
    public String getUIClassID(){
		return "CLDateTextField";
	}

    public CLDateTextField() {
        this(true);
    }

    /**
     * Validation starts out unvalidated so the first validation or tab-out runs a parse; without
     * the icon no mouse listener is added and clicks never open the date dialog.
     */
    public CLDateTextField(boolean showIcon) {
        super();
        setSize(0, 0);
        setValidatable(true);
        setValidateMethod(new DateTimeValidation());
        setValidateOnTab(true);
        this.theTimestamp = null;
        this.oldTimestamp = null;
        setValidDate(false);
		if (showIcon) {
	        addMouseListener(this);
		}
    }

    /**
     * The field registers itself as its own focus listener, which is how the focusGained and
     * focusLost overrides below get called.
     */
    protected void clInit() {
        setCLFont(currFont);
        setMargin(new Insets(0, 2, 0, 2));
        decimalPlaces = 0;
        addFocusListener(this);
        validObject = new ValidatableObject(this, validator, true, false);
    }

    /**
     * Returns early when the flag is unchanged; only the disabling path guards against a missing
     * validObject.
     */
    public void setValidatable(boolean isValidatable){
   		if (this.isValidatable == isValidatable) return;
   		this.isValidatable = isValidatable;
   		if(isValidatable)
    		validObject.setComponent(this);
    	else {
    		if(validObject != null) 
    			validObject.setComponent(null);
    		}
    }

    public void focusGained(FocusEvent e) {
   		super.focusGained(e);
    }

    /**
     * Removing the field from the toolkit on focus loss stops eventDispatched from receiving
     * global events once the field is no longer focused.
     */
    public void focusLost(FocusEvent e) {
        super.focusLost(e);
        Toolkit.getDefaultToolkit().removeAWTEventListener( this );
    }
    
    /**
     * The document listener is detached for the whole update and re-attached at the end, so the
     * text changes made here are not seen by it; every branch sets the text and theTimestamp
     * together.
     */
    public void setData(Object o) {
        validObject.removeDocumentListener();
        if (o == null) {
            this.theTimestamp = null;
            setText("");
            if (!isRequired()) {
                setValidDate(true);
            } else {
                setValidDate(false);
            }
        } else if (o instanceof String) {
            // Blank strings behave like null: cleared value, valid only when the field is
            // optional.
            if (o.toString().trim().equals("")) {
                this.theTimestamp = null;
                setText("");
                if (!isRequired()) {
                    setValidDate(true);
                } else {
                    setValidDate(false);
                }
            } else {
                // A string in JDBC escape form such as "2000-01-01 10:30:00" is taken directly as
                // a timestamp; anything else is placed in the text and parsed silently.
                try {
            		Timestamp ts = Timestamp.valueOf(o.toString());
            		this.theTimestamp = ts;
            		this.setDateText(this.theTimestamp);
            	} catch (Exception e) {
	            	//If the data passed in is not time-stamp, parse as date
	                String oldString = getText();
	                try {
	                    this.setText((String)o);
	                    parseDateString(false);
	                } catch (InvalidDataException ide) {
	                    // If the silent parse fails, the previous text is restored, but the failed
	                    // parse has already cleared theTimestamp and marked the field invalid.
	                    this.setText(oldString);
	                }
            	}
            }
        } else if (CodeString.isMultiValueCS(o)) {
            // A multi-value CodeString shows its meaning while the raw code, which must be a
            // Timestamp, becomes the stored value.
            CodeString cs = (CodeString)o;
            setValidDate(true);
            setText(cs.getMeaning());
            this.theTimestamp = (java.sql.Timestamp)cs.getRawCode();
        } else if (multiEditMode && (isMultiValue(o))) {
            setValidDate(true);
            setText("...");
            if (o instanceof java.sql.Timestamp) {
                this.theTimestamp = (Timestamp) o;
            } else {
                if (o instanceof CodeString) {
                    this.theTimestamp = (java.sql.Timestamp)((CodeString)o).getRawCode();
                }
            }
        } else {
            getText();
            // Any other object must be a Timestamp or a ClassCastException is thrown; copying
            // through getTime keeps later in-place adjustments from altering the caller's object
            // but drops precision below the millisecond.
            this.theTimestamp = new java.sql.Timestamp(((Timestamp)o).getTime());
            setDateText(this.theTimestamp);
        }

        validObject.addDocumentListener();
    }
    
    /**
     * The STRING form uses Timestamp.toString, gives an empty string for no value, and never
     * applies the day adjustment.
     */
    public Object getData() {
        if (returnType == STRING) {
            if (this.theTimestamp == null) {
                return "";
            } else {
                return (this.theTimestamp.toString());
            }
        } else {
            if (this.theTimestamp == null) {
                return null;
            } else if( this.adjustmentType == ADJUST_TO_START_OF_DAY) {
            	adjustToStartOfDay(theTimestamp);
            	return (Object) theTimestamp;
            } else if( this.adjustmentType == ADJUST_TO_END_OF_DAY) {
            	adjustToEndOfDay(theTimestamp);
            	return (Object) theTimestamp;
            } else {
            	return (Object) (this.theTimestamp);
            }
        }
    }

    public void setReturnType(int type) {
        this.returnType = type;
    }

    public void setValidDate(boolean valid) {
        setDataValidated(valid);
    }

    public boolean isValidDate() {
        return isDataValidated();
    }


    /* Indicates if the date field is null */
    public boolean isNull() {
        // Only the text is checked, so a field filled through setData counts as null exactly when
        // its displayed text is blank.
        String s = getText().trim();
        if ((s == null) || s.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    public void setShowDate(boolean b) {
        this.showDate = b;
    }
    public boolean isShowDate() {
        return this.showDate;
    }

    /**
     * Unknown codes fall back to LONG; NONE hides the date part and leaves the format unchanged. A
     * null code throws NullPointerException.
     */
    public void setDateFormatCode(String code) {
        if (code.equals("LONG")) {
            this.setDateFormat(DateFormat.LONG);
        } else if (code.equals("MEDIUM")) {
            this.setDateFormat(DateFormat.MEDIUM);
        } else if (code.equals("SHORT")) {
            this.setDateFormat(DateFormat.SHORT);
        } else if (code.equals("NONE")) {
            this.setShowDate(false);
        } else {
            /*Default case */
            this.setDateFormat(DateFormat.LONG);
        }
    }

    public void setDateFormat(int i) {
        // DateFormat.FULL is not accepted and becomes LONG.
        if ((i == DateFormat.SHORT) || (i == DateFormat.MEDIUM) || (i == DateFormat.LONG)) {
            this.dateFormat = i;
        } else {
            this.dateFormat = DateFormat.LONG;
        }
    }
    
    public int getDateFormat() {
        return this.dateFormat;
    }
    
    public void setShowTime(boolean b) {
        this.showTime = b;
    }

    public boolean isShowTime() {
        return this.showTime;
    }

    /**
     * Unlike setDateFormatCode, an unknown code hides the time part, and the three known codes set
     * the style without turning the time part on.
     */
    public void setTimeFormatCode(String code) {
        if (code.equals("LONG")) {
            this.setTimeFormat(DateFormat.LONG);
        } else if (code.equals("MEDIUM")) {
            this.setTimeFormat(DateFormat.MEDIUM);
        } else if (code.equals("SHORT")) {
            this.setTimeFormat(DateFormat.SHORT);
        } else if (code.equals("NONE")) {
            this.setShowTime(false);
        } else {
            /*Default case */
            this.setShowTime(false);
        }
    }

    public void setTimeFormat(int i) {
        if ((i == DateFormat.SHORT) || (i == DateFormat.MEDIUM) || (i == DateFormat.LONG)) {
            this.timeFormatStyle = i;
        } else {
            this.timeFormatStyle = DateFormat.LONG;
        }
    }

    public int getTimeFormat() {
        return this.timeFormatStyle;
    }

    /**
     * Returns false instead of throwing, and re-attaches the document listener on both the success
     * and the failure path.
     */
    public boolean parseData(boolean showErrors) {
        validObject.removeDocumentListener();

        try {
            parseDateString(showErrors);
        } catch (InvalidDataException g) {
            validObject.addDocumentListener();
            return false;
        }
        validObject.addDocumentListener();

        return true;
    }

	public void eventDispatched (AWTEvent event){
		// Forwards only key events whose source is this field, so other components' keystrokes are
		// ignored.
		if(event instanceof KeyEvent && event.getSource() == this)	processKeyEvent((KeyEvent)event);
	}
	
	public void mouseClicked(MouseEvent e) {
		//Width of the icon area at the right edge of the field
		int iconWidth = 18;
		// Only clicks on the icon strip of an editable field open the dialog; for a 150-pixel-wide
		// field that means x greater than 132. A cancelled dialog returns null and leaves the
		// value untouched.
		if(isEditable() && e.getX() > getWidth() - iconWidth) {
			Timestamp stamp = showDateDialog();
			if (stamp != null) {			
				setData(stamp);
			}			
		}
	}

	//Dialog box stuff	
	protected Timestamp showDateDialog() {
		Timestamp stamp =null;
		// acquirePress refuses a second entry while a dialog is already open, in which case null
		// is returned.
		if (acquirePress()) {
			try {
				Date date = null;
				try {
					// The current text seeds the dialog; empty or unparsable text gives a null
					// starting date, and a parse failure here shows no dialog.
					date = parseDateString(false);
				} catch (InvalidDataException g) {
				}
				//3 = date and time, 1 = date only, 2 = time only
				int calendarFormat;
				if (showDate && showTime) 
					calendarFormat = 3;
				else if (showDate) 
					calendarFormat = 1;
				else  
					calendarFormat = 2;
				
				// The nearest focus-correctable parent is told to return focus to this field once
				// the dialog closes.
				CLFocusCorrectable cont = FocusUtils.findFocusCorrectableParent(this);
				if (cont!=null) {
					cont.setComponentToFocus(this);
				}
				
				CLDateDialog d = new CLDateDialog(date, calendarFormat);
				
				d.showDateDialog();
				stamp = d.getTimeStamp();	
				d.dispose();
				//Fire the lock request whenever a time stamp was chosen
				if ( (oldTimestamp!=null && stamp!=null && !oldTimestamp.equals(stamp)) || stamp!= null ){
					fireLockRequest(this);
				}			
				releasePress();
			} catch (LockException le) {
				releasePress();
			}
		}		
		return stamp;		
	}
	
	/**
	 * Synchronized test-and-set of isPressed; each successful call must be paired with
	 * releasePress.
	 */
	protected synchronized boolean acquirePress(){
		if (!isPressed){
			isPressed = true;
			return true;
		}
		
		return false;
	}
	
	public void releasePress (){
		isPressed = false;
	}	
	
	public void mouseEntered(MouseEvent e){
		
	}
	public void mouseExited(MouseEvent e){
		
	}	
	public void mousePressed(MouseEvent e){

	}
	public void mouseReleased(MouseEvent e){

	}
	
	private boolean isPressed;	
    
	/**
	 * Only values at hour 0 in the default time zone, as produced by date-only input, are moved; a
	 * value that already has a time is kept as is, and the argument is changed in place.
	 */
	public void adjustToStartOfDay(Timestamp date) {	
        //Quick return options:
        if (date == null) return;
		java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(date);
        
        if(cal.get(java.util.Calendar.HOUR_OF_DAY) != 0)
            return;
	
        setStartOfDayTime(regionalCalendar, date);
        }
    
    static public Date setStartOfDayTime(Calendar regionalCal, Date date) {
        //Quick return options:
        if(date == null) return null;
        // Uses the first CalendarSetup of the regional calendar; with a first working minute of
        // 510, the time becomes 8:30:00.000 on the same day.
        CalendarSetup calSetup = (CalendarSetup) regionalCal.getSetup().get(0);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(date);
        cal.set(java.util.Calendar.HOUR_OF_DAY, (int) calSetup.getFirstMinOfWorkingDay()/60);
		cal.set(java.util.Calendar.MINUTE, (int) calSetup.getFirstMinOfWorkingDay()%60);
		cal.set(java.util.Calendar.SECOND, 0);
		cal.set(java.util.Calendar.MILLISECOND, 0);
		// The result is written back into the argument, so the returned Date is the same object
		// that was passed in.
		date.setTime(cal.getTime().getTime());
		return date;
    }
    
    static public Date setEndOfDayTime(Calendar regionalCalendar, Date date) {
        if(date == null) return null;
	    CalendarSetup calSetup = (CalendarSetup) regionalCalendar.getSetup().get(0);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(date);
        // The hour comes from the end time while the minute comes from the last working minute
        // modulo 60; an end time of 17 and a last minute of 1049 give 17:29:00.000.
        cal.set(java.util.Calendar.HOUR_OF_DAY, calSetup.getEndTime().intValue());
		cal.set(java.util.Calendar.MINUTE, (int) calSetup.getLastMinOfWorkingDay()%60);
		cal.set(java.util.Calendar.SECOND, 0);
		cal.set(java.util.Calendar.MILLISECOND, 0);
		date.setTime(cal.getTime().getTime());
		return date;
        }
    
    /**
     * As with the start adjustment, only midnight values are moved and the argument is changed in
     * place.
     */
    public void adjustToEndOfDay(Timestamp date){
        //Quick return options:
        if (date == null) return;
	
		java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(date);
        if(cal.get(java.util.Calendar.HOUR_OF_DAY) != 0)
            return;
		
	    setEndOfDayTime(regionalCalendar, date);
    }

    /**
     * Parses the current text into a new timestamp without changing the state of the field.
     */ 
    protected Timestamp parseComponentIntoTimestamp() throws InvalidDataException {
        // Unlike parseDateString, this leaves the text, the stored value and the validity flag
        // untouched and shows no dialog; empty text gives null.
        String s = getText().trim();
        if ((s != null) && !s.equals("")) {
        
            //It's possible to have text, but the text hasn't been
            //parsed, because the component was initialized using setData
            // rather than by setting the text field.
            try {
	            if (showDate && showTime) {
	                return new Timestamp(DateFormatter.parseDateTime(s).getTime());
	            } else if (showTime) {
	            	// The time-only branch uses the currently stored timestamp in the same way
	            	// parseTime does.
	            	return new Timestamp(DateFormatter.parseTime(s, theTimestamp).getTime());
	            } else {
	                return new Timestamp(DateFormatter.parseDate(s).getTime());
	            }
            } catch(ParseException pe) {
                    throw new InvalidDataException(this);
            }
        }
		return null;
    }
    
    
	/**
	 * This method adjusts the given time in accordance with ADJUST_TO_START_OF_DAY 
	 * or ADJUST_TO_END_OF_DAY rules. 
	 *  
	 * @param t
	 */
    protected void adjustTimestamp(Timestamp t) {
        // NO_ADJUSTMENT and any unrecognized type leave the timestamp unchanged.
        if(t == null) { return;}
        
        if (adjustmentType == ADJUST_TO_START_OF_DAY) {
            adjustToStartOfDay(t);
        } else if (adjustmentType == ADJUST_TO_END_OF_DAY) {
            adjustToEndOfDay(t);
        }
         
    }
    
    /**
     * This method sets the time adjustment type, based on the input value(s). If a type of 
     * ADJUST_TO_START_OF_DAY or ADJUST_TO_END_OF_DAY is set, the caller must provide 
     * a Calendar object for determining "start" and "end" hour and minute values.
     * @param type
     * @param calendar
     */
    public void setTimeAdjustmentType(int type, Calendar calendar) {
        // No check is made on either argument; a calendar is needed only when a start or end type
        // is used and a midnight value is adjusted.
        adjustmentType = type;
        regionalCalendar= calendar;
    }
}
