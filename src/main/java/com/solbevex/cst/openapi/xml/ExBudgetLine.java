/*
 * Wraps the BudgetLine stub so that details and user fields can be added one at a time and then
 * copied into the stub's array properties. Callers add items first and call done(context) last,
 * because items added after done are not copied. The Str setters wrap their text in Axis Token
 * objects.
 */
package com.solbevex.cst.openapi.xml;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.xml.ExSimpleField;
import com.solbevex.core.soap.stubs.fm2.BudgetLine;
import com.solbevex.core.soap.stubs.fm2.FinancialLineDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.axis.types.Token;

public class ExBudgetLine extends BudgetLine
{

	private List budgetLineDetailList;
	private List simpleFieldList;

	public void addSimpleField(ExSimpleField sField)
	{
		// The simple field is finalized as it is added, while details are finalized only in done.
		sField.done();
		if (simpleFieldList == null)
		{
			simpleFieldList = new ArrayList(2);
		}
		simpleFieldList.add(sField);

	}

	public void setTypeStr(String value)
	{
		super.setType(new Token(value));
	}

	public void setCategoryStr(String value)
	{
		super.setCategory(new Token(value));
	}

	public void setExpenseTypeStr(String value)
	{
		super.setExpenseType(new Token(value));
	}

	public void addBudgetLineDetail(ExBudgetLineDetail bld)
	{

		if (budgetLineDetailList == null)
		{
			budgetLineDetailList = new ArrayList(3);
		}
		budgetLineDetailList.add(bld);
	}

	public void done(OpenAPIContext context)
	{
		if (budgetLineDetailList != null)
		{

			Iterator iter = budgetLineDetailList.iterator();
			while (iter.hasNext())
			{

				ExBudgetLineDetail detail = (ExBudgetLineDetail) iter.next();
				// Each detail parses its date before the array copy, so the stub receives details
				// with their period start dates set.
				detail.done(context);

			}

			// When no detail was added, the stub's detail array is left untouched.
			super.setBudgetLineDetail((FinancialLineDetail[]) budgetLineDetailList.toArray(new FinancialLineDetail[budgetLineDetailList.size()]));
		}

		if (simpleFieldList != null)
		{
			super.setUserData((ExSimpleField[]) simpleFieldList.toArray(new ExSimpleField[simpleFieldList.size()]));
		}

	}

	/**
	 * @return Returns the budgetLineDetailList.
	 */
	public List getBudgetLineDetailList()
	{
		return budgetLineDetailList;
	}

	/**
	 * @param budgetLineDetailList
	 *            The budgetLineDetailList to set.
	 */
	public void setBudgetLineDetailList(List budgetLineDetailList)
	{
		// done casts each element to ExBudgetLineDetail, so a list holding other types fails there
		// with ClassCastException.
		this.budgetLineDetailList = budgetLineDetailList;
	}

}
