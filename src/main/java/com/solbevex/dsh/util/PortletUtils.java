/*
 * Turns dashboard portlet data into display text, links and messages, and resolves portlet
 * metadata. Row values come either from a BaseCapsule read by field name or from an Object[] row
 * indexed through CustomPortletContent. The retrieve methods turn one column of one row into a
 * CodeString of display text and hover text, truncating and HTML-escaping as asked, and
 * createCustomPortletLink builds the matching hyperlink. Other helpers check portlet ownership,
 * load a PortletType through the session's server connection, decode drilldown strings, build
 * "filtered by" text from personalization values and wrap SQL failures as AppExceptions. The "#@#"
 * marker joins several values in one string, and the lazily cached PortletType Class is the only
 * shared state.
 */
package com.solbevex.dsh.util;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TokenParser;
import com.solbevex.core.util.TokenParserSupport;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.core.util.TokenValueProviderURLSupport;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.bean.CustomPortletContent;
import com.solbevex.dsh.bean.GraphPortletColumnSet;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletColumn;
import com.solbevex.dsh.bean.PortletPersonalizationValue;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeColumn;
import com.solbevex.dsh.web.ctrl.PortletPersonalizationController;
import com.solbevex.ex.util.EXOptionInfo;

import java.io.File;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class PortletUtils
{

  /**
   * Default display value for a cell whose data is missing or empty, and the separator used when
   * filter text is assembled.
   */
  private static final String SPACE = " ";
  /**
   * Suffixes appended to a USER column's alias to find its companion columns in a custom portlet
   * row: alias plus _E holds the email, alias plus _P the phone, and alias plus _N the name shown
   * after the username prompt.
   */
  public static final String SHORT_EMAIL = "_E";
  public static final String SHORT_PHONE = "_P";
  public static final String SHORT_NAME = "_N";
  // cached PortletType class, loaded lazily
  static Class portletTypeClass;

  /**
   * A value counts as single only when it is non-empty and holds no "#@#" marker. For example
   * "Alpha" is single, while "Alpha#@#GREEN", as built by the PROJECT_NAME branch below, is not.
   * The argument must not be null.
   */
  public static boolean hasSingleValue(String value)
  {
    boolean isSingle = true;
    if ("".equals(value) || value.indexOf("#@#") != -1)
    {
      //empty or multiple values
      isSingle = false;
    }
    return isSingle;
  }

  /**
   * Null is never single; a CodeString is judged by its code string, and any other object by its
   * toString.
   */
  public static boolean hasSingleValue(Object value)
  {
    if (value == null)
    {
      return false;
    } else if (value instanceof CodeString)
    {
      return hasSingleValue(((CodeString) value).getCodeAsString());
    } else
    {
      return hasSingleValue(value.toString());
    }
  }

  /**
   * Only the exact empty string counts as no value, so a single space such as SPACE still counts
   * as a value.
   */
  public static boolean hasValue(String value)
  {
    boolean hasValue = true;
    if ("".equals(value))
    {
      //empty value
      hasValue = false;
    }
    return hasValue;
  }

  /**
   * Null has no value; any other object is judged by its toString text.
   */
  public static boolean hasValue(Object value)
  {
    if (value == null)
    {
      return false;
    } else
    {
      return hasValue(value.toString());
    }
  }

  /**
   * Reverses the order of comma-separated elements while keeping each element intact. For example
   * "a,b,c" becomes ",a,b,c", the pieces ",a" and ",b" are pushed to the front in turn to give
   * ",b,a", the tail ",c" makes ",c,b,a", and dropping the first character yields "c,b,a".
   */
  public static String reverseOrderOfData(String s)
  {
    String reverseS = "";

    int startIndex = 0;
    int endIndex = 0;

    // A leading comma makes every element, the first included, start with a comma, so each cut can
    // run from one comma to the next.
    s = new StringBuffer().append(",").append(s).toString();

    // The search starts one past startIndex so the comma that opens the current piece is not found
    // again.
    while ((endIndex = s.indexOf(",", startIndex + 1)) != -1)
    {
      reverseS = new StringBuffer().append(s.substring(startIndex, endIndex)).append(reverseS).toString();
      startIndex = endIndex;
    }
    // The last element has no following comma, so the loop cannot reach it and it is prepended
    // here.
    reverseS = new StringBuffer().append(s.substring(startIndex, s.length())).append(reverseS).toString();

    // Strips the comma that now opens the reversed string.
    return reverseS.substring(1, reverseS.length());
  }

  /**
   * Returns the HTML alignment for a column of the given data type, using the request's layout
   * direction for everything except numbers and currency.
   */
  public static String getAlignment(HttpServletRequest request, String dataType)
  {
    // numbers and currency are always right aligned, the rest follows the layout direction
    if ("NUMBER".equals(dataType) || "CURRENCY".equals(dataType))
    {
      return "right";
    } else if ("SUMMARY_CONDITION_EXCEPTION".equals(dataType))
    {
      // SUMMARY_CONDITION_EXCEPTION columns sit on the opposite side from text: right in
      // left-to-right layouts, left in right-to-left ones.
      if (LocaleController.isLayoutDirectionLTR(request))
      {
        return "right";
      } else
      {
        return "left";
      }
    } else
    {
      if (LocaleController.isLayoutDirectionLTR(request))
      {
        return "left";
      } else
      {
        return "right";
      }
    }
  }

  public static String calcPixelLength(String s)
  {
    // Estimates a width of 9 pixels per character plus 1, returned as text; for example "abc"
    // gives 3*9+1 = "28".
    return new StringBuffer().append(s.length() * 9 + 1).append("").toString();
  }

  public static CodeString retrievePortletField(PageContext pageContext, BaseCapsule dataCap, PortletColumn column, boolean truncate)
  {
    // Defaults to HTML-escaping the display value.
    return retrievePortletField(pageContext, dataCap, column, truncate, true);
  }

  public static CodeString retrievePortletField(PageContext pageContext, BaseCapsule dataCap, PortletColumn column, boolean truncate, boolean escapeForHtml)
  {
    // Defaults to no extra truncation length.
    return retrievePortletField(pageContext, dataCap, column, truncate, 0, escapeForHtml);
  }
  
  /**
   * Reads one field of a BaseCapsule row by the column's DB column name and returns a CodeString
   * of display text and hover text, where the column type picks the formatting branch.
   */
  public static CodeString retrievePortletField(PageContext pageContext, BaseCapsule dataCap, PortletColumn column, boolean truncate, int addToTruncationLength, boolean escapeForHtml)
  {
    String fieldName = column.getDbColumn();
    String fieldType = column.getColumnType();
    Boolean truncFlag = column.getTruncateFlag();
	int truncateLength = 0;
	// Truncation applies only when the caller asks for it and the column's flag is set, so the
	// flag must be non-null here. The limit is the column length plus the extra amount: for
	// example 10 plus 2 allows 12 characters.
	if (truncate && truncFlag.booleanValue())
    {
	  Integer truncLen = column.getTruncateLength();
	  truncateLength = truncLen.intValue() + addToTruncationLength;
    }

    // Starts from a blank display value and no hover, which is what a null NUMBER, VARCHAR or DATE
    // field returns.
    String value = SPACE;
    String hoverText = "";

    if (fieldType.equals("NUMBER"))
    {
      Number i = (Number) dataCap.getFieldAt(dataCap.getIndexOfField(fieldName));
      if (i != null)
      {
        value = i.toString();

        // A truncated value keeps truncateLength - 3 characters plus "...", and the full text
        // moves into the hover. For example, with limit 10, "Project Alpha Beta" becomes
        // "Project..." and is exactly 10 characters long.
        if ((truncateLength > 0) && (value.length() > truncateLength))
        {
          hoverText = value;
          value = new StringBuffer().append(value.substring(0, truncateLength - 3)).append("...").toString();
        }
      }
    } else if (fieldType.equals("VARCHAR"))
    {
      String s = (String) dataCap.getFieldAt(dataCap.getIndexOfField(fieldName));

      if ((s != null) && (!"".equals(s)))
      {
        value = s;

        if ((truncateLength > 0) && (value.length() > truncateLength))
        {
          hoverText = value;
          value = new StringBuffer().append(value.substring(0, truncateLength - 3)).append("...").toString();
        }
      }
    } else if (fieldType.equals("DATE"))
    {
      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
      HttpSession session = request.getSession(false);
      Timestamp ts = (Timestamp) dataCap.getFieldAt(dataCap.getIndexOfField(fieldName));

      if (ts != null)
      {
        // Formats with codes 3 and 4 (the same pair the custom DATE case uses) under the session
        // user's regional settings and time zone.
        value = DateFormatter.formatDateTime(ts, 3, 4, SessionData.getUserRegionalSettingsCapsule(session), SessionData.getTimeZone(session));
      }
    } else if (fieldType.equals("USER"))
    {
      // A USER column is stored as four sibling fields named after it, with the _FIRST_NAME,
      // _LAST_NAME, _EMAIL_ADDRESS and _PHONE_NUMBER suffixes.
      String fieldNameFirstName = new StringBuffer().append(fieldName).append("_").append("FIRST_NAME").toString();
      String fieldNameLastName = new StringBuffer().append(fieldName).append("_").append("LAST_NAME").toString();
      String fieldNameEmail = new StringBuffer().append(fieldName).append("_").append("EMAIL_ADDRESS").toString();
      String fieldNamePhone = new StringBuffer().append(fieldName).append("_").append("PHONE_NUMBER").toString();

      String firstName = (String) dataCap.getFieldAt(dataCap.getIndexOfField(fieldNameFirstName));
      String lastName = (String) dataCap.getFieldAt(dataCap.getIndexOfField(fieldNameLastName));

      String email = (String) dataCap.getFieldAt(dataCap.getIndexOfField(fieldNameEmail));

      String phone = (String) dataCap.getFieldAt(dataCap.getIndexOfField(fieldNamePhone));

      // WebUtils builds the name and the hover; on truncation the hover is kept as built rather
      // than replaced by the full value, unlike the NUMBER and VARCHAR branches.
      value = WebUtils.getFullNameForSingleUser(firstName, lastName);
      hoverText = WebUtils.getHoverTextForSingleUser(firstName, lastName, email, phone, pageContext);

      if ((truncateLength > 0) && (value.length() > truncateLength))
      {
        value = new StringBuffer().append(value.substring(0, truncateLength - 3)).append("...").toString();
      }
    } else if (fieldType.equals("MULTI_USER"))
    {
      // A MULTI_USER field already holds the display text, and its hover text comes from the
      // sibling field with the _HOVER suffix; an empty display text becomes SPACE.
      value = (String) dataCap.getFieldAt(dataCap.getIndexOfField(fieldName));
      if (value.equals(""))
        value = SPACE;
      String hoverField = new StringBuffer().append(fieldName).append("_").append("HOVER").toString();

      hoverText = (String) dataCap.getFieldAt(dataCap.getIndexOfField(hoverField));

      if ((truncateLength > 0) && (value.length() > truncateLength))
      {
        value = new StringBuffer().append(value.substring(0, truncateLength - 3)).append("...").toString();
      }
    } else if (fieldType.equals("PROJECT_NAME"))
    {
      value = (String) dataCap.getFieldAt(dataCap.getIndexOfField(fieldName));
      // The hover shows the project path from the fixed PROJECT_PATH_NAME_LIST field; a null or
      // blank path falls back to the project name.
      String projectPath = (String) dataCap.getFieldAt(dataCap.getIndexOfField("PROJECT_PATH_NAME_LIST"));

      if ((projectPath != null) && (!"".equals(projectPath.trim())))
      {
        hoverText = projectPath;
      } else
      {
        hoverText = value;
      }
    
      if ((truncateLength > 0) && (value.length() > truncateLength))
      {
        value = new StringBuffer().append(value.substring(0, truncateLength - 3)).append("...").toString();
      }
    } else
    {
      // An unsupported type is shown inline with an explanatory hover instead of failing, whereas
      // the custom-portlet variant throws an AppException.
      value = "UNKNOWN TYPE";
      hoverText = new StringBuffer().append("The DATA_TYPE \"").append(fieldType).append("\" of this DB_COLUMN is unknown or unsupported").toString();
    }
    
    // Only the display value is escaped; the hover text is returned as built.
    if ( escapeForHtml )
    {
      value = WebUtils.escapeForHTML( value );
    }

    return new CodeString(value, hoverText);
  }

  /**
   * Formats the value of the given column from a custom portlet data row, together with its hover text.
   * 
   * @param data the values of one row of the custom portlet query
   * 
   */
  public static CodeString retrieveCustomPortletField(PageContext pageContext, Object[] data, PortletColumn column, CustomPortletContent content, boolean truncate, boolean escapeForHtml) throws AppException
  {
    // A missing column yields a CodeString whose two parts are both null.
    if (column == null)
    {
      return new CodeString(null, null);
    }
    String fieldName = column.getColumnAlias();
    String fieldPrompt = column.getPrompt();
    String fieldType = column.getColumnType();
    Boolean truncFlag = column.getTruncateFlag();
    Boolean tooltipFlag = column.getToolTipFlag();
    
    int fieldIndex = 0;

    try
    {
      // Any failure to find the alias becomes a CANNOT_ACCESS_PORTLET_FIELD error naming the
      // prompt and alias; this includes an alias that maps to no index, since unboxing a null
      // Integer fails inside the try.
      fieldIndex = content.getIndexByColumnName(fieldName).intValue();
    } catch (Exception e)
    {
      throw new AppException("KNTA_Messages", "CANNOT_ACCESS_PORTLET_FIELD", new String[]{fieldPrompt, fieldName});
    }
    int truncateLength = 0;
    // The same truncation rule as retrievePortletField, without the extra length.
    if (truncate && truncFlag.booleanValue())
    {
      Integer truncLen = column.getTruncateLength();
      truncateLength = truncLen.intValue();
    }

    String value = SPACE;
    String hoverText = "";

    // A null cell is replaced by "" in the caller's row array itself, so the toString calls below
    // are safe and later reads of the same row see "".
    if (data[fieldIndex] == null)
      data[fieldIndex] = "";

    // Plain scalar types share one branch: CURRENCY goes through CurrencyFormatter, and everything
    // else is shown as its text.
    if (fieldType.equals("NUMBER") || fieldType.equals("VARCHAR") || fieldType.equals("NUMERIC") || fieldType.equals("CURRENCY") || fieldType.equals("PERCENTAGE") || fieldType.equals("TELEPHONE") || fieldType.equals("NUMERIC_SEMICOLON") || fieldType.equals("CUSTOM"))
    {
      String s = data[fieldIndex].toString();

      if (!"".equals(s))
      {
        if (fieldType.equals("CURRENCY"))
          value = CurrencyFormatter.format(pageContext.getSession(), s, true, true, "(", ")", 2);
        else
          value = s;
        // The "<RESTRICTED>" marker in a NUMBER column is replaced by localized restricted text.
        if (fieldType.equals("NUMBER") && "<RESTRICTED>".equals(s))
          value = LocaleController.getValue(pageContext, "RESTRICTED.TXT", "KEXP_Resources");
        if ((truncateLength > 0) && (value.length() > truncateLength))
        {
          hoverText = value;

          // Math.max(1, …) keeps at least one character when the limit is 3 or less; for example,
          // limit 3 on "Alpha" gives "A...".
          value = new StringBuffer().append(value.substring(0, Math.max(1, truncateLength - 3))).append("...").toString();
        }
      }
    } else if (fieldType.equals("DATE") || fieldType.equals("DATE_TIME") || fieldType.equals("TIME"))
    {
      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
      HttpSession session = request.getSession(false);
      Timestamp ts = null;
      // DATE_TIME keeps codes 3 for both date and time; DATE switches the time code to 4 and TIME
      // switches the date code to 4.
      int dateFormat = 3;
      int timeFormat = 3;
      if (fieldType.equals("DATE"))
        timeFormat = 4;
      else if (fieldType.equals("TIME"))
        dateFormat = 4;

      // The class name is compared exactly, so only java.sql.Timestamp itself is used directly.
      // Any other value is parsed from its text with Timestamp.valueOf, which expects the JDBC
      // form yyyy-mm-dd hh:mm:ss[.f], and a parse failure reports the prompt, alias and offending
      // text.
      if ("java.sql.Timestamp".equals(data[fieldIndex].getClass().getName()))
      {
        ts = (Timestamp) data[fieldIndex];
      } else
      {
        String s = data[fieldIndex].toString();

        if (!"".equals(s))
        {
          try
          {
            ts = Timestamp.valueOf(s);
          } catch (Exception e)
          {
            throw new AppException("KEXP_Messages", "PORTLET_COLUMN_IS_NOT_DATE", new String[]{fieldPrompt, fieldName, s});
          }
        }
      }
      // An empty cell leaves ts null, so the value stays SPACE.
      if (ts != null)
      {
        value = DateFormatter.formatDateTime(ts, dateFormat, timeFormat, SessionData.getUserRegionalSettingsCapsule(session), SessionData.getTimeZone(session));

        if ((truncateLength > 0) && (value.length() > truncateLength))
        {
          hoverText = value;

          value = new StringBuffer().append(value.substring(0, Math.max(1, truncateLength - 3))).append("...").toString();
        }
      }

    } else if (fieldType.equals("PERCENTAGE_BAR"))
    {
      String s = data[fieldIndex].toString();

      if (!"".equals(s))
      {
        // The value must parse as a whole integer, so "45.5" raises
        // PORTLET_COLUMN_IS_NOT_PERCENTAGE. The result is clamped to 0..100: 150 becomes 100 and
        // -5 becomes 0.
        int i = 0;
        try
        {
          i = Integer.valueOf(s).intValue();
        } catch (Exception e)
        {
          throw new AppException("KEXP_Messages", "PORTLET_COLUMN_IS_NOT_PERCENTAGE", new String[]{fieldPrompt, fieldName, s});
        }
        if (i > 100)
        {
          i = 100;
        } else if (i < 0)
        {
          i = 0;
        }
       String conditionString = "";
       // When the row has a SUMMARY_CONDITION column, its text is attached after the marker: 100
       // with "RED" becomes "100#@#RED", and without it the result is just "100".
       if(content !=null && content.getIndexByColumnName("SUMMARY_CONDITION")!=null){
         int summaryCondition=content.getIndexByColumnName("SUMMARY_CONDITION").intValue();
         conditionString = (data[summaryCondition] == null) ?  "" :data[summaryCondition].toString();
      }
       
       if(conditionString.length()>0)
        value = new StringBuffer().append(i).append("#@#").append(conditionString).toString();
       else
        value = new StringBuffer().append(i).append("").toString();
        
      } else
      {
        // An empty percentage cell yields "" rather than SPACE.
        value = "";
      }
    } else if (fieldType.equals("USER"))
    {

      String s = data[fieldIndex].toString();

      // A blank or whitespace-only user value shows as SPACE with no hover.
      if (!"".equals(s.trim()))
      {
         value = s;
        String name = value;

        // The username shown in the hover comes from the optional _N companion column, or is the
        // display value when that column is absent.
        if (content.getIndexByColumnName(new StringBuffer().append(fieldName).append(SHORT_NAME).toString()) != null)
        {
          int nameFieldIndex = content.getIndexByColumnName(new StringBuffer().append(fieldName).append(SHORT_NAME).toString()).intValue();
          name = (data[nameFieldIndex] == null) ? "" : data[nameFieldIndex].toString();
        }
        // When the user value is truncated, the hover starts with the name prompt and the full
        // value.
        if ((truncateLength > 0) && (value.length() > truncateLength))
        {
          
          hoverText = new StringBuffer().append(LocaleController.getValue(pageContext, "NAME_PROMPT.TXT", "KEXP_Resources")).append(" ").append(value).toString();

          value = new StringBuffer().append(value.substring(0, Math.max(1, truncateLength - 3))).append("...").toString();
        }

        // The _E and _P companion columns must exist in the content, because their indexes are
        // unboxed without a null check.
        int emailFieldIndex = content.getIndexByColumnName(new StringBuffer().append(fieldName).append(SHORT_EMAIL).toString()).intValue();
        int phoneFieldIndex = content.getIndexByColumnName(new StringBuffer().append(fieldName).append(SHORT_PHONE).toString()).intValue();

        String email = (data[emailFieldIndex] == null) ? "" : data[emailFieldIndex].toString();
        String phone = (data[phoneFieldIndex] == null) ? "" : data[phoneFieldIndex].toString();

        // The hover continues with username, email and phone entries, the last two each on a new
        // line.
        hoverText = new StringBuffer().append(hoverText).append(LocaleController.getValue(pageContext, "USERNAME_PROMPT.TXT", "KEXP_Resources")).append(" ").append(name).toString();
        hoverText = new StringBuffer().append(hoverText).append("\n").append(LocaleController.getValue(pageContext, "EMAIL_PROMPT.TXT", "KEXP_Resources")).append(" ").append(email).toString();
        hoverText = new StringBuffer().append(hoverText).append("\n").append(LocaleController.getValue(pageContext, "PHONE_PROMPT.TXT", "KEXP_Resources")).append(" ").append(phone).toString();
      } else
      {
        value = SPACE;
      }
    } else if (fieldType.equals("SUMMARY_CONDITION_EXCEPTION"))
    {
      String s = data[fieldIndex].toString();
      value = (s == null) ? value : s;
    } else if (fieldType.equals("CURRENCY"))
    {
      String s = data[fieldIndex].toString();

      if (!"".equals(s))
      {
        if ("<RESTRICTED>".equals(s))
        {
          value = LocaleController.getValue(pageContext, "RESTRICTED.TXT", "KEXP_Resources");
        } else
        {
          try
          {
            BigDecimal num = new BigDecimal(s);
            value = CurrencyFormatter.formatNumber(pageContext, num);
          } catch (Exception e)
          {
            value = s;
          }
        }
      } else
      {
        value = "";
      }

    } else if (fieldType.equals("INDEX_NUMBER"))
    {
      // INDEX_NUMBER values are parsed as BigDecimal and formatted under the user's regional
      // settings. Text that is not numeric is shown as it is, "<RESTRICTED>" is localized, and an
      // empty cell gives "".
      String s = data[fieldIndex].toString();

      if (!"".equals(s))
      {
        if ("<RESTRICTED>".equals(s))
        {
          value = LocaleController.getValue(pageContext, "RESTRICTED.TXT", "KEXP_Resources");
        } else
        {
          try
          {
            BigDecimal num = new BigDecimal(s);
            value = NumberFormatter.format(SessionData.getUserRegionalSettingsCapsule(pageContext.getSession()), num, false, true, "-", "", 2, true);
          } catch (Exception e)
          {
            value = s;
          }
        }
      } else
      {
        value = "";
      }

    } else if (fieldType.equals("PROJECT_NAME"))
    {

      String s = data[fieldIndex].toString();
      value = (s == null) ? value : s;

      // PROJECT_NAME needs both the PROJECT_PATH_NAME_LIST and SUMMARY_CONDITION columns in the
      // content, since both indexes are unboxed directly.
      int projectPathIndex = content.getIndexByColumnName("PROJECT_PATH_NAME_LIST").intValue();
      String projectPath = (data[projectPathIndex] == null) ? "" : data[projectPathIndex].toString();
      if ((projectPath != null) && (!"".equals(projectPath.trim())))
      {
        hoverText = projectPath;
      } else
      {
        hoverText = value;
      }

     
      
      int summaryCondition = content.getIndexByColumnName("SUMMARY_CONDITION").intValue();
      String conditionString = (data[summaryCondition] == null) ?  "" :data[summaryCondition].toString();
      if ((truncateLength > 0) && (value.length() > truncateLength))
      {
        value = new StringBuffer().append(value.substring(0, truncateLength - 3)).append("...").toString();
      }
      // The condition is appended after truncation, so it is never cut off. "Alpha" with "GREEN"
      // becomes "Alpha#@#GREEN"; an empty condition still leaves a trailing "#@#", which
      // hasSingleValue treats as multiple values.
      value = new StringBuffer().append(value).append("#@#").append(conditionString).toString();

    } else if (fieldType.equals("MULTI_USER"))
    {
      value = data[fieldIndex].toString();
      if (value.equals(""))
        value = SPACE;
      String hoverField = new StringBuffer().append(fieldName).append("_").append("HOVER").toString();

      // The _HOVER companion column is optional for MULTI_USER; without it, or when it is empty,
      // the hover falls back to the display value.
      if (content.getIndexByColumnName(hoverField) != null)
      {
        int hoverIndex = content.getIndexByColumnName(hoverField).intValue();
        hoverText = (String) data[hoverIndex];
      } else
      {
        hoverText = null;
      }
      if ((hoverText == null) || (hoverText.length() == 0))
      {
        hoverText = value;
      } else
      {
        // Hover data has the form names#@#emails#@#phones, each part ";"-separated, and the parts
        // are passed to getHoverTextForMultiUser. A hover that starts with the marker is left as
        // it is.
        int delimLen = "#@#".length();
        int startPos = 0;
        int endPos = hoverText.indexOf("#@#", startPos);
        if (startPos != endPos)
        {
          String fullNames = hoverText.substring(startPos, endPos);
          startPos = endPos + delimLen;

          endPos = hoverText.indexOf("#@#", startPos);
          String emails = hoverText.substring(startPos, endPos);
          startPos = endPos + delimLen;

          String phones = hoverText.substring(startPos);

          hoverText = WebUtils.getHoverTextForMultiUser(fullNames, emails, phones, ";", pageContext);
        }
      }
      if ((truncateLength > 0) && (value.length() > truncateLength))
      {
        value = new StringBuffer().append(value.substring(0, truncateLength - 3)).append("...").toString();
      }
    } else if (fieldType.equals( "NOTE" ))
    {
      // A NOTE column shows its raw text and takes its hover from the required alias plus _HOVER
      // column.
      value = data[fieldIndex].toString();
      int noteHoverIndex = content.getIndexByColumnName(new StringBuffer().append(fieldName).append("_HOVER").toString()).intValue();
      hoverText = (data[noteHoverIndex] == null) ? "" : data[noteHoverIndex].toString();
    } else
    {
      // Any type not handled above is rejected, naming the prompt and the type.
      throw new AppException("KEXP_Messages", "PORTLET_COLUMN_IS_UNKNOWN_FORMAT", new String[]{fieldPrompt, fieldType});
    }

    String tooltipCol = column.getToolTipColumn();
    try
    {
      // When the tooltip flag is set, the named tooltip column replaces whatever hover was built
      // above, USER and PROJECT_NAME hovers included. Any lookup failure becomes
      // INVALID_PORTLET_TOOLTIP_COLUMN.
      if (tooltipFlag.booleanValue())
      {
        int tooltipIndex = content.getIndexByColumnName(tooltipCol).intValue();
        hoverText = (data[tooltipIndex] == null) ? "" : data[tooltipIndex].toString();
      }
    } catch (Exception e)
    {
      throw new AppException("KEXP_Messages", "INVALID_PORTLET_TOOLTIP_COLUMN", new String[]{fieldPrompt, tooltipCol});
    }
      
    if ( escapeForHtml )
    {
      // Custom portlets use escapeAndFormatForHTML, while retrievePortletField uses escapeForHTML.
      value = WebUtils.escapeAndFormatForHTML( value );
    }
    return new CodeString(value, hoverText);
  }

  /**
   * This method will create a hyperlink based on the column. If the column has not value to be used as a id for
   * lookups this will return null.
   */
  public static String createCustomPortletLink(PageContext pageContext, Object[] data, PortletColumn column, CustomPortletContent content, String prependPath) throws AppException
  {
    String linkType = column.getHyperlinkTypeCode();
    String linkIDColumn = column.getHyperlinkEntityIdColumn();
    String customLink = column.getCustomHyperlink();
    Integer fieldIndex = null;
    String id = null;
    
    // The entity id is read only when an id column is configured. A configured column that is
    // missing, or whose cell is null, yields no link; with no id column, id stays null and is
    // still passed to the URL builders and tokens below.
    if (linkIDColumn != null && !"".equals(linkIDColumn))
    {
      fieldIndex = content.getIndexByColumnName(linkIDColumn);
      if (fieldIndex == null || data[fieldIndex.intValue()] == null)
        return null;
      id = data[fieldIndex.intValue()].toString();
    }

    if ("PACKAGE_DETAIL".equals(linkType))
    {
      return new StringBuffer().append(prependPath).append(URLHelper.getPackageDetailRelativeURL(id)).toString();
    } else if ("REQUEST_DETAIL".equals(linkType))
    {
      String portletID = "";
      if(content.getPortletID() != null)
        portletID = content.getPortletID().toString();
      // Request links carry the portlet's id-cache name: portlet 42 adds
      // "&ID_CACHE_NAME=PORTLET_42", and a content without a portlet id leaves just "PORTLET_".
      return new StringBuffer().append(prependPath).append(URLHelper.getRequestDetailRelativeURL(id)).append("&").append("ID_CACHE_NAME").append("=").append("PORTLET_").append(portletID).toString();
    } else if ("PROJECT_DETAIL".equals(linkType))
    {
      // PROJECT_DETAIL and TASK_DETAIL build their URL with the same project/task helper.
      return new StringBuffer().append(prependPath).append(URLHelper.getProjectTaskDetailRelativeURL(id)).toString();
    } else if ("TASK_DETAIL".equals(linkType))
    {
      return new StringBuffer().append(prependPath).append(URLHelper.getProjectTaskDetailRelativeURL(id)).toString();
    } else if ("PROJECT_OVERVIEW".equals(linkType))
    {
      return new StringBuffer().append(prependPath).append(URLHelper.getProjectOverviewRelativeURL(id)).toString();
    } else if ("CUSTOM".equals(linkType))
    {
      try
      {
        TokenParser tokenParser;
        TokenValueProviderSupport provider;
        tokenParser = new TokenParserSupport();
        // Custom links are resolved as token templates, with the entity id, portlet id,
        // personalization value set id and current username registered as token values.
        provider = new TokenValueProviderSupport(5);
        
        provider.addTokenSource("DSH.PRT.ENTITY_ID", new SimpleFetcher(id), "Entity ID");
        provider.addTokenSource("DSH.PRT.PORTLET_ID", new SimpleFetcher(content.getPortlet().getPortletId()), "Portlet ID");
        provider.addTokenSource("DSH.PRT.PERSON_VALUE_SET_ID", new SimpleFetcher(content.getPortlet().getPersonalizationValueSetId()), "Personalization Value Set ID");
        provider.addTokenSource("SYS.USERNAME", new SimpleFetcher(SessionData.getLogonPacket(pageContext.getSession()).getUser().getUserName()), "Username");
        String QualityCenterURL = ServerConfigAgent.getServerProperty("QUALITY_CENTER_URL"); 
        // The Quality Center token is registered only when the server property is set.
        if ( QualityCenterURL != null)
        {
          provider.addTokenSource("AS.QUALITY_CENTER_URL", new SimpleFetcher(QualityCenterURL), "Quality Center URL");
        }	 
        
        tokenParser.addTokenValueProvider(provider);
        
        // A second provider for the URL-encoded entity id is added only when the link text
        // mentions that token.
        if ( customLink.indexOf("DSH.PRT.ENTITY_ID.TO_URL") > -1 )
        {
          TokenValueProviderURLSupport urlEncodedProvider = new TokenValueProviderURLSupport(1);
          urlEncodedProvider.addTokenSource("DSH.PRT.ENTITY_ID.TO_URL" , new SimpleFetcher(id), "URL Encoded Entity ID");
          tokenParser.addTokenValueProvider(urlEncodedProvider); 
        }
        
        // Any failure during resolution, including a missing custom link, becomes
        // CANNOT_RESOLVE_TOKEN_FOR_HYPERLINK naming the column prompt.
        return tokenParser.resolveTokens(customLink);
      } catch (Exception e)
      {
        throw new AppException("KEXP_Messages", "CANNOT_RESOLVE_TOKEN_FOR_HYPERLINK", new String[]{column.getPrompt()});
      }
    } else
    {
      // Unknown link types, including a null type, are rejected with the prompt and type.
      throw new AppException("KEXP_Messages", "INVALID_PORTLET_HYPERLINK_TYPE", new String[]{column.getPrompt(), linkType});
    }
  }

  /**
   * Returns false for a null portlet; otherwise access depends on ownership by the logged-on
   * user's id.
   */
  public static boolean isPortletAccessible(HttpSession session, Portlet portlet)
  {
    if (portlet == null)
    {
      return false;
    }
    LogonPacket logonPacket = SessionData.getLogonPacket(session);
    return (userOwnsPortlet(portlet, logonPacket.getUser().getUserId()));
  }

  private static boolean userOwnsPortlet(Portlet portlet, Integer userID)
  {
    String parentType = portlet.getParentTypeCode();
    Integer parentID = portlet.getParentId();

    // Portlets whose parent type is NONE are open to everyone, USER_ID portlets only to the user
    // whose id matches, and any other parent type to no one. The parent type must be non-null.
    if (parentType.equals("NONE"))
    {
      return true;
    }

    if (parentType.equals("USER_ID") && parentID.equals(userID))
    {
      return true;
    }

    return false;
  }
  
  public static PortletPersonalizationController getPortletPersonalizationController(HttpServletRequest request, 
                                                           String portletTypeID)
    throws AppException
  {
    // The id text is parsed before the try in the Integer overload, so non-numeric text surfaces
    // as a NumberFormatException rather than an AppException.
    return getPortletPersonalizationController(request, new Integer(portletTypeID));
  }
   
  public static PortletPersonalizationController getPortletPersonalizationController(HttpServletRequest request, 
                                                           Integer portletTypeID)
    throws AppException
  {
    try
    {
      HttpSession session = request.getSession(false);
      RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
      ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
      // Loads the PortletType by id through the session plugin's server connection; the
      // PortletType Class is looked up on first use and cached in the static field by the
      // assignment inside the conditional.
      PortletType pt = (PortletType)Home.load(
                                              portletTypeClass == null ? portletTypeClass = classForName("com.solbevex.dsh.bean.PortletType") 
                                                             : portletTypeClass, portletTypeID, serverCon);
      if (pt == null)
      {
        throw new AppException(ResourceUtil.getMessage("KEXP_Messages", "INVALID_PORTLET_TYPE"));      
      }
      // The controller class named by the portlet type is created through its no-argument
      // constructor. A class that is missing, cannot be created or does not implement
      // PortletPersonalizationController ends up wrapped in an AppException.
      Class classOfController = Class.forName(pt.getControllerClass());
      return (PortletPersonalizationController)classOfController.newInstance();
    }
    catch ( AppException ae )
    {
      // AppExceptions are rethrown unchanged so their own message survives; every other exception
      // is wrapped.
      throw ae;
    }        
    catch (Exception e) 
    {
      throw new AppException(e);
    }        
  }
  
  
  public static String getParamURL(HttpServletRequest request, 
                                   String portletTypeID)
    throws AppException
  {
    return getParamURL(request, new Integer(portletTypeID));
  }

  public static String getParamURL(HttpServletRequest request, 
                                   Integer portletTypeID)
    throws AppException
  {
    try
    {
      HttpSession session = request.getSession(false);
      RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
      ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
      PortletType pt = (PortletType)Home.load(
                                              portletTypeClass == null ? portletTypeClass = classForName("com.solbevex.dsh.bean.PortletType") 
                                                              : portletTypeClass, portletTypeID, serverCon);
      // A portlet type that is not found makes this call fail inside the try, so it also reaches
      // the caller as a wrapped AppException.
      return pt.getParamJspUrl();
    }
    catch ( AppException ae )
    {
      throw ae;
    }        
    catch (Exception e) 
    {
      throw new AppException(e);
    }        
  }
  
  public static boolean canAccessDefaultDashboard(AccessKey userKey)
  {
    // Returns exactly what the access key's canUnlock check gives for that code.
    if(userKey.canUnlock(1088))
      return true;
    else
      return false;
  }
  
   /** 
   * Based on the jspPath passed in this returns if the physical file exists.
   * @param jspPath can be null and if so throws an exception.
   * @return true or false based on if the passed in jsp path exists
   */
  public static boolean jspPathExists(HttpServletRequest request, 
                                      String             jspPath)
  {
    // A null path fails here with a NullPointerException.
    int questionMarkIndex = jspPath.indexOf("?");
    

    // Some jsps may not have parameters(no question mark), in which case we cannot do a substring.
    String pathWithoutParameters = null;
    if (questionMarkIndex == -1)
    {
      pathWithoutParameters = new String(jspPath);
    }
    else
    {
      pathWithoutParameters = jspPath.substring(0, questionMarkIndex);
    }
    
    // The file is looked for under the server archive dir, then /web/, the presentation dir for
    // "knta" and /global/. For example "dsh/view.jsp?id=1" is checked as .../global/dsh/view.jsp.
    String presentationKey = WebUtils.getPresentationDir(request, "knta");
    File jspPathFile = new File(Server.getServerArchiveDir() + "/web/" + presentationKey + "/global/" + pathWithoutParameters);
    return jspPathFile.exists();
  }
  
  public static java.util.List toEXOptionInfoVector(java.util.List portletTypeColumns)
  {
    // The vector is sized for every input column, but only displayable ones are added, in input
    // order.
    java.util.List eoiVector = new Vector(portletTypeColumns.size());
    for (int i = 0; i < portletTypeColumns.size(); i++)
    {
      PortletTypeColumn ptCol = (PortletTypeColumn)portletTypeColumns.get(i);
      if (ptCol.getDisplayableFlag())
      {
        // Each option's value is the column id as text and its label is the column prompt.
        EXOptionInfo eoi = new EXOptionInfo(ptCol.getPortletTypeColumnId().toString(), ptCol.getPrompt(), false);
        eoiVector.add(eoi);
      }
    }
    return eoiVector;
  }

  /**
   * Decodes "codeLen<d>meaningLen<d>code<d>meaning". With ':' as delimiter, "2:5:AB:Hello" decodes
   * to a CodeString whose first part is "Hello" and whose second is "AB". Any input that fails the
   * checks is returned as both parts unchanged.
   */
  public static CodeString decodePortletDrilldownCodeString(String encodedCodeString, char delimiter)
  {

    // Null or empty input decodes to a CodeString with two empty parts.
    if (encodedCodeString != null && !encodedCodeString.equals(""))
    {
      // ENSURE THAT THE String IS WELL FORMED AND RETURN IT IN THE proper CodeString FORM.
      int codeLen = -1;
      int meaningLen = -1;
      String codeLenLit = "";
      String meaningLenLit = "";
      int totalLength = 0;

      String decoded = encodedCodeString;
      try
      {
        StringTokenizer st = new StringTokenizer(decoded, String.valueOf(delimiter));
        // Fewer than two tokens means there is no length header to read.
        if (st.countTokens() <= 1)
          return new CodeString(encodedCodeString, encodedCodeString);

        codeLenLit = st.nextToken();
        meaningLenLit = st.nextToken();

        codeLen = Integer.parseInt(codeLenLit);
        meaningLen = Integer.parseInt(meaningLenLit);

        // Both length fields, both payloads and three delimiters must add up to the whole string:
        // for "2:5:AB:Hello" that is 1+1+2+5+3 = 12.
        totalLength = codeLenLit.length() + meaningLenLit.length() + codeLen + meaningLen + 3;

        // The delimiter must also sit exactly between code and meaning, at index 1+1+2+2 = 6 in
        // the example.
        if (totalLength != decoded.length() || decoded.charAt(codeLenLit.length() + meaningLenLit.length() + 2 + codeLen) != delimiter)
          return new CodeString(encodedCodeString, encodedCodeString);

      } catch (NumberFormatException n)
      {
        // A non-numeric length field means the text is not encoded and is passed back as is.
        return new CodeString(encodedCodeString, encodedCodeString);
      }

      // Data starts after both length fields and their delimiters: index 4 in the example, so the
      // code is chars 4..6 and the meaning starts at 4+2+1 = 7.
      int posOfData = codeLenLit.length() + meaningLenLit.length() + 2;
      return new CodeString(decoded.substring(posOfData + codeLen + 1, posOfData + codeLen + 1 + meaningLen), decoded.substring(posOfData, posOfData + codeLen));
    } else
    {
      return new CodeString("", "");
    }
  }

  /**
   * Throws a timeout error for timed out or recursive queries, otherwise an error describing the failed query.
   */
  public static void formatSqlExceptionForPortlet(Integer timeout, String query, SQLException se, ServerConnectionImpl serverCon) throws AppException
  {
    // The error code is read from the first SQLException in the chain, while the detail text uses
    // the message of the exception passed in.
    SQLException firstSE = AgentUtils.getFirstSQLException( se );
    if (timeout == null)
    {
      // A null timeout falls back to the configured portlet execution timeout.
      timeout = ServerConfigAgent.getPortletExecTimeout();
    }
    
    // A timeout error, or a recursion error while a timeout is in force, is reported as
    // QUERY_TIMED_OUT.
    if( firstSE.getErrorCode() == AgentUtils.TIMEOUT_ERROR ||
        ( firstSE.getErrorCode() == AgentUtils.RECURSIVE_ERROR &&
          timeout.intValue() > AgentUtils.NO_TIMEOUT.intValue() ) ) 
    { 
            throw new AppException( "KNTA_Messages", "QUERY_TIMED_OUT" );                            
    }
    
    // Every other failure becomes PORTLET_QUERY_MISCONFIGURED, whose detail is filled with the SQL
    // message and the query text; the method never returns normally.
    String detail = ResourceUtil.getValue("KNTA_Resources", "PORTLET_SQL_ERROR_DETAIL.TXT", serverCon);
    detail = MessageFormatter.formatMessage(detail, new String[] {se.getMessage(), query});
    throw new AppException("KNTA_Messages", "PORTLET_QUERY_MISCONFIGURED", detail);
  }
  
  
  /**
   * Creates the user friendly text based on user request.
   * 
   * @param params - Array of incoming parameters. Incoming parameters should be an array of [0] Filter Param Prompt - 
   *                 (parameter prompt or label on screen. For example, name, status etc... ) [1] Filter Param Value
   * @param componentType - Array of incoming component types. The component type array should correspond 1 for 1 with params array.
   * @param personalizationValues the portlet personalization values to match against the params
   */
  public static String createFilterText(PageContext           pageContext, 
                                        String[][]            params, 
                                        int[]                 componentType,
                                        List                  personalizationValues )
  {
    PortletPersonalizationValue personalizationValue = null;
    String paramName = null;
    String paramVis = null;
    String singleFilterText = null;
    StringBuffer allFilterText = new StringBuffer(200);
    //remember when we added a filter for next time adding
    boolean filterSet = false;
    
    // Holds one filter piece per params entry; when several personalization values match the same
    // parameter, the last one wins.
    String[] results = new String[params.length];
    
    // outer loop iterates over personalization values
    for (int i = 0; i < personalizationValues.size(); i++)
    {
      personalizationValue = (PortletPersonalizationValue)personalizationValues.get(i);
      paramName = personalizationValue.getParameterName();
      paramVis = personalizationValue.getParameterVisibleValue();
      
      // look for a match in the param names
      for (int j = 0; j < params.length; j++)
      {      
        // params[j][0] is the prompt and params[j][1] the parameter name matched against the
        // personalization value. componentType must be at least as long as params.
        singleFilterText = getFilterTextSingle(pageContext, params[j][0], paramName, params[j][1], paramVis, componentType[j] );
        if ( singleFilterText != null )
        {
          results[j] = singleFilterText;
        }
      }
    }
    
    // Pieces are joined in params order, not in personalization order.
    for (int i = 0; i < params.length; i++)
    {
      if (results[i] != null ) {
        filterSet |= getAndSetFilterSingle(allFilterText, results[i] );
      }
    }
    
    // When any piece was added, the result is the localized label, a space and the pieces, for
    // example the label followed by "Status Open. ".
    if ( filterSet ) 
    {
      // if we did find params
      StringBuffer filterText = new StringBuffer().append(LocaleController.getValue(pageContext, "FILTERED_BY_LABEL.TXT", "KEXP_Resources"))
                                                  .append(SPACE)
                                                  .append(allFilterText.toString());
      return filterText.toString();
    }
    else
    {
      //if none where found
      return new StringBuffer().append(LocaleController.getValue(pageContext, "FILTERED_BY_LABEL.TXT", "KEXP_Resources"))
                                                  .append(SPACE)
                                                  .append(LocaleController.getValue(pageContext, "NONE.TXT", "KEXP_Resources"))
                                                  .append(".")
                                                  .toString();
    }
  }
  
  protected static String getFilterTextSingle(PageContext       pageContext,
                                              String            prompt,
                                              String            paramName,
                                              String            paramNameToMatch,
                                              String            paramVisValue,
                                              int               componentType )
  {
    // Returns null unless both names are present and equal, which createFilterText reads as no
    // match.
    if ( ( (paramName != null) && (paramNameToMatch != null)) )
    {
      if ( !paramName.equals(paramNameToMatch) ) return null;
      String value = paramVisValue;
      // handle multi-select list differently...
      if ( componentType == 4 )
      {
        String[] list = MultiUtils.parse(paramVisValue);  
        int size = list.length;
        ArrayList escapedList = new ArrayList(size);
        
        for (int i=0; i<size; i++)
        {
          escapedList.add( WebUtils.escapeForHTML( list[i] ) );
        }
        
        value = StringUtils.getStringFromArrayList(escapedList, ", ");
      }
      else if (componentType == 3)
      {
        if ("Y".equals(value))
        {
          value = LocaleController.getValue(pageContext, "YES.TXT", "KEXP_Resources");
        }
        else if ("N".equals(value))
        {
          value = LocaleController.getValue(pageContext, "NO.TXT", "KEXP_Resources");
        }        
      }
      else
      {
        value = WebUtils.escapeForHTML( value );
      }
      
      StringBuffer filterText = new StringBuffer(200);
      filterText.append(prompt);
      filterText.append(SPACE);
      filterText.append(value);
      // Each piece ends in ". " so pieces can be concatenated directly.
      filterText.append(". ");
      return filterText.toString();
    }
    return null;
  }
  
  /**
   * Appends a piece only when it is not blank, and reports whether it did.
   */
  protected static boolean getAndSetFilterSingle(StringBuffer allFilterText, String filterText  )
  {
    if ( filterText != null && !"".equals(filterText.trim()) )
    {
      allFilterText.append(filterText);
      return true;
    }
    return false;
  }
    
  /**
   * Assigns columns to graph roles by exact alias: VALUE, COLUMN_VISIBLE, COLUMN_HIDDEN and COLOR.
   * A later duplicate alias replaces an earlier one, and other aliases are ignored.
   */
  public static GraphPortletColumnSet getGraphPortletColumns(List portletColumns)
  {
    GraphPortletColumnSet set = new GraphPortletColumnSet();
    
    for (int i=0; i<portletColumns.size(); i++)
    {
      PortletColumn column = (PortletColumn)portletColumns.get(i);
      String columnAlias = column.getColumnAlias();
      
      if ( "VALUE".equals( columnAlias ))
      {
        set.setValueColumn(column);
      }
      else if ( "COLUMN_VISIBLE".equals( columnAlias ))
      {
        set.setVisibleColumnNameColumn(column);
      }
      else if ( "COLUMN_HIDDEN".equals( columnAlias ))
      {
        set.setHiddenColumnNameColumn(column);
      }
      else if ( "COLOR".equals( columnAlias ))
      {
        set.setColorColumn(column);
      }
    }
    
    return set;
  }
  
  public static String getExceptionMsg(Exception exception)
  {
    int messageType = -1;
    String errorMsg = null;
    // Only the causes are examined; the exception passed in is never checked itself.
    while (exception.getCause() != null)
    {
      exception = (Exception)exception.getCause();
      if (exception instanceof AppException)
      {
        errorMsg = ((AppException)exception).toString();
        messageType = ((AppException)exception).getMessageType();
        // Returns at the first AppException cause with message type 10. Otherwise the result is
        // the text of the deepest AppException cause, or null when no cause is an AppException.
        if (errorMsg != null && messageType == 10)
        {
          return errorMsg;
        }
      }
    }

    return errorMsg;
  }
  
  static Class classForName(String className)
  {
    try
    {
      // Used for the cached PortletType lookup; a missing class is rethrown as
      // NoClassDefFoundError, so callers need not handle the checked exception.
      return Class.forName(className);
    } catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }  
  
}
