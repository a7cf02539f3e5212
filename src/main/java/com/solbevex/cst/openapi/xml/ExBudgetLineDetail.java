/*
 * Keeps the date text until done(context) parses it against the server connection. Plan and actual
 * values are converted at once, so malformed numbers throw NumberFormatException.
 */
package com.solbevex.cst.openapi.xml;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIUtils;
import com.solbevex.core.soap.stubs.fm2.FinancialLineDetail;

public class ExBudgetLineDetail extends FinancialLineDetail
{

	private String dateStr;

	public void setDateStr(String value)
	{
		this.dateStr = value;
	}

	public void setPlanValueStr(String value)
	{
		super.setPlanValue(new java.math.BigDecimal(value));
	}

	public void setActualValueStr(String value)
	{
		java.math.BigDecimal bd = new java.math.BigDecimal(value);

		super.setActualValue(bd);
	}

	public void done(OpenAPIContext context)
	{
		if (this.dateStr != null)
		{
			try
			{
				super.setPeriodStartDate(OpenAPIUtils.getCalendar(dateStr, context.getServerConnectionImpl()).getTime());
			}
			catch (java.text.ParseException pe)
			{
				// A parse failure is recorded as an error and is not thrown, so the period start
				// date stays unset.
				context.getErrorCollector().addError(2, "Error validating Budget cell date: Value \"" + this.dateStr + "\" generated exception: " + pe.toString());

			}
		}

	}

}
