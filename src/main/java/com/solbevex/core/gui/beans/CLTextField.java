package com.solbevex.core.gui.beans;

import com.solbevex.core.arch.oji.BizBeanPropertyComponent;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.component.renderer.JavaRendererKit;
import com.solbevex.core.component.renderer.TextFieldJavaRenderer;
import com.solbevex.core.component.validator.JavaValidatorKit;
import com.solbevex.core.component.validator.TextFieldJavaValidator;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.DataValidatable;
import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.util.CLConstrainable;
import com.solbevex.core.util.CLDisposable;
import com.solbevex.core.util.CLLayoutConstraints;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.util.GCUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.PercentageFormatter;
import com.solbevex.core.util.QueueAgainException;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidatableObject;
import com.solbevex.core.util.ValidateMethod;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.sc.bean.Validation;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.EventListener;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 *  Text field with data masks, validation, rendering and auto-locking support.
 *  The document model is supplied by the validator that matches the data mask.
 */

public class CLTextField extends JTextField
    implements CLGuiConstant, CLCommonGuiMethods, CLAutoLocking, StateListener, Validatable, CLConstrainable,
               DataValidatable, BizBeanPropertyComponent, FocusListener, AWTEventListener, CLDisposable {

    public static String DECIMAL_PLACES_TOKEN = "DECIMAL_PLACES";
    public static String DISPLAY_ZERO_FLAG_TOKEN = "DISPLAY_ZERO_FLAG";
    public static String FORMAT_CODE_TOKEN = "FORMAT_CODE";
    public static String MAX_DIGITS_TOKEN = "MAX_DIGITS";
    public static String MAX_LENGTH_TOKEN = "MAX_LENGTH";
    public static String MAX_VALUE_TOKEN = "MAX_VALUE";
    public static String MIN_DIGITS_TOKEN = "MIN_DIGITS";
    public static String MIN_VALUE_TOKEN = "MIN_VALUE";
    public static String NEGATIVE_NUMBER_CODE_TOKEN = "NEGATIVE_NUMBER_CODE";
    public static String USE_GROUP_SEPARATOR_FLAG_TOKEN = "USE_GROUP_SEPARATOR_FLAG";
    public static String REGION_TOKEN = "REGION";

    private static Currency baseCurrency = null;


    protected int currFont = 1;
    protected int currForeground = 0;
    protected int currBackground = 1;
    protected int currSelectionForeground = 1;
    protected int currSelectionBackground = 13;
    protected int currCaretColor = 5;
    protected int currDisabledTextColor = 2;
    protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();
    private StateChanger stateChanger = new TextFieldStateChanger();

    protected Object data; ///< the actual data (object)
    protected Currency currency;
    private String exclusiveString = ""; ///< characters which cannot be in the text field

    // Values for dataMask
    public static final int ALPHA = 0;
    public static final int ALPHA_UPPER = 1;
    public static final int ALPHA_DB = 2;
    public static final int NUMERIC = 3;
    public static final int NUMERIC_SEMICOLON = 4;
    public static final int ALPHA_NO_SEPARATOR = 5;
    public static final int CURRENCY = 6;
    public static final int PERCENTAGE = 7;
    public static final int TELEPHONE = 8;
    public static final int CUSTOM = 9;
    public boolean bigDecimalForNumeric = false;

    protected int dataMask = ALPHA;
    protected TextFieldJavaRenderer renderer = null;
    /**
     * This initializer runs after the superclass constructor, so it replaces the validator that
     * createDefaultModel stored during that constructor with a fresh lookup for the current mask.
     */
    protected TextFieldJavaValidator validator =
        (TextFieldJavaValidator)JavaValidatorKit.getValidator(getJavaValidatorName());
    // Required if a custom document is used.
    protected Document customDocument = null;

    // Values for NUMERIC
    protected int decimalPlaces = 2;
    protected boolean useGrpSeparator = false;
    protected Double maxValue = new Double(999999999);
    protected Double minValue = new Double(-999999999);
    protected boolean displayZero = false;
    protected String negativePrefix = "-";
    protected String negativeSuffix = "";
    protected int negativeColorCode = 5;

    // Values for PHONE
    protected String formatCode = "";
    protected int maxDigit = 1;
    protected int minDigit = 1;

    // Values for ALPHA
    protected boolean lengthConstraintEnabled = false;
    protected int lengthConstraint = 100;

    // Values for PROMPT
    protected String prompt;

    public static final int MAX_NUMERIC_FIELD_LENGTH = 9;
    protected boolean focusTraversible = true;
    protected boolean ignoreCheck = false; ///< do not perform the filtering for user inputs

    /**
   * Layout Constraints and an accessor.
   */
    protected static CLLayoutConstraints constraints;
    protected boolean allowExclusiveStrings = false; ///< temporarily allows exclusive characters while text is set
    protected ValidatableObject validObject = null;
    protected boolean multiEditMode = false;

    /**
   * Marker values standing for differing values in multi edit mode.
   */

    private static Float multiFloat = new Float(-9999.0);
    private static Timestamp multiTimestamp = new Timestamp(1);
    private static Integer multiInteger = new Integer(Integer.MIN_VALUE);

    protected boolean isValidatable = true;
    protected boolean required;
    public String sampleInput = ""; ///< sample input built from the field information


    public void setExclusiveString(String excStr) {
        exclusiveString = excStr;
    }

    /**
   *
   * @see #setExclusiveString
   */
    public String getExclusiveString() {
        return exclusiveString;
    }


    public boolean getAllowExclusiveStrings() {
        return allowExclusiveStrings;
    }


    /**
 *  This method checks the text passed in against the exclusive string variable.
 *  No characters should match input text and the exclusive string pair.
 *
 * @param inputText holds text to be typed
 * @return is there an exclusive string?
 */
    public boolean doesThisContainExclusiveString(String inputText) {
        boolean ret = false;

        if ((exclusiveString != null) && (exclusiveString.length() != 0) && (inputText != null) &&
            (inputText.length() != 0)) {
            int length = exclusiveString.length();

            for (int i = 0; i < length; i++) {
                char ch = exclusiveString.charAt(i);

                // check that the character does not match any characters within the text
                if (inputText.indexOf(ch) != -1) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    public void setAutoLockingEnabled(boolean isEnabled) {
        autoLockingSupport.setAutoLockingEnabled(isEnabled);
    }

    public boolean getAutoLockingEnabled() {
        return autoLockingSupport.getAutoLockingEnabled();
    }

    public void addAutoLockingListener(CLAutoLockingListener listener) {
        autoLockingSupport.addAutoLockingListener(listener);
    }

    public void removeAutoLockingListener(CLAutoLockingListener listener) {
        if (autoLockingSupport != null) {
            autoLockingSupport.removeAutoLockingListener(listener);
        }
    }

    public void fireLockRequest(Object o) throws LockException {
        if (autoLockingSupport != null) {
            autoLockingSupport.fireLockRequest(o);
        }
    }

    public void setShowMessageDialog(boolean showMesg) {
        if (autoLockingSupport != null) {
            autoLockingSupport.setShowMessageDialog(showMesg);
        }
    }


    /**
   * Constructs a new TextField.  A default model is created, the initial
   * string is null, and the number of columns is set to 5.
   */
    public CLTextField() {
        super(5);
        clInit();
    }


    /**
   * Constructs a new empty TextField with the specified
   * number of columns.
   * A default model is created and the initial string is null.
   *
   * @param columns  the number of columns to use to calculate
   *   the preferred width; if columns is set to zero, the
   *   preferred width will be whatever naturally results from
   *   the component implementation
   */
    public CLTextField(int columns) {
        super(columns);
        clInit();
    }


    /**
   * Constructs a new TextField initialized with the specified text.
   * A default model is created and the number of columns is 0.
   *
   * @param text the text to be displayed, or null
   */
    public CLTextField(String text) {
        super(text);
        clInit();
    }


    /**
   * Constructs a new TextField initialized with the specified text and
   * columns.  A default model is created.
   *
   * @param text the text to be displayed, or null
   * @param columns  the number of columns to use to calculate
   *   the preferred width; if columns is set to zero, the
   *   preferred width will be whatever naturally results from
   *   the component implementation
   */
    public CLTextField(String text, int columns) {
        super(text, columns);
        clInit();
    }


    /**
   * Constructs a new <code>JTextField</code> that uses the given text
   * storage model and the given number of columns.
   * If the document is <code>null</code>, a default model is created.
   *
   * @param doc  the text storage to use; if this is <code>null</code>,
   *      a default will be provided by calling the
   *      <code>createDefaultModel</code> method
   * @param text  the initial string to display, or <code>null</code>
   * @param columns  the number of columns to use to calculate
   *   the preferred width >= 0; if <code>columns</code>
   *   is set to zero, the preferred width will be whatever
   *   naturally results from
   *      the component implementation
   * @exception IllegalArgumentException  if <code>columns</code>
   *   is &lt; 0
   */
    public CLTextField(Document doc, String text, int columns) {
        super(doc, text, columns);
        clInit();
    }

    /**
   * Initializes common behavior for all constructors.  Should
   * only be invoked by the constuctor.
   */
    protected void clInit() {
        // Set defaults
        setCLFont(currFont);
        setMargin(new java.awt.Insets(0, 2, 0, 2));
        // Overrides the field default of 2, so a freshly built field formats numbers with no
        // decimals until setDecimalPlaces or applyFieldInformation runs.
        decimalPlaces = 0;

        // Set the default orientation based on the resource bundle.
        setComponentOrientation(SessionManager.getComponentOrientation());

        addFocusListener(this);

        // Only needed if the field initializer left no validator; the new validator's document is
        // then installed as the model.
        if (validator == null) {
            validator = (TextFieldJavaValidator)JavaValidatorKit.getValidator(getJavaValidatorName());
            handleDocumentSwitch(validator.createCustomDocument(this), true);
        }

        // Built after the validator is settled so validation uses the validator of the current
        // mask.
        validObject = new ValidatableObject(this, validator, true, false);
        renderer = (TextFieldJavaRenderer)JavaRendererKit.getRenderer(getJavaRendererName());

        boolean loadCurrency = false;
        // The class-wide lock only guards reading and assigning the shared baseCurrency; the
        // server lookup itself runs outside it.
        synchronized (clTextFieldClass == null? clTextFieldClass =
                                              loadClass("com.solbevex.core.gui.beans.CLTextField") :
                      clTextFieldClass) {
            loadCurrency = (baseCurrency == null);
        }

        // The first instance to find no base currency fetches it from the server; later instances
        // reuse it.
        if (loadCurrency) {
            baseCurrency = Currency.getBaseCurrency(SessionManager.serverCon);
        }

        synchronized (clTextFieldClass == null? clTextFieldClass =
                                              loadClass("com.solbevex.core.gui.beans.CLTextField") :
                      clTextFieldClass) {
            // Every new field starts with the base currency; applyFieldInformation may replace it
            // for CURRENCY masks.
            currency = baseCurrency;
        }
    }


    /**
     * Ignores the argument; fonts are applied only through setCLFont, which calls the superclass
     * directly.
     */
    public synchronized void setFont(Font f) {
        f = null;
    }


    public void setCLFont(int fontType) {
        currFont = fontType;

        // Font code 0 records the code but leaves the current font unchanged.
        if (fontType != 0) {
            Font f = CLGuiUtils.getFont(fontType);
            super.setFont(f);
        }
    }


    public int getCLFont() {
        return currFont;
    }

    public void setCLBackground(int color) {
        currBackground = color;

        // Color code 0 records the code but leaves the current background unchanged.
        if (color != 0) {
            super.setBackground(CLGuiUtils.getColor(color));
        }
    }


    public int getCLBackground() {
        return currBackground;
    }


    public void setCLForeground(int color) {
        currForeground = color;

        // Color code 0 records the code but leaves the current foreground unchanged.
        if (color != 0) {
            super.setForeground(CLGuiUtils.getColor(color));
        }
    }


    public int getCLForeground() {
        return currForeground;
    }


    public void setComponentID(String id) {
        getAccessibleContext().setAccessibleName(id);
    }


    public String getComponentID() {
        return getAccessibleContext().getAccessibleName();
    }


    public Accessible getComponentParent() {
        return getAccessibleContext().getAccessibleParent();
    }


    /*
     *   Methods for Data
     *
     */


    /**
   * Sets the displayed value.
   *
   * If the argument is null, the text is cleared. If the argument is a
   * CodeString then its text is shown and the object is kept as the raw data.
   * For number masks the value is formatted; otherwise its toString() is shown.
   */
    public void setData(Object data) {
        // Null clears the text and resets the validator state; the raw data keeps its previous
        // value.
        if (data == null) {
            setText("");
            validator.init(validObject);
        } else if (data instanceof com.solbevex.core.util.CodeString) {
            // The text of a CodeString bypasses input filtering, and this is the only branch that
            // stores the raw data.
            ignoreCheck = true;
            setText(data.toString());
            this.data = data;
            ignoreCheck = false;
        } else {
            if ((dataMask == NUMERIC) || (dataMask == CURRENCY) || (dataMask == PERCENTAGE)) {
                // Render using correct decimal places.
                String textToSet = "";

                // With no decimals a Float is cut at the decimal point, not rounded: 12.7f becomes
                // "12", and -3.9f becomes "-3".
                if (getDecimalPlaces() == 0 && data instanceof Float) {
                    String str = data.toString();
                    int dpIndex = str.indexOf(".");

                    if (dpIndex != -1) {
                        str = str.substring(0, dpIndex);
                    }

                    textToSet = str;
                } else {
                    textToSet = data.toString();
                }

                try {
                    // Text that cannot be read as a number leaves the field empty rather than
                    // showing raw text.
                    setText(NumberFormatter.format(textToSet, false, false, "-", "", getDecimalPlaces(), false));
                } catch (NumberFormatException nfe) {
                    setText("");
                }

                validator.init(validObject);
            } else {
                // Exclusive characters are let through only for the duration of this programmatic
                // setText.
                allowExclusiveStrings = true;
                setText(data.toString());
                allowExclusiveStrings = false;
            }

            // Whitespace-only values are not marked as validated.
            if (isValidatable() && (data != null) && !data.toString().trim().equals("")) {
                setDataValidated(true);
            }
        }
    }


    public static boolean isMultiValue(Object obj) {
        if (obj instanceof CodeString) {
            // In multi edit mode "..." marks differing values; each type has its own marker, see
            // the multi* fields.
            return "...".equals(((CodeString)obj).getMeaning());
        } else if (obj instanceof Integer) {
            return ((Integer)obj).intValue() == getMultiInteger().intValue();
        } else if (obj instanceof Float) {
            return ((Float)obj).floatValue() == getMultiFloat().floatValue();
        } else if (obj instanceof Timestamp) {
            return ((Timestamp)obj).equals(getMultiTimestamp());
        } else if (obj instanceof String) {
            return "...".equals((String)obj);
        } else {
            return false;
        }
    }

    public static Object createMultiObject(Object obj) {
        if (obj instanceof CodeString) {
            // The code of a CodeString is kept and only its meaning is replaced by the marker.
            return new CodeString("...", ((CodeString)obj).getCode());
        } else if (obj instanceof Integer) {
            return getMultiInteger();
        } else if (obj instanceof Float) {
            return getMultiFloat();
        } else if (obj instanceof Timestamp) {
            return getMultiTimestamp();
        } else if (obj instanceof String) {
            return "...";
        } else {
            // Any other type is wrapped in a CodeString with "..." as meaning and the object as
            // code.
            return new CodeString("...", obj);
        }
    }


    public static Float getMultiFloat() {
        return multiFloat;
    }

    public static Timestamp getMultiTimestamp() {
        return multiTimestamp;
    }

    public static Integer getMultiInteger() {
        return multiInteger;
    }


    /**
   * Returns the trimmed text, or a number for the number data masks.
   */
    public Object getData() {
        // A "..." text in multi edit mode yields the marker object: for NUMERIC the Float or
        // Integer marker chosen by decimal places; for every other mask the text itself.
        if (isMultiEditMode() && getText().trim().equals("...")) {
            // If the Mask Type is NUMERIC.
            if (dataMask == NUMERIC) {
                if (getDecimalPlaces() > 0) {
                    return getMultiFloat();
                } else {
                    return getMultiInteger();
                }
            } else {
                return getText();
            }
        }

        String ret = getText();

        try {
            if (dataMask == NUMERIC) {
                // NumberFormatter.parse strips the display formatting; an empty result means no
                // value.
                ret = NumberFormatter.parse(ret.trim());

                if ((ret == null) || ("".equals(ret))) {
                    return null;
                } else {
                    try {
                        if (bigDecimalForNumeric) {
                            return new BigDecimal(ret);
                        } else {
                            // The type follows decimal places: with 2 places "12.50" gives a
                            // Float, with 0 places "12" gives an Integer.
                            if (getDecimalPlaces() > 0) {
                                return new Float(ret);
                            } else {
                                // Digits beyond the int range throw NumberFormatException, so the
                                // method returns null instead.
                                return new Integer(ret);
                            }
                        }
                    } catch (NumberFormatException nfe) {
                    }
                }

                return null;
            } else if (dataMask == CURRENCY) {
                ret = CurrencyFormatter.parse(ret.trim());

                if ((ret == null) || ("".equals(ret))) {
                    return null;
                } else {
                    // CURRENCY and PERCENTAGE always return BigDecimal, independent of
                    // bigDecimalForNumeric.
                    return new BigDecimal(ret);
                }
            } else if (dataMask == PERCENTAGE) {
                ret = PercentageFormatter.parse(ret.trim());

                if ((ret == null) || ("".equals(ret))) {
                    return null;
                } else {
                    return new BigDecimal(ret);
                }
            }
        } catch (ParseException pe) {
            // Text the formatter cannot parse reads as no value.
            return null;
        }

        // All non-number masks return the trimmed text; empty text returns "", not null.
        return ret.trim();
    }


    /**
   * Returns the data passed in using setData();
   */
    public Object getRawData() {
        return data;
    }


    public boolean getIgnoreCheck() {
        return ignoreCheck;
    }


    public void setIgnoreCheck(boolean ignoreCheck) {
        this.ignoreCheck = ignoreCheck;
    }


    public void setState(int state) {
        stateChanger.setState(state, this);
    }

    public void setStateChanger(StateChanger stateChanger) {
        this.stateChanger = stateChanger;
    }


    /**
   * Does nothing; the selection colors are set through setCLSelectionForeground.
   */
    public void setSelectionTextColor(Color c) {
        // Ignores the argument; selection colors come only from setCLSelectionForeground and
        // setCLSelectionBackground.
        c = null;
    }


    public void setSelectedText(Color c) {
        c = null;
    }


    /**
     * Ignores the argument; use setCLCaretColor, which calls the superclass directly.
     */
    public void setCaretColor(Color c) {
        c = null;
    }


    /**
     * Ignores the argument; use setCLDisabledTextColor, which calls the superclass directly.
     */
    public void setDisabledTextColor(Color c) {
        c = null;
    }


    public void setCLSelectionBackground(int color) {
        currSelectionBackground = color;
        super.setSelectionColor(CLGuiUtils.getColor(color));
    }


    public int getCLSelectionBackground() {
        return currSelectionBackground;
    }


    public void setCLSelectionForeground(int color) {
        currSelectionForeground = color;
        super.setSelectedTextColor(CLGuiUtils.getColor(color));
    }


    public int getCLSelectionForeground() {
        return currSelectionForeground;
    }


    public void setCLDisabledTextColor(int color) {
        currDisabledTextColor = color;
        super.setDisabledTextColor(CLGuiUtils.getColor(color));
    }


    public int getCLDisabledTextColor() {
        return currDisabledTextColor;
    }


    public void setCLCaretColor(int color) {
        currCaretColor = color;
        super.setCaretColor(CLGuiUtils.getColor(color));
    }


    public int getCLCaretColor() {
        return currCaretColor;
    }


    /**
   * Sets the text of this <code>TextComponent</code>
   * to the specified text.  If the text is <code>null</code>
   * or empty, has the effect of simply deleting the old text.
   * When text has been inserted, the resulting caret location
   * is determined by the implementation of the caret class.

   * Note that text is not a bound property, so no <code>PropertyChangeEvent</code>
   * is fired when it changes.  To listen for changes to the text,
   * use <code>DocumentListener</code>.
   *
   * @param t  the new text to be set
   * @see #getText
   * @see Caret
   * @see javax.swing.event.DocumentListener
   */
    public void setText(String t) {
        // The superclass constructor calls this before autoLockingSupport is initialized
        if (autoLockingSupport == null) {
            // During superclass construction the field initializers have not run yet, so the lock
            // toggling below cannot be used.
            super.setText(t);
        } else {
            // Lock requests are suppressed while text is set programmatically; the previous
            // setting is restored even if setText throws.
            boolean f = getAutoLockingEnabled();

            try {
                // no lock requests while the text is set programmatically
                setAutoLockingEnabled(false);
                super.setText(t);
            } finally {
                setAutoLockingEnabled(f);
            }
        }
    }


    //
    // Methods: dataMask (also setDataMaskCode(), and getDataMaskCode())
    //

    public void setDataMaskCode(String code) {
        // Unknown codes leave the current mask unchanged; codes are case-sensitive.
        if (code.equals("ALPHA_UPPER")) {
            setDataMask(ALPHA_UPPER);
        } else if (code.equals("NUMERIC")) {
            setDataMask(NUMERIC);
        } else if (code.equals("ALPHA")) {
            setDataMask(ALPHA);
        } else if (code.equals("NUMERIC_SEMICOLON")) {
            setDataMask(NUMERIC_SEMICOLON);
        } else if (code.equals("ALPHA_DB")) {
            setDataMask(ALPHA_DB);
        } else if (code.equals("ALPHA_NO_SEPARATOR")) {
            setDataMask(ALPHA_NO_SEPARATOR);
        } else if (code.equals("CURRENCY")) {
            setDataMask(CURRENCY);
        } else if (code.equals("PERCENTAGE")) {
            setDataMask(PERCENTAGE);
        } else if (code.equals("CUSTOM")) {
            setDataMask(CUSTOM);
        } else if (code.equals("TELEPHONE")) {
            setDataMask(TELEPHONE);
        }
    }

    public String getDataMaskCode() {
        String result;

        switch (getDataMask()) {
        case ALPHA_UPPER:
            result = "ALPHA_UPPER";
            break;
        case ALPHA_DB:
            result = "ALPHA_DB";
            break;
        case NUMERIC:
            result = "NUMERIC";
            break;
        case NUMERIC_SEMICOLON:
            result = "NUMERIC_SEMICOLON";
            break;
        case ALPHA_NO_SEPARATOR:
            result = "ALPHA_NO_SEPARATOR";
            break;
        case CURRENCY:
            result = "CURRENCY";
            break;
        case PERCENTAGE:
            result = "PERCENTAGE";
            break;
        case CUSTOM:
            result = "CUSTOM";
            break;
        case TELEPHONE:
            result = "TELEPHONE";
            break;
        // Any mask not listed, including ALPHA, reports "ALPHA".
        default:
            result = "ALPHA";
        } // switch

        return result;
    }


    public void setDataMask(int mask) {
        // An out-of-range mask is ignored, but the validator and renderer are still checked
        // against the current mask.
        if (mask >= 0 && mask <= CUSTOM) {
            dataMask = mask;
        }

        String label = getLabelText();
        setValidateMethodDataMask(dataMask, label == null ? "" : label);
    }


    public int getDataMask() {
        return dataMask;
    }


    /**
   *  decimalDigits = the number of DecimalDigits
   */
    public void setDecimalPlaces(int decimalDigits) {
        decimalPlaces = decimalDigits;
    }


    public int getDecimalPlaces() {
        return decimalPlaces;
    }


    /**
   * bigDecimalForNumeric = flag to use BigDecimal for NUMERIC data mask
   */
    public void setBigDecimalForNumeric(boolean isReturnBigDecimal) {
        bigDecimalForNumeric = isReturnBigDecimal;
    }


    public Double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }


    public Double getMinValue() {
        return minValue;
    }

    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public boolean getDisplayZero() {
        return displayZero;
    }

    public void setDisplayZero(boolean displayZero) {
        this.displayZero = displayZero;
    }

    public boolean getUseGrpSeparator() {
        return useGrpSeparator;
    }

    public String getNegPrefix() {
        return negativePrefix;
    }

    public String getNegSuffix() {
        return negativeSuffix;
    }

    public Color getNegativeColor() {
        return CLGuiUtils.getColor(negativeColorCode);
    }

    public int getMaxDigit() {
        return maxDigit;
    }

    public int getMinDigit() {
        return minDigit;
    }


    public String getFormatCode() {
        return formatCode;
    }

    //
    // Methods for ALPHANUMERIC (Length Constraint)
    //

    public void setLengthConstraintEnabled(boolean enabled) {
        lengthConstraintEnabled = enabled;
    }

    public boolean isLengthConstraintEnabled() {
        return lengthConstraintEnabled;
    }

    public int getLengthConstraint() {
        return lengthConstraint;
    }

    public void setLengthConstraint(int length) {
        // NUMERIC fields are capped at 9 characters, so the mask must be set before this call for
        // the cap to apply.
        if (dataMask == NUMERIC && length > MAX_NUMERIC_FIELD_LENGTH) {
            lengthConstraint = MAX_NUMERIC_FIELD_LENGTH;
        } else {
            lengthConstraint = length;
        }
    }


    // Setters and Getters for Number Field Renderers
    public void setFormatCode(String code) {
        formatCode = code;
    }

    public void setMaxDigit(int maxDigit) {
        this.maxDigit = maxDigit;
    }

    public void setMinDigit(int minDigit) {
        this.minDigit = minDigit;
    }

    public void setNegativeColorCode(int negCode) {
        this.negativeColorCode = negCode;
    }

    public void setNegativePrefix(String negPrefix) {
        this.negativePrefix = negPrefix;
    }

    public void setNegativeSuffix(String negSuffix) {
        this.negativeSuffix = negSuffix;
    }

    public void setUseGrpSeparator(boolean grpSep) {
        this.useGrpSeparator = grpSep;
    }


    /**
   * Uses the custom document of the validator for the current data mask
   * as the default model.
   */
    protected Document createDefaultModel() {
        // Called from the JTextField constructor before this class's field initializers run, so
        // dataMask still holds its zero value (ALPHA) and the text validator's document becomes
        // the first model.
        validator = (TextFieldJavaValidator)JavaValidatorKit.getValidator(getJavaValidatorName());
        // customDocument is what getDocument returns from now on, even if the superclass later
        // holds a different model.
        customDocument = validator.createCustomDocument(this);

        return customDocument;
    }


    /**
     * Installs a new document and moves every DocumentListener from the old one onto it, so
     * listeners survive a mask change.
     */
    protected void handleDocumentSwitch(Document doc, boolean force) {
        Document oldDocument = super.getDocument();

        if ((oldDocument != doc) && (doc != null)) {
            customDocument = doc;

            // With force the superclass takes the new model first: the caret and the text UI
            // move their own listeners as it does, so they are not moved (and added) twice below.
            // Without force only customDocument changes; the superclass keeps its model while
            // getDocument already returns the new one.
            if (force) {
                setDocument(customDocument);
            }

            if (oldDocument != null) { // Now move the document listeners across
                // The old document must be a PlainDocument or this cast fails.
                EventListener[] listeners =
                        ((PlainDocument)oldDocument).getListeners(documentListenerClass == null ? documentListenerClass =
                                                                                                  loadClass("javax.swing.event.DocumentListener") :
                                                                  documentListenerClass);

                for (int i = 0; i < listeners.length; i++) {
                    doc.addDocumentListener((DocumentListener)listeners[i]);
                    oldDocument.removeDocumentListener((DocumentListener)listeners[i]);
                }
            }

            if (force) {
                // Tell the validator about this change
                validObject.setComponent(this);
            }
        }
    }

    /**
     * Enabling is mapped to the editable state of the field.
     *
     * @see #setEditable
     */
    public void setEnabled(boolean b) {
        // Enabling is mapped to editability; the component's own enabled state stays untouched.
        setEditable(b);
    }

    /**
     * Turns on/off if this control allows editing and switches the
     * background color accordingly.
     *
     */
    public void setEditable(boolean b) {
        // Repeating the current state returns at once, so the background color is not reset.
        if ((isEditable() && b) || (!isEditable() && !b)) { // no-op if value not being set
            return;
        }

        super.setEditable(b);

        // Editable fields use background code 1 and read-only fields code 2.
        if (b) {
            setCLBackground(1);
        } else {
            setCLBackground(2);
        }

        repaint();
    }


    protected void setFocusTraversible(boolean b) {
        focusTraversible = b;
    }


    public boolean isFocusTraversable() {
        return focusTraversible;
    }


    /**
   * Transfers the currently selected range in the associated
   * text model to the system clipboard, removing the contents
   * from the model.  Does nothing
   * for <code>null</code> selections.
   *
   * @see JTextField#copy
   * @see JTextField#paste
   * @see #setEditable
   */
    public void cut() {
        // Cut needs an editable, enabled field; otherwise it only beeps.
        if (isEditable() && isEnabled()) {
            try {
                Clipboard clipboard = SessionManager.getSystemClipboard();
                Caret caret = getCaret();
                // Dot and mark are ordered so a selection made right to left gives the same range.
                int p0 = Math.min(caret.getDot(), caret.getMark());
                int p1 = Math.max(caret.getDot(), caret.getMark());
                // An empty selection leaves both clipboard and text unchanged.
                if (p0 != p1) {
                    Document doc = getDocument();
                    String srcData = doc.getText(p0, p1 - p0);
                    StringSelection contents = new StringSelection(srcData);
                    clipboard.setContents(contents, null);
                    doc.remove(p0, p1 - p0);
                }
            } catch (BadLocationException e) {
            }
        } else {
            getToolkit().beep();
        }
    }

    /**
   * Transfers the selected range in the text model to the system 
   * clipboard, leaving the contents intact.  Does nothing for 
   * <code>null</code> selections.
   *
   * @see JTextField#cut
   * @see JTextField#paste
   */
    public void copy() {
        try {
            Clipboard clipboard = SessionManager.getSystemClipboard();
            Caret caret = getCaret();
            int p0 = Math.min(caret.getDot(), caret.getMark());
            int p1 = Math.max(caret.getDot(), caret.getMark());
            if (p0 != p1) {
                Document doc = getDocument();
                String srcData = doc.getText(p0, p1 - p0);
                StringSelection contents = new StringSelection(srcData);
                clipboard.setContents(contents, null);
            }
        } catch (BadLocationException e) {
        }
    }


    /**
   * Transfers the contents of the system clipboard into the
   * associated text model.  If there is a selection in the
   * associated view, it is replaced with the contents of the
   * clipboard.  If there is no selection, the clipboard contents are
   * inserted in front of the current insert position in the
   * associated view.  If the clipboard is empty, does nothing.
   *
   * @see JTextField#cut
   * @see JTextField#copy
   */
    public void paste() {
        if (isEditable() && isEnabled()) {
            Clipboard clipboard = SessionManager.getSystemClipboard();
            Transferable content = clipboard.getContents(this);
            // An empty clipboard leaves the text unchanged.
            if (content == null)
                return;
            try {
                // Clipboard content that is not text falls into the catch and only beeps.
                String dstData = (String)content.getTransferData(DataFlavor.stringFlavor);
                replaceSelection(dstData);
            } catch (Exception e) {
                getToolkit().beep();
            }
        }
    }


    /*
   *   Methods for CLCommonGuiMethods
   *
   */
    public Component getComponent() {
        return this;
    }

    public void setComponent(Component comp) {
    }

    public boolean isValidatable() {
        // disable validation for the Mutli Edit Mode
        return isValidatable && ((!isMultiEditMode()) || (isMultiEditMode() && !isMultiEditData()));
    }


    public void setValidatable(boolean isValidatable) {
        if (this.isValidatable == isValidatable) {
            return; // no-op
        }

        this.isValidatable = isValidatable;

        // Turning validation back on re-attaches this field and makes sure a validator and its
        // document exist.
        if (isValidatable) {
            validObject.setComponent(this);

            if (validator == null) {
                validator =
                        (TextFieldJavaValidator)JavaValidatorKit.getValidator(getJavaValidatorName());
                handleDocumentSwitch(validator.createCustomDocument(this), true);
            }

            validObject.setValidateMethod(validator);
        } else if (validObject != null) {
            validObject.setComponent(null);
        }
    }

    public void setValidateMethod(ValidateMethod validateMethod) {
        validObject.setValidateMethod(validateMethod);
    }


    public void setValidateMethodDataMask(int dataMask, String label) {
        // The validator is replaced only when the current one cannot handle the mask; the document
        // and validation method follow the new validator.
        if (!(validator != null && validator.isSupportedDataMask(dataMask))) {
            TextFieldJavaValidator newValidator =
                (TextFieldJavaValidator)JavaValidatorKit.getValidator(getJavaValidatorName());

            if (newValidator != validator) {
                validator = newValidator;
                handleDocumentSwitch(validator.createCustomDocument(this), true);
                validator.init(this);
                validObject.setValidateMethod(validator);
            }
        }

        // The renderer is replaced only when the current one cannot handle the mask.
        if (!(renderer != null && renderer.isSupportedDataMask(dataMask))) {
            TextFieldJavaRenderer newRenderer =
                (TextFieldJavaRenderer)JavaRendererKit.getRenderer(getJavaRendererName());

            if (newRenderer != renderer) {
                renderer = newRenderer;
                renderer.init(this);
            }
        }
    }


    public void eventDispatched(AWTEvent evt) {
        if (!(evt instanceof KeyEvent)) {
            return;
        }

        // Key events of other components are ignored.
        if (evt.getSource() == this) {
            // Route tab keys of this field through processKeyEvent
            if ((((KeyEvent)evt).getKeyCode() == KeyEvent.VK_TAB)) {
                processKeyEvent((KeyEvent)evt);
            }
        }
    }

    protected void processKeyEvent(KeyEvent e) {
        try {
            // A 5 ms pause before each key event; if the thread is interrupted the event is
            // dropped.
            Thread.sleep(5);
        } catch (InterruptedException ie) {
            return;
        }

        if (isValidatable() && (isValidatedOnTab()) && (!(e.isConsumed())) &&
            (e.getID() == KeyEvent.KEY_PRESSED) && (e.getKeyCode() == KeyEvent.VK_TAB)) {
            try {
                // Empty non-number fields skip validation on tab; number fields are always
                // validated.
                if (!getText().trim().equals("") || isNumberField()) {
                    validateData();
                }

                super.processKeyEvent(e);
            } catch (InvalidDataException ide) {
                // On invalid data focus is requested again after the current event and the tab is
                // consumed, so focus stays in the field.
                Runnable runner = new Runnable() {
                        public void run() {
                            requestFocus();
                        }
                    };

                SwingUtilities.invokeLater(runner);
                e.consume();
            }
        } else {
            if (e.getKeyCode() == KeyEvent.VK_LEFT && e.getModifiers() == 0) {
                // Left arrow without modifiers over a selection first moves the caret to the
                // selection start.
                if (((CLTextField)e.getComponent()).getSelectedText() != null) {
                    ((CLTextField)e.getComponent()).setCaretPosition(((CLTextField)e.getComponent()).getSelectionStart());
                }
            } else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP && e.getModifiers() == 0) {
                // Page Up without modifiers is swallowed and never reaches the superclass.
                e.consume();

                return;
            }

            super.processKeyEvent(e);
        }
    }

    /**
   * Validates the content of the textField.
   */
    public void validateData() throws InvalidDataException {
        try {
            if (isValidatable()) {
                validObject.validateData();
            }
        } catch (InvalidDataException ide) {
            // Validation errors reach the caller unchanged.
            throw ide;
        }
    }


    public void setDataValidated(boolean validated) {
        if (isValidatable()) {
            validObject.setDataValidated(validated);
        }
    }


    public boolean isDataValidated() {
        if (isValidatable()) {
            return validObject.isDataValidated();
        } else {
            // A field that is not validatable counts as validated.
            return true;
        }
    }

    public void setValidateOnTab(boolean val) {
        if (isValidatable()) {
            validObject.setValidateOnTab(val);
        }
    }


    public boolean isValidatedOnTab() {
        if (isValidatable()) {
            return validObject.isValidatedOnTab();
        } else {
            return false;
        }
    }

    public void setValidateOnFocusLost(boolean val) {
        if (isValidatable()) {
            validObject.setValidateOnFocusLost(val);
        }
    }


    public boolean isValidatedOnFocusLost() {
        if (isValidatable()) {
            return validObject.isValidatedOnFocusLost();
        } else {
            return false;
        }
    }


    public void setRequired(boolean isRequired) {
        setRequired(isRequired, "");
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean isRequired, String txt) {
        required = isRequired;

        // Marking a field required turns validation on; clearing the flag does not turn it off.
        if (isRequired == true) {
            setValidatable(true);
            setLabelText(txt);
        }
    }


    public boolean isRequired() {
        return required;
    }

    public void getControl(AWTEvent cause, Component invoker) throws QueueAgainException {
        if (isValidatable()) {
            validObject.getControl(cause, invoker);
        }
    }

    public void releaseControl() {
        if (isValidatable()) {
            validObject.releaseControl();
        }
    }


    public void setLabelText(String labelText) {
        if (isValidatable()) {
            validObject.setLabelText(labelText);
        }
    }


    public String getLabelText() {
        String lblText = null;

        if (isValidatable()) {
            lblText = validObject.getLabelText();
        }

        if (lblText == null) {
            // With no label, or with validation off, a single space is returned, never null.
            return " ";
        }

        return lblText;
    }


    // ----------------------------------------------------------------------
    //    Prompt
    // ----------------------------------------------------------------------
    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }


    public String getPrompt() {
        return prompt;
    }


    /*
   *   Methods for CLConstrainable
   *
   */

    public CLLayoutConstraints getConstraints() {
        // The constraints object is static, so all fields share one instance and changes to it
        // affect every field.
        if (constraints == null) {
            constraints = new CLLayoutConstraints();
            constraints.weightx = 1.0D;
            constraints.fill = 104;
            constraints.insets = new Insets(2, 2, 2, 2);
        }

        return constraints;
    }


    /**
   *  Selects the text and starts listening to key events.
   * 
   */
    public void focusGained(FocusEvent e) {
        selectAll();
        // A key listener is added for the whole toolkit each time focus is gained; dispose removes
        // it.
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
    }

    public void focusLost(FocusEvent e) {
    }

    public String getJavaRendererName() {
        // Number masks share one renderer; every other mask uses the text renderer.
        if (isNumberField()) {
            return (numericJavaRendererClass == null ? numericJavaRendererClass =
                                                       loadClass("com.solbevex.core.component.renderer.NumericJavaRenderer") :
                    numericJavaRendererClass).getName();
        } else {
            return (textFieldJavaRendererClass == null ? textFieldJavaRendererClass =
                                                         loadClass("com.solbevex.core.component.renderer.TextFieldJavaRenderer") :
                    textFieldJavaRendererClass).getName();
        }
    }

    public String getJavaValidatorName() {
        switch (dataMask) {
        case NUMERIC:
            return (numericJavaValidatorClass == null ? numericJavaValidatorClass =
                                                        loadClass("com.solbevex.core.component.validator.NumericJavaValidator") :
                    numericJavaValidatorClass).getName();
        case CURRENCY:
            return (currencyJavaValidatorClass == null ? currencyJavaValidatorClass =
                                                         loadClass("com.solbevex.core.component.validator.CurrencyJavaValidator") :
                    currencyJavaValidatorClass).getName();
        case PERCENTAGE:
            return (percentageJavaValidatorClass == null ? percentageJavaValidatorClass =
                                                           loadClass("com.solbevex.core.component.validator.PercentageJavaValidator") :
                    percentageJavaValidatorClass).getName();
        case TELEPHONE:
            return (phoneJavaValidatorClass == null ? phoneJavaValidatorClass =
                                                      loadClass("com.solbevex.core.component.validator.PhoneJavaValidator") :
                    phoneJavaValidatorClass).getName();
        case CUSTOM:
            return (customJavaValidatorClass == null ? customJavaValidatorClass =
                                                       loadClass("com.solbevex.core.component.validator.CustomJavaValidator") :
                    customJavaValidatorClass).getName();
        default:
            return (textFieldJavaValidatorClass == null ? textFieldJavaValidatorClass =
                                                          loadClass("com.solbevex.core.component.validator.TextFieldJavaValidator") :
                    textFieldJavaValidatorClass).getName();
        }
    }

    public javax.swing.text.Document getDocument() {
        // Until a custom document exists (early in superclass construction) the superclass model
        // is used.
        if (customDocument == null) {
            return super.getDocument();
        } else {
            return customDocument;
        }
    }


    public void applyFieldInformation(Validation fldInfo) {
        // Only the attributes of the matching mask are read; for other masks the fields keep their
        // values.
        String dataMask = fldInfo.getDataMask().getCodeAsString();
        StringBuffer sampleData = new StringBuffer(200);
        sampleInput = "";

        if ("ALPHA".equals(dataMask) ||
            ("ALPHA_UPPER".equals(dataMask))) {
            /*
       * length constraint
       */
            lengthConstraint = fldInfo.getValidationAttribute(MAX_LENGTH_TOKEN).getCodeAsInteger();
            lengthConstraintEnabled = true;
        } else if ("NUMERIC".equals(dataMask) ||
                   "PERCENTAGE".equals(dataMask) ||
                   "CURRENCY".equals(dataMask)) {
            /*
       * number field information
       */
            maxValue =
                    new Double(fldInfo.getValidationAttribute(MAX_VALUE_TOKEN).getCodeAsString());
            minValue =
                    new Double(fldInfo.getValidationAttribute(MIN_VALUE_TOKEN).getCodeAsString());
            displayZero =
                    "Y".equals(fldInfo.getValidationAttribute(DISPLAY_ZERO_FLAG_TOKEN).getCodeAsString());
            useGrpSeparator =
                    "Y".equals(fldInfo.getValidationAttribute(USE_GROUP_SEPARATOR_FLAG_TOKEN).getCodeAsString());
            decimalPlaces =
                    fldInfo.getValidationAttribute(DECIMAL_PLACES_TOKEN).getCodeAsInteger();

            /*
       * Negative number format
       */
            String negFormatCode =
                fldInfo.getValidationAttribute(NEGATIVE_NUMBER_CODE_TOKEN).getCodeAsString();

            // Codes starting with neither prefix keep the previous prefix and suffix.
            if (negFormatCode.startsWith("PARENTHESIS")) {
                negativePrefix = "(";
                negativeSuffix = ")";
            } else if (negFormatCode.startsWith("MINUS")) {
                negativePrefix = "-";
                negativeSuffix = "";
            }

            if ("CURRENCY".equals(dataMask)) {
                // If the region lookup fails the field keeps its current currency.
                try {
                    currency =
                            Currency.getCurrencyByRegionId(SessionManager.sysPlugin.getServerConnection(),
                                                           fldInfo.getValidationAttribute(REGION_TOKEN).getCodeAsInteger());
                } catch (Exception e) {
                    // keep the current currency if the region lookup fails
                }
            }

            // The text after the last underscore must parse as an int, else NumberFormatException;
            // a code with no underscore keeps the previous color.
            int negColorCode = negFormatCode.lastIndexOf("_");

            if (negColorCode != -1) {
                negColorCode =
                        new Integer(negFormatCode.substring(negColorCode + 1)).intValue();
                negativeColorCode = negColorCode;
            }

            /*
       * create a sample input string based on mid-point range value
       * and decimal precision.
       */
            int mid = (int)((maxValue.doubleValue() + minValue.doubleValue()) / 2);
            sampleData.append(mid);

            if (decimalPlaces > 0) {
                // add decimal symbol
                Locale locale = Locale.getDefault();
                sampleData.append(NumberFormatter.getDecimalSymbol(locale));

                // add decimal places
                for (int i = 1; i < decimalPlaces + 1; i++) {
                    // Each decimal digit is decimalPlaces mod 10: 2 places give "49" plus the
                    // decimal symbol plus "22".
                    sampleData.append(decimalPlaces % 10);
                }
            }

            sampleInput = sampleData.toString();
        } else if ("TELEPHONE".equals(dataMask)) {
            formatCode = fldInfo.getValidationAttribute(FORMAT_CODE_TOKEN).getCodeAsString();
            maxDigit = fldInfo.getValidationAttribute(MAX_DIGITS_TOKEN).getCodeAsInteger();
            minDigit = fldInfo.getValidationAttribute(MIN_DIGITS_TOKEN).getCodeAsInteger();

            /*
       * create a sample input string based on mid-point range value
       */
            for (int i = 1; i < ((maxDigit + minDigit) / 2) + 1; i++) {
                sampleData.append(i % 10);
            }

            sampleInput = sampleData.toString();
        } else if ("CUSTOM".equals(dataMask)) {
            formatCode = fldInfo.getValidationAttribute(FORMAT_CODE_TOKEN).getCodeAsString();
        }

        // New field information invalidates any earlier validation result.
        setDataValidated(false);
    }

    /*
   * note: this will be set for telephone and numeric validation types.
   */
    public String getSampleInput() {
        return sampleInput;
    }


    /*
   * Methods for Validation
   */
    public TextFieldJavaValidator getValidator() {
        return validator;
    }

    public void updateDisplay() {
        if (renderer != null) {
            renderer.updateDisplay(validObject);
        }
    }

    public boolean isNumberField() {
        if ((dataMask == NUMERIC) || (dataMask == CURRENCY) || (dataMask == PERCENTAGE)) {
            return true;
        } else {
            return false;
        }
    }

    public void dispose() {
        // Remove all focus listeners first
        FocusListener[] fls =
            (FocusListener[])getListeners(focusListenerClass == null ? focusListenerClass =
                                                                       loadClass("java.awt.event.FocusListener") :
                                          focusListenerClass);

        for (int i = 0; i < fls.length; i++) {
            removeFocusListener(fls[i]);
        }

        if (autoLockingSupport != null) {
            setAutoLockingEnabled(false);
            autoLockingSupport.removeAllAutoLockingListeners();
            // autoLockingSupport becomes null; the methods that check for null then do nothing,
            // the others must not be called after dispose.
            autoLockingSupport = null;
        }

        GCUtils.removeListeners(listenerList);
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    }


    public void setMultiEditMode(boolean multiEdit) {
        this.multiEditMode = multiEdit;
    }

    public boolean isMultiEditMode() {
        return this.multiEditMode;
    }

    public boolean isMultiEditData() {
        return ("...".equals(getText()));
    }

    /**
   * @return the currency set for this control.
   */
    public Currency getCurrency() {
        return currency;
    }


    /**
   * @param inCurrency the currency to set for this control.
   */
    public void setCurrency(Currency inCurrency) {
        currency = inCurrency;
    }

    /**
    * This class responsible for setting State for CLTextField
    */
    class TextFieldStateChanger implements StateChanger {
        /**
        * Sets state Enabled/Disabled for a CLTextField.
        *
        */
        public void setState(int newState, StateListener listener) {
            switch (newState) {
            // State 0 disables and state 1 enables; other values are ignored.
            case 0:
                ((CLTextField)listener).setEnabled(false);
                break;
            case 1:
                ((CLTextField)listener).setEnabled(true);
                break;
                // Other states are ignored.
            }
        }
    } // End of inner class TextFieldStateChanger
    static Class clTextFieldClass;
    static Class documentListenerClass;
    static Class numericJavaRendererClass;
    static Class textFieldJavaRendererClass;
    static Class numericJavaValidatorClass;
    static Class currencyJavaValidatorClass;
    static Class phoneJavaValidatorClass;
    static Class percentageJavaValidatorClass;
    static Class customJavaValidatorClass;
    static Class textFieldJavaValidatorClass;
    static Class focusListenerClass;
    /**
     * A missing class becomes NoClassDefFoundError, so callers need no checked-exception handling.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

} // End CLTextField
