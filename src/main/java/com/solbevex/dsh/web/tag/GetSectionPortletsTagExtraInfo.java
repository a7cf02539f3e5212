/*
 * Tells the JSP container that the section-portlets tag declares two new variables, an Integer
 * "index" and an Object "element", each visible only inside the tag body.
 */
package com.solbevex.dsh.web.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetSectionPortletsTagExtraInfo extends TagExtraInfo
{
	public VariableInfo [] getVariableInfo(TagData data) {
		return new VariableInfo [] {
			new VariableInfo(
				"index",
				"java.lang.Integer",
				true,
				VariableInfo.NESTED),
			new VariableInfo(
				"element",
				"java.lang.Object",
				true,
				VariableInfo.NESTED)
		};
	}
}
