/*
 * Renders a number as localized text in a JSP page. doEndTag evaluates the type and value
 * attributes and rejects unknown types with a localized message. It then parses the value into a
 * Number and passes it, with the display attributes, to the number, percentage or currency
 * formatter that the type selects. The percentComplete type formats the evaluated string directly
 * instead. The user's regional settings and the locale controller must already be stored in the
 * session.
 */
package com.solbevex.rpt.web.tag;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.PercentageFormatter;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;

import java.io.IOException;
import java.text.ParseException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

public class FormatNumberTag extends TagSupport
{

  public static final String NUMBER = "number";
  public static final String PERCENTAGE = "percentage";
  public static final String CURRENCY = "currency";
  public static final String PERCENT_COMPLETE = "percentComplete";

  // Tag attributes
  private String value;
  /**
   * Must be number, percentage, currency or percentComplete, matched case-insensitively; empty or
   * null falls back to number.
   */
  private String type = NUMBER;

  /**
   * Defaults when the page leaves these unset: no group separator, two decimal digits, fixed
   * digits, a leading minus for negatives, and zero shown.
   */
  private boolean showGroupSeparator = false;
  private int decimalDigits = 2;
  private boolean fixedDecimalDigit = true;
  private String negativePrefix = "-";
  private String negativeSuffix = "";
  private boolean displayZero = true;

  // Logger
  protected static Logger logger = LogManager.getLogger("com.solbevex.rpt.tag");

  /**************************
   * Tag attribute setters  *
   **************************/
  public void setValue(String value)
  {
    this.value = value;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  /**
  * Sets the <code>showGroupSeparator</code> attribute
  * @param showGroupSeparator true if you want the group separator to be displayed
  */
  public void setShowGroupSeparator(boolean showGroupSeparator)
  {
    this.showGroupSeparator = showGroupSeparator;
  }

  public void setDecimalDigits(int decimalDigits)
  {
    this.decimalDigits = decimalDigits;
  }

  public void setFixedDecimalDigit(boolean fixedDecimalDigit)
  {
    this.fixedDecimalDigit = fixedDecimalDigit;
  }

  public void setNegativePrefix(String negativePrefix)
  {
    this.negativePrefix = negativePrefix;
  }

  public void setNegativeSuffix(String negativeSuffix)
  {
    this.negativeSuffix = negativeSuffix;
  }

  public void setDisplayZero(boolean displayZero)
  {
    this.displayZero = displayZero;
  }

  public int doEndTag() throws JspException
  {
    // getSession(false) does not create a session, so the locale controller and regional settings
    // must come from an existing one.
    HttpSession session = ((HttpServletRequest) pageContext.getRequest()).getSession(false);
    LocaleController localeCtrl = (LocaleController) session.getAttribute("localeCtrl");

    try
    {
      JspWriter out = pageContext.getOut();

      if ((type == null) || type.equals(""))
        type = NUMBER;
      else
        type = (String) ExpressionEvaluatorManager.evaluate("type", type, String.class, this, pageContext);
      /* The following are the allowed formats
          number, currency, percentage, percentComplete
          */
      if (
        (!type.equalsIgnoreCase(NUMBER) & !type.equalsIgnoreCase(PERCENTAGE) & !type.equalsIgnoreCase(CURRENCY))
          & !type.equalsIgnoreCase(PERCENT_COMPLETE))

      {
        // The non-short-circuit & chain is still true only when the type matches none of the four;
        // the tag then prints this message and no number.
        out.print(localeCtrl.getValue("INVALID_NUMBER_TYPE.TXT", pageContext));
        return EVAL_PAGE;
      }

      // The evaluated value replaces the attribute field.
      value = (String) ExpressionEvaluatorManager.evaluate("value", value, String.class, this, pageContext);
      UserRegionalSettingsCapsule ursc = SessionData.getUserRegionalSettingsCapsule(session);
      ursc.logSettings("FormatNumberTag: ursc");

      logger.log(LogLevel.DEBUG, "FormatNumberTag: showGroupSeparator = " + showGroupSeparator);
      logger.log(LogLevel.DEBUG, "FormatNumberTag: decimalDigits = " + decimalDigits);
      logger.log(LogLevel.DEBUG, "FormatNumberTag: fixedDecimalDigit = " + fixedDecimalDigit);
      logger.log(
        LogLevel.DEBUG,
        "FormatNumberTag: negativePrefix, negativeSuffix = " + negativePrefix + ", " + negativeSuffix);
      logger.log(LogLevel.DEBUG, "FormatNumberTag: displayZero = " + displayZero);

      Number theNumber = null;
      // A null or empty value leaves theNumber null, and it is passed to the formatter that way.
      if ((value != null) && (!"".equals(value)))
      {
        try
        {
          // Plain text such as 1234.5 parses directly; text that Double rejects, such as text with
          // locale separators, is parsed with the server's regional settings instead.
          theNumber = new Double(value);
        }
        catch (Exception e)
        {
          theNumber = NumberFormatter.parseToNumber(SessionData.getServerRegionalSettingsCapsule(pageContext), value);
        }
      }
      String formattedNum = null;

      // Only the plain number branch uses fixedDecimalDigit, currency also gets the session's
      // server connection, and percentComplete works from the evaluated string rather than
      // theNumber.
      if (type.equalsIgnoreCase(PERCENTAGE))
        formattedNum =
          PercentageFormatter.format(
            ursc,
            theNumber,
            displayZero,
            showGroupSeparator,
            negativePrefix,
            negativeSuffix,
            decimalDigits);
      else if (type.equalsIgnoreCase(CURRENCY))
        formattedNum =
          CurrencyFormatter.format(
            SessionData.getServerConnection(session),
            ursc,
            theNumber,
            displayZero,
            showGroupSeparator,
            negativePrefix,
            negativeSuffix,
            decimalDigits);
      else if (type.equalsIgnoreCase(PERCENT_COMPLETE))
        formattedNum = NumberFormatter.formatPercentComplete(value);
      else
        formattedNum =
          NumberFormatter.format(
            ursc,
            theNumber,
            displayZero,
            showGroupSeparator,
            negativePrefix,
            negativeSuffix,
            decimalDigits,
            fixedDecimalDigit);
      logger.log(LogLevel.DEBUG, "FormatNumberTag: final number - " + formattedNum);
      out.print(formattedNum);
    }
    catch (IOException ie)
    {
      throw new JspException(ie);
    }
    catch (ParseException pe)
    {
      // A ParseException from parsing or formatting reaches the container as a JspException.
      throw new JspException(pe);
    }

    return EVAL_PAGE;
  }

}
