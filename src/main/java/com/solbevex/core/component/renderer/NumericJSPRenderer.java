package com.solbevex.core.component.renderer;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.TextFieldComponent;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
Renderer for JSP for a numeric text field.
*/
public class NumericJSPRenderer
        extends TextFieldJSPRenderer {

  /**
   * Protected; created through JSPRendererKit.
   */
  protected NumericJSPRenderer() {
  }

  /**
   Modifies the dir and align style of text field based on the page context and component information.
  */
  protected void setDirAndAlign(PageContext context, BaseComponent comp) throws
          IOException {
    // Writes the opening of the input element; the caller must append the remaining attributes and
    // close it.
    JspWriter out = getJSPWriter(context);

    // The computed text direction is discarded; numeric fields are always written with dir=ltr.
    ComponentUtils.getComponentTextDirection(
            comp,
            LocaleController.getCaretDirection(
            (HttpServletRequest) context.getRequest()));

    //Since all numeric field, text-direction should be left
    out.print("<input dir=ltr");

    //Number should be right aligned when the component's text-direction is left
    out.print(" style=\"text-align:right\"");

  }

  /**
   Returns text field value. Since its a number field, value obtained is formated using number formatter.
  */
  public String getTextFieldValue(PageContext context, BaseComponent comp) {
    // Assumes the component is a TextFieldComponent; any other type throws ClassCastException.
    TextFieldComponent component = (TextFieldComponent) comp;
    String out = "";
    Number num = null;
    String str = ComponentUtils.getCodeAsString(component);

    try {
      // With the locale flag set, the locale's negative format overwrites the one stored on the
      // component, so later reads of the component see the locale values.
      if (component.getUseLocaleNegFormatFlag()) {
        DecimalFormat localeFormat = (DecimalFormat) NumberFormat.getInstance(
                SessionData.getUserLocale(context.getSession()));
        String negPrefix = localeFormat.getNegativePrefix();
        String negSuffix = localeFormat.getNegativeSuffix();
        //G11N: Fill in the content of the overwritten Negative format
        component.setNegativePrefix(negPrefix);
        component.setNegativeSuffix(negSuffix);

        // The final false is passed the same way on both branches.
        out = NumberFormatter.format(context.getSession(), str,
                                     component.getDisplayZero(),
                                     component.getUseGrpSeparator(),
                                     negPrefix,
                                     negSuffix,
                                     component.getDecimalPlaces(),
                                     false);
      }
      else {
        out = NumberFormatter.format(context.getSession(), str,
                                     component.getDisplayZero(),
                                     component.getUseGrpSeparator(),
                                     component.getNegativePrefix(),
                                     component.getNegativeSuffix(),
                                     component.getDecimalPlaces(),
                                     false);
      }
    }
    catch (NumberFormatException nfe) {
    }

    // An unparsable value is silently swallowed and rendered as an empty string.
    return out;
  }

}
