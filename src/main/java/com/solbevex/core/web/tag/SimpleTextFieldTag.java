/*
 * Base for single-line text input tags. It renders an HTML input element whose attributes come
 * from the tag's settings and, when present, its bound component, or plain text when the tag is
 * not editable. getTextFieldValue decides the shown text: numeric codes become the user's decimal
 * format, Y/N codes of boolean components become localized yes/no text, and multi-value meanings
 * become a comma-separated form. Subclasses supply the JavaScript validation object. Numeric
 * bounds are optional and must be checked with the isSet methods before being read.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.component.TextFieldComponent;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

public abstract class SimpleTextFieldTag extends InputTag
{
    public static final float AVG_CHAR_WIDTH = 12.5f;
    private static String JAVASCRIPT_COMPONENT_NAME = "TextField";
    private static final String EMPTY_STRING = "";


    private int maxLength = -1;
    private boolean numericFlag = false;
    private boolean rightAlignFlag = false;
    private int decimalPlaces = 0;

    /**
     * When true and the code parses as a number, the shown value goes through NumberFormatter.
     */
    private boolean numberFormattable = false;

    /**
     * Optional numeric bounds; null when not set.
     */
    private Double minimumNumberValue = null;
    private Double maximumNumberValue = null;


    /**
     * Tags start editable; turning the flag off makes buildComponent print plain text.
     */
    public SimpleTextFieldTag()
    {
        super();
        super.setEditableFlag(true);
    }

    /**
     * Non-editable tags print plain text through the parent and write no input element.
     */
    public void buildComponent(JspWriter out) throws IOException
    {
        if (!super.getEditableFlag())
        {
            super.buildPlainTextComponent(out);
            return;
        }

        out.print( this.buildTextFieldElement() );
    }

    /**
     * Builds the input element as a string, adding each attribute only when it is set. dir appears
     * only with a bound component, maxlength only when it is not -1, and value only when the
     * meaning is non-empty. The hidden flag picks type hidden or text, and that attribute also
     * closes the tag.
     */
    public String buildTextFieldElement()
    {
        StringBuffer s = new StringBuffer(128);
        String cssClass = getCssClass();

        // Start to build the component buffer
        if( this.component != null )
        {
            // Text direction is derived from the component and the caret direction
            // LocaleController reports for this request.
            String direction = ComponentUtils.getComponentTextDirection(this.component, LocaleController.getCaretDirection((HttpServletRequest) pageContext.getRequest()));
            s.append(new StringBuffer().append("<input dir=\"").append( direction ).append("\"").toString());
        }
        else
        {
            s.append("<input ");
        }

        if (this.getCssClass().length() > 0)
        {
            s.append(" class=\"");
            s.append(cssClass);
            s.append("\"");
        }

        if(this.getOnChangeAction().length() > 0)
        {
            s.append(" onChange=\"");
            s.append(this.getOnChangeAction());
            s.append("\"");
        }

        if(this.getOnClickAction().length() > 0)
        {
            s.append(" onClick=\"");
            s.append(this.getOnClickAction());
            s.append("\"");
        }

        if(this.getOnBlurAction().length() > 0)
        {
            s.append(" onBlur=\"");
            s.append(this.getOnBlurAction());
            s.append("\"");
        }

        if(this.getOnKeyUpAction().length() > 0)
        {
            s.append(" onKeyUp=\"");
            s.append(this.getOnKeyUpAction());
            s.append("\"");
        }

        if(this.getMaxLength() != -1)
        {
            s.append(" maxlength=\"");
            s.append(this.getMaxLength());
            s.append("\"");
        }

        // The test looks at the meaning, but the written value is getTextFieldValue, which can
        // show the code in numeric or boolean modes.
        if( getMeaning() != null && getMeaning().length() > 0)
        {
            s.append(" value=\"");
            s.append(WebUtils.escapeForHTML(this.getTextFieldValue()));
            s.append("\"");
        }

        // Append textFieldName
        String cName = this.getHtmlName();
        if (cName != null && cName.length () > 0)
        {
            s.append(" name=\"");
            s.append(cName);
            s.append("\"");
        }
        // Append id
        if (this.getId() != null && this.getId().length () > 0)
        {
            s.append(" id=\"");
            s.append(this.getId());
            s.append("\"");
        }
        // Append size
        String widthInPixels = this.getWidthInPixels();

        // An explicit pixel width wins over size; size is written only when no width is given and
        // it is not -1.
        if ((widthInPixels != null) && widthInPixels.length () > 0)
        {
            s.append(" style=\"width: ");
            s.append(widthInPixels);
            s.append("\"");
        }
        else if (this.getSize() != -1)
        {
            s.append(" size=\"");
            s.append(this.getSize());
            s.append("\"");
        }

        if (this.getRightAlignFlag())
        {
            s.append(" style=\"text-align:right\"");
        }

        if (this.getHiddenFlag())
        {
            s.append(" type=\"hidden\">");
        }
        else
        {
            s.append(" type=\"text\">");
        }

        return s.toString();
    }

    /**
     * Numeric mode works on the code and other modes on the meaning. Boolean components are the
     * exception: they map the code Y or N to localized text and leave any other code as an empty
     * string.
     */
    public String getTextFieldValue()
    {
        String out = EMPTY_STRING;

        if (this.getNumericFlag())
        {
            Number num = null; // By nature (getCode()), the number can be
            // either a Double or Integer
            String str = this.getCode();
            try
            {
                // A code with a dot parses as Double, otherwise as Integer. A non-number, or a
                // value like 3000000000 that overflows Integer, leaves num null, which skips
                // formatting below.
                if(str.indexOf( "." ) != -1)
                {
                    num = new Double(str);
                }
                else
                {
                    num = new Integer(str);
                }
            }
            catch (NumberFormatException nfe)
            {
                // do nothing, let num be null
            }

            //If I am number formattable
            if(this.getNumberFormattable() && num != null)
            {
                out = NumberFormatter.formatNumber(pageContext, (str), false);
            } else {
                // The unformatted path keeps the code text and only swaps the dot for the first
                // character of the user's decimal symbol; for example, 3.5 with a comma symbol
                // becomes 3,5.
                out = (str == EMPTY_STRING || str == null) ? EMPTY_STRING : ((str.indexOf(".")==-1) ? str : str.replace('.', SessionData.getUserDecimalSymbol(pageContext.getSession()).charAt(0)));
            }
        }
        else
        {
            // type 3 is a boolean (Y/N) component
            if (this.getComponent() != null && this.getComponent().getType() == 3)
            {
                String str = this.getCode();
                if (str.equals("Y"))
                {
                    out = com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources", "YES.TXT");
                }
                else if (str.equals("N"))
                {
                    out = com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources", "NO.TXT");
                }
            }
            else
            {
                String val = this.getMeaning();
                // A meaning holding the #@# separator is a multi-value entry and is shown
                // comma-separated.
                if (val.indexOf("#@#") != -1)
                {
                   out = MultiUtils.parseToCommaSep(val);
                }
                else
                {
                   out = val;
                }
            }
        }
        return out;
    }

     /**
     * Sub classes must implement this to validate the TextFieldTag.
     */
    public abstract String buildJSValidationObject();

    /**
     * Non-editable tags have nothing to validate, so they return null.
     */
    public String buildJSValidationCall()
    {
        if (!super.getEditableFlag()) return null;
        return super.buildJSValidationCall();
    }

    /**
     * Null means no reset script is emitted; subclasses can override this.
     */
    public String buildJSResetCall()
    {
        // By default, do nothing
        return null;
    }


    public void setMaxLength(int len)
    {
        this.maxLength = len;
    }

    /**
     * With a bound component, the component's max length replaces the stored one on every call. If
     * the component is not a TextFieldComponent, -1 is returned, which leaves out the maxlength
     * attribute.
     */
    public int getMaxLength()
    {
        if (this.component != null)
        {
            try
            {
                this.maxLength = ((com.solbevex.core.component.TextFieldComponent)this.component).getMaxLength();
            }
            catch ( Exception e )
            {
                return -1;
            }
        }
        return this.maxLength;
    }


    public void setNumericFlag(boolean bool)
    {
        this.numericFlag = bool;
    }

    public boolean getNumericFlag()
    {
        return false;
    }

    public void setDecimalPlaces( int decimals )
    {
        this.decimalPlaces = decimals;
    }

    /**
     * As in getMaxLength, the component's value wins; only a ClassCastException gives -1, and
     * other exceptions propagate.
     */
    public int getDecimalPlaces()
    {
        if (this.component != null)
        {
            try{
                this.decimalPlaces = ((TextFieldComponent)this.component).getDecimalPlaces();
            }catch(ClassCastException cce){
                return -1;
            }
        }
        return this.decimalPlaces;
    }

    public void setRightAlignFlag(boolean rightAlign)
    {
        this.rightAlignFlag = rightAlign;
    }

    public boolean getRightAlignFlag()
    {
        return this.rightAlignFlag;
    }


    public void setNumberFormattable(boolean bool)
    {
       this.numberFormattable = bool;
    }

    public boolean getNumberFormattable()
    {
       return this.numberFormattable ;
    }

    public void setMinimumNumberValue(double d)
    {
        this.minimumNumberValue = new Double(d);
    }

    /**
     * Unboxing a null bound throws NullPointerException, so call isMinimumNumberValueSet first.
     */
    public double getMinimumNumberValue()
    {
        return this.minimumNumberValue ;
    }

    public boolean isMinimumNumberValueSet() {
      return this.minimumNumberValue != null;
    }

    public void setMaximumNumberValue(double d)
    {
        this.maximumNumberValue = new Double(d);
    }

    /**
     * Same rule as the minimum: check isMaximumNumberValueSet before reading.
     */
    public double getMaximumNumberValue()
    {
      return this.maximumNumberValue ;
    }

    public boolean isMaximumNumberValueSet() {
       return this.maximumNumberValue != null;
    }
}
