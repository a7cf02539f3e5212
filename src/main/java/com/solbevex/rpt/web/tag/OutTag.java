/*
 * Prints one value to the page. The value is evaluated as an expression to a String and, if
 * escapeType is "ESCAPE_FOR_HTML", escaped and formatted for HTML. It is replaced by "&nbsp;" when
 * null or empty. When maxWordLength evaluates to a positive number, long words are broken with
 * "<br />". The result is printed and the body is skipped.
 */
package com.solbevex.rpt.web.tag;

import com.solbevex.core.web.util.WebUtils;
import com.solbevex.ex.util.ExpressUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

public class OutTag extends TagSupport
{

   String value = null;

   String maxWordLength;

   String escapeType = null;

   public void setValue(String val)
   {
      this.value = val;
   }

   public String getValue()
   {
      return this.value;
   }

   public void setMaxWordLength(String maxWordLength)
   {
      this.maxWordLength = maxWordLength;
   }

   public void setEscapeType(String escapeType)
   {
      this.escapeType = escapeType;
   }

   public String getEscapeType()
   {
      return this.escapeType;
   }

   public int doStartTag() throws JspException
   {
      // The value must be set, since it is evaluated as EL to a String; a plain literal comes back
      // unchanged.
      String result = (String) ExpressionEvaluatorManager.evaluate(value, value, String.class, this, pageContext);

      // HTML escaping happens before the empty check, so the "&nbsp;" fallback is never escaped.
      if ("ESCAPE_FOR_HTML".equals(escapeType))
      {
         result = WebUtils.escapeAndFormatForHTML(result);
      }

      // A null or empty result prints a non-breaking space entity rather than nothing.
      if (result == null || result.equals(""))
      {
         result = "&nbsp;";
      }

      if (maxWordLength != null && !maxWordLength.equals(""))
      {
         int wordBreakInt = 0;
         // maxWordLength may itself be an expression; its String result is parsed, and a
         // non-numeric result throws NumberFormatException.
         String wordBreak = (String) ExpressionEvaluatorManager.evaluate("maxWordLength", maxWordLength, String.class, this, pageContext);
         if (wordBreak != null && !wordBreak.equals(""))
         {
            wordBreakInt = Integer.parseInt(wordBreak);
         }
         // Zero, a negative number or an empty evaluated limit leaves the text unchanged; "20"
         // passes a limit of 20 to insertSpacesIntoLongWords.
         if (wordBreakInt > 0)
         {
            result = ExpressUtils.insertSpacesIntoLongWords(result, "<br />", wordBreakInt);
         }
      }

      try
      {
         JspWriter out = pageContext.getOut();
         out.print(result);
      }
      catch (IOException ioe)
      {
         throw new JspException(ioe);
      }

      return SKIP_BODY;
   }
}
