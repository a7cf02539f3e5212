/*
 * Turns one row of tabular data into an HTML anchor: the parent formatter renders the program-name
 * column as the link text, and the program id read from a second column of the same row builds the
 * target URL.
 */
package com.solbevex.pmo.web.util;

import com.solbevex.core.web.util.HTMLTextValueFormatter;
import com.solbevex.core.web.util.URLHelper;

import javax.servlet.jsp.PageContext;

public class HTMLProgramNameLinkValueFormatter extends HTMLTextValueFormatter.DefaultFormatter {
    private int programIdColumn;

    public HTMLProgramNameLinkValueFormatter(int programNameCol, int programIdCol) {
        super(programNameCol);
        this.programIdColumn = programIdCol;
    }

    public String format(PageContext pageContext, Object[] data) {
        // Generate the linked programe name.
        String programIdText = data[this.programIdColumn].toString();
        String linkText = URLHelper.getProgramManageRelativeURL(programIdText);

        String programNameText = super.format(pageContext, data);

        return new StringBuffer().append("<a href='").append(linkText).append("'>").append(programNameText).append("</a>").toString();
    }
}
