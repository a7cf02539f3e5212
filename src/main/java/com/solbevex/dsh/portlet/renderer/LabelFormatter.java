package com.solbevex.dsh.portlet.renderer;

import javax.servlet.jsp.PageContext;

/**
 * Interface to format column and group labels.
 * 
 */
public interface LabelFormatter {

	/**
	 * Format the label to be placed in an HTML page.
	 * 
	 * @param pageContext The PageContext which can be used to access page/user information
	 * @return String
	 */
	public String format(PageContext pageContext);
}
