/*
 * Renders text fields into JSP output. Editable components become a text input. setDirAndAlign
 * opens the tag and buildTextFieldElement appends attributes until the closing type attribute. A
 * hidden "HV" input with the encoded value can follow. Non-editable components become an escaped
 * span plus a hidden field. getTextFieldValue supplies the text for the value attribute, the span
 * and the code strings, so a subclass that overrides it, such as PercentageJSPRenderer, changes
 * all of them at once.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.TextFieldComponent;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.tag.HiddenFieldTag;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class TextFieldJSPRenderer extends JSPBaseRenderer
{
  protected TextFieldJSPRenderer() { }

  protected void buildComponent(PageContext context, BaseComponent comp) throws IOException
  {
    // Non-editable components get plain text; editable ones get an input element.
    if (!ComponentUtils.getEditableFlag(comp)) 
    {
        buildPlainTextComponent(context, comp);
        return;
    }

    buildTextFieldElement(context, comp);
  }

  public void buildPlainTextComponent(PageContext context, BaseComponent comp) throws IOException
  {
    JspWriter out = getJSPWriter(context);

    // The component's text direction is resolved against the request's caret direction.
    String direction = ComponentUtils.getComponentTextDirection(comp, LocaleController.getCaretDirection((HttpServletRequest) context.getRequest()));
    try 
    {
      String cClass = getCssClass(comp);
      out.print("<span dir =\"" + direction + "\"");
      if ((cClass != null) && (cClass.length() > 0)) 
      {
        out.print(" class='");
        out.print(cClass);
        out.print("' "); 
      }
      // The span id is the component name, while the hidden field below gets both the name and the
      // id.
      out.print("id ='" + comp.getName() + "'>"); 
      out.print(WebUtils.escapeForHTML(getTextFieldValue(context, comp)));
      out.print("</span>" + "\n");
      // The hidden field holds a CodeString that pairs the display text with the component's code.
      HiddenFieldTag.buildHiddenComponent(comp.getName(), comp.getId(), getCodeStringForHiddenComponent(context, comp), out);
    } 
    catch (IOException ioe) {}
  }//end buildPlainTextComponent

  public void buildTextFieldElement(PageContext context, BaseComponent comp) throws IOException
  {
    JspWriter out = getJSPWriter(context);
    StringBuffer strBuf = new StringBuffer(128);

    TextFieldComponent component = (TextFieldComponent) comp;

    String cssClass = getCssClass(component);
    // Must run first because it prints the opening "<input dir=..." that every attribute below is
    // appended to; the tag is closed only by the type attribute.
    setDirAndAlign(context, comp); 
    if ((component.getCssClass().length() > 0) )
    {
      out.print(" class=\"");
      out.print(cssClass);
      out.print("\"");
    }

    // Each event attribute is written only for a non-empty action. The action getters must not
    // return null, since length() is called on them directly.
    if (component.getOnChangeAction().length() > 0) 
    {
      out.print(" onChange=\"");
      out.print(component.getOnChangeAction());
      out.print("\"");
    }

    if (component.getOnClickAction().length() > 0) 
    {
      out.print(" onClick=\"");
      out.print(component.getOnClickAction());
      out.print("\"");
    }

    if (component.getOnBlurAction().length() > 0) 
    {
      out.print(" onBlur=\"");
      out.print(component.getOnBlurAction());
      out.print("\"");
    }

    if (component.getOnKeyUpAction().length() > 0) 
    {
      out.print(" onKeyUp=\"");
      out.print(component.getOnKeyUpAction());
      out.print("\"");
    }
        
    
    // A maximum length of -1 means no maxlength attribute.
    if (component.getMaxLength() != -1) 
    {
        out.print(" maxlength=\"");
        out.print(component.getMaxLength());
        out.print("\"");
    }

    // An empty display value leaves out the value attribute entirely.
    String displayValue = getTextFieldValue(context, component);
    if ((displayValue != null) && (displayValue.length() > 0)) 
    {
      out.print(" value=\"");
      out.print(WebUtils.escapeForHTML(displayValue));
      out.print("\"");
    }

    String cName = component.getName(); 
    if ((cName != null) && (cName.length() > 0)) 
    {
        out.print(" name=\"");
        out.print(cName);
        out.print("\"");
    }

    String id = component.getId(); 
    if ((id != null) && (id.length() > 0)) 
    {
        out.print(" id=\"");
        out.print(id);
        out.print("\"");
    }

    // A pixel width takes precedence over size. For example, "120px" gives style="width: 120px".
    // size is written only when no width is set and size is not -1.
    String widthInPixels = component.getWidthInPixels(); 
    if ((widthInPixels != null) && (widthInPixels.length() > 0)) 
    {
        out.print(" style=\"width: ");
        out.print(widthInPixels);
        out.print("\"");
    }
    else if ((component.getSize() != -1)) 
    {
        out.print(" size=\"");
        out.print(component.getSize());
        out.print("\"");
    }


    out.print(" type=\"text\">");

    // hidden value field
    if ((component.getReachableFlag())) 
    {
        // Written only for reachable components. The name gets the suffix "HV", for example
        // "amount" gives "amountHV", and a non-empty id gets the same suffix.
        out.print("<input type=\"hidden\" name=\"");
        out.print(cName);
        out.print("HV");
        out.print("\" value=\"");
        out.print(getEncodedValue(context, component));

        if ((id != null) && (id.length() > 0))  
        {
            out.print("\" id=\"");
            out.print(id);
            out.print("HV");
        }
        out.print("\">");
    }
  }

    /**
     * Opens the input tag with the resolved text direction, and adds a right-aligned inline style
     * when the right-align flag is set.
     */
    protected void setDirAndAlign(PageContext context, BaseComponent comp) throws IOException
    {
        JspWriter out = getJSPWriter(context);
        String direction = ComponentUtils.getComponentTextDirection(comp, LocaleController.getCaretDirection((HttpServletRequest) context.getRequest()));
        out.print("<input dir=\"" + direction + "\"");
        if(((TextFieldComponent) comp).getRightAlignFlag())
        {
            out.print(" style=\"text-align:right\"");
        }
    }
    /**
     * Pairs the display text with the component's code and returns the encoded form used as the HV
     * input's value.
     */
    public String getEncodedValue(PageContext context, BaseComponent comp)
    {
    	TextFieldComponent component = (TextFieldComponent) comp;
    	CodeString cs = new CodeString(getTextFieldValue(context, comp), ComponentUtils.getCodeAsString(component));
    	return (cs == null) ? "0.0.." : cs.encode();
    }
    
    /**
     * Returns the same display-text and code pairing, unencoded, for the hidden field of
     * non-editable components.
     */
    public CodeString getCodeStringForHiddenComponent(PageContext context, BaseComponent comp)
    {    	
    	TextFieldComponent component = (TextFieldComponent) comp;
    	CodeString cs = new CodeString(getTextFieldValue(context, comp), ComponentUtils.getCodeAsString(component));
    	return (cs == null) ? new CodeString("","") : cs ;
    }
   
    /**
     * A null value gives "", anything else its toString(). Subclasses override this to supply
     * formatted text.
     */
    public String getTextFieldValue(PageContext context, BaseComponent comp)
    {    	
      TextFieldComponent component = (TextFieldComponent) comp;
      String out = "";
      Object value = component.getValue(); 
      if (value == null) {
        out = "";
      } else {
        out = value.toString();
      }
      return out;
      
    }
}
