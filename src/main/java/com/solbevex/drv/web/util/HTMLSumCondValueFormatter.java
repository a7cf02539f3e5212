package com.solbevex.drv.web.util;

import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.HTMLTextValueFormatter;

import javax.servlet.jsp.PageContext;

/**
 * Provides formatting for HTML Tables Summary Condition or Exception cells.
 * 
 */
public class HTMLSumCondValueFormatter
    extends HTMLTextValueFormatter.DefaultFormatter
{
    private String cachedRedValue;
    private String cachedYellowValue;
    private String cachedGreenValue;
    private String cachedExceptionValue;
    
    private boolean bDashboard=false;
    
    /**
     * @param column Column of Summary Condition cell.
     */
    public HTMLSumCondValueFormatter (int column)
    {
        super (column);
    }
    public HTMLSumCondValueFormatter (int column, boolean bDashboard) 
    {
    	super(column);
    	this.bDashboard = bDashboard; 
    }
    /**
     * Format for Null values.
     * 
     * @return empty image.
     */
    protected String formatNull()
    {
        // A blank 12 by 12 image keeps column widths the same as rows that show an indicator.
        return "<img src='s.gif' width='12' height='12'>";
    }

    /**
     * Format non-null values containing RED/YELLOW/GREEN or exception flags.  
     * 
     * @param pageContext Page context for this servlet.
     * @param text the text of the object to format
     * @return A String containing the formatted HTML tags.
     */
    protected String formatNonNull (PageContext pageContext, String text)
    {
        // All four image tags are built together on the first non-null call, so their alt texts
        // stay in the locale of the page that made that call.
        if (cachedRedValue == null)
        {
            String imagePath = "<img src='/itg/web/knta/drv/images/";
            cachedRedValue =  new StringBuffer ()
                .append (imagePath).append ("Red.gif' width='12' height='12' alt='").append (LocaleController.getValue (pageContext, "SUMMARY_CONDITION_RED.TXT", "KDRX_Resources")).append ("'>")
                .toString ();
            cachedYellowValue =  new StringBuffer ()
                .append (imagePath).append ("Yellow.gif' width='12' height='12' alt='").append (LocaleController.getValue (pageContext, "SUMMARY_CONDITION_YELLOW.TXT", "KDRX_Resources")).append ("'>")
                .toString ();
            cachedGreenValue =  new StringBuffer ()
                .append (imagePath).append ("Green.gif' width='12' height='12' alt='").append (LocaleController.getValue (pageContext, "SUMMARY_CONDITION_GREEN.TXT", "KDRX_Resources")).append ("'>")
                .toString ();
            cachedExceptionValue =  new StringBuffer ()
                .append (imagePath).append ("Exception.gif' width='12' height='12' alt='").append (LocaleController.getValue (pageContext, "HAS_EXCEPTION.TXT", "KDRX_Resources")).append ("'>")
                .toString ();
        }
        
    	// Matching is exact and case-sensitive; "Y" or "true" selects the exception image, and any
    	// other text falls back to the blank spacer image.
    	if ("RED".equals (text)) return cachedRedValue;
        else if ("YELLOW".equals (text)) return cachedYellowValue;
        else if ("GREEN".equals (text)) return cachedGreenValue;
        else if ("Y".equals (text) || Boolean.TRUE.toString ().equals (text))	//has an exception, show the exception image
        	return cachedExceptionValue;
        else return formatNull ();
    }
}
