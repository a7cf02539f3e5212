/*
 * Turns table cell values into HTML text for JSP pages. DefaultFormatter takes one column from a
 * row and sends the value by type: null or empty goes to formatNull, Numbers and Strings go to the
 * two formatNonNull overloads, and anything else goes to formatUnknown. The subclasses override
 * those hooks for dates, currency, percentages and numbers. RestrictionCheckingFormatter wraps
 * another formatter and checks a "Y" flag column first. All the shared constant instances read
 * column 0.
 */
package com.solbevex.core.web.util;

import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.PercentageFormatter;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.cst.mcs.bean.Currency;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.servlet.jsp.PageContext;

/**
 * UI text value formatters.
 */
public interface HTMLTextValueFormatter
{
  /** The default formatter. */
  public static final HTMLTextValueFormatter DEFAULT_FORMATTER = new DefaultFormatter(0);

  /**
   * The one-argument constructor passes false for decimals, so this instance formats currency with
   * 0 decimal places.
   */
  public static final HTMLTextValueFormatter DEFAULT_CURRENCY_NO_DEC_FORMATTER = new HTMLCurrencyFormatter(0);

  public static final HTMLTextValueFormatter DEFAULT_SHORT_DATE_FORMATTER = new HTMLShortDateFormatter(0);

  public static final HTMLTextValueFormatter DEFAULT_PERCENTAGE_FORMATTER = new HTMLPercentageFormatter(0);

  /**
   * The one-argument constructor passes Integer.MIN_VALUE as the digit count, which leaves
   * fraction digits and grouping at the locale and user defaults.
   */
  public static final HTMLTextValueFormatter DEFAULT_NUMBER_FORMATTER = new HTMLNumberFormatter(0);

  /**
   * Formats a row of data.
   * 
   * @param pPageContext The page context.
   * @param pRowValues The data for the row.
   * @return String . The formatted data.
   */
  public String format(PageContext pPageContext, Object[] pRowValues);

  /**
   * Formats a single value.
   * 
   * @param pPageContext The page context.
   * @param pValue The value.
   * @return String . The formatted data.
   */
  public String format(PageContext pPageContext, Object pValue);

  public class DefaultFormatter implements HTMLTextValueFormatter
  {
    private int dataColumn;

    /**
     * Constructor.
     * 
     * @param dataColumn the column number for data.
     */
    public DefaultFormatter(int dataColumn)
    {
      this.dataColumn = dataColumn;
    }

    public String format(PageContext pPageContext, Object[] pCellValues)
    {
      // A row whose length is at most dataColumn gives formatNull instead of an index error; e.g.
      // dataColumn 2 with a two-element row returns "".
      if ((pCellValues != null) && (pCellValues.length > dataColumn))
      {
        return format(pPageContext, pCellValues[dataColumn]);
      }
      else
      {
        return formatNull();
      }
    }

    public String format(PageContext pPageContext, Object pValue)
    {
      String returnText = null;
      // Only an empty String counts as empty here; other objects go on to the type dispatch below.
      if ((pValue == null) || ("".equals(pValue)))
      {
        return formatNull();
      }
      else
      {
        // The choice follows the runtime type: Integer, Double and other Numbers take the Number
        // overload, while a Date or any other object falls to formatUnknown.
        if (pValue instanceof Number)
        {
          returnText = formatNonNull(pPageContext, (Number) pValue);
        }
        else if (pValue instanceof String)
        {
          returnText = formatNonNull(pPageContext, (String) pValue);
        }
        else
        {
          returnText = formatUnknown(pPageContext, pValue);
        }

        // A hook that returns null becomes "", so this path never hands null to the caller.
        if (returnText == null)
        {
          return "";
        }
        else
        {
          return returnText;
        }
      }
    }

    protected String formatNull()
    {
      return "";
    }

    protected String formatNonNull(PageContext pPageContext, String pValue)
    {
      // Strings are HTML-escaped here, and the Number and unknown-object paths pass their toString
      // through this same method, so all default output is escaped.
      return WebUtils.escapeForHTML(pValue);
    }

    protected String formatNonNull(PageContext pPageContext, Number pValue)
    {
      return formatNonNull(pPageContext, pValue.toString());
    }

    protected String formatUnknown(PageContext pPageContext, Object pValue)
    {
      return formatNonNull(pPageContext, pValue.toString());
    }
  }

  public class RestrictionCheckingFormatter implements HTMLTextValueFormatter
  {
    private int canAccessFlagColumn;
    private String restrictedText;
    private HTMLTextValueFormatter unrestrictedFormatter;

    /**
     * Constructor.
     * 
     * @param pCanAccessFlagColumn the column number for the access flag.
     * @param pRestrictedText the text to use when access is restricted.
     * @param pUnrestrictedFormatter the formatter in case we do have access.
     */
    public RestrictionCheckingFormatter(int pCanAccessFlagColumn, String pRestrictedText, HTMLTextValueFormatter pUnrestrictedFormatter)
    {
      canAccessFlagColumn = pCanAccessFlagColumn;
      restrictedText = pRestrictedText;
      unrestrictedFormatter = pUnrestrictedFormatter;
    }

    public String format(PageContext pPageContext, Object[] pCellValues)
    {
      // A missing flag column gives "" and not restrictedText.
      if ((pCellValues == null) || (pCellValues.length <= canAccessFlagColumn))
      {
        return "";
      }
      else if ("Y".equals(pCellValues[canAccessFlagColumn]))
      {
        // Access needs the flag cell to equal the String "Y"; null, "N" or a Boolean all count as
        // restricted. The whole row is passed on so the wrapped formatter picks its own data
        // column.
        return unrestrictedFormatter.format(pPageContext, pCellValues);
      }
      else
      {
        return restrictedText;
      }
    }

    public String format(PageContext pPageContext, Object pValue)
    {
      // A single value has no flag column, so no restriction check is made on this path.
      return unrestrictedFormatter.format(pPageContext, pValue);
    }
  }

  public class HTMLShortDateFormatter extends HTMLTextValueFormatter.DefaultFormatter
  {
    /**
     * Constructor.
     * 
     * @param pDataColumn the column number for data.
     */
    public HTMLShortDateFormatter(int pDataColumn)
    {
      super(pDataColumn);
    }

    /**
     * Not an override of the String or Number hooks; it is reached only through formatUnknown when
     * the value is a Date.
     */
    protected String formatNonNull(PageContext pPageContext, Date pDate)
    {
      return DateFormatter.formatDateTime(pPageContext, pDate, 3, 4);
    }

    /**
     * Objects that are not Dates give "" here, where the parent would use toString; Strings and
     * Numbers still take the inherited escaping path.
     */
    protected String formatUnknown(PageContext pPageContext, Object pValue)
    {
      String returnText = "";
      if (pValue instanceof Date)
      {
        returnText = formatNonNull(pPageContext, (Date) pValue);
      }
      return returnText;
    }
  }

  public class HTMLCurrencyFormatter extends HTMLTextValueFormatter.DefaultFormatter
  {
    private int numDecimals;
    private Currency formatByCurrency;

    /**
     * Constructor.
     * 
     * @param pDataColumn the column number for data.
     */
    public HTMLCurrencyFormatter(int pDataColumn)
    {
      this(pDataColumn, false);
    }

    /**
     * Constructor.
     * 
     * @param pDataColumn the column number for data.
     */
    public HTMLCurrencyFormatter(int pDataColumn, boolean pWithDecimals)
    {
      this(pDataColumn, pWithDecimals, null);
    }

    /**
     * Constructor.
     * 
     * @param pDataColumn the column number for data.
     */
    public HTMLCurrencyFormatter(int pDataColumn, boolean pWithDecimals, Currency formatByCurrency)
    {
      super(pDataColumn);
      // The flag maps to 2 decimals when true and 0 when false.
      this.numDecimals = pWithDecimals ? 2 : 0;
      this.formatByCurrency = formatByCurrency;
    }

    public HTMLCurrencyFormatter(int pDataColumn, int pNumDecimals, Currency pFormatByCurrency)
    {
      this(pDataColumn, pNumDecimals > 0, pFormatByCurrency);
      // The delegated constructor sets 2 or 0 from pNumDecimals > 0, and this line then overwrites
      // it; e.g. 3 gives 3 decimals and 0 gives 0.
      this.numDecimals = pNumDecimals;
    }

    protected String formatNonNull(PageContext pPageContext, String pValue)
    {
      try
      {
        // The String is parsed as a Double; an unparsable value such as "abc" gives formatNull
        // ("") and no exception.
        Number number = new Double(pValue);
        return formatNonNull(pPageContext, number);
      }
      catch (NumberFormatException e)
      {
        return formatNull();
      }
    }

    protected String formatNonNull(PageContext pPageContext, Number pValue)
    {
      // The session is taken from the page context, so a page without a session cannot be
      // formatted here.
      return WebUtils.getCurrencyString(pPageContext.getSession(), pValue, numDecimals, formatByCurrency);
    }
  }

  public class HTMLPercentageFormatter extends HTMLTextValueFormatter.DefaultFormatter
  {
    private int decimalPlaces;

    /**
     * Constructor.
     * 
     * @param pDataColumn the column number for data.
     */
    public HTMLPercentageFormatter(int pDataColumn)
    {
      this(pDataColumn, 0);
    }

    /**
     * Constructor.
     * 
     * @param pDataColumn the column number for data.
     */
    public HTMLPercentageFormatter(int pDataColumn, int pDecimalPlaces)
    {
      super(pDataColumn);
      this.decimalPlaces = pDecimalPlaces;
    }

    protected String formatNonNull(PageContext pPageContext, String pValue)
    {
      // No parsing happens here: the raw String and the Number overload below both go to
      // PercentageFormatter with the same options and decimalPlaces.
      return PercentageFormatter.format(pPageContext.getSession(), pValue, false, false, "-", "", decimalPlaces);
    }

    protected String formatNonNull(PageContext pPageContext, Number pValue)
    {
      return PercentageFormatter.format(pPageContext.getSession(), pValue, false, false, "-", "", decimalPlaces);
    }
  }

  public class HTMLNumberFormatter extends HTMLTextValueFormatter.DefaultFormatter
  {
    private int maxDecimalDigits;
    private int minDecimalDigits;
    /**
     * A value of -1 turns custom rounding off; any other value scales, rounds and unscales doubles
     * in formatNonNull.
     */
    private double roundingModifier;
    private boolean useGrouping;
    /**
     * The key is unique per instance, so two number formatters on one page keep separate cached
     * NumberFormats.
     */
    private String cachedFormatKey;

    private boolean useParenthesesForNegatives = false;

    /**
     * Constructor.
     * 
     * @param pDataColumn the column number for data.
     */
    public HTMLNumberFormatter(int pDataColumn)
    {
      this(pDataColumn, Integer.MIN_VALUE);
    }

    /**
     * Constructor.
     * 
     * @param pDataColumn the column number for data.
     */
    public HTMLNumberFormatter(int pDataColumn, int decimalDigits)
    {
      this(pDataColumn, decimalDigits, decimalDigits, -1, true);
    }

    /**
     * Constructor.
     * 
     * @param pDataColumn the column number for data.
     */
    public HTMLNumberFormatter(int pDataColumn, int pMinDecimalDigits, int pMaxDecimalDigits, double pRoundingModifier, boolean pUseGrouping)
    {
      this(pDataColumn, pMinDecimalDigits, pMaxDecimalDigits, pRoundingModifier, pUseGrouping, false);
    }

    /**
     * Constructor.
     * 
     * @param pDataColumn the column number for data.
     */
    public HTMLNumberFormatter(int pDataColumn, int pMinDecimalDigits, int pMaxDecimalDigits, double pRoundingModifier, boolean pUseGrouping,
      boolean pUseParenthesesForNegatives)
    {
      super(pDataColumn);
      this.maxDecimalDigits = pMaxDecimalDigits;
      this.minDecimalDigits = pMinDecimalDigits;

      this.roundingModifier = pRoundingModifier;
      this.useGrouping = pUseGrouping;
      this.useParenthesesForNegatives = pUseParenthesesForNegatives;
      // Used so caching works when multiple instances of the formatter are used
      cachedFormatKey = "__CACHED_NUM_FORMATTER___" + System.identityHashCode(this);
    }

    protected String formatNonNull(PageContext pPageContext, String pValue)
    {
      try
      {
        Number number = new Double(pValue);
        return formatNonNull(pPageContext, number);
      }
      catch (NumberFormatException e)
      {
        return formatNull();
      }
    }

    // cachedFormatter used so we don't have to recalculate it everytime
    protected String formatNonNull(PageContext pPageContext, Number pValue)
    {
      // The cache lives in the page context per formatter instance. The configuration fields are
      // read only when the cache is built, so it is built at most once per page for each instance.
      NumberFormat cachedFormatter = (NumberFormat) pPageContext.getAttribute(cachedFormatKey);
      if (cachedFormatter == null)
      {

        // A LocaleController must be stored in page scope under "localeCtrl"; if it is not there,
        // getLocale throws a NullPointerException.
        LocaleController localeCtrl = (LocaleController) pPageContext.getAttribute("localeCtrl", PageContext.PAGE_SCOPE);
        cachedFormatter = DecimalFormat.getInstance(localeCtrl.getLocale());
        // The user's regional settings are applied before the digit settings below, so an explicit
        // digit count overrides them. The cast assumes that getInstance returned a DecimalFormat.
        NumberFormatter.setupUserFormatter(SessionData.getUserRegionalSettingsCapsule(pPageContext.getSession()), (DecimalFormat) cachedFormatter);

        // The Integer.MIN_VALUE sentinel skips the fraction-digit and grouping setup completely,
        // so grouping then also follows the user settings and not useGrouping.
        if (minDecimalDigits == Integer.MIN_VALUE)
        {
          // do nothing
        }
        else
        {
          cachedFormatter.setMinimumFractionDigits(minDecimalDigits);
          cachedFormatter.setMaximumFractionDigits(maxDecimalDigits);
          cachedFormatter.setGroupingUsed(useGrouping);
        }
        // Negatives get red parentheses as HTML markup in the prefix and suffix, and this markup
        // is not escaped.
        if (useParenthesesForNegatives)
        {
          ((DecimalFormat)cachedFormatter).setNegativePrefix("<span style='color:red'>(");
          ((DecimalFormat)cachedFormatter).setNegativeSuffix(")</span>");
        }
        pPageContext.setAttribute(cachedFormatKey, cachedFormatter);
      }

      // Integer and Long are formatted as long, skipping roundingModifier. Other Number types such
      // as Double go through the double path.
      if (pValue instanceof Integer || pValue instanceof Long)
      {
        return cachedFormatter.format(pValue.longValue());
      }
      else
      {
        double d = pValue.doubleValue();
        // The value is rounded to the nearest 1/roundingModifier. E.g. with 4 and 2.37,
        // 2.37*4=9.48, rounded to 9, then 9/4=2.25, which is the nearest quarter.
        if (roundingModifier != -1)
        {
          // Do some other rounding mechanism besides the default.
          d = (Math.round(d * roundingModifier) / roundingModifier);
        }
        return cachedFormatter.format(d);
      }

    }
  }
}
