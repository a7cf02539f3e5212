/*
 * Builds one HTML timeout message from resource strings when the class loads and uses it as the
 * default text of a dashboard data provider exception. The static block joins an error line, help
 * lines and two numbered steps, one of which carries a page-reload link; the no-argument
 * constructor hands that shared string on.
 */
package com.solbevex.dsh.portlet;

import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.melsaro.dashboard.arch.provider.DashboardDataProviderException;

public class TimeoutException extends DashboardDataProviderException {

  // This pre-compiled message will be used for all timeout exceptions
  private static String timeoutMessage = null;

  static {
    // The link label is a resource value, and the whole anchor becomes the argument for the third
    // help message below.
    String refreshWord = ("<a class=\"portlet-hyperlink-underline\"" +
                          " href=\"javascript:window.location.reload(true);\">"
                          +  ResourceUtil.getValue ("KNTA_Resources", "REFRESH.TXT") + "</a>");
    StringBuffer formattedMessage = new StringBuffer(512);
    formattedMessage.append("<span class='errortext'>");
    formattedMessage.append(ResourceUtil.getValue("KNTA_Resources", "PORTLET_TIMEOUT_ERROR.TXT"));
    formattedMessage.append("</span>\n");
    formattedMessage.append("<div class='helpful-text'>");
    formattedMessage.append(ResourceUtil.getValue("KNTA_Resources", "PORTLET_TIMEOUT_ERROR_HELP1.TXT"));
    formattedMessage.append("</div>\n");
    formattedMessage.append("<div class='helpful-text'>1. ");
    formattedMessage.append(ResourceUtil.getValue("KNTA_Resources", "PORTLET_TIMEOUT_ERROR_HELP2.TXT"));
    formattedMessage.append("</div>\n");
    formattedMessage.append("<div class='helpful-text'>2. ");
    // MessageFormatter fills the third help text with the reload link built above.
    formattedMessage.append(MessageFormatter.formatMessage(
                            ResourceUtil.getValue("KNTA_Resources", "PORTLET_TIMEOUT_ERROR_HELP3.TXT"),
                            refreshWord));
    formattedMessage.append("</div>\n");
    formattedMessage.append("<div class='helpful-text'>");
    formattedMessage.append(ResourceUtil.getValue("KNTA_Resources", "PORTLET_TIMEOUT_ERROR_HELP4.TXT"));
    formattedMessage.append("</div>\n");

    timeoutMessage = formattedMessage.toString();
  }

  /**
   * Creates a new TimeoutException.
   */
  public TimeoutException() {
    // Every instance made here shares the single message built in the static block.
    this(timeoutMessage);
  }

  /**
   * Creates a new TimeoutException.
   * 
   * @param message message for the exception
   */
  public TimeoutException(String message) {
    super(message, false);
    // Both constructors reach this line, so each instance is flagged as HTML, matching the span,
    // div and anchor markup in the default message.
    setIsHTML(true);
  }
}
