package com.solbevex.cst.openapi.xml;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.xml.ExSimpleField;
import com.solbevex.core.soap.stubs.fm2.BenefitLine;
import com.solbevex.core.soap.stubs.fm2.FinancialLineDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.axis.types.Token;

/**
 * ExBenefitLine is the XML-enabled BenefitLine object
 *
 */

public class ExBenefitLine extends BenefitLine
{
	// local variable to track added entities
	private List benefitLineDetailList;
	/**
	 * This list is null until the first user data field is added.
	 */
	private List simpleFieldList;
	
	/**
	 * This method gets called by the Digester for each subelement 
	 * encountered
	 */
	public void addSimpleField(ExSimpleField sField)
	{
		// Process the added entity by converting the string values to the appropriate datatypes.
		sField.done();
		
		// Create a new List if needed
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
	/**
	 * The Digester calls this for each benefitLineDetail element under the line. The list is
	 * created on the first detail.
	 */
	public void addBenefitLineDetail(ExBudgetLineDetail bld)
	{
		// Create a new List if needed
		if (benefitLineDetailList == null)
		{
			benefitLineDetailList = new ArrayList(3);
		}
		benefitLineDetailList.add(bld);
	}
	/**
	 * done() for data conversion
	 */
	public void done(OpenAPIContext context)
	{
		// Each detail is finished before the array is built, so the array holds converted values.
		// No detail elements leaves the detail array unset.
		if (benefitLineDetailList != null)
		{
			for (Iterator iter = this.benefitLineDetailList.iterator(); iter.hasNext();)
			{
				ExBenefitLineDetail bld = (ExBenefitLineDetail)iter.next();
				bld.done(context);
			}
			super.setBenefitLineDetail((FinancialLineDetail[])benefitLineDetailList.toArray(new FinancialLineDetail[benefitLineDetailList.size()]));
		}
		
		// If any benefit line user data was defined, pull them into a
		// UserData[] array for export via the import record object:
		if (simpleFieldList != null)
		{
			// Only set when the line has at least one userData element.
			super.setUserData((ExSimpleField[])simpleFieldList.toArray(new ExSimpleField[simpleFieldList.size()]));
		}
	}
    /**
     * @return Returns the benefitLineDetailList.
     */
    public List getBenefitLineDetailList() {
        return benefitLineDetailList;
    }
    /**
     * @param budgetLineDetailList The benefitLineDetailList to set.
     */
    public void setBenefitLineDetailList(List budgetLineDetailList) {
        this.benefitLineDetailList = budgetLineDetailList;
    }
	
}
