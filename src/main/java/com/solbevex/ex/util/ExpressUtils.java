/*
 * Collects static helpers for the servlet and JSP layer: building query strings, links and
 * redirect URLs, rewriting bracketed SQL tokens, mapping file extensions to MIME types, turning
 * posted form values into CodeString meaning/code pairs by component type, applying from/to date
 * rules to a QueryCapsule, and rearranging search components into a two-column layout. Several
 * methods emit JavaScript that fits together by name: appendValidateComponentJS joins validate()
 * calls, appendValidateFunctionEnd wraps them in validateSectionComponents<id>(), and
 * appendValidateTabJS, appendValidateFailJS and appendValidateFailEnd call those generated
 * functions. Shared static state is the extension-to-MIME table filled once at class load, a
 * logger, a debug flag and lazily cached Class objects passed to Home.load.
 */
package com.solbevex.ex.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.BaseContainer;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLDateQueryFlagHelper;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.PercentageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.FileUploadUtils;
import com.solbevex.core.web.util.NavigationPath;
import com.solbevex.core.web.util.NavigationPathUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.drv.web.util.DriveExpressUtils;
import com.solbevex.ex.gui.EXDPConstraints;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.wf.bean.Workflow;

import java.io.IOException;
import java.io.Writer;
import java.sql.Timestamp;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * All members are static; implementing ExpressConstants makes that interface's constants usable
 * here without qualification.
 */
public class ExpressUtils implements ExpressConstants {

  public static final int ERROR_MESSAGE = 0;
  public static final int INFORMATION_MESSAGE = 1;
  public static final int WARNING_MESSAGE = 2;
  public static final int QUESTION_MESSAGE = 3;
  public static final int PLAIN_MESSAGE = 4;
  public static final boolean CODE = true;
  public static final boolean MEANING = false;

  protected static final char DOT = '.';

  /**
   * Maps an upper-case extension, without its dot, to a MIME type; it is filled only by the static
   * block below and read by getMIMEType.
   */
  private static Hashtable mimeTypesHT = new Hashtable();
  /**
   * Source rows for mimeTypesHT as {EXTENSION, type} pairs. Extensions must be upper case because
   * getMIMEType upper-cases the file name before lookup. "SH" appears twice, and since a later put
   * replaces an earlier one, SH resolves to application/x-sh; "MDE" repeats with the same value.
   */
  private static String[][] mimeTypes = {
      {"TXT", "text/plain"},
      {"TEXT", "text/plain"},
      {"INI", "text/plain"},
      {"LOG", "text/plain"},
      {"SCP", "text/plain"},
      {"WTX", "text/plain"},
      {"SH", "text/plain"},
      {"XML", "text/xml"},
      {"XSL", "text/xml"},
      {"HTML", "text/html"},
      {"HTM", "text/html"},
      {"SHTML", "text/html"},
      {"JAVA", "text/java"},

      {"GIF", "image/gif"},
      {"JPG", "image/jpeg"},
      {"JPEG", "image/jpeg"},
      {"JPE", "image/jpeg"},
      {"JFIF", "image/jpeg"},
      {"PJPEG", "image/jpeg"},
      {"PJP", "image/jpeg"},
      {"BMP", "image/bmp"},
      {"DIB", "image/bmp"},
      {"ART", "image/x-jg"},
      {"PCD", "image/x-photo-cd"},
      {"PNG", "image/png"},
      {"TIFF", "image/tiff"},
      {"TIF", "image/tiff"},

      {"JAR", "application/jar-archive"},
      {"CLASS", "application/java"},
      {"ZIP", "application/zip"},
      {"CAB", "application/cabarc"},
      {"DOC", "application/msword"},
      {"LWP", "application/vnd.lotus-wordpro"},
      {"SAM", "application/vnd.lotus-wordpro"},
      {"Z", "application/x-compress"},
      {"HTA", "application/hta"},
      {"JS", "application/x-javascript"},
      {"MOCHA", "application/x-javascript"},
      {"MDB", "application/vnd.ms-access"},
      {"MDA", "application/vnd.ms-access"},
      {"MDE", "application/vnd.ms-access"},
      {"XLS", "application/vnd.ms-excel"},
      {"XLT", "application/vnd.ms-excel"},
      {"XLM", "application/vnd.ms-excel"},
      {"XLD", "application/vnd.ms-excel"},
      {"XLA", "application/vnd.ms-excel"},
      {"XLC", "application/vnd.ms-excel"},
      {"XLW", "application/vnd.ms-excel"},
      {"XLL", "application/vnd.ms-excel"},
      {"PPT", "application/vnd.ms-powerpoint"},
      {"POT", "application/vnd.ms-powerpoint"},
      {"PPA", "application/vnd.ms-powerpoint"},
      {"PPS", "application/vnd.ms-powerpoint"},
      {"PWZ", "application/vnd.ms-powerpoint"},
      {"ENC", "application/pre-encrypted"},
      {"MDE", "application/vnd.ms-access"},
      {"CAT", "application/vnd.ms-pki.seccat"},
      {"CER", "application/pkix-cert"},
      {"CRT", "application/pkix-cert"},
      {"DER", "application/pkix-cert"},
      {"SMI", "application/smil"},
      {"SMIL", "application/smil"},
      {"SSM", "application/streamingmedia"},
      {"TAR", "application/x-tar"},
      {"RTF", "application/rtf"},
      {"TGZ", "application/x-compressed"},
      {"SH", "application/x-sh"},

      {"AIF", "audio/aiff"},
      {"AIFF", "audio/aiff"},
      {"MID", "audio/midi"},
      {"MIDI", "audio/midi"},
      {"MP3", "audio/x-mpeg"},
      {"MP2", "audio/x-mpeg"},
      {"MPA", "audio/x-mpeg"},
      {"ABS", "audio/x-mpeg"},
      {"MPEGA", "audio/x-mpeg"},
      {"AU", "audio/basic"},
      {"RPM", "audio/x-pn-realaudio-plugin"},
      {"WAV", "audio/wav"},
      {"RMM", "audio/x-pn-realaudio"},
      {"RAM", "audio/x-pn-realaudio"},

      {"MPV2", "video/x-mpeg2"},
      {"MP2V", "video/x-mpeg2"},
      {"IVF", "video/x-ivf"},
      {"AVI", "video/avi"},
      {"MPEG", "video/mpeg"},
      {"MPG", "video/mpeg"},
      {"MPE", "video/mpeg"},
      {"MPV", "video/mpeg"},
      {"M1V", "video/mpeg"},
      {"MOV", "video/quicktime"},
      {"QT", "video/quicktime"},
      {"RV", "video/vnd.rn-realvideo"}
  };

  static {
    // Runs once at class load; row order matters because Hashtable.put overwrites an earlier entry
    // with the same key.
    for (int i = 0; i < mimeTypes.length; i++) {
      mimeTypesHT.put(mimeTypes[i][0], mimeTypes[i][1]);
    }
  }

  /**
   * Shared logger for the date-parse debug message in checkDataIntegrityJSP and the search-layout
   * trace in modifySearchLayout.
   */
  protected static Logger logger = LogManager.getLogger("com.solbevex.core.express");

  /**
   * Constructs a query string using a given <code>alias</code> and parameters.
   *
   * @param alias
   * @param params the parameters wrapped in a String[][] with each row representing each
   *               &lt;name, value> pair
   * @return String
   */
  public static String buildQueryString(String alias, String[][] params) {
    // The capacity is only an estimate of about 20 characters per pair; the buffer grows if more
    // is needed.
    StringBuffer sb = new StringBuffer(alias.length() + 20 * params.length);
    sb.append(alias);
    // The first pair is preceded by '?' and the rest by '&'; names and values go in unchanged,
    // with no URL encoding. For alias "a.jsp" and {{"X","1"},{"Y","2"}} the result is
    // "a.jsp?X=1&Y=2"; an empty array returns the alias alone, and a null alias or array throws
    // NullPointerException while sizing the buffer.
    for (int i = 0; i < params.length; i++) {
      if (i == 0) {
        sb.append('?');
      } else {
        sb.append('&');
      }
      sb.append(params[i][0]);
      sb.append('=');
      sb.append(params[i][1]);
    }
    return sb.toString();
  }

  /**
   * Stores the throwable under the standard JSP error attribute so the error page can read it as
   * its exception, then forwards; per the Servlet API, forward throws IllegalStateException if the
   * response is already committed.
   */
  public static final void showErrorMessage(HttpServlet servlet, HttpServletRequest request,
                                            HttpServletResponse response, Throwable t) throws ServletException, IOException {

    request.setAttribute("javax.servlet.jsp.jspException", t);
    RequestDispatcher rd = servlet.getServletContext().getRequestDispatcher("/web/knta/global/Error.jsp");
    rd.forward(request, response);
  }

  public static final String replaceSQLString(String value) {

    // Null yields an empty string instead of throwing.
    if (value == null) {
      return "";
    }

    int len = value.length();
    StringBuffer buff = new StringBuffer(len);
    char[] chars = new char[len];
    value.getChars(0, len, chars, 0);

    // Every whitespace character, tabs and line breaks included, becomes one space (runs are not
    // collapsed), and each double quote gains a leading backslash; everything else is copied.
    // Example: a, tab, b, quote, c becomes a b\"c.
    for (int i = 0; i < len; i++) {
      char c = chars[i];
      if (Character.isWhitespace(c)) {
        buff.append(' ');
      } else if (c == '"') {
        buff.append("\\\"");
      } else {
        buff.append(c);
      }
    }

    return buff.toString();

  }

  public static final String extractSQLTokens(String value) {
    if (value == null) {
      return "";
    }

    int len = value.length();
    StringBuffer tokenlist = new StringBuffer(len);

    // EXTRACT THE OUTERMOST TOKENS OF PATTERN [...STUFF...], SEPARATED BY ";#;"

    int startPos = 0;
    // level counts open brackets; only a '[' seen at level 0 marks a token start, so nested
    // brackets stay inside their outer token. For "x [a [b]] y [c]" the result is "[a
    // [b]];#;[c];#;": each token keeps its brackets and is followed by the separator, the last one
    // included. Text outside brackets is not returned.
    int level = 0;
    for (int i = 0; i < len; i++) {
      if (value.charAt(i) == '[') {
        if (level == 0) {
          startPos = i;
        }
        level++;
      } else if ((value.charAt(i) == ']') && (--level == 0)) {
        tokenlist.append(value.substring(startPos, i + 1));
        tokenlist.append(";#;");
      }
    }

    return tokenlist.toString();
  }

  /**
   * Takes the original value and substitutes its outermost [...] tokens with the parsedTokens,
   * in order. Tokens without a matching parsed token are dropped.
   *
   * @param value        the sql: "... [] ... [] ..."
   * @param parsedTokens the tokens separated by ";#;"
   * @return the new sql: "... '...' ..."
   */
  public static final String integrateParsedSQLTokens(String value, String parsedTokens) {

    // The parsed tokens are expected in the order extractSQLTokens found them; with none, the SQL
    // is returned untouched.
    String[] tokens = StringUtils.getArrayFromString(parsedTokens, ";#;");
    if (tokens.length == 0) {
      return value;
    }

    // A null value throws here, after the token check.
    int len = value.length();
    StringBuffer sql = new StringBuffer(len);
    char[] chars = new char[len];
    value.getChars(0, len, chars, 0);

    // COPY CHARACTERS AND SQL TOKENS.
    int level = 0, tokenNum = 0;

    // Characters inside any bracket pair, and the brackets themselves, are dropped; characters at
    // level 0 are copied. When an outermost pair closes, the next parsed token is inserted with
    // each single quote doubled. For value "a [x] b [y]" and parsedTokens "1;#;O'K" the result is
    // "a 1 b O''K". If tokens run out, later bracketed sections vanish with nothing inserted.
    for (int i = 0; i < len; i++) {
      if (chars[i] == '[') {
        level++;
      } else if (chars[i] == ']') {
        level--;
        if ((level == 0) && (tokens.length > tokenNum)) {
          sql.append(StringUtils.replaceString(tokens[tokenNum++], "'", "''"));
        }
      } else if (level == 0) {
        sql.append(chars[i]);
      }
    }

    return sql.toString();
  }

  public static final String removeWhiteSpace(String value) {
    // Null yields "" instead of throwing.
    if (value == null) {
      return "";
    }

    int len = value.length();
    StringBuffer buff = new StringBuffer(len);
    char[] chars = new char[len];
    value.getChars(0, len, chars, 0);

    // Removes every character Character.isWhitespace accepts, line breaks included, not just
    // spaces: " a b\n" becomes "ab".
    for (int i = 0; i < len; i++) {
      char c = chars[i];
      if (!Character.isWhitespace(c)) {
        buff.append(c);
      }
    }

    return buff.toString();

  }

  /**
   * Debug aid writing to standard output with carriage returns and line feeds shown as the
   * two-character escapes \r and \n, so line-ending differences are visible; println("\n") ends
   * the output with a blank line. A null argument throws.
   */
  public static void printChars(String s) {
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '\n':
          System.out.print("\\n");
          break;
        case '\r':
          System.out.print("\\r");
          break;
        default:
          System.out.print(c);
      }
    }
    System.out.println("\n");
  }

  public static String getMIMEType(String fileName) {
    // Matching is case-insensitive because both the table keys and the name are upper case. Text
    // after the last dot is the extension; with no dot, lastIndexOf gives -1 and the whole name is
    // looked up. "photo.jpg" gives image/jpeg, "data.tar.gz" looks up GZ and falls back to the
    // default type, and a null name throws.
    String s = fileName.toUpperCase();
    int ndx = s.lastIndexOf('.');
    String extension = s.substring(ndx + 1);
    String mimeType = (String) mimeTypesHT.get(extension);
    if (mimeType == null) {
      mimeType = "application/octetstream";
    }
    return mimeType;
  }

  /**
   * Strips a two-character prefix and parses the rest: "P_12" gives 12, and "P_" or "P_ " gives
   * INVALID_PARAM_INDEX. Any name not starting with P_ loses its first two characters the same
   * way, so "U_7" gives 7. A non-numeric remainder throws NumberFormatException, and a name under
   * two characters throws StringIndexOutOfBoundsException.
   */
  public static int extractParamInt(String paramName) {
    int paramIndex = INVALID_PARAM_INDEX;
    String paramInt;
    if (paramName.startsWith("P_")) {
      paramInt = paramName.substring("P_".length());
    } else {
      paramInt = paramName.substring("U_".length());
    }
    if (paramInt != null && !paramInt.trim().equals("")) {
      paramIndex = Integer.parseInt(paramInt);
    } else {
      paramIndex = INVALID_PARAM_INDEX;
    }
    return paramIndex;
  }


  /**
   * Cached Class for Validation, resolved on first use through classForName.
   */
  static Class validationClass;

  /**
   * Convenience overload with no request and isWfEvent false, so componentType 11 always yields
   * null through it.
   */
  public static CodeString checkDataIntegrityJSP(Integer validationId, String prompt, int componentType, Map valHash, String paramName, String paramValueCode, String paramValueMeaning, String entityTypeName, ServerConnectionImpl serverCon, HttpSession session) throws AppException, Exception {
    return checkDataIntegrityJSP(validationId, prompt, componentType, valHash, paramName, paramValueCode, paramValueMeaning, null, entityTypeName, serverCon, session, false);
  }

  /**
   * Converts one submitted parameter into a CodeString(meaning, code) according to componentType,
   * using the Validation loaded from validationId for data masks and length limits. Type 1 applies
   * upper-case or number masks, 5 normalizes line breaks and checks the maximum length, 7
   * reformats a timestamp code, 11 resolves an attachment, and any other type passes the pair
   * through. Errors surface as AppException with a KEXP_Messages key; a null return means the date
   * code could not be read or, for type 11, that no request was given.
   */
  public static CodeString checkDataIntegrityJSP(Integer validationId, String prompt, int componentType, Map valHash, String paramName, String paramValueCode, String paramValueMeaning, HttpServletRequest req, String entityTypeName, ServerConnectionImpl serverCon, HttpSession session, boolean isWfEvent) throws AppException, Exception {

    CodeString ret = new CodeString();

    // val is null when nothing loads for validationId; every mask and length test checks it first,
    // so the numeric catch below is reached only with a non-null val.
    Validation val = (Validation) Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass, validationId, serverCon);
    String username = serverCon.getUsername();

    switch (componentType) {
      case 1:
        // ALPHA_UPPER upper-cases both halves; a null meaning or code throws NullPointerException
        // here.
        if (val != null && val.getDataMask().getCodeAsString().equals("ALPHA_UPPER")) {
          ret = new CodeString(paramValueMeaning.toUpperCase(), paramValueCode.toUpperCase());
        } else if (val != null && (val.getDataMask().getCodeAsString().equals("NUMERIC") || val.getDataMask().getCodeAsString().equals("CURRENCY") || val.getDataMask().getCodeAsString().equals("PERCENTAGE"))) {
          ret = new CodeString("", "");
          try {
            String rawValue = paramValueCode;
            // The formatters run only when the code is empty: the display text in meaning is
            // parsed with the session's locale settings into a raw value that can serve as the
            // code.
            if (paramValueCode == null || "".equals(paramValueCode)) {
              rawValue = paramValueMeaning;
              if (val.getDataMask().getCodeAsString().equals("NUMERIC")) {
                rawValue = NumberFormatter.parse(session, rawValue);
              } else if (val.getDataMask().getCodeAsString().equals("CURRENCY")) {
                rawValue = CurrencyFormatter.parse(session, rawValue);
              } else if (val.getDataMask().getCodeAsString().equals("PERCENTAGE")) {
                rawValue = PercentageFormatter.parse(session, rawValue);
              }
            }

            // KEEP THE GIVEN CODE, OTHERWISE USE THE PARSED MEANING
            if (paramValueCode == null || "".equals(paramValueCode)) {
              ret = new CodeString(paramValueMeaning, rawValue);
            } else {
              ret = new CodeString(paramValueMeaning, paramValueCode);
            }
          } catch (Exception e) {
            // Any failure in the parse is reported as PARAM_NOT_DECIMAL_NUMBER, with the prompt,
            // entity type name and the mask's decimal-places attribute as message arguments.
            throw new AppException("KEXP_Messages", "PARAM_NOT_DECIMAL_NUMBER", new String[]{prompt, entityTypeName, String.valueOf(val.getValidationAttribute(CLTextField.DECIMAL_PLACES_TOKEN).getCodeAsString())});
          }
        }

        // If a mask branch left the code or the meaning empty, that half is filled from the
        // submitted values.
        if (ret.getCodeAsString().equals("")) {
          ret = new CodeString(ret.getMeaning(), paramValueCode);
        }
        if (ret.getMeaning().equals("")) {
          ret = new CodeString(paramValueMeaning, ret.getCode());
        }

        break;


      case 5:
        if (val != null && val.getDataMask().getCodeAsString().equals("ALPHA_UPPER")) {
          ret = new CodeString(paramValueMeaning.toUpperCase(), paramValueCode.toUpperCase());
        }

        // Line breaks are normalized before the length check so CR LF counts as one character:
        // with a limit of 10, "abcd\r\nefgh" (10 characters raw) becomes 9 and passes. The
        // upper-cased pair built above keeps its original line breaks; the normalized text is used
        // only by the fallbacks below.
        paramValueMeaning = paramValueMeaning.replaceAll("\r\n", "\n");
        paramValueCode = paramValueCode.replaceAll("\r\n", "\n");

        String maxLength = null;
        if (val != null && val.getMaxLength() != null) {
          maxLength = val.getMaxLength().toString();
        }

        // Only the meaning is measured against getMaxLength; the code is not checked.
        if (maxLength != null && !maxLength.trim().equals("")) {
          if (paramValueMeaning.length() > val.getMaxLength().intValue()) {
            throw new AppException("KEXP_Messages", "TEXTFIELD_OVER_MAXLENGTH", new String[]{prompt, entityTypeName});
          }
        }

        if (ret.getCodeAsString().equals("")) {
          ret = new CodeString(ret.getMeaning(), paramValueCode);
        }
        if (ret.getMeaning().equals("")) {
          ret = new CodeString(paramValueMeaning, ret.getCode());
        }

        break;


      case 7:
        // the code holds the date as a timestamp string; an unparsable value yields null.
        CodeString paramCodeString = null;
        Date cDate = null;
        // An empty code passes through unchanged. Otherwise Timestamp.valueOf needs the JDBC
        // escape form yyyy-[m]m-[d]d hh:mm:ss[.f...]; a null code also makes it throw, so null too
        // yields a null result.
        if ("".equals(paramValueCode)) {
          ret = new CodeString(paramValueMeaning, paramValueCode);
        } else {
          try {
            cDate = Timestamp.valueOf(paramValueCode);
          } catch (Exception e) {
            logger.log(LogLevel.DEBUG, "Datefield with paramName = " + paramName + " contains incomplete data - skipping info for this field.", username);
            ret = null;
            break;
          }
          // Both halves become the DB-format string, so the submitted display meaning is replaced.
          String cCode = DateFormatter.getDBTimeFormat(cDate);
          String cMeaning = cCode;
          ret = new CodeString(cMeaning, cCode);
        }
        break;


      case 11:

        // Attachments need the request to read their companion parameters; without it the method
        // returns null instead of a pair.
        if (req == null)
          return null;

        String fileName = FileUploadUtils.getFileName(paramName, req);
        CodeString tempFileCS = CodeString.decode(req.getParameter("ATTACH_TEMP_FILE_" + paramName));
        String tempFile = null;
        if (tempFileCS != null) {
          tempFile = tempFileCS.getMeaning();
        }
        // The hidden paramName+"HV" parameter carries the previously stored value as an encoded
        // CodeString; when it is absent the submitted pair is returned unchanged.
        String hdFileName = req.getParameter(paramName + "HV");
        if (hdFileName == null) {
          return new CodeString(paramValueMeaning, paramValueCode);
        }
        boolean isRemoved = FileUploadUtils.isRemoveButtonClicked(paramName, req);
        String preloadedFileName = req.getParameter(paramName + "_LOOKAHEAD_ATTACHMENT_FILE");

        // Three outcomes follow. With nothing new (no upload name, preloaded file or temp file)
        // and remove clicked, the value is cleared; with nothing new and no remove, the decoded
        // hidden value is kept; otherwise a server-side name is chosen.
        if ((fileName == null || fileName.trim().length() == 0) && isRemoved && (preloadedFileName == null || preloadedFileName.trim().length() == 0) && (tempFile == null || tempFile.trim().length() == 0)) {
          //a null null pair empties the value.
          ret = new CodeString(null, null);
        } else if ((fileName == null || fileName.trim().length() == 0) && (preloadedFileName == null || preloadedFileName.trim().length() == 0) && (tempFile == null || tempFile.trim().length() == 0)) {
          //no file is attached and it is not removed so picking up the old value.
          CodeString hdFileNameCS = CodeString.decode(hdFileName);
          ret = new CodeString(hdFileNameCS.getMeaning(), hdFileNameCS.getCodeAsString());
        } else {
          /* return a pair of codestring whose code is the server side file name */
          String serverFileName = "";
          /* workflow events use the preloaded file */
          if (isWfEvent && preloadedFileName != null && !preloadedFileName.equals("")) {
            serverFileName = preloadedFileName;
          } else if (tempFile != null && tempFile.trim().length() > 0) {
            /* reuse an already uploaded file instead of uploading it again */
            serverFileName = tempFile;
          } else {
            serverFileName = FileUploadUtils.uploadAttachmentFile(paramName, req, serverCon);
          }
          // Server names are chosen in this order: a workflow event's preloaded file, then an
          // earlier temp upload, then a fresh upload; outside workflow events a preloaded file
          // alone still leads to the upload call. The meaning is the original name recovered from
          // the chosen server name, and the code is the server name itself.
          ret = new CodeString(FileUploadUtils.getOriginalFileName(serverFileName), serverFileName);
        }
        break;



      default:
        // Types without a branch keep the submitted meaning and code unchanged.
        ret = new CodeString(paramValueMeaning, paramValueCode);
        break;
    }

    return ret;
  }


  /**
   * Left-pads a single character with "0": "7" gives "07", while "12" and "" come back unchanged;
   * null throws.
   */
  private static String padDigit(String val) {
    if (val.length() == 1) {
      return new String("0" + val);
    } else {
      return val;
    }
  }

  /**
   * Strips one date or time component suffix and then one DATE or TIME qualifier, leaving the base
   * parameter name: "P_5DATEMONTH" and "P_5DAY" give "P_5", and "P_5TIMEAMPM" gives "P_5". DATE is
   * removed only after MONTH, DAY or YEAR, and TIME only after HOUR, MINUTE, SECOND or AMPM, so
   * "P_5TIMEDAY" gives "P_5TIME". Names with no such suffix are returned unchanged.
   */
  public static String parseDateTimeParam(String paramName) {
    if (paramName.endsWith("MONTH")) {  // month, AMPM, year, etc
      paramName = paramName.substring(0, paramName.length() - "MONTH".length());
      if (paramName.endsWith("DATE")) {
        paramName = paramName.substring(0, paramName.length() - "DATE".length());
      }
    } else if (paramName.endsWith("DAY")) {
      paramName = paramName.substring(0, paramName.length() - "DAY".length());
      if (paramName.endsWith("DATE")) {
        paramName = paramName.substring(0, paramName.length() - "DATE".length());
      }
    } else if (paramName.endsWith("YEAR")) {
      paramName = paramName.substring(0, paramName.length() - "YEAR".length());
      if (paramName.endsWith("DATE")) {
        paramName = paramName.substring(0, paramName.length() - "DATE".length());
      }
    } else if (paramName.endsWith("HOUR")) {
      paramName = paramName.substring(0, paramName.length() - "HOUR".length());
      if (paramName.endsWith("TIME")) {
        paramName = paramName.substring(0, paramName.length() - "TIME".length());
      }
    } else if (paramName.endsWith("MINUTE")) {
      paramName = paramName.substring(0, paramName.length() - "MINUTE".length());
      if (paramName.endsWith("TIME")) {
        paramName = paramName.substring(0, paramName.length() - "TIME".length());
      }
    } else if (paramName.endsWith("SECOND")) {
      paramName = paramName.substring(0, paramName.length() - "SECOND".length());
      if (paramName.endsWith("TIME")) {
        paramName = paramName.substring(0, paramName.length() - "TIME".length());
      }
    } else if (paramName.endsWith("AMPM")) {
      paramName = paramName.substring(0, paramName.length() - "AMPM".length());
      if (paramName.endsWith("TIME")) {
        paramName = paramName.substring(0, paramName.length() - "TIME".length());
      }
    }

    return (paramName);

  }

  /**
   * Copies the field's row, column and grid width into layout constraints; nothing else about the
   * field is carried over.
   */
  public static EXDPConstraints getFieldCons(Field f) {
    int row = f.getRowNumber();
    int col = f.getColumnNumber();
    int wid = f.getGridWidth();
    return new EXDPConstraints(row, col, wid);
  }


  // ***************************************************************************
  // CHECK WHETHER STRING < MAX LENGTH.
  //  OTHERWISE THE FIRST 'MAXLEN' CHARACTERS WITH
  // '...' APPENDED ARE RETURNED.
  // ***************************************************************************

  public static String getHTMLDisplayValue(String text, int maxLength) {
    // Blank or null text gives a non-breaking-space entity so an HTML cell still renders. The
    // length test is strict, so text exactly maxLength long is still cut and suffixed: "abcde"
    // with 5 gives "abcde...". The text is not HTML-escaped, and a negative maxLength throws from
    // substring.
    if (text == null || text.trim().length() == 0) {
      return "&nbsp;";
    } else if (text.length() < maxLength) {
      return text;
    }

    return (new StringBuffer()).append(text.substring(0, maxLength)).append("...").toString();

  }

  // ***************************************************************************
  // CHECK IF USER ENTERED FROM / TO DATES
  // IF ONLY THE 'FROM' DATE IS ENTERED, DEFAULT THE 'TO' DATE TO THE CURRENT DATE,
  // OR TO THE 'FROM' DATE IF THE 'FROM' DATE IS AFTER THE CURRENT DATE.
  // ONLY A 'TO' DATE IS AN ERROR, AS IS A 'FROM' DATE AFTER THE 'TO' DATE.
  // IF NEITHER IS ENTERED, MAKE NO CHANGE.
  // ***************************************************************************

  public static final int INVALID_PARAM_INDEX = -1;
  /**
   * Values for setParameterType: 0 writes through setQueryParameterAt and 1 through setFieldAt;
   * any other value also takes the setFieldAt path through the default labels.
   */
  public static final int FROM_TO_DATES_SET_QUERY_PARAMETER = 0;
  public static final int FROM_TO_DATES_SET_PARAMETER = 1;


  /**
   * Reads CREATED_FROM and CREATED_TO from the request; the three index arguments say where the
   * from date, the to date and the query-date flag go in qc. Parsing uses the session's settings,
   * and failures are swallowed. Because both parses share one try, a bad from date leaves the to
   * date unread, so nothing is written at all; a bad to date alone is treated as a from-only
   * entry.
   */
  public static void handleFromToDates(HttpServletRequest req, QueryCapsule qc, ServerConnectionImpl serverCon, int dateIndex, int fromDateIndex, int toDateIndex, int setParameterType) throws AppException {
    int dateOption = 0; //0 => no date is present
    final int INPUT_FROM_DATE_CASE = 1;
    final int INPUT_TO_DATE_CASE = 2;
    final int INPUT_FROM_TO_DATE_CASE = 3;
    String pValue = null;
    boolean queryDateExpired = false;
    Timestamp fromDate = null;
    Timestamp toDate = null;
    String fromDateStr = null;
    String toDateStr = null;

    String formattedFromDate = null;
    String temp2 = null;
    Date cDateFrom = null;
    Date cDateTo = null;

    //Get the datefrom and to values from the request
    try {
      cDateFrom = DateFormatter.parseDateTime(req.getSession(), req.getParameter("CREATED_FROM"));
      cDateTo = DateFormatter.parseDateTime(req.getSession(), req.getParameter("CREATED_TO"));
    } catch (Exception e) {
      //do nothing
    }

    //Get the From value from Request
    try {
      if (cDateFrom != null) {
        fromDate = new Timestamp(cDateFrom.getTime());
        switch (setParameterType) {
          case ExpressUtils.FROM_TO_DATES_SET_QUERY_PARAMETER:
            qc.setQueryParameterAt(fromDateIndex, fromDate);
            break;
          case ExpressUtils.FROM_TO_DATES_SET_PARAMETER:
          default:
            qc.setFieldAt(fromDateIndex, fromDate.toString());
            break;
        }
        // dateOption is a sum of flags: 1 for a from date and 2 for a to date, so 3 means both and
        // 0 means neither, which leaves qc unchanged.
        dateOption = dateOption + INPUT_FROM_DATE_CASE;
      }
    } catch (Exception e) {
      throw (new AppException(e));
    }
    //Get the To value from request
    try {
      if (cDateTo != null) {
        toDate = new Timestamp(cDateTo.getTime());
        switch (setParameterType) {
          case ExpressUtils.FROM_TO_DATES_SET_QUERY_PARAMETER:
            qc.setQueryParameterAt(toDateIndex, toDate);
            break;
          case ExpressUtils.FROM_TO_DATES_SET_PARAMETER:
          default:
            qc.setFieldAt(toDateIndex, toDate);
            break;
        }
        dateOption = dateOption + INPUT_TO_DATE_CASE;
      }
    } catch (Exception ex) {
      throw (new AppException(ex));
    }
    switch (dateOption) {
      case INPUT_FROM_DATE_CASE:
        // A from date in the future becomes the to date as well, giving a one-instant range;
        // otherwise the to date becomes the current time as a timestamp string. Both paths write
        // the same query-date flag at dateIndex.
        if (fromDate.after(new Timestamp(System.currentTimeMillis()))) {
          queryDateExpired = true;
          switch (setParameterType) {
            case ExpressUtils.FROM_TO_DATES_SET_QUERY_PARAMETER:
              qc.setQueryParameterAt(toDateIndex, fromDate);
              qc.setQueryParameterAt(dateIndex, (new Integer(CLDateQueryFlagHelper.getQueryDateFlag(true, false, true, false, 0))));
              break;
            case ExpressUtils.FROM_TO_DATES_SET_PARAMETER:
            default:
              qc.setFieldAt(toDateIndex, fromDate);
              qc.setFieldAt(dateIndex, (new Integer(CLDateQueryFlagHelper.getQueryDateFlag(true, false, true, false, 0))));
              break;
          }

        } else {
          switch (setParameterType) {
            case ExpressUtils.FROM_TO_DATES_SET_QUERY_PARAMETER:
              qc.setQueryParameterAt(toDateIndex, (new Timestamp(System.currentTimeMillis())).toString());
              qc.setQueryParameterAt(dateIndex, (new Integer(CLDateQueryFlagHelper.getQueryDateFlag(true, false, true, false, 0))));
              break;
            case ExpressUtils.FROM_TO_DATES_SET_PARAMETER:
            default:
              qc.setFieldAt(toDateIndex, (new Timestamp(System.currentTimeMillis())).toString());
              qc.setFieldAt(dateIndex, (new Integer(CLDateQueryFlagHelper.getQueryDateFlag(true, false, true, false, 0))));
              break;
          }
        }
        break;
      case INPUT_TO_DATE_CASE:
        // Reached only after the to date has already been written into qc; the error names
        // Creation-Date-From as the missing required field.
        throw (new AppException(0, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[]{"Creation-Date-From"})));
      case INPUT_FROM_TO_DATE_CASE:
        // after() is strict, so equal from and to dates are accepted; a from date one second after
        // the to date throws INVALID_FROM_TO_DATE_RANGE before the flag is written.
        if (fromDate.after(toDate)) {
          throw (new AppException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_FROM_TO_DATE_RANGE")));
        }
        switch (setParameterType) {
          case ExpressUtils.FROM_TO_DATES_SET_QUERY_PARAMETER:
            qc.setQueryParameterAt(dateIndex, (new Integer(CLDateQueryFlagHelper.getQueryDateFlag(true, false, true, false, 0))));
            break;
          case ExpressUtils.FROM_TO_DATES_SET_PARAMETER:
          default:
            qc.setFieldAt(dateIndex, (new Integer(CLDateQueryFlagHelper.getQueryDateFlag(true, false, true, false, 0))));
            break;
        }
        break;
      default:
        break;
    }
  }

  public static String formatTimestamp(PageContext pageContext, Timestamp ts) {

    // Null gives "" without reaching the formatter; other values are formatted with LONG styles
    // for both date and time through the pageContext.
    if (ts == null) {
      return "";
    }

    return DateFormatter.formatDateTime(pageContext, ts, java.text.DateFormat.LONG, java.text.DateFormat.LONG);

  }

  /**
   * The shorter overloads fill in defaults (no style, no span, no window key, no truncation) and
   * delegate down to the nine-argument form.
   */
  public static String createURLLink(String url, String text, boolean useNewWindow) {

    return createURLLink(url, text, useNewWindow, null);
  }

  public static String createURLLink(String url, String text, boolean useNewWindow, String linkStyle) {

    return createURLLink(url, text, useNewWindow, false, linkStyle);
  }

  public static String createURLLink(String url, String text, boolean useNewWindow, boolean useSpan, String linkStyle) {

    return createURLLink(url, text, useNewWindow, false, linkStyle, null);
  }

  public static String createURLLink(String url, String text, boolean useNewWindow, boolean useSpan, String linkStyle,
                                     String uniqueKey) {
    return createURLLink(url, text, useNewWindow, useSpan, linkStyle, uniqueKey, new Integer(0), null, null);
  }

  /**
   * Builds one HTML anchor. URL and text are inserted unescaped; only the hover text goes through
   * WebUtils.escapeForHover. For url "a.jsp", text "Go", no new window and style "x", the result
   * is <A class="x" href="a.jsp" >Go</A>.
   */
  public static String createURLLink(String url, String text, boolean useNewWindow, boolean useSpan, String linkStyle,
                                     String uniqueKey, Integer truncation, String label, PageContext pageContext) {
    StringBuffer linkClass = new StringBuffer();
    StringBuffer spanTagOpen = new StringBuffer();
    StringBuffer spanTagClose = new StringBuffer();
    StringBuffer urlLink = new StringBuffer();
    int truncNum = (truncation != null) ? truncation.intValue() : 0;
    String hover = null;
    String displayText = null;

    // Truncation needs a non-zero length shorter than the text plus both label and pageContext;
    // then the full text becomes hover text and the truncated text is shown. With truncation 0 or
    // text already short enough, the full text is shown and no hover handlers are added.
    if ((truncNum != 0) && (truncNum < text.length()) && ((label != null) && (pageContext != null))) {
      hover = text;
      displayText = DriveExpressUtils.truncateString(text, String.valueOf(truncation), pageContext);
    }

    // A style either wraps the link text in a span or becomes the anchor's class attribute; a null
    // or empty style adds neither.
    if (linkStyle != null && !linkStyle.equals("")) {
      if (useSpan) {
        spanTagOpen.append("<span class=\"").append(linkStyle).append("\">");
        spanTagClose.append("</span>");
      } else {
        linkClass.append(" class=\"").append(linkStyle).append("\"");
      }
    }

    String urlText;

    // A unique key takes precedence over popup wrapping: with a key the raw URL is used and the
    // link targets the WINDOID_<key> window, opening it through openWindoidWithMenu; without a
    // key, useNewWindow routes the URL through URLHelper.getPopupURL.
    if (useNewWindow && (uniqueKey == null || "".equals(uniqueKey))) {
      urlText = URLHelper.getPopupURL(url);
    } else {
      urlText = url;
    }

    urlLink.append("<A").append(linkClass).append(" href=\"").append(urlText).append("\"").append(" ");
    if (uniqueKey != null && !"".equals(uniqueKey)) {
      urlLink.append("target=\"WINDOID_" + uniqueKey + "\" ");
      urlLink.append("onclick='openWindoidWithMenu(\"" + uniqueKey + "\");'");
    }
    if (hover != null) {
      urlLink.append("onMouseOver=\"showHoverText('").append(WebUtils.escapeForHover(hover, true)).append("',").append(
          25).append(",").append(15).append(",'").append(label).append("');return true;\"");
      urlLink.append(" onMouseOut=\"hideHoverText();\"");

    }
    urlLink.append(">");
    urlLink.append(spanTagOpen);
    if (hover != null) {
      urlLink.append(displayText);
    } else {
      urlLink.append(text);
    }
    urlLink.append(spanTagClose).append("</A>");

    return urlLink.toString();
  }

  /**
   * Creates a hyper link for the attachments.
   *
   * @param request
   * @param entityID
   * @param fileName
   * @param displayText
   * @param sourceId
   * @param truncation
   * @param label
   * @param pageContext
   * @param attachmentId
   * @return
   */
  public static String createAttachmentLink(HttpServletRequest request, int entityID, String fileName, String displayText, String sourceId, String truncation, String label, PageContext pageContext, String attachmentId) {
    // Resolves the absolute attachment URL from the session's URLHelper using entity id, source id
    // and file name, then leaves the markup and truncation to DriveExpressUtils.
    String link = SessionData.getURLHelper(request.getSession()).getAttachmentAbsoluteURL(entityID, sourceId, fileName);
    return DriveExpressUtils.createAttachmentReferenceLink(link, displayText, label, truncation, pageContext, attachmentId);
  }


  public static String getRequestURI(HttpServletRequest req) {
    String uri = req.getRequestURI();
    // Appends "?" and the query string only when the URI has no "?" of its own.
    if (uri.indexOf("?") == -1) {
      uri = (new StringBuffer()).append(uri).append("?").append(req.getQueryString()).toString();
    }
    return uri;
  }

  public static String getRequestUCRTNoQuery(HttpServletRequest req) {
    String uri = req.getRequestURI();
    // Cuts at the first "?" only when the URI ends with the query string text.
    if (uri.endsWith(req.getQueryString())) {
      uri = uri.substring(0, uri.indexOf("?"));
    }
    return uri;
  }

  public static String getServletHandle(HttpServletRequest req) {
    try {
      // Returns the last segment of the servlet path, e.g. "/web/Main" gives "Main"; a path
      // without '/' is returned whole, and any exception gives "".
      String servletName = req.getServletPath();
      int start = servletName.lastIndexOf('/');
      return servletName.substring((start + 1), (servletName.length()));
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Rewrites request URLs whose ACTION starts with "com.clti." to the current handler names and
   * returns the result through encodeRedirectURL; for any other ACTION, or none, the method
   * returns null.
   */
  public static String fixOldURL(HttpServletRequest req, HttpServletResponse res) {
    String url = null;
    String actionHandler = req.getParameter("ACTION");
    if (actionHandler != null && actionHandler.startsWith("com.clti.")) {
      if (actionHandler.startsWith("com.clti.ri.server.CRTXRequestDetailHandler")) {
        // Request-detail links: ISSUE_ID becomes REQUEST_ID and PRESENTATION_KEY becomes PN, with
        // the value "re" mapped to "KNTA"; PN is left out when no key was sent. Values are
        // appended without URL encoding.
        actionHandler = "com.solbevex.crt.server.CRTXRequestDetailHandler";

        String requestID = req.getParameter("ISSUE_ID");
        String presentationKey = req.getParameter("PRESENTATION_KEY");
        if (presentationKey != null && presentationKey.equals("re")) {
          presentationKey = "KNTA";
        }

        url = (new StringBuffer()).append(getRequestUCRTNoQuery(req)).append("?").append("ACTION").append(
            "=").append(actionHandler).append("&").append("REQUEST_ID").append("=").append(requestID).toString();

        if (presentationKey != null) {
          url = (new StringBuffer()).append(url).append("&").append("PN").append("=").append(presentationKey).toString();
        }
      } else if (actionHandler.startsWith("com.clti.is.server.SmartURLHandler")) {
        // Smart URL links keep screen and pkid, mapping screen "I" to "REQ" and "CR" to "PKG";
        // other screen values pass through unchanged.
        actionHandler = "com.solbevex.core.server.SmartURLHandler";

        String screen = req.getParameter("screen");
        String pkid = req.getParameter("pkid");

        if (screen != null) {
          if (screen.equals("I")) {
            screen = "REQ";
          } else if (screen.equals("CR")) {
            screen = "PKG";
          }
        }

        url = (new StringBuffer()).append(getRequestUCRTNoQuery(req)).append("?").append("ACTION").append(
            "=").append(actionHandler).append("&").append("screen").append("=").append(screen).append("&").append(
            "pkid").append("=").append(pkid).toString();
      }

      return res.encodeRedirectURL(url);
    }

    return null;
  }

  /**
   * Chooses the target of the modify-search link in the no-results message: a modifySearch()
   * script call when MODIFY_SEARCH_URL was posted, otherwise the last navigation path (not looked
   * up inside a windoid), otherwise history.back().
   */
  public static String getNoResultMessage(PageContext pageContext) {
    ServletRequest request = pageContext.getRequest();
    HttpSession session = pageContext.getSession();
    String modifySearchURL = request.getParameter("MODIFY_SEARCH_URL");
    String modifySearchLink = null;
    if (modifySearchURL != null && modifySearchURL.trim().length() > 0) {
      modifySearchLink = "javascript:modifySearch();";
    } else {
      String navLink = null;
      if (!NavigationPathUtils.isWindoid((HttpServletRequest) pageContext.getRequest()))
        navLink = NavigationPath.getLastNavPath(session);
      if (navLink != null) {
        modifySearchLink = navLink;
      } else {
        modifySearchLink = "javascript:history.back();";
      }
    }

    // The opening and closing anchor tags are message arguments, so the resource text decides
    // which words become the link.
    String[] args = new String[]{(new StringBuffer()).append("<A class='show-link' href=\"").append(modifySearchLink).append("\">").toString(), "</A>"};
    return (ResourceUtil.getMessage("KEXP_Messages", "NO_RESULTS_FOUND", pageContext)).getMessage(args);
  }

  /**
   * Same pattern as getNoResultMessage, with a fixed history.back() link placed by the
   * NOTHING_TO_UPDATE text.
   */
  public static String getNoUpdateMessage(HttpSession session) {
    String[] args = new String[]{
        "<A href=\"" + "javascript:history.back();" + "\">", "</A>"
    };
    return (ResourceUtil.getMessage("KEXP_Messages", "NOTHING_TO_UPDATE", session)).getMessage(args);
  }

  public static String getDotDotDot(PageContext pageContext) {
    return (ResourceUtil.getMessage("KEXP_Messages", "DOT_DOT_DOT", pageContext)).getMessage();
  }


  /**
   * Used when a request is sent to Smart URL Handler without adequate parameters.
   *
   * @param session
   * @param projectID
   * @return
   */
  public static AppException getMalformURLException(HttpSession session, String projectID) {
    // Builds the exception without throwing it; the project id fills the
    // MALFORMED_SMART_URL_DETAILS message.
    String[] args = new String[]{projectID};
    AppException ae = new com.solbevex.core.server.AppException(ResourceUtil.getMessage("KNTA_Messages", "MALFORMED_SMART_URL_DETAILS", session), args);
    return ae;
  }

  public static void buildBaseURLVariable(HttpServletRequest request, Writer out) throws IOException {
    // The request attribute keeps the base_url script from being written twice when several
    // includes of one request call this; the base URL is escaped for a JavaScript string literal.
    if (!Boolean.TRUE.equals(request.getAttribute("BASEURL_IN_HIDDEN_FIELD"))) {
      out.write("\n<script language='Javascript'>\n");
      out.write("var base_url = '" + WebUtils.escapeForJSStringLiteral(SessionData.getURLHelper(request.getSession()).getBaseURL()) + "';\n");
      out.write("</script>\n");
      request.setAttribute("BASEURL_IN_HIDDEN_FIELD", Boolean.TRUE);
    }
  }

  /**
   * Maps LONG, MEDIUM and SHORT, in any case, to the DateFormat constants and NONE to 4; null,
   * empty or unrecognized text gives 0, which equals DateFormat.FULL.
   */
  protected static int getFormatStyleAsInt(String styleCode) {
    int style = 0;
    if (styleCode != null && !styleCode.equals("")) {
      if (styleCode.equalsIgnoreCase("LONG")) {
        style = java.text.DateFormat.LONG;
      }
      if (styleCode.equalsIgnoreCase("MEDIUM")) {
        style = java.text.DateFormat.MEDIUM;
      }
      if (styleCode.equalsIgnoreCase("SHORT")) {
        style = java.text.DateFormat.SHORT;
      }
      if (styleCode.equalsIgnoreCase("NONE")) {
        style = 4;
      }
    }
    return style;
  }

  /**
   * Only a JDBC-escape timestamp string is formatted; anything else comes back unchanged, and a
   * null code returns null because Timestamp.valueOf(null) throws into the catch. This overload
   * takes user settings from the server connection; the two below differ only in using a
   * PageContext or an HttpSession.
   */
  public static String formatDate(String code, String dateFormat, String timeFormat, ServerConnectionImpl serverCon) {
    java.util.Date parsedDate;

    try {
      parsedDate = java.sql.Timestamp.valueOf(code);
    } catch (Exception ex) {
      return code;
    }

    int dateStyle = getFormatStyleAsInt(dateFormat);
    int timeStyle = getFormatStyleAsInt(timeFormat);

    return DateFormatter.formatDateTime(parsedDate, dateStyle, timeStyle, serverCon);
  }

  public static String formatDate(String code, String dateFormat, String timeFormat, PageContext context) {
    java.util.Date parsedDate;

    try {
      parsedDate = java.sql.Timestamp.valueOf(code);
    } catch (Exception ex) {
      return code;
    }

    int dateStyle = getFormatStyleAsInt(dateFormat);
    int timeStyle = getFormatStyleAsInt(timeFormat);

    return DateFormatter.formatDateTime(context, parsedDate, dateStyle, timeStyle);
  }

  public static String formatDate(String code, String dateFormat, String timeFormat, HttpSession session) {
    java.util.Date parsedDate;

    try {
      parsedDate = java.sql.Timestamp.valueOf(code);
    } catch (Exception ex) {
      return code;
    }

    int dateStyle = getFormatStyleAsInt(dateFormat);
    int timeStyle = getFormatStyleAsInt(timeFormat);

    return DateFormatter.formatDateTime(session, parsedDate, dateStyle, timeStyle);
  }

  public static Cookie retrieveCookie(HttpServletRequest req, String cookieName) {
    // getCookies returns null when the request carries no cookies, hence the check; the first
    // cookie with exactly this name wins.
    Cookie[] cookies = req.getCookies();
    if (cookies == null)
      return null;
    for (int i = 0; i < cookies.length; i++)
      if (cookies[i].getName().equals(cookieName))
        return cookies[i];
    return null;
  }

  /**
   * Takes the request URI up to where the servlet path begins and ensures a trailing slash: URI
   * "/app/web/Main" with servlet path "/web/Main" gives "/app/". If the servlet path is not found,
   * the whole URI is used; an empty servlet path matches at 0 and gives "/".
   */
  public static String getCookiePath(HttpServletRequest request) {
    String requestURI = request.getRequestURI();
    int pathInfoStartIndex = requestURI.indexOf(request.getServletPath());
    pathInfoStartIndex = (pathInfoStartIndex == -1) ? requestURI.length() : pathInfoStartIndex;
    String cookiePath = requestURI.substring(0, pathInfoStartIndex);
    if (cookiePath != null && !cookiePath.endsWith("/")) {
      cookiePath = (new StringBuffer()).append(cookiePath).append("/").toString();
    }
    return cookiePath;
  }

  /**
   * Prints to standard output only while the static debug flag below is true; it starts false.
   */
  protected static void debug(String s) {
    if (debug) {
      System.out.println((new StringBuffer()).append("ExpressUtils : ").append(s).toString());
    }
  }

  protected static boolean debug = false;

  /**
   * Used by the different methods responsible for generating JavaScript helpers function calls.
   * This method take care of adding the "&&" if needed between the function calls.
   *
   * @param pBuffer the buffer contains the list of the functions seperated by"&&"
   * @param pTabNum the tab name appended to the function name
   * @return the same buffer received added to it the new function.
   */
  public static StringBuffer appendValidateTabJS(StringBuffer pBuffer, String pTabNum) {
    // Calls are joined by " &&" and a line break, so the first call gets no leading operator. With
    // an empty buffer and "2" the buffer becomes validateSectionComponents2(); a second call with
    // "3" adds " &&", a newline, indentation and validateSectionComponents3(). The called
    // functions are the ones appendValidateFunctionEnd generates.
    if (pBuffer.length() > 0) {
      pBuffer.append(" &&\n          ");
    }

    // append the validation function name, creates:
    //           "validateSectionComponentsX()"
    pBuffer.append("validateSectionComponents");
    pBuffer.append(pTabNum);
    pBuffer.append("()");
    return pBuffer;
  }

  /**
   * Generates js that can be called to validate if the component is valid.
   *
   * @param pFormName the name of the form holding the component
   * @param pBuffer   the buffer contains the list of the functions seperated by"&&"
   * @param pCompId   the componet id.
   * @return a StringBuffer with inside:
   *         thisForm.componentName.validate()
   */
  public static StringBuffer appendValidateComponentJS(String pFormName, StringBuffer pBuffer, String pCompId) {
    // Same joining rule as appendValidateTabJS; for form "f" and id "P_1" it adds
    // f.P_1.validate(). The buffer is changed in place and returned for chaining.
    if (pBuffer.length() > 0) {
      pBuffer.append(" &&\n");
      pBuffer.append("          ");
    }

    // append the function call "formName.componentName.validate()" to buffer
    pBuffer.append(pFormName);
    pBuffer.append(".");
    pBuffer.append(pCompId);
    pBuffer.append(".validate()");

    return pBuffer;
  }

  /**
   * Wraps the JS used in validation functions were each function is responsible of evaluating
   * the ands of all the validate() function calls contained in it.
   *
   * @param pBuffer     the buffer contains the ands of all the validate() function calls
   * @param pSectionId  used to create the unique function name for this particular section
   * @return a StringBuffer with inside:
   * function validateSectionComponentsX() {
   * return (validate() && validate());
   * }
   */
  public static StringBuffer appendValidateFunctionEnd(StringBuffer pBuffer, String pSectionId) {
    // Returns a new buffer and leaves pBuffer unchanged. An empty pBuffer yields a function that
    // returns true, since an empty "return ()" would not be valid JavaScript.
    StringBuffer lBuffer = new StringBuffer(pBuffer.length() + pSectionId.length() + 64);
    lBuffer.append("function validateSectionComponents");
    lBuffer.append(pSectionId);
    lBuffer.append("() {\n");
    // nothing to validate
    if (pBuffer.length() > 0) {
      lBuffer.append("  return (");
      lBuffer.append(pBuffer.toString());
      lBuffer.append(");\n}\n");
    } else {
      lBuffer.append("  return true;\n}\n");
    }
    return lBuffer;
  }

  /**
   * Generates js that can be called to check if the section fails or not
   *
   * @param pBuffer    the buffer contains the list of the functions seperated by"&&"
   * @param pSectionId the section id.
   * @return a StringBuffer with inside:
   * if(validateSectionComponentsX() == false)
   * expandSection('X');
   */
  public static StringBuffer appendValidateFailJS(StringBuffer pBuffer, String pSectionId) {
    // if fails, "expand the accordian"
    pBuffer.append("if(validateSectionComponents");
    // Appends with no separator, so repeated calls give consecutive if statements; each relies on
    // a validateSectionComponents<id> function generated by appendValidateFunctionEnd with the
    // same id.
    pBuffer.append(pSectionId);
    pBuffer.append("() == false)\n");
    pBuffer.append("  expandSection('");
    pBuffer.append(pSectionId);
    pBuffer.append("');\n");
    return pBuffer;
  }

  /**
   * Wraps the given JS in a function that expands every section failing validation.
   *
   * @param pBuffer     the JS checking the contained sections
   * @param pSectionId  used to create the unique function name for this particular section
   * @return a StringBuffer with inside:
   * function validateFailX() {
   * if(validateSectionComponentsX() == false) expandSection('X');
   * }
   */
  public static StringBuffer appendValidateFailEnd(StringBuffer pBuffer, String pSectionId) {
    // Returns a new buffer: the section's own check comes first, then the checks already in
    // pBuffer, all between assignments of false and true to showAlert. For id "4" and an empty
    // pBuffer the body tests validateSectionComponents4() and calls expandSection('4') when it
    // fails.
    StringBuffer lBuffer = new StringBuffer(pBuffer.length() + 3 * pSectionId.length() + 150);
    lBuffer.append("function validateFail");
    lBuffer.append(pSectionId);
    lBuffer.append("() {\n");
    lBuffer.append("  showAlert = false;\n");

    // if fails, "expand the accordian"
    lBuffer.append("  if(validateSectionComponents");
    lBuffer.append(pSectionId);
    lBuffer.append("() == false)\n");
    lBuffer.append("    expandSection('");
    lBuffer.append(pSectionId);
    lBuffer.append("');\n");
    lBuffer.append(pBuffer.toString());
    lBuffer.append("  showAlert = true;\n}\n");
    return lBuffer;
  }

  /**
   * Searches a strings for any words longer than <code>width</code> characters,
   * and inserts the <code>pBreakString</code> every <code>width</code> characters.
   *
   * @param pOriginalString The original string to process.
   * @param pBreakString    The string to be inserted every <code>width</code>
   *                        characters in words longer than <code>width</code>.
   * @param pWidth          The number of characters in each word.
   * @return The string with <code>pBreakString</code> inserted every <code>width</code>
   *         characters in words longer than <code>width</code> characters.
   */
  public static String insertSpacesIntoLongWords(String pOriginalString, String pBreakString, int pWidth) {
    // A null or all-whitespace string returns "", not the input.
    if (pOriginalString == null || pOriginalString.trim().length() <= 0) {
      return "";
    }

    // Look for a word longer than the width; if there is none just return the string.
    StringCharacterIterator it = new StringCharacterIterator(pOriginalString);
    int charCount = 0;
    int previousDelimIndex = 0;
    boolean bigWordExists = false;

    // The first pass only detects a long word. charCount includes the whitespace character itself,
    // so with pWidth 3 the text "abc d" is flagged at the space (count 4); the second pass, which
    // subtracts that character, then copies it unchanged.
    for (char c = it.first(); c != CharacterIterator.DONE; c = it.next()) {
      charCount++;

      if (Character.isWhitespace(c)) {
        if (charCount > pWidth) {
          bigWordExists = true;
          break;
        } else {
          charCount = 0;
        }
      }
    }

    // THE LAST WORD HAS NO TRAILING DELIMITER, SO CHECK IT HERE.
    if (charCount > pWidth) {
      bigWordExists = true;
    }

    if (!bigWordExists) {
      // Strings with no long word are returned as the same instance.
      return pOriginalString;
    }

    charCount = 0;
    // The 110% capacity is only an estimate of room for the inserted break strings.
    StringBuffer returnString = new StringBuffer((int) (pOriginalString.length() * 1.1));
    int endIndex = 0;
    int substringStart = 0;
    int substringEnd = 0;

    for (char c = it.first(); c != CharacterIterator.DONE; c = it.next()) {
      charCount++;

      // if character is a delimiter
      if (Character.isWhitespace(c)) {

        // charCount - 1 is the word length without its delimiter. The word is emitted in
        // pWidth-sized chunks, each followed by pBreakString, and the rest up to and including the
        // delimiter is copied. With width 3, break "|" and "abcdefg hi", the first word gives
        // "abc|def|" and then "g ". pWidth must be positive, or charCount / pWidth throws
        // ArithmeticException.
        if (charCount - 1 > pWidth) {
          endIndex = 0;
          for (int i = 0; i < charCount / pWidth; i++) {
            // A previousDelimIndex of 0 means the word starts at the beginning of the string;
            // after a delimiter, chunks start one past it to skip the delimiter already copied.
            if (previousDelimIndex == 0) {
              substringStart = previousDelimIndex + pWidth * i;
              substringEnd = previousDelimIndex + pWidth * (i + 1);
            } else {
              substringStart = previousDelimIndex + 1 + pWidth * i;
              substringEnd = previousDelimIndex + 1 + pWidth * (i + 1);
            }
            returnString.append((new StringBuffer((new StringBuffer(pOriginalString.substring(substringStart, substringEnd))).append(pBreakString).toString())).toString());
            endIndex = substringEnd;
          }

          // endIndex is the end of the last full chunk, so the rest of the word and its delimiter
          // go out together. Because the count includes the delimiter, a six-character word at
          // width 3 gets a break after each chunk, followed by the lone delimiter.
          returnString.append(pOriginalString.substring(endIndex, it.getIndex() + 1));
        } else {
          if (previousDelimIndex == 0) {
            returnString.append(pOriginalString.substring(previousDelimIndex, it.getIndex() + 1));
          } else {
            returnString.append(pOriginalString.substring(previousDelimIndex + 1, it.getIndex() + 1));
          }
        }

        charCount = 0;
        // Remembers the delimiter position so the next word starts after it.
        previousDelimIndex = it.getIndex();
      }
    }

    // The last word has no delimiter, so charCount is its exact length: "abcdefg" alone at width 3
    // gives "abc|def|g". A short last word, such as "hi" above, is copied from one past the last
    // delimiter.
    if (charCount > pWidth) {
      for (int i = 0; i < charCount / pWidth; i++) {
        if (previousDelimIndex == 0) {
          substringStart = previousDelimIndex + pWidth * i;
          substringEnd = previousDelimIndex + pWidth * (i + 1);
        } else {
          substringStart = previousDelimIndex + 1 + pWidth * i;
          substringEnd = previousDelimIndex + 1 + pWidth * (i + 1);
        }
        returnString.append((new StringBuffer((new StringBuffer(pOriginalString.substring(substringStart, substringEnd))).append(pBreakString).toString())).toString());
        endIndex = substringEnd;
      }

      returnString.append(pOriginalString.substring(endIndex));
    } else {
      returnString.append(pOriginalString.substring(previousDelimIndex + 1));
    }

    return returnString.toString();
  }


  /**
   * Cached Class for ParameterSetContext, resolved on first use through classForName.
   */
  static Class parameterSetContextClass;

  /**
   * Get the user data fields of a parameter set context.
   *
   * @param serverCon the server connection
   * @param contextId id of the parameter set context to load
   * @return the fields, or null if the context does not exist
   * @throws AppException
   */
  public static BizBeanCollection getUserDataFields(ServerConnectionImpl serverCon, Integer contextId) throws AppException {
    // Loads the context by id through Home.load; a missing context gives null rather than an empty
    // collection.
    ParameterSetContext ctx = (ParameterSetContext) Home.load(parameterSetContextClass == null ? (parameterSetContextClass = classForName("com.solbevex.core.field.bean.ParameterSetContext")) : parameterSetContextClass, contextId, serverCon);
    if (ctx == null) {
      return null;
    }
    return ctx.getFields();
  }

  /**
   * A field qualifies only when it is not workbench-only, is displayed and enabled, and has a
   * non-blank component type code other than 12. A non-numeric code throws NumberFormatException.
   */
  public static boolean isFieldSearchResultsDisplayable(Field f) {
    if (!f.isWorkbenchOnly() && f.isDisplay() && f.isEnabled()) {
      String componentTypeCode = f.getComponentType().getCodeAsString();
      if (componentTypeCode != null && componentTypeCode.trim().length() > 0) {
        int componentType = Integer.parseInt(componentTypeCode);
        switch (componentType) {

          case 12:
            return false;

          default:
            return true;

        }
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Lays out the search fields of the container in two columns.
   */
  public static DefaultContainer modifySearchLayout(DefaultContainer sectionContainer) {
    // Same as the two-argument form with isHeader false.
    return modifySearchLayout(sectionContainer, false);
  }

  /**
   * Builds a new container holding only the search fields of sectionContainer, in iteration order,
   * laid out two per row. The setters act on the component objects taken from sectionContainer. A
   * null container gives a new container with no children added.
   */
  public static DefaultContainer modifySearchLayout(DefaultContainer sectionContainer, boolean isHeader) {

    BaseComponent edc = null;
    DefaultContainer retDp = new DefaultContainer();

    int column = 1;
    int rowNum = 1;
    String parameterName = null;

    if (sectionContainer == null) {
      return retDp;
    }

    retDp.setName(sectionContainer.getName());
    Iterator iter = sectionContainer.getChildrenIterator();
    while (iter.hasNext()) {
      edc = (BaseComponent) iter.next();
      if (edc == null || !edc.isSearchField()) {
        continue;
      }

      //Modify the columns
      if (edc.getType() == -1) { //line break
        // Type -1 components are line breaks: rowNum is advanced before and after, so the break
        // sits on a row of its own and the next field starts at column 1 on the following row.
        column = 1;
        edc.setColumn(column);
        rowNum++;
        edc.setRow(rowNum);
        rowNum++;
      } else {
        // Every field is narrowed to one grid cell and its value cleared; getSearchLayoutGridWidth
        // alone decides whether it claims a whole row.
        edc.setGridWidth(1);
        edc.setValue(new CodeString());

        // Trace for A, B (wide), C, D: A goes to row 1 column 1; B would start at column 2, so it
        // moves to row 2 column 1 and, being wide, pushes the next field to row 3; C and D share
        // row 3, and the next field would start on row 4.
        if (edc.getSearchLayoutGridWidth() > 1 && column == 2) {
          //already at column 2 and this field needs to take up both columns, so move down to next row
          column = 1;
          rowNum++;
        }

        //set the new column number
        edc.setColumn(column);

        //set the new row number
        edc.setRow(rowNum);

        //move to the next row if the end of the row is reached or the width is greater than one
        if ((++column > 2) || (edc.getSearchLayoutGridWidth() > 1)) {
          rowNum++;
          column = 1;
        }
      }

      // Each component is renamed through getParameterName, then flagged as editable, not driven,
      // not display-only and not required.
      parameterName = getParameterName(edc);

      edc.setName(parameterName);
      edc.setDriveableFlag(false);
      edc.setDisplayOnlyFlag(false);
      edc.setUpdateableFlag(true);
      edc.setRequiredFlag(false);
      try {
        // A component the container rejects is skipped silently; the layout counters have already
        // advanced, so its cell stays empty.
        retDp.addChild(edc);
      } catch (Exception e) {
      }

      // The level test keeps the message building out of normal runs; only at DEBUG or finer is
      // each placement logged.
      if (LogManager.getCurrentLoggingLevel(null, (expressUtilsClass == null ? (expressUtilsClass = classForName("com.solbevex.ex.util.ExpressUtils")) : expressUtilsClass).getClass(), "com.solbevex.core.express").isGreaterOrEqual(LogLevel.DEBUG)) {
        logger.log(LogLevel.DEBUG, " --- Search Field ---");
        logger.log(LogLevel.DEBUG, (new StringBuffer(" Component Name ")).append(edc.getName()).append("Prompt ").append(edc.getPrompt()).append(" Column :").append(edc.getColumn()).append("Row :").append(edc.getRow()).toString());
        logger.log(LogLevel.DEBUG, " ---------------------------- ");
      }
    }

    return retDp;
  }
 /**
  * PARAMETER NAME ELEMENT:
  * P_ NAMES BECOME P_<TOKEN AFTER "P.">
  * U_ NAMES BECOME U_<TOKEN AFTER "UD.">
  * CH_ AND FMF_ NAMES BECOME H_<TOKEN AFTER "P.">
  * ANY OTHER NAME BECOMES H_<NAME>
  */
 public static String getParameterName(BaseComponent edc) {
   // Builds the new name from the part of the token after the first "P." or "UD.": name "P_3" with
   // token "REQ.P.CITY" gives "P_CITY", and "CH_2" with the same token gives "H_CITY". Names with
   // one of these prefixes need a non-null token; any other name, such as "DESC", just gets "H_"
   // in front.
   String paramName = edc.getName();
   String token = edc.getToken();
   String postToken = null;

   if(paramName.startsWith("P_")) {
     postToken = token.substring(token.indexOf("P.") + "P.".length(), token.length());
     paramName = "P_" + postToken;
   }
   else if(paramName.startsWith("U_")) {
     postToken = token.substring(token.indexOf("UD.") + "UD.".length(), token.length());
     paramName = "U_" + postToken;
   }
   else if(paramName.startsWith("CH_")) {
     postToken = token.substring(token.indexOf("P.") + "P.".length(), token.length());
     paramName = "H_" + postToken;
   }
   else if(paramName.startsWith("FMF_")) {
     postToken = token.substring(token.indexOf("P.") + "P.".length(), token.length());
     paramName = "H_" + postToken;
   }
   else {
     paramName = "H_" + paramName;
   }

   return paramName;
 }

  /**
   * Groups fields by section sequence into an array sized to the number of fields, using slot seq
   * - 1. Three fields with sequences 1, 1 and 2 give [{f0, f1}, {f2}, null]; unused slots stay
   * null, and a sequence of 0 or above the field count throws ArrayIndexOutOfBoundsException.
   * Every element must be a SectionField.
   */
  public static BizBeanCollection[] organizeTabs(BizBeanCollection detailFields) {
    int size = detailFields.size();
    BizBeanCollection[] tabs = new BizBeanCollection[size];
    for (int i = 0; i < size; i++) {
      SectionField f = (SectionField) detailFields.get(i);
      int fieldTabIndex = f.getSectionSeq().intValue() - 1;

      if (tabs[fieldTabIndex] == null) {
        tabs[fieldTabIndex] = new BizBeanCollection();
      }
      tabs[fieldTabIndex].add(f);
    }
    return tabs;
  }

  static Class workflowClass;

  /**
   * A null workflow reference means not disabled; an id that loads no workflow counts as disabled,
   * since the initial true is kept; otherwise the result is the negated enabled flag.
   */
  public static boolean isRequestWorkflowDisabled(CodeString workflowCS, RemoteBasePlugin plugin) throws AppException, RemoteException {
    boolean isRequestWorkflowDisabled = true;
    if (workflowCS != null) {
      ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
      Workflow wf = (Workflow) Home.load(workflowClass == null ? (workflowClass = classForName("com.solbevex.wf.bean.Workflow")) : workflowClass, workflowCS.getCodeAsInteger(), serverCon);
      if (wf != null) {
        isRequestWorkflowDisabled = !wf.getEnabledFlag();
      }
    } else {
      isRequestWorkflowDisabled = false;
    }
    return isRequestWorkflowDisabled;
  }

  /**
   * Emits one script block defining functionName(form), which clears every component of the given
   * containers, searched recursively, by addressing them through formName. The blankCodeString
   * variable declared at the top is reused by the type-4 clears. The HTML comment markers around
   * the body are the usual way to hide script text from browsers without script support.
   */
  public static String getClearFilterJS(List containers, String formName, String functionName) {
    StringBuffer buf = new StringBuffer();
    buf.append("<script language=\"JavaScript\" > \n");
    buf.append("<!-- \n");
    buf.append("function "); //start the function
    buf.append(functionName);
    buf.append(" (form){ \n");
    buf.append("var blankCodeString; \n");

    for (int i = 0; i < containers.size(); i++) {
      getClearFilterJSHelper((BaseContainer) containers.get(i), formName, functionName, buf);
    }
    buf.append("} \n");
    buf.append("//--> \n");
    buf.append("</script> \n");

    return buf.toString();
  }

  private static void getClearFilterJSHelper(BaseContainer container, String formName, String functionName, StringBuffer buf) {
    BaseComponent comp = null;

    Iterator iter = container.getChildrenIterator();
    while (iter.hasNext()) {

      comp = (BaseComponent) iter.next();
      if (comp == null) {
        continue;
      }

      //Loop through containers within the current container
      if (comp.isContainer()) {
        // Nested containers are walked depth-first and add no script of their own.
        getClearFilterJSHelper((BaseContainer) comp, formName, functionName, buf);
        continue;
      }

      //From-To Fields should have a _from and _to extension for their name
      if (comp.getType() == 7 || comp.getType() == 17) {
        // Types 7 and 17 are cleared as two inputs, name_FROM and name_TO, instead of under the
        // bare name.
        buf.append(getClearJsForComponent(comp, formName, "_FROM")); // extension for From Date
        buf.append(getClearJsForComponent(comp, formName, "_TO")); // extension for To date

      } else {
        //All Other fields no change in name
        buf.append(getClearJsForComponent(comp, formName));

      }
    }
  }

  public static String getClearJsForComponent(BaseComponent edc, String formName) {
    return getClearJsForComponent(edc, formName, "");
  }


  /**
   * Returns script that resets one component, or "" for types it does not handle. For form "f",
   * name "P_3" and type 2 it gives document.f.P_3[0].selected = true; types 1, 5, 7 and 17 call
   * setValue('') and setEnabled(true) on window.f.P_3, type 3 checks element [1] of the group, and
   * type 4 sets the object's own blankCodeString.
   */
  public static String getClearJsForComponent(BaseComponent edc, String formName, String suffix) {
    StringBuffer jsStringBuf = new StringBuffer();
    StringBuffer domNode = new StringBuffer();
    String compName = (new StringBuffer()).append("document.").append(formName).append(".").append(edc.getName()).append(suffix).toString();
    String objName = (new StringBuffer()).append("window.").append(formName).append(".").append(edc.getName()).append(suffix).toString();

    switch (edc.getType()) {

      case 1:
      case 5:
      case 7:
      case 17:
        jsStringBuf.append((new StringBuffer()).append(objName).append(".setValue('');\n").toString());
        jsStringBuf.append((new StringBuffer()).append(objName).append(".setEnabled(true);\n").toString());
        break;

      case 2:
        jsStringBuf.append((new StringBuffer()).append(compName).append("[0].selected = true;\n").toString());
        break;

      case 3:
        jsStringBuf.append((new StringBuffer()).append(compName).append("[1].checked = true;\n").toString());
        break;

      case 4:
        jsStringBuf.append((new StringBuffer()).append("blankCodeString = ").append(objName).append(".blankCodeString;\n").toString());
        jsStringBuf.append((new StringBuffer()).append(objName).append(".setValue(blankCodeString);\n").toString());
        break;

      default:
        return "";
    }
    return jsStringBuf.toString();
  }

  /**
   * Repopulates the values of the components with values from the parent page - used in Modify Search.
   *
   * @param container
   * @param request
   */
  public static void repopulateComponents(BaseContainer container, HttpServletRequest request) {
    // Walks the container recursively, setting each component's value from the request. Search
    // date fields of type 7 get the "from#@#to" composite from getDateRangeValueFromRequest; other
    // components read their HV parameter, and a missing one leaves the component's current value
    // in place.
    CodeString value = null;
    Iterator iter = container.getChildrenIterator();
    while (iter.hasNext()) {
      BaseComponent component = (BaseComponent) iter.next();
      //If the component is null move on
      if (component == null)
        continue;

      //if the component is a container then pass it through this method again
      if (component.isContainer()) {
        repopulateComponents((BaseContainer) component, request);

        //Otherwise get the value of the parameter from the request
      } else {
        String name = component.getName();
        if (component.getType() == 7 && component.isSearchField()) {
          value = getDateRangeValueFromRequest(request, name);
        } else {
          value = WebBaseController.getCSPackageParameter(request, name, "HV");
          if (value == null)
            continue;
        }
      }

      component.setValue(value);
    }
  }

  /***
   * Function to read the parameter values of the date ranges from the request and format accordingly.
   * @param request
   * @param parameterName
   * @return
   */
  public static CodeString getDateRangeValueFromRequest(HttpServletRequest request, String parameterName) {
    // Reads name_FROM and name_TO and formats them with the session's regional settings and time
    // zone; "-1" is passed as the from value to use when no from date was entered.
    UserRegionalSettingsCapsule usrc = SessionData.getUserRegionalSettingsCapsule(request.getSession());
    TimeZone tz = SessionData.getTimeZone(request.getSession());

    String fromValue = request.getParameter((new StringBuffer()).append(parameterName).append("_FROM").toString());
    String toValue = request.getParameter((new StringBuffer()).append(parameterName).append("_TO").toString());
    return getDateRangeValueFromRequest(fromValue, toValue, usrc, tz, "-1");
  }

  /**
   * Function to read the HV parameter values of the date ranges from the request and format accordingly.
   * @param request
   * @param parameterName
   * @return
   */
  public static CodeString getDateRangeHiddenValueFromRequest(HttpServletRequest request, String parameterName) {
    // Takes the code half of each decoded name_FROMHV and name_TOHV parameter and joins them with
    // "#@#"; meaning and code are the same string.
    UserRegionalSettingsCapsule usrc = SessionData.getUserRegionalSettingsCapsule(request.getSession());
    TimeZone tz = SessionData.getTimeZone(request.getSession());

    String fromValue = (CodeString.decode(request.getParameter((new StringBuffer()).append(parameterName).append("_FROM").append("HV").toString()))).getCodeAsString();
    String toValue = (CodeString.decode(request.getParameter((new StringBuffer()).append(parameterName).append("_TO").append("HV").toString()))).getCodeAsString();
    String composite = (new StringBuffer()).append(fromValue).append("#@#").append(toValue).toString();
    return new CodeString(composite, composite);
  }

  /**
   * Internal method to format the date query parameter
   * @param fromDate
   * @param toDate
   * @param ursc
   * @param tz
   * @param fromValue
   * @return
   */
  public static CodeString getDateRangeValueFromRequest(String fromDate, String toDate, UserRegionalSettingsCapsule ursc, TimeZone tz, String fromValue) {
    // Produces "from#@#to" in DB time format for both halves. When the from date equals the
    // BLANK_FIELD resource text, that text followed by "#@#" is returned at once. A blank from
    // keeps the fromValue argument, so with "-1" and a valid to date the result is "-1#@#" plus
    // the formatted to date. Parse errors are swallowed; a bad from date also skips the to date,
    // giving "-1#@#".
    String toValue = "";
    try {
      if (fromDate != null && !"".equals(fromDate.toString().trim())) {
        //BLANK_FIELD
        if (fromDate.equals(ResourceUtil.getValue("KNTA_Resources", "BLANK_FIELD.TXT"))) {
          return new CodeString((new StringBuffer()).append(fromDate).append("#@#").append("").toString(), (new StringBuffer()).append(fromDate).append("#@#").append("").toString());
        }

        fromDate = DateFormatter.getDBTimeFormat(DateFormatter.parseDateTime(fromDate, ursc, tz, true));
        fromValue = fromDate;
      }
      if (toDate != null && !"".equals(toDate.toString().trim())) {
        toDate = DateFormatter.getDBTimeFormat(DateFormatter.parseDateTime(toDate, ursc, tz, true));
        toValue = toDate;
      }

    } catch (Exception e) {
    }

    String composite = (new StringBuffer()).append(fromValue).append("#@#").append(toValue).toString();
    return new CodeString(composite, composite);
  }


  /**
   * Cached Class for ExpressUtils itself, resolved on first use through classForName.
   */
  static Class expressUtilsClass;

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the
   * cached-Class expressions can be used inline without try blocks.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
