package com.solbevex.drv.web.util;

import com.solbevex.core.web.util.HTMLTextValueFormatter;
import com.solbevex.core.web.util.URLHelper;

import javax.servlet.jsp.PageContext;

/**
 * Provides formatting for HTML Tables with an extra cell for Summary
 * Condition or Exceptions, and hyperlink for the Project Name.
 * 
 */
public class HTMLSumCondProjectNameLinkValueFormatter
    extends HTMLTextValueFormatter.DefaultFormatter
{
    private HTMLTextValueFormatter sumCondFormatter;
    
    /** Index number for the Project ID column **/
    private int projectIdColumn;

    /**
     * Constructor to set the Summary Condition, Project Name, and
     * Project ID columns.
     * 
     * @param sumCondCol Summary Condition column.
     * @param projectNameCol the result set column number of the 
     * Project Name to support hyperlinking    
     * @param projectIdCol  the result set column number of the 
     * Project ID   
     */
    public HTMLSumCondProjectNameLinkValueFormatter (int sumCondCol, int projectNameCol, int projectIdCol)
    {
        super (projectNameCol);
        // The summary cell uses its own formatter so the indicator image sits before the linked
        // project name in the same table cell.
        sumCondFormatter = new HTMLSumCondValueFormatter (sumCondCol);
        projectIdColumn = projectIdCol;
    }

    /**
     * Format the cells for displaying.
     * 
     * @param pageContext Page context for this servlet.
     * @param data Row of cell data to format.
     * @return A String containing the formatted HTML tags.
     */
    public String format (PageContext pageContext, Object [] data)
    {
        // The row must carry a non-null value in the project ID column; a null cell throws here
        // before any output is built.
        String projectIdText = data [projectIdColumn].toString ();
        String linkText = URLHelper.getProjectOverviewRelativeURL (projectIdText);

        // The project name cell goes through the inherited formatter, so null names get its null
        // handling while the link wraps whatever it returns.
        String projectNameText = super.format (pageContext, data);
        return new StringBuffer ()
        	    .append (sumCondFormatter.format (pageContext, data))
        	    .append (" <a href='")
        	    .append (linkText)
        	    .append ("'>")
        	    .append (projectNameText)
        	    .append ("</a>")
        	    .toString ();
    }
}
