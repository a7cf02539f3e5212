package com.solbevex.core.web.tag;

import com.solbevex.core.util.CodeString;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * Base tag that handles all user_defined (input) tags.
 */
public abstract class InputTag
extends BaseTag
{
  private String onChangeAction = "";
  private String onClickAction = "";
  private String onBlurAction = "";
  private String onKeyUpAction = "";
  /**
   * Stored as 1 or 0; the getter treats only 1 as enabled.
   */
  private int isEnabledFlag = 1;
  private int componentSize = 20;
  /**
   * -1 means no explicit size, so getSize derives one.
   */
  private int size = -1;
  private String cachedEncoding;

  /**
   * Sets the onChange javascript attribute to use for this component.
   */
  public void setOnChangeAction(String onchange)
  {
    this.onChangeAction = onchange;
  }

  /**
   * Returns the onChangeAction for this component.
   */
  public String getOnChangeAction()
  {
    return this.onChangeAction;
  }

  /**
   * Sets the onClick javascript attribute to use for this component.
   */
  public void setOnClickAction(String onclick)
  {
    this.onClickAction = onclick;
  }

  /**
   * Returns the onClickAction for this component.
   */
  public String getOnClickAction()
  {
    return this.onClickAction;
  }

  /**
   * Sets the onBlur javascript attribute to use for this component.
   */
  public void setOnBlurAction(String onblur)
  {
    this.onBlurAction = onblur;
  }

  /**
   * Returns the onBlurAction for this component.
   */
  public String getOnBlurAction()
  {
    return this.onBlurAction;
  }

  /**
   * Sets the onKeyUpAction javascript attribute to use for this component.
   */
  public void setOnKeyUpAction(String onkeyup)
  {
    this.onKeyUpAction = onkeyup;
  }

  /**
   * Returns the onKeyUpAction for this component.
   */
  public String getOnKeyUpAction()
  {
    return this.onKeyUpAction;
  }

  /**
   * Sets the isEnabled attribute to use for this component.
   */
  public void setIsEnabledFlag(boolean isEnabledFlag)
  {
    if (isEnabledFlag)
    {
      this.isEnabledFlag = 1;
    }
    else
    {
      this.isEnabledFlag = 0;
    }
  }

  /**
   * Returns the isEnabledFlag for this component.
   */
  public boolean getIsEnabledFlag()
  {
    return (this.isEnabledFlag == 1);
  }

  /**
   * Sets the size.
   */
  public void setSize( int s )
  {
    this.size = s;
  }

  /**
   * Gets the size. Without an explicit size, it is derived from the component's grid width.
   */
  public int getSize()
  {
    // Any size <= 0 is derived from the grid width when a component exists. Without a component
    // the raw value, possibly -1 or 0, is returned.
    if (size <= 0 && component != null)
    {
      if( isFromIE() )
      {
        // IE gets 25 per grid unit, e.g. width 3 gives 75. Any width other than 1 to 3 gives 25.
        switch (component.getGridWidth())
        {
          // IE needs about 25 per GUI unit
          case 1:
          {
            return 25;
          }
          case 2:
          {
            return 50;
          }
          case 3:
          {
            return 75;
          }
          default:
          {
            return 25;
          }
        }
      }
      else
      {
        // Grid widths 1, 2 and 3 give 10, 35 and 60; any other width gives 15.
        switch (component.getGridWidth())
        {
          // other browsers use smaller sizes
          case 1:
          {
            return 10;
          }
          case 2:
          {
            return 35;
          }
          case 3:
          {
            return 60;
          }
          default:
          {
            return 15;
          }
        }
      }
    }

    return this.size;
  }

  public int doStartTag()
  {
    // Clears the cache so a reused handler does not return the previous use's encoding.
    cachedEncoding = null;
    return super.doStartTag();
  }

  protected String getEncodedValue()
  {
    // Only a non-null result stays cached; a null result is recomputed on each call.
    if (cachedEncoding != null)
      return cachedEncoding;
    
    Object baseValue;
    if (component != null)
    {
      // A component with a null value encodes as "", not null.
      Object o = component.getValue();
      if (o != null)
        baseValue = o;
      else
        baseValue = "";
    }
    else
    {
      baseValue = this.getCodeStringValue();
    }
    if (baseValue instanceof CodeString)
    {
      cachedEncoding = ((CodeString)baseValue).encode();
      return cachedEncoding;
    }
    else
    {
      // Non-CodeString values use toString(); only a null base value yields null.
      cachedEncoding = baseValue == null ? null : baseValue.toString();
      return cachedEncoding;
    }
  }

  /**
   * Write the HTML component.
   * 
   * @throws java.io.IOException if a problem occurred writing to the JSP stream.
   */
  public abstract void buildComponent(JspWriter out)
  throws IOException;

  /**
   * Build the tag specific JS validation object used for client validation.
   * 
   * @return * field_name = new input_javscript_object_type(constructor parameters) where
   *         field_name is the tokenized name of the field, input_javscript_object_type is the
   *         javscript object used to perform client validation and constructor parameters is
   *         the list of parameters passed to the constructor
   */
  public abstract String buildJSValidationObject();

}
