/*
 * Shows a currency field's stored value formatted as currency. The negative sign's prefix and
 * suffix come either from the user's locale or from the component's own settings, and the
 * component's currency is passed only when it is set. It reuses the numeric renderer's field
 * layout and replaces only how the value is formatted.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.TextFieldComponent;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.web.util.SessionData;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.servlet.jsp.PageContext;

/**
Renderer for JSP for a currency text field.
*/
public class CurrencyJSPRenderer
        extends NumericJSPRenderer {

  protected CurrencyJSPRenderer() {
  }

  /**
   Returns text field value. Since its a currency field
   value obtained is formatted using currency formatter.
  */
  public String getTextFieldValue(PageContext context, BaseComponent comp) {
    // A component that is not a TextFieldComponent fails here with a ClassCastException.
    TextFieldComponent component = (TextFieldComponent) comp;
    String out = "";
    Number num = null;
    // The raw stored value is passed to the formatter as a string.
    String str = ComponentUtils.getCodeAsString(component);

    try {
      // When this flag is set, the locale's negative format takes precedence over the component's
      // own prefix and suffix.
      if (component.getUseLocaleNegFormatFlag()) {
        // The cast assumes the locale's NumberFormat is a DecimalFormat. Otherwise a
        // ClassCastException is thrown, and the catch below does not handle it. For Locale.US,
        // this gives the prefix "-" and an empty suffix.
        DecimalFormat localeFormat = (DecimalFormat) NumberFormat.getInstance(
                SessionData.getUserLocale(context.getSession()));
        String negPrefix = localeFormat.getNegativePrefix();
        String negSuffix = localeFormat.getNegativeSuffix();
        //G11N: Fill in the content of the overwritten Negative format
        component.setNegativePrefix(negPrefix);
        // The locale values are written back to the component, so later calls to its negative
        // prefix and suffix getters return them.
        component.setNegativeSuffix(negSuffix);

        // The overload that takes a currency is used only when the component has one. Otherwise
        // the overload without a currency argument is called.
        if (component.getCurrency() != null) {
          out = CurrencyFormatter.format(context.getSession(), str,
                                         component.getDisplayZero(),
                                         component.getUseGrpSeparator(),
                                         negPrefix,
                                         negSuffix,
                                         component.getDecimalPlaces(),
                                         component.getCurrency());
        }
        else {
          out = CurrencyFormatter.format(context.getSession(), str,
                                         component.getDisplayZero(),
                                         component.getUseGrpSeparator(),
                                         negPrefix,
                                         negSuffix,
                                         component.getDecimalPlaces());
        }
      }
      else {
        // When the locale flag is off, the component's stored negative prefix and suffix are used
        // as they are.
        if (component.getCurrency() != null) {
          out = CurrencyFormatter.format(context.getSession(), str,
                                         component.getDisplayZero(),
                                         component.getUseGrpSeparator(),
                                         component.getNegativePrefix(),
                                         component.getNegativeSuffix(),
                                         component.getDecimalPlaces(),
                                         component.getCurrency());
        }
        else {
          out = CurrencyFormatter.format(context.getSession(), str,
                                         component.getDisplayZero(),
                                         component.getUseGrpSeparator(),
                                         component.getNegativePrefix(),
                                         component.getNegativeSuffix(),
                                         component.getDecimalPlaces());
        }
      }
    }
    catch (NumberFormatException nfe) {
      // A value that cannot be parsed is logged to standard error, and the method returns the
      // empty string set above. Other exceptions are not caught.
      nfe.printStackTrace();
    }

    return out;
  }
}
