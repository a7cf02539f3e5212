/*
 * Writes a button as a span wrapping an anchor, built as one string in doStartTag and then passed
 * to DSHTag's doStartTag with SKIP_BODY. The label is required and comes either from the label
 * attribute or from setKey's lookup through the page-scoped LocaleController. When overrideWidth
 * is set, the width can grow to fit the label, and a disabled style can switch a .gif label to its
 * _off variant. resetMembers calls DSHTag's reset first and then returns the fields it lists to
 * the same defaults their declarations give.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class TextButtonTag
  extends DSHTag
{
  private String label;
  private String key;
  private String url;
  private String onclick;
  private String style;
  private String name;
  private String width;
  private String anchorId;
  private boolean escape = false;
  private String onmouseout;
  private String onmouseover;
  private boolean autoReplaceOffImage = false;
  private boolean display = true;
  private String tooltip;
  private boolean overrideWidth = false;
  /**
   * Pixels per label character used when overrideWidth widens the label; getPixelPerChar treats
   * values below 1 as 6.
   */
  private int pixelPerChar = 6;

  protected void resetMembers()
  {
    super.resetMembers();
    this.label = null;
    this.url = null;
    this.onclick = null;
    this.style = null;
    this.name = null;
    this.anchorId = null;
    this.width = null;
    this.escape = false;
    this.onmouseout = null;
    this.onmouseover = null;
    this.autoReplaceOffImage = false;
	this.display = true;
    tooltip = null;
    this.overrideWidth = false;
    this.pixelPerChar = 6;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  /**
   * The key is resolved right away, so the LocaleController must already be in page scope under
   * localeCtrl. Whichever of setKey and setLabel runs last decides the label, and a null key
   * leaves it unchanged.
   */
  public void setKey(String key)
  {
    if (key != null)
    {
      this.label = ((LocaleController) this.pageContext.getAttribute("localeCtrl", PageContext.PAGE_SCOPE)).getValue(key, this.pageContext);
    }
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public void setOnclick(String onclick)
  {
    this.onclick = onclick;
  }

  public void setStyle(String style)
  {
    this.style = style;
  }

  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setDisplay(boolean display)
  {
    this.display = display;
  }

  public void setAnchorId(String id)
  {
    this.anchorId = id;
  }

  public void setWidth(String width) { this.width=width; }

  public void setOnmouseover(String over) { this.onmouseover=over; }

  public void setOnmouseout(String out) { this.onmouseout=out; }

  public void setEscape(boolean escape) { this.escape=escape; }

  public void setAutoReplaceOffImage(boolean auto) { this.autoReplaceOffImage=auto; }

  public void setTooltip(String tooltip) { this.tooltip = tooltip; }

  public void setOverrideWidth(boolean overrideWidth) { this.overrideWidth=overrideWidth; }
    
  public void setPixelPerChar(int pixelPerChar) { this.pixelPerChar=pixelPerChar; }

  public int doStartTag()
    throws JspException
  {
    // Whether it came from label or key, a label is required; when neither supplied one this
    // throws IllegalArgumentException rather than JspException.
    if (this.label == null)
    {
      throw new IllegalArgumentException("Button has no label or key.");
    }

    try
    {
      JspWriter out = this.pageContext.getOut();

      StringBuffer htmlStr = new StringBuffer("<span ");

      if ((this.name != null) && (!this.name.equals("")))
      {
        htmlStr.append("id='").append(this.name).append("' ");
        htmlStr.append("name='").append(this.name).append("' ");
      }

      // The style attribute supplies the span's CSS class and is also tested for Dis when
      // replacing the image below.
      htmlStr.append("class='").append(this.style).append("'");
      if (tooltip != null)
      {
        htmlStr.append(" title='").append(tooltip).append("'");
      }
      
      // the style attribute stays open so the width can be added before it is closed
      if (!this.display) htmlStr.append(" style='display:none;");
      
      String labelWidth = getLabelWidth();
      
      // With display false and width 10 the span gets style='display:none;width:10;', and with
      // display true it gets style='width:10;'.
      if ((labelWidth != null) && (!labelWidth.equals("")))
      {
        if( this.display )
            htmlStr.append(" style='width:").append(labelWidth).append(";'");
        else
            htmlStr.append("width:").append(labelWidth).append(";");    
      }
      
      if (!this.display) htmlStr.append("' ");
      
      htmlStr.append("><a ");

      if ((this.anchorId != null) && (!this.anchorId.equals("")))
      {
        htmlStr.append("id='").append(this.anchorId).append("' ");
        htmlStr.append("name='").append(this.anchorId).append("' ");
      }

      if ((this.url != null) && (!this.url.equals("")))
      {
        htmlStr.append("href=\"").append(this.url).append("\"");
      }

      if ((this.onmouseover != null) && (!this.onmouseover.equals("")))
      {
        htmlStr.append(" OnMouseOver=\"").append(this.onmouseover).append("\" ");
      }

      if ((this.onmouseout != null) && (!this.onmouseout.equals("")))
      {
        htmlStr.append(" OnMouseOut=\"").append(this.onmouseout).append("\" ");
      }

      if ((this.onclick != null) && (!this.onclick.equals("")))
      {
        htmlStr.append(" onclick=\"").append(this.onclick).append("\"");
      }

      // The anchor gets the same width as the span.
      if ((labelWidth != null) && (!labelWidth.equals("")))
      {
        htmlStr.append(" style='width:").append(labelWidth).append(";'");
      }

      htmlStr.append(">");

      // If the style contains Dis, _off is inserted before the first .gif in the label unless the
      // five characters before it already contain _off. So a label with save.gif becomes
      // save_off.gif, while save_off.gif stays as it is. The change is stored back into label and
      // lasts until resetMembers.
      if( (this.autoReplaceOffImage) && (this.style.indexOf("Dis")>=0 ))
      {
          int index = this.label.indexOf(".gif");
          if( index >= 0 )
          {
              if( index >= 5 )
              {
                if( this.label.substring(index-5, index).indexOf("_off") < 0 )
                  this.label = new StringBuffer().append(this.label.substring(0,index)).append("_off").append(this.label.substring(index)).toString();                  
              }
              else
              {
                this.label = new StringBuffer().append(this.label.substring(0,index)).append("_off").append(this.label.substring(index)).toString();
              }
          }
      }

      // With escape set, the label is HTML-escaped through WebUtils; otherwise it is written
      // unchanged and may carry markup such as an image tag.
      if (escape)
      {
        htmlStr.append(WebUtils.escapeForHTML(label)).append("</a></span>");
      }
      else
      {
        htmlStr.append(this.label).append("</a></span>");
      }

      out.write(htmlStr.toString());

      // The return value is whatever DSHTag's doStartTag gives for SKIP_BODY.
      return super.doStartTag(SKIP_BODY);
    }
    catch (IOException ioe)
    {
      throw new JspException(ioe);
    }
  }

  public int doEndTag()
    throws JspException
  {
    return super.doEndTag();
  }
  
  /**
   * Returns width unchanged unless overrideWidth is set and width is non-blank. In that case width
   * must parse as a plain integer, and the label length times pixels per character replaces it
   * when larger. For example, Save at 6 pixels per character gives 24, so a width of 20 becomes 24
   * while 30 stays 30.
   */
  private String getLabelWidth()
  {
    String labelWidthStr = width;
    // widen the label if the specified width is too small for its text
    if (overrideWidth &&  (labelWidthStr != null) && (labelWidthStr.trim().length()>0))
    {
      int calculatedLabelWidth = label.length() * getPixelPerChar(); 
      int specifiedLabelWidth = Integer.valueOf(labelWidthStr).intValue();
      if (calculatedLabelWidth > specifiedLabelWidth)
      {
        labelWidthStr = String.valueOf(calculatedLabelWidth);
      }
    }
    return labelWidthStr;
  }

  private int getPixelPerChar()
  {
     return this.pixelPerChar<1 ? 6 : this.pixelPerChar;
  }
}
