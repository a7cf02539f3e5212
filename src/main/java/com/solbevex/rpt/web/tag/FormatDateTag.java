/*
 * Renders a date as localized text inside a JSP page. doEndTag resolves the type, dateFormat,
 * timeFormat and customPattern attributes, evaluating each one that is set as an expression. It
 * prints a localized error message for each unrecognized value, and otherwise hands the value to
 * formatDate. formatDate turns the value into a Date, either by evaluating it as a Date object or
 * by parsing its string form. format then renders that Date in the server time zone, using either
 * the custom pattern or the date/time style codes that doEndTag left in fields.
 */
package com.solbevex.rpt.web.tag;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

public class FormatDateTag extends TagSupport
{
  // The following are the allowed formats: none, short, medium, long, full, shorter, string, date
  public static final String NONE = "none";
  public static final String SHORT = "short";
  public static final String MEDIUM = "medium";
  public static final String LONG = "long";
  public static final String FULL = "full";
  public static final String STRING = "string";
  public static final String DATE = "date";
  public static final String SHORTER = "shorter";

  // Tag attributes
  private String value;
  /**
   * Must evaluate to date or string (case-insensitive); unset or empty means string.
   */
  private String type;
  /**
   * Pattern used to parse string-type values; it defaults to yy/MM/dd when unset or empty.
   */
  private String datePattern;
  private String dateFormat;
  private String timeFormat;
  /**
   * Style codes handed to DateFormatter: DateFormat.SHORT, MEDIUM, LONG or FULL, or 4 for none and
   * 5 for the shorter value.
   */
  private int dateFormatInt;
  private int timeFormatInt;
  private String customPattern;
  /**
   * Set in doEndTag only when customPattern applies; it selects the pattern branch in format.
   */
  private boolean customFormat = false;

  // Session related data
  private HttpSession session;
  /**
   * Locale controller that InitReportTag stores in the session; it supplies the localized error
   * messages.
   */
  private LocaleController localeCtrl;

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

  public void setDatePattern(String datePattern)
  {
    this.datePattern = datePattern;
  }

  public void setDateFormat(String dateFormat)
  {
    this.dateFormat = dateFormat;
  }

  public void setTimeFormat(String timeFormat)
  {
    this.timeFormat = timeFormat;
  }

  /**
   * Sets the <code>customPattern</code> attribute
   *
   * @param customPattern
   */
  public void setcustomPattern(String customPattern)
  {
    this.customPattern = customPattern;
  }

  /**
   * Evaluates the date and prints it to the page.
   * customPattern is only used when neither dateFormat nor timeFormat is set
   */
  public int doEndTag() throws JspException
  {
    // Reset our values
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    // getSession(false) does not create a session, so the localeCtrl attribute read next must
    // already be in an existing session.
    session = request.getSession(false);
    localeCtrl = (LocaleController) session.getAttribute("localeCtrl");
    // Defaults before the attributes are read: a medium date style and, by the code's own none
    // value, no time part.
    dateFormatInt = DateFormat.MEDIUM;
    timeFormatInt = 4; // none
    boolean errorFound = false;
    try
    {
      JspWriter out = pageContext.getOut();
      // An expression in the attribute is evaluated here, and the result replaces the field.
      if ((type == null) || type.equals(""))
        type = STRING;
      else
        type = (String) ExpressionEvaluatorManager.evaluate("type", type, String.class, this, pageContext);
      // An unknown type prints a message, but checking continues so the format attributes can add
      // their own messages; errorFound later stops the value from being printed.
      if (
        !type.equalsIgnoreCase(DATE)
          && !type.equalsIgnoreCase(STRING))
      {
        out.print(localeCtrl.getValue("INVALID_DATE_TYPE.TXT", pageContext));
        errorFound = true;
      }
      if (dateFormat != null)
      {
        // Matching is case-insensitive, so SHORT and short both give DateFormat.SHORT; an unknown
        // name prints a message and leaves dateFormatInt at its default.
        dateFormat = (String) ExpressionEvaluatorManager.evaluate("dateFormat", dateFormat, String.class, this, pageContext);
        /* The following are the allowed date formats
            none, short, medium, long, full, shorter
            */
        if (dateFormat.equalsIgnoreCase(NONE))
        {
          dateFormatInt = 4;
        }
        else if (dateFormat.equalsIgnoreCase(SHORT))
        {
          dateFormatInt = DateFormat.SHORT;
        }
        else if (dateFormat.equalsIgnoreCase(MEDIUM))
        {
          dateFormatInt = DateFormat.MEDIUM;
        }
        else if (dateFormat.equalsIgnoreCase(LONG))
        {
          dateFormatInt = DateFormat.LONG;
        }
        else if (dateFormat.equalsIgnoreCase(FULL))
        {
          dateFormatInt = DateFormat.FULL;
        }
        else if (dateFormat.equalsIgnoreCase(SHORTER))
        {
          // shorter exists only for the date part; the time mapping below has no such case, so
          // timeFormat=shorter is reported as invalid.
          dateFormatInt = 5;
        }
        else
        {
          out.print(localeCtrl.getValue("INVALID_DATEFORMAT.TXT", pageContext));
          errorFound = true;
        }
      }
      if (timeFormat != null)
      {
        timeFormat = (String) ExpressionEvaluatorManager.evaluate("timeFormat", timeFormat, String.class, this, pageContext);
        /* The following are the allowed time formats
            none, short, medium, long, full
            */
        if (timeFormat.equalsIgnoreCase(NONE))
        {
          timeFormatInt = 4;
        }
        else if (timeFormat.equalsIgnoreCase(SHORT))
        {
          timeFormatInt = DateFormat.SHORT;
        }
        else if (timeFormat.equalsIgnoreCase(MEDIUM))
        {
          timeFormatInt = DateFormat.MEDIUM;
        }
        else if (timeFormat.equalsIgnoreCase(LONG))
        {
          timeFormatInt = DateFormat.LONG;
        }
        else if (timeFormat.equalsIgnoreCase(FULL))
        {
          timeFormatInt = DateFormat.FULL;
        }
        else
        {
          out.print(localeCtrl.getValue("INVALID_TIMEFORMAT.TXT", pageContext));
          errorFound = true;
        }
      }

      // The custom pattern applies only when neither style attribute is set; if either is present,
      // customPattern is ignored.
      if ((customPattern != null) && ((dateFormat == null) && (timeFormat == null)))
      {
        customPattern = (String) ExpressionEvaluatorManager.evaluate("customPattern", customPattern, String.class, this, pageContext);
        customFormat = true;
      }

      // The error messages are already written, so the value itself is not formatted.
      if (errorFound)
        return EVAL_PAGE;
      logger.log(LogLevel.DEBUG, "FormatDateTag: date format = " + dateFormatInt);
      logger.log(LogLevel.DEBUG, "FormatDateTag: time format = " + timeFormatInt);

      // An empty value is printed as is and bypasses parsing; any other value goes through
      // formatDate, which evaluates it.
      if (!value.equals(""))
        out.print(formatDate(value));
      else
        out.print(value);
    }
    catch (IOException ie)
    {
      throw new JspException(ie);
    }
    return EVAL_PAGE;

  }

  /**
   * Evaluates the date and returns it as a String.
   */
  protected String formatDate(String valueEL) throws JspException
  {
    Date theDate;
    // For the date type, the value is expected to evaluate to a java.util.Date.
    if (type.equalsIgnoreCase(DATE))
    {
      logger.log(LogLevel.DEBUG, "FormatDateTag: date type, getting Date object attribute");
      try
      {
        theDate = (Date) ExpressionEvaluatorManager.evaluate("value", valueEL, Date.class, this, pageContext);
      }
      catch (Exception e)
      {
        // If evaluation fails for any reason, the raw attribute text is read by fixed character
        // positions in the shape yyyy-MM-dd HH:mm:ss: year 0-3, month 5-6, day 8-9, hour 11-12,
        // minute 14-15, second 17-18. Separators are not checked, and shorter or non-numeric text
        // throws a runtime exception out of this method.
        int year = Integer.parseInt(valueEL.substring(0, 4));
        int month = Integer.parseInt(valueEL.substring(5, 7));
        int day = Integer.parseInt(valueEL.substring(8, 10));
        int hour = Integer.parseInt(valueEL.substring(11, 13));
        int minute = Integer.parseInt(valueEL.substring(14, 16));
        int second = Integer.parseInt(valueEL.substring(17, 19));
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so a month field of 03 becomes 2; milliseconds are not
        // set here and keep the value from the current time taken by getInstance.
        cal.set(year, month - 1, day, hour, minute, second);
        theDate = cal.getTime();
      }
    }
    else
    {
      ISIntegrityServerImpl serverImpl = Server.getServerImpl();
      logger.log(LogLevel.DEBUG, "FormatDateTag: string type, parsing the date String");
      // An explicit pattern is expression-evaluated and written back to the field.
      if ((datePattern == null) || datePattern.equals(""))
        datePattern = "yy/MM/dd";
      else
        datePattern = (String) ExpressionEvaluatorManager.evaluate("datePattern", datePattern, String.class, this, pageContext);
      try
      {
        UserRegionalSettingsCapsule sursc = SessionData.getServerRegionalSettingsCapsule(pageContext);
        sursc.logSettings("Server regional settings");
        String tmp = (String) ExpressionEvaluatorManager.evaluate("value", valueEL, String.class, this, pageContext);
        logger.log(LogLevel.DEBUG, "FormatDateTag: evaluated string = " + tmp);
        // Parsing uses the server's regional settings and time zone; the user's settings only come
        // in when format renders the result.
        theDate = DateFormatter.parseDateTime(tmp, sursc, serverImpl.getServerTimeZone(), true, datePattern);
      }
      catch (ParseException pe)
      {
        throw new JspException(pe);
      }
    }

    return format(theDate);
  }

  /**
   * Formats a date and time based on the user's regional settings
   *
   * @param theDate
   * @return String
   */
  protected String format(Date theDate) throws JspException
  {
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    HttpSession session = request.getSession(false);
    logger.log(LogLevel.DEBUG, "FormatDateTag: begin format(Date)");
    ISIntegrityServerImpl serverImpl = Server.getServerImpl();
    String strDate = "";
    // The custom branch builds a Locale from the user's language and region codes and applies
    // customPattern. The other branch passes the style codes with the user's full regional
    // settings. Both render in the server time zone.
    if (customFormat)
    {
      Locale locale =
        new Locale(
          (String) SessionData.getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE),
          (String) SessionData.getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.REGION_CODE));
      strDate =
        DateFormatter.formatDateTime(theDate, customPattern, "", locale, serverImpl.getServerTimeZone());
    }
    else
    {
      strDate =
        DateFormatter.formatDateTime(
          theDate,
          dateFormatInt,
          timeFormatInt,
          SessionData.getUserRegionalSettingsCapsule(session),
          serverImpl.getServerTimeZone());
    }

    return strDate;
  }

}
