/*
 * Builds the display text for percentage fields in JSP pages. It passes the component's code,
 * display-zero flag, grouping flag, negative prefix and suffix, and decimal places to
 * PercentageFormatter. The only choice it makes is where the negative prefix and suffix come from.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.TextFieldComponent;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.util.PercentageFormatter;
import com.solbevex.core.web.util.SessionData;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.servlet.jsp.PageContext;

public class PercentageJSPRenderer extends NumericJSPRenderer
{

  public String getTextFieldValue(PageContext context, BaseComponent comp)
  {
    TextFieldComponent component = (TextFieldComponent)  comp;
    String out = "";
    Number num = null;
    String code = ComponentUtils.getCodeAsString(component);

    try
    {
      // With the locale flag set, the prefix and suffix are read from the session user's locale
      // and also stored on the component. Later getNegativePrefix and getNegativeSuffix calls then
      // return those locale values.
      if (component.getUseLocaleNegFormatFlag())
      {
        // The cast relies on NumberFormat.getInstance returning a DecimalFormat for the user's
        // locale.
        DecimalFormat localeFormat = (DecimalFormat) NumberFormat.getInstance(SessionData.getUserLocale(context.getSession()));
        String negPrefix = localeFormat.getNegativePrefix();
        String negSuffix = localeFormat.getNegativeSuffix();
        component.setNegativePrefix(negPrefix);
        component.setNegativeSuffix(negSuffix);
        out = PercentageFormatter.format(context.getSession(),
            code,
            component.getDisplayZero(),
            component.getUseGrpSeparator(),
            negPrefix,
            negSuffix,
            component.getDecimalPlaces());

      }
      else
      {
        out = PercentageFormatter.format(context.getSession(),
            code,
            component.getDisplayZero(),
            component.getUseGrpSeparator(),
            component.getNegativePrefix(),
            component.getNegativeSuffix(),
            component.getDecimalPlaces());
      }
    }
    catch (NumberFormatException nfe) {}
    // If formatting threw NumberFormatException, this is still the empty string set before the
    // try.
    return out;

  }

}
