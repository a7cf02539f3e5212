package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.StringUtils;
import com.solbevex.cst.mcs.server.RemoteCurrencyAgent;
import com.melsaro.itg.util.integration.IntegrationUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 *  Business Object class for a Currency. A currency has
 1. A unique numeric identifier 
 2. A 'currency code' which is the three letter ISO code for a particular
 currency. Example: INR
 3. A 'currency symbol'.
 */

public  class Currency extends BaseCurrencyBizBean {

    /**
     * Holds the decoded symbol. An empty string means it has not been decoded yet, so a symbol
     * that decodes to empty is decoded again on every call.
     */
    public String unicodeEncodedCurrencySymbol = "";

    public Currency( CurrencyDataBean bean ) {
        super( bean );
    }

    public Object deepClone() {
        // Only the data bean is cloned, so the copy starts with an empty symbol cache and decodes
        // on first use.
        Currency newCurrency = new Currency( ( CurrencyDataBean ) bean.deepClone() );
        return newCurrency;
    }

    /**
     * Filled lazily and without synchronization. Class.forName returns the same Class for a given
     * name and loader, so concurrent first calls only repeat the lookup.
     */
    static Class currencyClass;
    static Class regionClass;

    /*
     *  Returns the remote agent for Currency
     */
    protected static RemoteCurrencyAgent getAgent() throws AppException {
        return ( RemoteCurrencyAgent ) getAgent( currencyClass == null ? ( currencyClass = classForName( "com.solbevex.cst.mcs.bean.Currency" ) ) : currencyClass );
    }

    /**
     *  Gets the Base Currency object. Returns null if the base currency
     *  cannot be loaded.
     *
     *@param  rsc  A reference to the remote server connection
     *@return      The BaseCurrency value
     */
    public static Currency getBaseCurrency( RemoteServerConnection rsc ) {

        // Any exception, whether from the agent or from loading the currency, is swallowed, so
        // callers must handle a null result.
        try {
            return getCurrencyById( rsc, getAgent().getBaseCurrencyId() );
        } catch ( Exception e ) {
            return null;
			// silently fail as if there has not been a base currency yet
        }
    }

    /**
     *  Gets the "Currency" object for the currency with the given ID.
     *
     *@return                The CurrencyById value
     *@exception  AppException  Thrown if a general error happens
     */
    public static Currency getCurrencyById( RemoteServerConnection rsc, Integer currencyId ) throws AppException {
        return ( Currency ) Home.load( currencyClass == null ? ( currencyClass = classForName( "com.solbevex.cst.mcs.bean.Currency" ) ) : currencyClass, currencyId, rsc );
    }

    /**
     *  Gets the "Currency" object for the currency of the region with the
     *  region ID given as parameter.
     *
     *@return                           The CurrencyByRegionId value
     *@exception  AppException  Thrown if a general error happens
     */
    public static Currency getCurrencyByRegionId( RemoteServerConnection rsc, Integer regionId ) throws AppException {

        try {
            // A failure at either step, including an AppException from getCurrencyById, comes back
            // wrapped in a new AppException.
            Region reg = ( Region ) Home.load( regionClass == null ? ( regionClass = classForName( "com.solbevex.core.region.bean.Region" ) ) : regionClass, regionId, rsc );
            return getCurrencyById( rsc, reg.getCurrency().getCodeAsInteger() );
        } catch ( Exception e ) {
            throw new AppException( e );
        }
    }

    /**
     *  Gets the "Currency" object for the currency with the ISO currency code
     *  given as parameter.
     *
     *@return                           The CurrencyByCode value
     *@exception  AppException  Thrown if a general error happens
     */
    public static Currency getCurrencyByCode( RemoteServerConnection rsc, String currencyCode ) throws AppException {

        try {
            return getCurrencyById( rsc, getAgent().getCurrencyIdByCode( rsc, currencyCode ) );
        } catch ( Exception e ) {
            throw new AppException( e );
        }
    }

    /**
     *  This function returns true if the BaseCurrencyFlag attribute of the
     *  Currency is "Y"
     *
     *@return           true is attribute is "Y" else false
     */
    public static boolean isBaseCurrency( Currency currency ) {
        // The comparison is case-sensitive, so any value other than "Y" counts as false, and a
        // null flag throws NullPointerException. isInUse follows the same rule.
        return ( currency.getBaseCurrencyFlag().equals( "Y" ) );
    }

    /**
     *  Returns true if the base currency flag attribute is "Y".
     *
     *@return    The BaseCurrency value
     */
    public boolean isBaseCurrency() {
        return isBaseCurrency( this );
    }

    /**
     *  This function returns true if the "EnabledFlag" is set to "Y".
     *
     *@return           The InUse value
     */
    public static boolean isInUse( Currency currency ) {
        return currency.getEnabledFlag().equals( "Y" );
    }

    /**
     *  Returns true if the "EnabledFlag" is set to "Y".
     *
     *@return    The InUse value
     */
    public boolean isInUse() {
        return isInUse( this );
    }

    /**
     *  Converts a local value of the given currency to Base currency using the
     exchange rate prevalent
     *  on the date passed in. If the passed in currency is the base currency,
     *  the input value will be returned.
     *
     *@exception  AppException  Thrown if a general error happens
     */
    public static BigDecimal convertToBase( Currency currency, Timestamp conversionDate, BigDecimal localValue ) throws AppException {
        // The base currency skips the rate lookup entirely. For any other currency, a rate that
        // cannot be found comes back as zero, so the result is zero rather than an exception.
        if ( isBaseCurrency( currency ) )
            return localValue;
        else
            return
                    convertToBaseValue( localValue, getExchangeRateByDate( currency, conversionDate ) );
    }

    /**
     *  Converts the given local value of the local currency to base currency
     using the given exchange rate.
     *  If an invalid rate is passed in, zero is returned.
     */
    public static BigDecimal convertToBase( BigDecimal localValue, BigDecimal exchangeRate ) {
        return convertToBaseValue( localValue, exchangeRate );

    }

    /**
     *  Converts the given base value to the local currency using
     *  the given exchange rate. If an invalid rate is passed in, zero is
     returned.
     */
    public static BigDecimal convertToLocal( BigDecimal baseValue, BigDecimal exchangeRate ) {
        return convertToLocalValue( baseValue, exchangeRate );
    }

    /**
     *  Gets the Javacurrency attribute of the Currency object
     *
     *@return    The Javacurrency value
     */
    public java.util.Currency getJavaCurrency() {
        return getJavaCurrency( this );
    }

    /**
     *  Gets the javacurrency instance with the currencyCode of 
     *  the given currency instance.
     *
     *@return           The Javacurrency value
     */
    public static java.util.Currency getJavaCurrency( Currency currency ) {
        // getInstance throws IllegalArgumentException for a code that is not a valid ISO 4217
        // code, and NullPointerException for a null code.
        return java.util.Currency.getInstance( currency.getCurrencyCode() );
    }

    /**
     *  Gets all the enabled currencies in the system.
     *
     *@return                           The AllEnabledCurrencies value
     *@exception  AppException  Thrown if a general error happens
     */
    public static List getAllEnabledCurrencies( RemoteServerConnection rsc ) throws AppException {
        List currencies = new ArrayList();
        List currencyIds = null;
        try {
            currencyIds = getAgent().getAllEnabledCurrencyIds( rsc );
            // One load per id, in the order the agent returns them; a single failure discards the
            // whole list.
            for ( int i = 0; i < currencyIds.size(); i++ )
                currencies.add( getCurrencyById( rsc, ( Integer ) currencyIds.get( i ) ) );
            return currencies;
        } catch ( Exception e ) {
            throw new AppException( e );
        }
    }

    /**
     *  Gets the currency symbol with unicode escape literals decoded;
     *  the decoded value is cached.
     */
    public String getCurrencySymbol() {
        if ( unicodeEncodedCurrencySymbol.length() <= 0 ) {
            unicodeEncodedCurrencySymbol = StringUtils.decodeUnicodeStringLiterals( bean.getCurrencySymbol() );
        }
        return unicodeEncodedCurrencySymbol;
    }

    /**
     *  gets the exchange rate of a currency for a given date
     */
    public BigDecimal getExchangeRateByDate( Timestamp conversionDate ) {
        return getExchangeRateByDate( this, conversionDate );
    }

    /**
     *  gets the exchange rate of a currency for a given date; zero if it
     *  cannot be determined
     */
    public static BigDecimal getExchangeRateByDate( Currency currency, Timestamp conversionDate ) {
        BigDecimal rate = DBConstants.BIG_DECIMAL_ZERO;
        try {
            // Only AppException is caught; any other exception from the lookup propagates to the
            // caller.
            rate = IntegrationUtils.getRateByCurrencyAndDate( currency, conversionDate );
        } catch ( AppException ae ) {
        }

        return rate;
    }

    /**
     *  Converts the input value to local currency using the exchange rate given
     as input.
     *
     *@param  baseValue     The value passed in should be in base currency
     * @param  exchangeRate  The exchangeRate passed in should from the base
     currency to the local currency.
     */

    public static BigDecimal convertToLocalValue( BigDecimal baseValue, BigDecimal exchangeRate ) {
        // compareTo is used rather than equals, so zero at any scale, such as 0.00, counts as
        // zero. The product is unrounded: 100 times 1.5 is 150.0.
        if ( baseValue == null || exchangeRate == null || exchangeRate.compareTo( DBConstants.BIG_DECIMAL_ZERO ) == 0 )
            return DBConstants.BIG_DECIMAL_ZERO;

        return baseValue.multiply( exchangeRate );
    }

    /**
     *  Converts the input value to base currency using the exchange rate given
     as input.
     *
     *@param  localValue    The value passed in should be in the local
     currency.
     * @param  exchangeRate  The exchangeRate passed in should from the local
     currency to the base currency.
     */

    public static BigDecimal convertToBaseValue( BigDecimal localValue, BigDecimal exchangeRate ) {
        if ( localValue == null || exchangeRate == null || exchangeRate.compareTo( DBConstants.BIG_DECIMAL_ZERO ) == 0 )
            return DBConstants.BIG_DECIMAL_ZERO;

        // Scale 20 with half-up rounding keeps non-terminating quotients from throwing: 10 divided
        // by 3 gives 3.33333333333333333333.
        return localValue.divide( exchangeRate, 20 , BigDecimal.ROUND_HALF_UP );
    }

    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException e ) {
            // Turns the checked exception into an Error, which the catch (Exception) blocks above
            // do not intercept, so a missing class fails at the first lookup.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

}
