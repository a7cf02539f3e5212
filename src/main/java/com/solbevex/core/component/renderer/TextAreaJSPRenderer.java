/*
 * Renders text-area components into JSP output. Editable ones become a textarea element with
 * several attributes and the escaped value as its body. These are the caret direction, the name,
 * onChange and onKeyUp handlers, the CSS class, and computed cols and rows. Both handlers pass the
 * maximum length, the prompt and the form element to page script functions. Non-editable ones
 * become escaped text, wrapped at a length set by grid width, in an optional span followed by a
 * hidden field. For dynamic components, cols follows the grid width and rows follows the
 * component's line count.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.TextAreaComponent;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.tag.HiddenFieldTag;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.ex.util.ExpressUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class TextAreaJSPRenderer extends JSPBaseRenderer
{
    private static String JAVASCRIPT_COMPONENT_NAME = "TextArea";

    protected TextAreaJSPRenderer()
    {
    }

    protected void buildComponent(PageContext context, BaseComponent comp)
                         throws IOException
    {
        // The editable check comes before the type check, so a non-editable component renders as
        // text even if it is not a TextAreaComponent.
        if (!ComponentUtils.getEditableFlag(comp)) {
            buildNonEditableComponent(context, comp);
            return;
        }

        JspWriter out = getJSPWriter(context);

        // An editable component of any other type writes nothing.
        if(!(comp instanceof TextAreaComponent))
            return;

        TextAreaComponent component = (TextAreaComponent) comp;

        // The dir attribute takes the caret direction for the request's locale.
        String direction = LocaleController.getCaretDirection((HttpServletRequest) context.getRequest());
        out.print( "<textarea wrap='soft' dir=\"" + direction + "\"" );

        String cName = component.getName();
        if ( (cName != null) && (cName.length() > 0) )
        {
            out.print(" name='");
            out.print(cName);
            out.print("'");
        }

        // add JS onChange event
        printOnChange(out, component );

        // add JS onKeyUp event
        printOnKeyUp(out, component);

        String cssClass = getCssClass(component);
        if ( (cssClass != null) && (cssClass.length() > 0) )
        {
            out.print(" class='");
            out.print(cssClass);
            out.print("'");
        }

        buildColsAttribute(out,component);
        buildRowsAttribute(out,component);
        out.print(">");

        if (component.getValue() !=  null)
        {
        	out.print(WebUtils.escapeForHTML(component.getValue().toString()));
        }

        out.println("</textarea>");
    } // print()

  /**
   * Always writes the onChange attribute, even when the maximum length is not positive. For
   * example, max 200, prompt "Notes", form "f" and name "desc" give textarea_onChange(200,
   * "Notes", document.f.desc). buildComponent ignores the returned string.
   */
  protected String printOnChange(JspWriter out, TextAreaComponent component )
                  throws IOException
  {
      String cName = component.getName();

      out.print(" onChange='javascript:textarea_onChange(");
      out.print("" + component.getMaxLength());
      out.print(", ");

      out.print("\"");
      out.print(component.getPrompt());
      out.print("\"");
      out.print(", ");

      out.print("document.");
      out.print(component.getFormName());
      out.print(".");
      out.print(cName);

      out.print(");'");

    return out.toString();
  }

  protected String printOnKeyUp(JspWriter out, TextAreaComponent component )
                  throws IOException
  {

      // A zero or negative maximum length leaves out the onKeyUp handler entirely.
      if (component.getMaxLength() > 0) 
      {

          String cName = component.getName();

          out.print(" onKeyUp='javascript:trimAlert(");
          out.print("" + component.getMaxLength());
          out.print(", ");

          out.print("\"");
          out.print(component.getPrompt());
          out.print("\"");
          out.print(", ");

          out.print("document.");
          out.print(component.getFormName());
          out.print(".");
          out.print(cName);

          out.print(");'");
      }
    return out.toString();
  }

  protected void buildNonEditableComponent(PageContext context, BaseComponent component) throws IOException
  {
      JspWriter out = getJSPWriter(context);
      int lineLength = 100;

      // Line length by grid width: 1 gives 30, 2 gives 60, 3 gives 90, any other gives 100.
      switch (component.getGridWidth())
      {
      case 1:
          lineLength=30;
          break;
      case 2:
          lineLength=60;
          break;
      case 3:
          lineLength=90;
          break;
      default:
          lineLength=100;
          break;
      }

      String displayedValue = ComponentUtils.getMeaningAsString(component);
      // A null or blank meaning skips insertSpacesIntoLongWords, which otherwise receives "\n" and
      // the line length chosen above.
      if ((displayedValue != null) && (displayedValue.trim().length() > 0))
      {
          // break up long words so the text wraps
          displayedValue = ExpressUtils.insertSpacesIntoLongWords(displayedValue, "\n", lineLength);
      }
      String cClass = getCssClass(component);
      if ((cClass != null) && (cClass.length() > 0))
      {
          out.print("<span class='" + cClass + "'>");
          out.print(WebUtils.escapeAndFormatForHTML(displayedValue));
          out.print("</span>" + "\n");
      }
      else
      {
          out.print(WebUtils.escapeAndFormatForHTML(displayedValue) + "\n");
      }

      // Ends with a hidden field named after the component that holds its code string.
      HiddenFieldTag.buildHiddenComponent(component.getName(), ComponentUtils.getCodeStringValue(component), out);
  }

  // cols attribute of dynamic components is determined by the grid width
  protected void buildColsAttribute(JspWriter out, BaseComponent component) throws IOException{
        // Cols defaults to getJspCols. Only dynamic components replace it by grid width: 1 gives
        // 15, 2 gives 40, 3 gives 65. Dynamic components with other widths keep the default.
        int colsAttribute = ((TextAreaComponent) component).getJspCols();
        if( component.isDynamicComponent() ) {
             switch ( component.getGridWidth())
             {
                case 1:
                        colsAttribute = 15; 
                      break;
                case 2:
                        colsAttribute = 40;
                      break;
                case 3:
                        colsAttribute = 65;
                      break;
             }
        }
        out.print(" cols='");
        out.print(String.valueOf(colsAttribute));
        out.print("'");
    }

    protected void buildRowsAttribute(JspWriter out, BaseComponent comp) throws IOException{
        TextAreaComponent component = (TextAreaComponent) comp;
        int rowsAttribute = component.getJspRows();
        // A dynamic component uses its component line count as rows unless that count is -1, which
        // keeps getJspRows.
        if (component.isDynamicComponent()) {
            if( component.getComponentLines() != -1) {
                rowsAttribute = component.getComponentLines();
            }
        }
        out.print(" rows='");
        out.print(String.valueOf(rowsAttribute));
        out.print("'");
    }
}
