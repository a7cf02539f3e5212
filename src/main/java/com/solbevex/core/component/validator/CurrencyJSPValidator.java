package com.solbevex.core.component.validator;

import com.solbevex.core.component.TextFieldComponent;

/**
 * Class <code>CurrencyJSPValidator</code> is responsible for generating the client-
 * side validation script for currency.  It is a subclass of NumericJSPValidator
 * which generates client-side validation for numeric/integer.  Currency is
 * different from numeric in that the currency symbol will be added (different
 * currencies use different symbols and the symbol should similarly be placed
 * at certain position, such as prefix or suffix of the number, relative to
 * each currency).  Therefore a new Currency Data Mask (CurrencyDM) is defined
 * on client-side to perform the work of adding the currency symbol.  Consequently,
 * this means that we need to override the method concerning client-side validator
 * instantiation (In our case, only the <code>getJSDataMaskObjectName</code> method
 * will be overridden here).
 *
 * @see             com.solbevex.core.component.validator.JSPBaseValidator
 * @see             com.solbevex.core.component.TextFieldComponent
 * @see             com.solbevex.core.component.NumericComponent
 * @see             com.solbevex.core.component.CurrencyComponent
 */

public class CurrencyJSPValidator extends NumericJSPValidator
{

    /**
     * The static variable used to specified the client-side variable name
     * of our customized Currency Data Mask
     */
    public static final String      JS_OBJ_NAME             = "CurrencyDM";

    /** Constructor is not intended to be called directly. */
    protected CurrencyJSPValidator() { }

    /**
     * Only the data mask name changes. The constructor call built by NumericJSPValidator is reused
     * with CurrencyDM in place of the numeric mask.
     */
    protected String getJSDataMaskObjectName( TextFieldComponent comp )
    {
        return( JS_OBJ_NAME );
    }
}
