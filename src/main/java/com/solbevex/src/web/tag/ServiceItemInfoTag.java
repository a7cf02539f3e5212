/*
 * Custom JSP tag that writes a bracketed summary of an item's price and time estimate, each
 * preceded by a prompt read from the SRC_Resources bundle. A part is written only when its
 * attribute is non-empty, and a comma and space separate the two parts. When both are empty
 * nothing is written, not even the brackets. For price 10 and estimate 2 days with prompts P and
 * T, the output is (P 10, T 2 days).
 */
package com.solbevex.src.web.tag;

import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ServiceItemInfoTag extends TagSupport
{
  private String        price; // is null if no price defined
  private String        timeEstimate; // is null if no time estimate defined   

  private static final String OPEN_BRACKET = "(";
  private static final String CLOSE_BRACKET = ")";
  private static final String SPACE = " ";
  private static final String COMMA = ",";

  public String getPrice()
  {
    return price;
  }

  public void setPrice(String price)
  {
    this.price = price;
  }

  public String getTimeEstimate()
  {
    return timeEstimate;
  }

  public void setTimeEstimate(String timeEstimate)
  {
    this.timeEstimate = timeEstimate;
  }

  public int doStartTag() throws JspException
  {
    JspWriter out = pageContext.getOut();
    boolean priceAvailable = WebUtils.isNotEmpty(price);
    boolean timeEstimateAvailable = WebUtils.isNotEmpty(timeEstimate);

    try
    {
      if (priceAvailable || timeEstimateAvailable)
      {
        out.print(OPEN_BRACKET);
      }
      if (priceAvailable)
      {
        String pricePrompt = ResourceUtil.getValue("SRC_Resources", "PRICE_PROMPT.TXT");
        out.print(pricePrompt + SPACE + price);
      }

      if (timeEstimateAvailable)
      {
        // if price also exists, separate with a comma
        if(priceAvailable)
          out.print(COMMA + SPACE);
        String timeEstimatePrompt =  ResourceUtil.getValue("SRC_Resources", "TIME_ESTIMATE_PROMPT.TXT");
        out.print(timeEstimatePrompt + SPACE + timeEstimate);
      }
      if (priceAvailable || timeEstimateAvailable)
      {
        out.print(CLOSE_BRACKET);
      }
    }
    catch (IOException ioe)
    {
    }
    // The tag never evaluates a body, and a failed write stops the output part-way without
    // reaching the page.
    return SKIP_BODY;
  }

}
