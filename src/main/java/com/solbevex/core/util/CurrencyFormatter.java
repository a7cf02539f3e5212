package com.solbevex.core.util;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.rmi.RemoteException;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Utility class to format money values. Instance of NumberFormat will be used
 * to format number.
 * 
 */
public class CurrencyFormatter
{
  private static NumberFormat currencyFormat = null;
  public static final String SYMBOL_LEFT = "LEFT";
  public static final String SYMBOL_RIGHT = "RIGHT";
  private static HashMap currencyMap = null;

  /**
   * Format given java object using the format used for currency.
   * 
   * @param theObj
   *          object to be formated
   * @return Formated string using the locale information.
   */
  public static String formatNumber(javax.servlet.jsp.PageContext pageContext, Object theObj) throws Exception
  {
    UserRegionalSettingsCapsule ursc = com.solbevex.core.web.util.SessionData.getUserRegionalSettingsCapsule(pageContext
        .getSession());
    if (ursc == null)
    {
      throw new Exception("UserResingalSettingCapsule is null. Check pageContext.");
    }

    // Get server and format the Number Not Displaying Zero,Displaying
    // Grouping Separator,You pass the Negative Prefix and Suffix and Two Fraction Digits.
    return format(com.solbevex.core.web.util.SessionData.getServerConnection(pageContext.getSession()), ursc, theObj,
        false, true, "-", "", 2);
  }

  /**
   * Format given java object using the format used for currency.
   * 
   * @param theObj
   *          object to be formated
   * @return Formated string using the locale information.
   */

  public static String formatNumber(RemoteServerConnection rsc, Object theObj)

  {
    // Format the Number Not Displaying Zero,Displaying Grouping Separator,You
    // pass the Negative Prefix and Suffix and Two Fraction Digits.
	
    return format(rsc, (UserRegionalSettingsCapsule) null, theObj, false, true, "-", "", 2);
  }

  /**
   * Format large double values
   * 
   * @param theObj
   *          Value to format
   * @param session
   *          Servlet session to use
   * @return Formatted currency.
   */
  public static String formatLargeNumber(Object theObj, HttpSession session)
  {
    // Format the Number Not Displaying Zero,Displaying Grouping Separator,You
    // pass the Negative Prefix and Suffix and No Fraction Digits.
    return format(SessionData.getServerConnection(session), SessionData.getUserRegionalSettingsCapsule(session), theObj,
        false, true, "-", "", 0);
  }

  public static String formatLargeNumber(Object theObj, HttpSession session, Currency curr)
  {
    // Format the Number Not Displaying Zero,Displaying Grouping Separator,You
    // pass the Negative Prefix and Suffix and No Fraction Digits.
    return format(session, theObj, false, true, "-", "", 0, curr);
  }

  public static BigDecimal parseToNumber(UserRegionalSettingsCapsule ursc, String value) throws java.text.ParseException
  {
    String num = com.solbevex.core.util.CurrencyFormatter.parse(ursc, value);
    // Parsed text is rounded half-up to two places, for example "12.345" becomes 12.35. An empty
    // string from parse makes the BigDecimal constructor throw NumberFormatException.
    return new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP);
  }

  public static String parse(HttpSession session, String value) throws java.text.ParseException
  {
    return parse(SessionData.getUserRegionalSettingsCapsule(session), value);
  }

  public static String parse(String value) throws java.text.ParseException
  {
    return parse(SessionManager.getUserRegionalSettings(), value);
  }

  public static String parse(UserRegionalSettingsCapsule ursc, String value) throws java.text.ParseException
  {
    // Blank input returns an empty string rather than a number. A null value throws here because
    // trim is called on it.
    if ("".equals(value.trim()))
    {
      return "";
    }
    StringBuffer tmp = new StringBuffer(value.length());

    // keep digits, the user's decimal character (not after a dropped symbol), signs, brackets and spaces
    for (int i = 0; i < value.length(); i++)
    {
      // A character is kept if it is a digit, a minus sign, a bracket, a space, or the user's
      // decimal character. The decimal character is kept when it opens the text or follows a kept
      // character, so with "." as decimal ".5" stays ".5" while the dot of a symbol such as "Rs."
      // is dropped. Any other character, including a grouping separator or a currency symbol, is
      // dropped before NumberFormatter sees the text.
      if (Character.isDigit(value.charAt(i))
          || ((value.charAt(i) == ((CodeString) ursc.getFieldAt(UserRegionalSettingsCapsule.DECIMAL_SYMBOL))
              .getCodeAsString().charAt(0)) && (tmp.length() != 0 || i == 0)) || (value.charAt(i) == "-".charAt(0)) || (value
          .charAt(i) == "(".charAt(0)) || (value.charAt(i) == ")".charAt(0)) || (value.charAt(i) == ' '))
      {
        tmp.append(value.charAt(i));
      }
    }
    return NumberFormatter.parse(ursc, tmp.toString());
  }

  public static NumberFormat getNumberFormatInstance()
  {
    if (currencyFormat == null)
    {
      // The format is created once, from the installation locale, and then shared by every caller.
      // Callers that change it change it for everyone.
      currencyFormat = NumberFormat.getCurrencyInstance(LocaleUtil.getInstallationLocale());
    }
    return currencyFormat;
  }

  /**
   * Format given java object using the format used for currency.
   * 
   * @param theObj
   *          object to be formated
   * 
   * @return Formated string using the locale information.
   */
  public static String format(javax.servlet.jsp.PageContext pageContext, Object theObj, boolean displayZero,
                              boolean doShowGroupingSeparator, String negativePrefix, String negativeSuffix,
                              int fractionDigit) throws Exception
  {
    UserRegionalSettingsCapsule ursc = com.solbevex.core.web.util.SessionData.getUserRegionalSettingsCapsule(pageContext
        .getSession());
    if (ursc == null)
    {
      throw new Exception("UserResingalSettingCapsule is null. Check pageContext.");
    }

    // Get server and format the Number with the given options.
    return format(SessionData.getServerConnection(pageContext.getSession()), ursc, theObj, displayZero,
        doShowGroupingSeparator, negativePrefix, negativeSuffix, fractionDigit);
  }

  /**
   * Format given java object using the format used for currency.
   * 
   * @param theObj
   *          object to be formated
   * 
   * @return Formated string using the locale information.
   */
  public static String format(RemoteServerConnection rsc, Object theObj, boolean displayZero, boolean doShowGroupingSeparator, String negativePrefix, String negativeSuffix, int fractionDigit) throws com.solbevex.rmi.RemoteException
  {
    return format(rsc, rsc.getUserRegionalSettingsCapsule(), theObj, displayZero, doShowGroupingSeparator, negativePrefix, negativeSuffix,
        fractionDigit);

  }	  
  /**
   * Format given number in the multi-currency style.
   * 
   * @param displayZero
   *          When the incoming value is not provided, zero can be displayed. If
   *          set to true, zero will be displayed.
   * @param doShowGroupingSeparator
   *          If set to true, display the number with grouping separator( e.g.,
   *          comma )
   * @param negativePrefix
   *          Prefix string for the negative symbol.
   * @param negativeSuffix
   *          Suffix string for the negative symbol.
   * @param fractionDigit
   *          Number of digits following the decimal character.
   * @param currency
   *          The currency to display. If null, the value is returned
   *          unformatted.
   */
  public static String format(RemoteServerConnection rsc, Object theObj, boolean displayZero, boolean doShowGroupingSeparator, 
          String negativePrefix, String negativeSuffix, int fractionDigit,  Currency currency)
  {
	  return format((UserRegionalSettingsCapsule) null,theObj,displayZero,doShowGroupingSeparator, negativePrefix,  negativeSuffix,
		  fractionDigit,  currency);

  }
  /**
   * Format given number in the base currency using the session's regional
   * settings.
   * 
   * @param displayZero
   *          When the incoming value is not provided, zero can be displayed. If
   *          set to true, zero will be displayed.
   * @param doShowGroupingSeparator
   *          If set to true, display the number with grouping separator( e.g.,
   *          comma )
   * @param negativePrefix
   *          Prefix string for the negative symbol.
   * @param negativeSuffix
   *          Suffix string for the negative symbol.
   * @param fractionDigit
   *          Number of digits following the decimal character.
   */
  public static String format(HttpSession session, Object theObj, boolean displayZero, boolean doShowGroupingSeparator,
                              String negativePrefix, String negativeSuffix, int fractionDigit)
  {
    return format(SessionData.getServerConnection(session), SessionData.getUserRegionalSettingsCapsule(session),
        theObj, displayZero, doShowGroupingSeparator, negativePrefix, negativeSuffix, fractionDigit);
  }

  public static String format(HttpSession session, Object theObj, boolean displayZero, boolean doShowGroupingSeparator,
                              String negativePrefix, String negativeSuffix, int fractionDigit, Currency currency)
  {
    return format(SessionData.getUserRegionalSettingsCapsule(session), theObj, displayZero,
        doShowGroupingSeparator, negativePrefix, negativeSuffix, fractionDigit, currency);
  }
  
  public static String format(RemoteServerConnection rsc, UserRegionalSettingsCapsule ursc, Object theObj, boolean displayZero, boolean doShowGroupingSeparator,
          String negativePrefix, String negativeSuffix, int fractionDigit)
  	{
  		return format(ursc,theObj,
					displayZero, doShowGroupingSeparator,
					negativePrefix, negativeSuffix, fractionDigit,
					Currency.getBaseCurrency(rsc));
  	}
  
  
  public static String format(UserRegionalSettingsCapsule ursc, Object theObj, boolean displayZero, boolean doShowGroupingSeparator,
			      String negativePrefix, String negativeSuffix, int fractionDigit, Currency currency)
  
  {
	// Zero stands for "not set"; the two characters are applied to the symbols only when ursc is
	// non-null, so a null ursc keeps the locale's own separators.
	char userDecimalSep = (char) 0;
	  char userDigitGroupSep = (char) 0;
	  if(ursc != null) {
		  userDecimalSep = ((CodeString) ursc
		.getFieldAt(UserRegionalSettingsCapsule.DECIMAL_SYMBOL))
		.getCode().toString().charAt(0);
	    userDigitGroupSep = ((CodeString) ursc
		.getFieldAt(UserRegionalSettingsCapsule.DIGIT_GROUP_SYMBOL))
		.getCode().toString().charAt(0);
	  }
    buildMap();

    // This check runs before the null test below, so a null theObj with a null currency throws
    // NullPointerException instead of returning "".
    if (currency == null)
        return theObj.toString();
    
    // String.valueOf turns null into "null", so the theObj == null test is what catches a missing
    // value; the blank test catches empty strings.
    String valueString = String.valueOf(theObj);
    if (theObj == null || "".equals(valueString.trim()))
    {
    		if (!displayZero)
    		{
    			return "";
    		}
    		else
    		{
    			valueString = "0";
    		}
    }

    // Any non-numeric text other than blank, such as "abc", throws NumberFormatException here.
    BigDecimal value = new BigDecimal(valueString);

        // Currency codes come from the JDK locale table built by buildMap; a code with no locale
        // there falls back to the installation locale, so its grouping and pattern follow that
        // locale while the symbol still comes from the currency.
        Locale locale = (Locale) currencyMap.get(currency.getCurrencyCode());
        if (locale == null)
        	locale = LocaleUtil.getInstallationLocale();

        NumberFormat nf = DecimalFormat.getCurrencyInstance(locale);
        if (nf instanceof DecimalFormat)
        {
            DecimalFormat df = (DecimalFormat)nf;
            df.setGroupingUsed(doShowGroupingSeparator);
            df.setNegativePrefix(negativePrefix);
            df.setNegativeSuffix(negativeSuffix);
            // Only the maximum number of fraction digits is set, so fewer digits than
            // fractionDigit can appear if the locale's minimum is lower. With 0 the value is
            // rounded to a whole number, which is what formatLargeNumber relies on.
            df.setMaximumFractionDigits(fractionDigit);

            DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
            dfs.setCurrencySymbol(currency.getCurrencySymbol());
            if(ursc != null) {
            
	            dfs.setDecimalSeparator(userDecimalSep);
	            dfs.setGroupingSeparator(userDigitGroupSep);
	            // The monetary decimal separator is set as well, because a currency pattern uses
	            // it instead of the plain decimal separator.
	            dfs.setMonetaryDecimalSeparator(userDecimalSep);
            }
            df.setDecimalFormatSymbols(dfs);
            return df.format(value);
        }
        else
        {
            return nf.format(value);
        }
    
  }

  public static String format(UserRegionalSettingsCapsule ursc, Object theObj, boolean displayZero, boolean doShowGroupingSeparator,
			      String negativePrefix, String negativeSuffix, Currency currency)
	  {
	  // The currency's display decimals give the fraction digit count, so currency must not be
	  // null here, unlike the overload it delegates to.
	  return format(ursc,theObj,
					displayZero, doShowGroupingSeparator,
					negativePrefix, negativeSuffix, currency.getDisplayDecimals().intValue(),
					currency);
	  }
  /**
   * Get the symbol location in localized currency.
   * 
   * @param currencyCode
   *          Currency code to use
   * @return One of the symbol position constants <code>SYMBOL_RIGHT</code> or
   *         <code>SYMBOL_LEFT</code>
   */
  public static String getSymbolLocation(String currencyCode)
  {
    buildMap();
    Locale locale = (Locale) currencyMap.get(currencyCode);
    String numString = null;
    if (locale == null)
    {
      numString = NumberFormat.getCurrencyInstance(LocaleUtil.getInstallationLocale()).format(new BigDecimal("0"));
    }
    else
    {
      numString = NumberFormat.getCurrencyInstance(locale).format(new BigDecimal("0"));
    }
    // Zero is formatted in the locale, and a leading digit means the symbol comes after the
    // number.
    if (Character.isDigit(numString.charAt(0)))
    {
      return CurrencyFormatter.SYMBOL_RIGHT;
    }
    return CurrencyFormatter.SYMBOL_LEFT;
  }

  public static NumberFormat constructFormat(RemoteServerConnection rsc, UserRegionalSettingsCapsule ursc)
  {
    return constructFormat(Currency.getBaseCurrency(rsc), ursc);
  }

  public static NumberFormat constructFormat(Currency currency, UserRegionalSettingsCapsule ursc)
  {
    return constructFormat(currency, ursc, "(", ")");
  }

  public static NumberFormat constructFormat(Currency currency, UserRegionalSettingsCapsule ursc, String prefix,
                                             String postfix)
  {
    NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
    if (format instanceof DecimalFormat)
    {
      DecimalFormat decFormat = (DecimalFormat) format;
      NumberFormatter.setupUserFormatter(ursc, decFormat);

      // Negative values are wrapped as prefix plus symbol ... postfix, which defaults to
      // accounting brackets.
      decFormat.setPositivePrefix(currency.getCurrencySymbol());
      decFormat.setNegativePrefix(new StringBuffer().append(prefix).append(currency.getCurrencySymbol()).toString());
      decFormat.setNegativeSuffix(postfix);
    }
    return format;
  }

  /**
   * Creates a static map curr code to locale.
   */
  public static void buildMap()
  {
    // The map is built once and reused by every later call. Two threads arriving first may both
    // build it; each builds a complete map before assigning it, so either result is usable.
    if (currencyMap != null)
      return;

    HashMap cMap = new HashMap();
    java.util.Currency c = null;

    Locale[] supportedLocales = Locale.getAvailableLocales();

    for (int i = 0; i < supportedLocales.length; i++)
    {
      try
      {
        c = java.util.Currency.getInstance(supportedLocales[i]);
        // When several locales share a currency, the last one in getAvailableLocales wins.
        cMap.put(c.getCurrencyCode(), supportedLocales[i]);
      }
      catch (IllegalArgumentException iae)
      {
      } // no currency for country
    }

    currencyMap = cMap;
  }

}
