package com.solbevex.core.util;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.execution.ExecutionContext;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers that write the HTML header, styles, and debug toggle into an ExecutionLog, mirroring
 * each fragment to the executions logger at DEBUG level.
 */
public class ExecutionLogUtils {

   protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions");

   /**
    * Resolved once when the class loads, so it reflects the resource bundle at that time.
    */
   protected static final String DEFAULT_PRODUCT_TITLE = ResourceUtil.getValue("KNTA_Resources", "MERCURY_IT_GOVERNANCE.TXT");

   /**
    * Creates a table header of the given title in the execution log, without links.
    * 
    * @param log execution log
    * @param exeContext execution context
    * @param title title of the table to display in the header
    */
   public static void genPrintStandardTableHeader(ExecutionLog log, ExecutionContext exeContext, String title, String productTitle) {

      genPrintStandardTableHeader(log, exeContext, title, (String) null, (String) null, productTitle);
   }

   /**
    * Creates a table header of the given title in the execution log, without links and with the default product title.
    * 
    * @param log execution log
    * @param exeContext execution context
    * @param title title of the table to display in the header
    */
   public static void printStandardTableHeader(ExecutionLog log, ExecutionContext exeContext, String title) {

      genPrintStandardTableHeader(log, exeContext, title, (String) null, (String) null, DEFAULT_PRODUCT_TITLE);
   }

   /**
    * Creates a table header of the given title in the execution log, with one parent link if both link and link name are given,
    * and with the default product title.
    * 
    * @param log execution log
    * @param exeContext execution context
    * @param title title of the table to display in the header
    */
   public static void printStandardTableHeader(ExecutionLog log, ExecutionContext exeContext, String title, String parentLink,
      String parentLinkName) {

      genPrintStandardTableHeader(log, exeContext, title, parentLink, parentLinkName, DEFAULT_PRODUCT_TITLE);
   }

   /**
    * Creates a table header of the given title in the execution log, with the given links and the default product title.
    * 
    * @param log - execution log
    * @param exeContext
    * @param title - title of the table to display in the header
    * @param links
    * @param linkNames
    */
   public static void printStandardTableHeader(ExecutionLog log, ExecutionContext exeContext, String title, String[] links,
      String[] linkNames) {

      genPrintStandardTableHeader(log, exeContext, title, links, linkNames, DEFAULT_PRODUCT_TITLE);
   }

   /**
    * Creates a table header of the given title in the execution log, without links.
    * 
    * @param log execution log
    * @param exeContext execution context
    * @param title title of the table to display in the header
    */
   public static void printStandardTableHeader(ExecutionLog log, ExecutionContext exeContext, String title, String productTitle) {

      genPrintStandardTableHeader(log, exeContext, title, (String) null, (String) null, productTitle);
   }

   /**
    * Creates a table header of the given title in the execution log, with one parent link if both link and link name are given.
    * 
    * @param log execution log
    * @param exeContext execution context
    * @param title title of the table to display in the header
    */
   public static void printStandardTableHeader(ExecutionLog log, ExecutionContext exeContext, String title, String parentLink,
      String parentLinkName, String productTitle) {

      genPrintStandardTableHeader(log, exeContext, title, parentLink, parentLinkName, productTitle);
   }

   /**
    * Creates a table header of the given title in the execution log, with the given links.
    * 
    * @param log - execution log
    * @param exeContext
    * @param title - title of the table to display in the header
    * @param links
    * @param linkNames
    */
   public static void printStandardTableHeader(ExecutionLog log, ExecutionContext exeContext, String title, String[] links,
      String[] linkNames, String productTitle) {

      genPrintStandardTableHeader(log, exeContext, title, links, linkNames, productTitle);
   }

   /**
    * Creates a table header of the given title in the execution log, with one parent link if both link and link name are given.
    * 
    * @param log execution log
    * @param exeContext execution context
    * @param title title of the table to display in the header
    */
   public static void genPrintStandardTableHeader(ExecutionLog log, ExecutionContext exeContext, String title, String parentLink,
      String parentLinkName, String productTitle) {

      // A link is shown only when both the URL and its name are given; otherwise the header has no
      // links.
      if (parentLink != null && parentLinkName != null) {
         String[] links = new String[] { parentLink };
         String[] linkNames = new String[] { parentLinkName };

         genPrintStandardTableHeader(log, exeContext, title, links, linkNames, productTitle);

      }
      else {
         // Empty arrays rather than null, because the array overload reads links.length.
         genPrintStandardTableHeader(log, exeContext, title, new String[0], new String[0], productTitle);
      }

   }

   /**
    * Creates a table header of the given title in the execution log. The first two links are placed beside the product title and
    * the table title; any further links get a row of their own.
    * 
    * @param log - execution log
    * @param exeContext
    * @param title - title of the table to display in the header
    * @param links
    * @param linkNames
    */
   public static void genPrintStandardTableHeader(ExecutionLog log, ExecutionContext exeContext, String title, String[] links,
      String[] linkNames, String productTitle) {

      // linkNames must be at least as long as links, or indexing below throws
      // ArrayIndexOutOfBoundsException; a null links array throws NullPointerException.
      int numLinks = links.length;

      printlnToConsoleAndLog(log, "<table border='0' cellspacing='0' cellpadding='3' width='100%'>");
      printlnToConsoleAndLog(log, "<tr class='tr0'>");
      String header = "<font class='trBigFont'>" + productTitle + "</font>"
         + "<font class='trSmallFont'>&nbsp;" + ResourceUtil.getValue("KNTA_Resources", "EXECUTION_COPYRIGHT.TXT")
         + "</font>";

      // The first link sits on the product title row; without one, the title cell spans both
      // columns to keep the table two columns wide.
      if (numLinks >= 1) {
         printToConsoleAndLog(log, "<td align='left' nowrap>");
         printToConsoleAndLog(log, header);
         printToConsoleAndLog(log, "</td>");
         printTDLink(log, links[0], linkNames[0], 1);
         printlnToConsoleAndLog(log, "</tr>");
      }
      else {
         printToConsoleAndLog(log, "<td colspan='2' align='left' nowrap>");
         printToConsoleAndLog(log, header);
         printlnToConsoleAndLog(log, "</td></tr>");
      }

      printlnToConsoleAndLog(log, "<tr class='tr0'>");
      title = "<font class='trBigFont'>" + title + "</font>";

      // The second link goes beside the table title, so with e.g. 4 links, links 0 and 1 share
      // rows with the titles and links 2 and 3 each get a row.
      if (numLinks >= 2) {
         printToConsoleAndLog(log, "<td align='left'>");
         printToConsoleAndLog(log, title);
         printlnToConsoleAndLog(log, "</td>");
         printTDLink(log, links[1], linkNames[1], 1);
         printlnToConsoleAndLog(log, "</tr>");
      }
      else {
         printToConsoleAndLog(log, "<td colspan='2' align='left' nowrap>");
         printToConsoleAndLog(log, title);
         printlnToConsoleAndLog(log, "</td></tr>");
      }

      // Extra links span both columns, right aligned.
      for (int i = 2; i < numLinks; i++) {
         printlnToConsoleAndLog(log, "<tr class='tr0'>");
         printTDLink(log, links[i], linkNames[i], 2);
         printlnToConsoleAndLog(log, "</tr>");
      }
   }

   protected static void printTDLink(ExecutionLog log, String link, String linkName, int colSpan) {
      printToConsoleAndLog(log, "<td align='right'");
      // The colspan attribute is written with println, so a line break falls inside the td tag;
      // browsers treat it as whitespace.
      if (colSpan > 1)
         printlnToConsoleAndLog(log, " colspan='" + colSpan + "'");
      printToConsoleAndLog(log, "><a href=\"");
      // Link and name are written as given, with no escaping, so they must already be valid in an
      // HTML attribute and body.
      printToConsoleAndLog(log, link);
      printToConsoleAndLog(log, "\"><font class='trSmallFontLink'>");
      printToConsoleAndLog(log, linkName);
      printToConsoleAndLog(log, "</font></a></td>");

   }

   public static void printEncoding(ExecutionLog log) {
      printlnToConsoleAndLog(log, "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset="
         + ServerConfigAgent.getCharSetEncoding() + "\"/>");

   }

   public static void printHeaderStyles(ExecutionLog log) {
      printlnToConsoleAndLog(log, "  <style type=\"text/css\"> ");
      printlnToConsoleAndLog(log, "    body {");
      printlnToConsoleAndLog(log, "      font-family: helvetica, sans-serif;");
      printlnToConsoleAndLog(log, "    }");
      printlnToConsoleAndLog(log, "    .tr0 { background-color: #C1C1C1; text-align: left; }");
      printlnToConsoleAndLog(log, "    .tr1 { background-color: #D3D3D3; text-align: left; }");
      printlnToConsoleAndLog(log, "    .tr2 { background-color: #ECECEC; text-align: left; }");
      printlnToConsoleAndLog(log, "    .trBigFont { font-size: 10pt; font-weight: bold; color: #000000; }");
      printlnToConsoleAndLog(log, "    .trBigFontNormal { font-size: 10pt; font-weight: normal; color: #000000; }");
      printlnToConsoleAndLog(log, "    .trSmallFont { font-size: 9pt; font-weight: normal; color: #000000; }");
      printlnToConsoleAndLog(log, "    .trSmallFontBold { font-size: 9pt; font-weight: bold; color: #000000; }");
      printlnToConsoleAndLog(log, "    .trSmallFontLink { font-size: 9pt; font-weight: normal; }");
      printlnToConsoleAndLog(log, "    .logHeaderFont { font-weight: bold; color: #000099; }");
      printlnToConsoleAndLog(log, "  </style>");

   }

   public static String formatLogonAttemptEntry(String host, int port, String username) {

      // A new SimpleDateFormat each call because instances are not thread-safe; the stamp uses the
      // server's default time zone, shown by the Z offset.
      return "[" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z").format(new Date()) + "] " + "LOGON_ATTEMPT" + " " + username + "@"
         + host + ":" + port;

   }

   /**
    * Must be written before any debug div appears in the page; the class names here must match
    * those used by ExecutionLog.startDebugging.
    */
   protected static void printHeaderStylesAndDebugJavascript(ExecutionLog log) {
      printlnToConsoleAndLog(log, "  <style type=\"text/css\"> ");
      printlnToConsoleAndLog(log, "    body {");
      printlnToConsoleAndLog(log, "      font-family: helvetica, sans-serif;");
      printlnToConsoleAndLog(log, "    }");
      printlnToConsoleAndLog(log, "    input.button {");
      printlnToConsoleAndLog(log, "      width: 220px;");
      printlnToConsoleAndLog(log, "      height: 22px;");
      printlnToConsoleAndLog(log, "      background-color: #A9B2C5;");
      printlnToConsoleAndLog(log, "      border-width: 2px;");
      printlnToConsoleAndLog(log, "      text-align: center;");
      printlnToConsoleAndLog(log, "      vertical-align: middle;");
      printlnToConsoleAndLog(log, "      padding-right: 5px;");
      printlnToConsoleAndLog(log, "      padding-left: 5px;");
      printlnToConsoleAndLog(log, "      border-color: #EEE #54658C #54658C #EEE;");
      printlnToConsoleAndLog(log, "      font-size: 9pt;");
      printlnToConsoleAndLog(log, "      font-weight: bold;");
      printlnToConsoleAndLog(log, "      cursor: default;");
      printlnToConsoleAndLog(log, "    }");
      printlnToConsoleAndLog(log, "    div.debug_hidden {");
      printlnToConsoleAndLog(log, "      display: none;");
      printlnToConsoleAndLog(log, "    }");
      printlnToConsoleAndLog(log, "    div.debug_visible {");
      printlnToConsoleAndLog(log, "      margin-left: 30px;");
      printlnToConsoleAndLog(log, "      background-color: #ECECEC;");
      printlnToConsoleAndLog(log, "      display: block;");
      printlnToConsoleAndLog(log, "    }");
      printlnToConsoleAndLog(log, "    .tr0 { background-color: #C1C1C1; text-align: left; }");
      printlnToConsoleAndLog(log, "    .tr1 { background-color: #D3D3D3; text-align: left; }");
      printlnToConsoleAndLog(log, "    .tr2 { background-color: #ECECEC; text-align: left; }");
      printlnToConsoleAndLog(log, "    .trBigFont { font-size: 10pt; font-weight: bold; color: #000000; }");
      printlnToConsoleAndLog(log, "    .trSmallFont { font-size: 9pt; font-weight: normal; color: #000000; }");
      printlnToConsoleAndLog(log, "    .trSmallFontBold { font-size: 9pt; font-weight: bold; color: #000000; }");
      printlnToConsoleAndLog(log, "    .trSmallFontLink { font-size: 9pt; font-weight: normal; }");
      printlnToConsoleAndLog(log, "    .logHeaderFont { font-weight: bold; color: #000099; }");
      printlnToConsoleAndLog(log, "  </style>");

      printlnToConsoleAndLog(log, "  <script>");
      printlnToConsoleAndLog(log, "    var debug = false;");
      printlnToConsoleAndLog(log, "    function changeElementClass (origClass, newClass) {");
      // Falls back to getElementsByTagName when document.all is missing.
      printlnToConsoleAndLog(log,
         "        var all = document.all ? document.all : document.getElementsByTagName('*');");
      printlnToConsoleAndLog(log, "        var elements = new Array();");
      printlnToConsoleAndLog(log, "        for (var e = 0; e < all.length; e++)");
      // Matches the whole className exactly, so elements with more than one class are not toggled.
      printlnToConsoleAndLog(log, "        if (all[e].className == origClass) all[e].className = newClass;");
      printlnToConsoleAndLog(log, "    }");
      printlnToConsoleAndLog(log, "    function toggleDebug () {");
      printlnToConsoleAndLog(log, "        var button = document.getElementById(\"toggleButton\");");
      printlnToConsoleAndLog(log, "        if (debug) {");
      // The button labels come from resources and are inserted into a JavaScript string unescaped,
      // so a quote in the text would end the string early.
      printlnToConsoleAndLog(log,
         "            button.value=\"" + ResourceUtil.getValue("KNTA_Resources", "SHOW_DEBUG_DETAILS.TXT") + "\";");
      printlnToConsoleAndLog(log, "            debug = false;");
      printlnToConsoleAndLog(log, "            changeElementClass(\"debug_visible\", \"debug_hidden\");");
      printlnToConsoleAndLog(log, "       } else {");
      printlnToConsoleAndLog(log,
         "            button.value=\"" + ResourceUtil.getValue("KNTA_Resources", "HIDE_DEBUG_DETAILS.TXT") + "\";");
      printlnToConsoleAndLog(log, "            debug = true;");
      printlnToConsoleAndLog(log, "            changeElementClass(\"debug_hidden\", \"debug_visible\");");
      printlnToConsoleAndLog(log, "        }");
      printlnToConsoleAndLog(log, "    }");
      printlnToConsoleAndLog(log, "  </script>");
   }

   protected static void printDebugButton(ExecutionLog log) {
      printlnToConsoleAndLog(log, "    <br />");
      // The id "toggleButton" must match the element looked up by toggleDebug.
      printlnToConsoleAndLog(log, "        <input class=\"button\"");
      printlnToConsoleAndLog(log, "           id=\"toggleButton\"");
      printlnToConsoleAndLog(log, "           type=\"button\"");
      printlnToConsoleAndLog(log,
         "           value=\"" + ResourceUtil.getValue("KNTA_Resources", "SHOW_DEBUG_DETAILS.TXT") + "\"");
      printlnToConsoleAndLog(log, "           onclick=\"toggleDebug();\" />");
      printlnToConsoleAndLog(log, "    <br />");

   }

   protected static void printToConsoleAndLog(ExecutionLog log, String msg) {
      log.print(msg);
      // Text goes to both the ExecutionLog and the executions logger, so headers also show up in
      // debug logging.
      logger.log(LogLevel.DEBUG, msg);
   }

   protected static void printlnToConsoleAndLog(ExecutionLog log, String msg) {
      log.println(msg);
      logger.log(LogLevel.DEBUG, msg);
   }
}
