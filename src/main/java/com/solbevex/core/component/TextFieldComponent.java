package com.solbevex.core.component;

import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.sc.bean.Validation;

import java.util.Hashtable;

/**
 * This defines a fields component, i.e. a text field.
 */

public class TextFieldComponent extends BaseComponent {

    /**
     * Attribute names looked up on a Validation in applyValidation. These fields are public and
     * non-final, so reassigning one changes every later lookup.
     */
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

    protected String dataMask = null;
    protected int maxLength = 40;
    // represents the no of decimal places for nubmer field.
    protected int decimalPlaces = -1;
    protected boolean rightAlignFlag = false;
    protected boolean numericFlag = false;
    // used to determine to format or not.
    protected boolean numberFormattable = false;
    // represents the maximum value of the field. [Numeric,Currency, Percentage]
    protected Double maxValue = null;
    // represents the minimum value of the field. [Numeric,Currency, Percentage]
    protected Double minValue = null;
    // whether to display zero. [Numeric,Currency, Percentage]
    protected boolean displayZero = false;
    // whether to use group separator. [Numeric,Currency, Percentage]
    protected boolean useGrpSeparator = false;
    // prefix for negative value [Numeric,Currency, Percentage]
    protected String negativePrefix = "-";
    // suffix for negative value [Numeric,Currency, Percentage]
    protected String negativeSuffix = "";
    // color code representing index of Color in Constant for the color to be used for negative numbers.
    protected int negativeColorCode = 5;
    // whether to use the locale's negative number formatting.
    protected boolean useLocaleNegFormatFlag = true;
    // for storing currency details
    protected Currency currency = null;
    // format code for the number field.
    protected String formatCode = "";
    // maximum number of digits in the number field.
    protected int maxDigit = 1;
    // minimum number of digits in the number field.
    protected int minDigit = 1;

    public TextFieldComponent() {
    }

    public TextFieldComponent(String name) {
        super(name);
    }

    /**
    * @see com.solbevex.core.component.BaseComponent#getType()
    */
    public int getType() {
        return 1;
    }

    /**
     * Sets the data mask associated with this field.
     *
     * @param aString a <code>String</code> identifying the data mask associated with this field.
     */
    public void setDataMask(final String aString) {

        if ("ALPHA".equals(aString) || "ALPHA_UPPER".equals(aString) ||
                "CURRENCY".equals(aString) || "CUSTOM".equals(aString) ||
                "NUMERIC".equals(aString) || "PERCENTAGE".equals(aString) ||
                "TELEPHONE".equals(aString))
            dataMask = aString;

        // This runs even when the mask was not accepted above, but "CURRENCY" is always accepted,
        // so grouping is switched on exactly when the mask becomes CURRENCY. A later
        // setUseGrpSeparator call can still turn it off.
        if ("CURRENCY".equals(aString)) {
            useGrpSeparator = true;
        }
    }

    /**
     * Returns the data mask associated with this field.
     *
     * @return a <code>String</code>  identifying the data mask associated with this field.
     */
    public String getDataMask() {
        return dataMask;
    }

    /**
     * Sets the maximum length of characters allowed in this field.
     *
     * @param anInt an <code>int</code>  identifying the maximum length of characters allowed in this field.
     */
    public void setMaxLength(final int anInt) {
        maxLength = anInt;
    }

    /**
     * Returns the maximum length of characters allowed in this field.
     *
     * @return an <code>int</code> identifying the maximum length of characters allowed in this field.
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Sets the number of decimal places used in this field.
     *
     * @param anInt an <code>int</code>  identifying the number of decimal places used in this field.
     */
    public void setDecimalPlaces(final int anInt) {
        decimalPlaces = anInt;
    }

    /**
     * Returns the number of decimal places used in this field.
     *
     * @return an <code>int</code>  identifying the number of decimal places used in this field.
     */
    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    /**
     * Applies validation metadata to this component instance.
     */
    public void applyValidation(final Validation aValidation) {
        super.applyValidation(aValidation);
        // This local shadows the dataMask field, so the branches below test the incoming
        // validation's code. Because setDataMask ignores unknown codes, the field can keep an
        // older mask while none of these branches run.
        String dataMask = null;
        if (aValidation != null) {
            dataMask = aValidation.getDataMask().getCodeAsString();
            setDataMask(dataMask);

            // Each branch reads the attributes for its mask and expects them all to be present; a
            // missing attribute fails here rather than falling back to the field defaults.
            if ("ALPHA".equals(dataMask) || "ALPHA_UPPER".equals(dataMask))
                // Set the maximum length for the element.
                maxLength = aValidation.getValidationAttribute(MAX_LENGTH_TOKEN).getCodeAsInteger();

            else if ("NUMERIC".equals(dataMask) || "PERCENTAGE".equals(dataMask)
                    || "CURRENCY".equals(dataMask)) {
                // Both bounds are parsed from the attribute text, so a blank or non-numeric
                // MIN_VALUE or MAX_VALUE throws NumberFormatException and aborts the rest of this
                // method.
                maxValue = new Double(aValidation.getValidationAttribute(MAX_VALUE_TOKEN).getCodeAsString());
                minValue = new Double(aValidation.getValidationAttribute(MIN_VALUE_TOKEN).getCodeAsString());
                displayZero = "Y".equals(aValidation.getValidationAttribute(DISPLAY_ZERO_FLAG_TOKEN).getCodeAsString());
                useGrpSeparator = "Y".equals(aValidation.getValidationAttribute(USE_GROUP_SEPARATOR_FLAG_TOKEN).getCodeAsString());
                decimalPlaces = aValidation.getValidationAttribute(DECIMAL_PLACES_TOKEN).getCodeAsInteger();
                // A single code carries two things: the negative style, taken from a PARENTHESIS
                // or MINUS substring, and the colour index, taken from the digits after the last
                // underscore.
                String negativeFormat = aValidation.getValidationAttribute(NEGATIVE_NUMBER_CODE_TOKEN).getCodeAsString();
                // By default it is set to true, so that we allow override.
                useLocaleNegFormatFlag = false;
                // By default the prefix is "-" and the suffix is empty.
                if (negativeFormat.indexOf("PARENTHESIS") != -1) {
                    negativePrefix = "(";
                    negativeSuffix = ")";
                } else if (negativeFormat.indexOf("MINUS") != -1) {
                    negativePrefix = "-";
                    negativeSuffix = "";
                }
                if ("CURRENCY".equals(dataMask)) {
                    try {
                        // An unknown region, or any failure in the lookup, falls back to the base
                        // currency, so a CURRENCY field normally ends up with a non-null currency.
                        // A failure inside getBaseCurrency itself is not caught here.
                        currency = Currency.getCurrencyByRegionId(handler.getServerConnection(),
                                aValidation.getValidationAttribute(REGION_TOKEN).getCodeAsInteger());
                        if (currency == null)
                            throw new Exception();
                    } catch (Exception ex) {
                        currency = Currency.getBaseCurrency(handler.getServerConnection());
                    }
                }
                // Negative color code
                int colorCodeIndex = negativeFormat.lastIndexOf("_");
                if (colorCodeIndex != -1) {
                    colorCodeIndex = Integer.valueOf(negativeFormat.substring((colorCodeIndex + 1)));
                    negativeColorCode = colorCodeIndex;
                }
            } else if ("TELEPHONE".equals(dataMask)) {
                formatCode = aValidation.getValidationAttribute(FORMAT_CODE_TOKEN).getCodeAsString();
                maxDigit = aValidation.getValidationAttribute(MAX_DIGITS_TOKEN).getCodeAsInteger();
                minDigit = aValidation.getValidationAttribute(MIN_DIGITS_TOKEN).getCodeAsInteger();
                // Telephone fields force text direction 1 whatever the surrounding layout is.
                this.setTextDirection(1);
            } else if ("CUSTOM".equals(dataMask)) {
                formatCode = aValidation.getValidationAttribute(FORMAT_CODE_TOKEN).getCodeAsString();
            }
        }
    }

    /**
     * @see com.solbevex.core.component.BaseComponent#setIsReachable(java.util.Hashtable)
     */
    public void setIsReachable(Hashtable inSubquerySet) {
        // A text field is always reachable, whatever the subquery set holds, so the argument is
        // ignored.
        setReachableFlag(true);
    }

    /**
     * Returns the right align flag used by numeric fields.
     *
     * @return a <code>boolean</code> indicating whether the right align flag is set.
     */
    public boolean getRightAlignFlag() {
        return rightAlignFlag;
    }

    /**
     * Sets the right align flag used by numeric fields.
     *
     * @param b a <code>boolean</code> indicating whether the right align flag is set.
     */
    public void setRightAlignFlag(final boolean b) {
        rightAlignFlag = b;
    }

    /**
     * Returns if the field is a numeric field.
     *
     * @return a <code>boolean</code> indicating whether this field is a numeric field.
     */
    public boolean getNumericFlag() {
        // This is derived from the current mask and ignores numericFlag. Setting the flag to false
        // therefore does not stop a NUMERIC, CURRENCY or PERCENTAGE field from counting as
        // numeric.
        return "NUMERIC".equals(dataMask) || "CURRENCY".equals(dataMask) || "PERCENTAGE".equals(dataMask);
    }

    /**
     * Sets the nummeric flag indicating whether this is a numeric field.
     *
     * @param b a <code>boolean</code> indicating whether this field is numeric.
     */
    public void setNumericFlag(final boolean b) {
        // Passing true also switches the mask to NUMERIC, replacing a CURRENCY or PERCENTAGE mask.
        // Passing false leaves the mask as it is.
        numericFlag = b;
        if (b)
            setDataMask("NUMERIC");
    }

    public boolean getNumberFormattable() {
        return numberFormattable;
    }

    public void setFormatCode(String string) {
        formatCode = string;
    }

    public String getFormatCode() {
        return formatCode;
    }

    public void setMaxDigit(int integer) {
        maxDigit = integer;
    }

    public int getMaxDigit() {
        return maxDigit;
    }

    public void setMinDigit(int integer) {
        minDigit = integer;
    }

    public int getMinDigit() {
        return minDigit;
    }

    public void setNumberFormattable(boolean bool) {
        numberFormattable = bool;
    }

    /**
     * @return Minimum value of the field
     */
    public Double getMinValue() {
        return minValue;
    }

    /**
     * @param minValue set Minimum value for the field
     */
    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    /**
     * @return Maximum value of the field
     */
    public Double getMaxValue() {
        return maxValue;
    }

    /**
     * @param maxValue set maximum value for the field
     */
    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * @return indicates whether to display zero value
     */
    public boolean getDisplayZero() {
        return displayZero;
    }

    /**
     * @param displayZero sets the true or false to indicate whether to display zero value.
     */
    public void setDisplayZero(boolean displayZero) {
        this.displayZero = displayZero;
    }

    /**
     * @return flag indicate whether to use grp separator
     */
    public boolean getUseGrpSeparator() {
        return useGrpSeparator;
    }

    /**
     * @param useGrpSeparator set a flag indicating whether to use grp separator
     */
    public void setUseGrpSeparator(boolean useGrpSeparator) {
        this.useGrpSeparator = useGrpSeparator;
    }

    /**
     * @return negative prefix
     */
    public String getNegativePrefix() {
        return negativePrefix;
    }

    /**
     * @param negativePrefix set negative prefix for the negative values.
     */
    public void setNegativePrefix(String negativePrefix) {
        this.negativePrefix = negativePrefix;
    }

    /**
     * @return negative suffix
     */
    public String getNegativeSuffix() {
        return negativeSuffix;
    }

    /**
     * @param negativeSuffix set negative suffix for the negative values.
     */
    public void setNegativeSuffix(String negativeSuffix) {
        this.negativeSuffix = negativeSuffix;
    }

    /**
     * @return Color index code for the negative values.
     */
    public int getNegativeColorCode() {
        return negativeColorCode;
    }

    /**
     * @param negativeColorCode color index code for the negative values.
     */
    public void setNegativeColorCode(int negativeColorCode) {
        this.negativeColorCode = negativeColorCode;
    }

    /**
     * @return a flag indicating whether to use negative locale format flag.
     */
    public boolean getUseLocaleNegFormatFlag() {
        return useLocaleNegFormatFlag;
    }

    /**
     * @param useLocaleNegFormatFlag set the value indicating whether to use negative locale format flag.
     */
    public void setUseLocaleNegFormatFlag(boolean useLocaleNegFormatFlag) {
        this.useLocaleNegFormatFlag = useLocaleNegFormatFlag;
    }

    /**
     * Method which returns the JSP renderer's class name, when the appropriate JSP renderer for the type of
     * text field is requested for this component.
     * @return String The class name of the JSP renderer
     */
    public String getJSPRendererName(){
        // Each renderer class is loaded once and cached in a static field, and only its name is
        // returned. CUSTOM and ALPHA masks share the plain text field renderer. The lazy check is
        // not synchronized, so two threads may both load the class, and both get the same name.
        if("NUMERIC".equals(dataMask)){
            return (numericJSPRendererClass == null ? (numericJSPRendererClass = classForName("com.solbevex.core.component.renderer.NumericJSPRenderer")) : numericJSPRendererClass).getName();
        } else if("CURRENCY".equals(dataMask)){
            return (currencyJSPRendererClass == null ? (currencyJSPRendererClass = classForName("com.solbevex.core.component.renderer.CurrencyJSPRenderer")) : currencyJSPRendererClass).getName();
        } else if("PERCENTAGE".equals(dataMask)){
            return (percentageJSPRendererClass == null ? (percentageJSPRendererClass = classForName("com.solbevex.core.component.renderer.PercentageJSPRenderer")) : percentageJSPRendererClass).getName();
        } else if("TELEPHONE".equals(dataMask)){
            return (phoneJSPRendererClass == null ? (phoneJSPRendererClass = classForName("com.solbevex.core.component.renderer.PhoneJSPRenderer")) : phoneJSPRendererClass).getName();
        } else {
            return (textFieldJSPRendererClass == null ? (textFieldJSPRendererClass = classForName("com.solbevex.core.component.renderer.TextFieldJSPRenderer")) : textFieldJSPRendererClass).getName();
        }   
    }

    /**
     * Method which returns the Javascript validator's class name, when the appropriate JSP validator for the type of
     * text field is requested for this component.
     * @return String The class name of the JSP validator
     */
    public String getJSPValidatorName(){
        // Unlike the renderer lookup, CUSTOM has its own validator here. Any other or unset mask
        // uses the plain text field validator.
        if("NUMERIC".equals(dataMask)){
            return (numericJSPValidatorClass == null ? (numericJSPValidatorClass = classForName("com.solbevex.core.component.validator.NumericJSPValidator")) : numericJSPValidatorClass).getName();
        } else if("CURRENCY".equals(dataMask)){
            return (currencyJSPValidatorClass == null ? (currencyJSPValidatorClass = classForName("com.solbevex.core.component.validator.CurrencyJSPValidator")) : currencyJSPValidatorClass).getName();
        } else if("PERCENTAGE".equals(dataMask)){
            return (percentageJSPValidatorClass == null ? (percentageJSPValidatorClass = classForName("com.solbevex.core.component.validator.PercentageJSPValidator")) : percentageJSPValidatorClass).getName();
        } else if("TELEPHONE".equals(dataMask)){
            return (phoneJSPValidatorClass == null ? (phoneJSPValidatorClass = classForName("com.solbevex.core.component.validator.PhoneJSPValidator")) : phoneJSPValidatorClass).getName();
        } else if("CUSTOM".equals(dataMask)){
            return (customJSPValidatorClass == null ? (customJSPValidatorClass = classForName("com.solbevex.core.component.validator.CustomJSPValidator")) : customJSPValidatorClass).getName();
        } else {
            return (textFieldJSPValidatorClass == null ? (textFieldJSPValidatorClass = classForName("com.solbevex.core.component.validator.TextFieldJSPValidator")) : textFieldJSPValidatorClass).getName();
        }
    }

    /**
     * Returns a CSS class name to be appended as class for the table cell containing this field's contents.
     * An empty string means that no such CSS is required.
     * @return String A CSS class name to be used for the table cell containing the table. Return empty String if no class name is required.
     */
    public String getHAlignCSS(){
        // Right alignment follows the mask, not rightAlignFlag.
        if(getNumericFlag()){
            return "dpNumberFieldAlign";
        } else {
            return "";
        }
    }

    /**
     * Method to set the type of currency to be used (if the type of data mask was set to CURRENCY).
     * @param inCurrency Currency to be used to render the currency type of data mask
     */
    public void setCurrency(Currency inCurrency){
        this.currency = inCurrency;
    }

    /**
     * Method to obtain the currency to be used (if the type of data mask was set to CURRENCY)
     * @return Currency to be used to render the currency type of data mask
     */
    public Currency getCurrency(){
        return this.currency ;
    }

    // Cached classes of the renderers and validators for this type of field, used to return their class names.
    private static Class numericJSPRendererClass ;
    private static Class currencyJSPRendererClass ;
    private static Class percentageJSPRendererClass ;
    private static Class phoneJSPRendererClass ;
    private static Class textFieldJSPRendererClass ;
    
    private static Class numericJSPValidatorClass ;
    private static Class currencyJSPValidatorClass ;
    private static Class percentageJSPValidatorClass ;
    private static Class phoneJSPValidatorClass ;
    private static Class customJSPValidatorClass ;
    private static Class textFieldJSPValidatorClass ;

    /**
     * A missing class is rethrown as an Error, so a renderer or validator absent from the
     * classpath fails the request at this point instead of returning null.
     */
    private static Class classForName(String className) {
        try {
        return Class.forName(className) ;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage()) ;
        }
    }
    
    public String JAVASCRIPT_COMPONENT_NAME = "TextField" ;  
}
