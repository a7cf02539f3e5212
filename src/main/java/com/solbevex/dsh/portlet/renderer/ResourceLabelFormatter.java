/*
 * Produces a label by looking up a key in a resource bundle for the page's locale through
 * LocaleController. When parameters are given, each is turned into a string, dates through
 * DateFormatter with the page context and others through toString, and the strings are substituted
 * into the looked-up message by MessageFormatter.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.web.ctrl.LocaleController;

import java.util.Date;

import javax.servlet.jsp.PageContext;

/**
 * Lookup a resource from a resource bundle.
 */
public class ResourceLabelFormatter implements LabelFormatter {

  protected String key = null;
  protected String bundle = null;
  protected Object[] parameters = null;

  public ResourceLabelFormatter(String key) {
    // Without a bundle name, the KEXP_Resources bundle is used.
    this(key, "KEXP_Resources");
  }

  public ResourceLabelFormatter(String key, String bundle) {
    this(key, bundle, null);
  }

  public ResourceLabelFormatter(String key, String bundle, Object[] parameters) {
    this.key = key;
    this.bundle = bundle;
    this.parameters = parameters;
  }

  public String format(PageContext pageContext) {

    String value = LocaleController.getValue(pageContext, key, bundle);

    // Without parameters, the raw bundle text is returned with no message formatting applied.
    if (parameters != null) {

      // Now format the message.
      String[] parameterValues = new String[parameters.length];
      for (int i = 0; i < parameters.length; i++) {
        if (parameters[i] instanceof Date) {
          parameterValues[i] = DateFormatter.formatDateTime(pageContext, (Date) parameters[i], 3, 4);
        } else {
          parameterValues[i] = parameters[i].toString();
        }
      }

      // Parameter i fills placeholder i of the looked-up pattern, in array order.
      value = MessageFormatter.formatMessage(value, parameterValues);
    }

    return value;
  }
}
