/*
 * Builds Budget records from an itg_dataImport XML file with Commons Digester rules, then imports
 * them. addRules creates an ExBudget for each budget element and routes its text children to
 * setters. Its userData and budgetLine children, and the userData and budgetLineDetail children
 * under each line, become objects that are attached through the add methods. Once all children are
 * in place, addNewEntity calls done() to parse the dates and turn the gathered lists into arrays.
 * It then hands the budget to a BudgetCreateOperation to look up, validate and, unless the run is
 * a test, commit, tallying each outcome in the shared OpenAPIContext.
 */
package com.solbevex.cst.openapi.xml;

import com.solbevex.core.openapi.ITGXMLImporter;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIUtils;
import com.solbevex.core.openapi.XMLImportManager;
import com.solbevex.core.openapi.xml.ExImportable;
import com.solbevex.core.openapi.xml.ExSimpleField;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.core.soap.stubs.fm2.Budget;
import com.solbevex.core.soap.stubs.fm2.BudgetLine;
import com.solbevex.cst.openapi.webservices2.BudgetCreateOperation;
import com.solbevex.cst.openapi.webservices2.BudgetWebServiceAPI;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.axis.types.NormalizedString;
import org.apache.axis.types.Token;
import org.apache.commons.digester.Digester;

/**
 * ExBudget is the XML-enabled Budget object: com.solbevex.core.soap.stubs.fm2.Budget
 *
 */

public class ExBudget extends Budget implements ExImportable
{		
	// local variable to track added entities
    private List budgetLineList;
	/**
	 * Budget-level ExSimpleField entries, each already converted by its own done() when added;
	 * null until the first userData element closes.
	 */
	private List simpleFieldList;
	
	/**
	 * Unparsed date text held until done(); a null value leaves the inherited date unset instead
	 * of failing.
	 */
	private String startDateStr;
	private String endDateStr;
	
	/**
	 * Entity name set on the context and printed in the record header for each budget.
	 */
	public static final String BUDGET_ENTITY_NAME = "Budget";

	/**
	 * Object used for actual import.
	 */
	private BudgetCreateOperation budgetCreateOp;
	
	/**
	 * This method gets called by the Digester for each <userData> subelement 
	 * encountered
	 */
	public void addSimpleField(ExSimpleField sField)
	{
		// Process the added entity by converting the string values to the appropriate datatypes.
		sField.done();
		
		// Create a new List if needed
		if (simpleFieldList == null)
		{
			// Lazy creation keeps the list null for budgets without userData, so done() skips
			// setUserData entirely.
			simpleFieldList = new ArrayList(2);
		}
		simpleFieldList.add(sField);
	}
	
	/**
	 * Receives each budgetLine once its element closes, with its own user data and details already
	 * attached; conversion of the line waits until done().
	 */
	public void addBudgetLine(ExBudgetLine budgetLine)
	{
		// Create a new List if needed
		if (budgetLineList == null)
		{
			budgetLineList = new ArrayList(3);
		}
		budgetLineList.add(budgetLine);
	}
	
    /**
     *  Method done() for data conversion
     */
	public void done(OpenAPIContext context)
	{
		// A start date that fails to parse is logged to the context's error collector and the
		// method carries on, so the record can still reach validation.
		try
		{
			if (startDateStr != null)
			{
				super.setStartDate(
					OpenAPIUtils.getCalendar(startDateStr, context.getServerConnectionImpl()).getTime());
			}
		}
		catch (ParseException pe)
		{
			context.getErrorCollector().addError(2, "Error validating Budget start date: Value \"" + startDateStr + "\" generated exception: "  + pe.toString());
		}
		// A separate try block keeps the two dates independent: one bad value does not prevent the
		// other from being set.
		try
		{
			if (endDateStr != null)
			{
				super.setEndDate(
					OpenAPIUtils.getCalendar(endDateStr, context.getServerConnectionImpl()).getTime());
			}
		}
		catch (ParseException pe)
		{
			context.getErrorCollector().addError(2, "Error validating Budget end date: Value \"" + endDateStr + "\" generated exception: "  + pe.toString());
		}
		
		// If any budget lines were defined, "done" them and pull them into a
		// BudgetLine[] array for export via the import record object:
		if (budgetLineList != null)
		{
			// Every element must be an ExBudgetLine, including anything placed in the list via
			// setBudgetLineList, or this cast throws ClassCastException; each line finishes its
			// own conversion here.
			for (Iterator iter = this.budgetLineList.iterator(); iter.hasNext();)
			{
				ExBudgetLine line = (ExBudgetLine)iter.next();
				line.done(context);
			}
			// Lines are copied into a BudgetLine[] of the list's size in document order, so two
			// budgetLine elements give a two-element array.
			super.setBudgetLine((BudgetLine[])budgetLineList.toArray(new BudgetLine[budgetLineList.size()]));
		}
		
		// If any budget user data was defined, pull them into a
		// UserData[] array for export via the import record object:
		if (simpleFieldList != null)
		{
			// User data is exported as an ExSimpleField array sized to the collected list.
			super.setUserData((ExSimpleField[])simpleFieldList.toArray(new ExSimpleField[simpleFieldList.size()]));
		}
	}

	public void setStatusStr(String value)
	{
		// Status and period type reach the stub as Axis Token values, so the XML text is wrapped
		// before being set.
		super.setStatus(new Token(value));
	}
	public void setPeriodTypeStr(String value)
	{
		super.setPeriodType(new Token(value));
	}
    /**
     * @return Returns the budgetLineList.
     */
    public List getBudgetLineList() {
        // Returns the internal list itself, or null if no line has been added, so callers share
        // state with done().
        return budgetLineList;
    }
    /**
     * @param budgetLineList The budgetLineList to set.
     */
    public void setBudgetLineList(List budgetLineList) {
        // Replaces whatever lines the Digester collected; done() later processes this list
        // instead.
        this.budgetLineList = budgetLineList;
    }
    
	/**
	 * Parsing is deferred to done() because it needs the context's server connection, which a bean
	 * setter does not get.
	 */
	public void setStartDateStr(String value)
	{
		startDateStr = value;
	}
	public void setEndDateStr(String value)
	{
		endDateStr = value;
	}
	public void setAssociatedWithTypeStr(String value)
	{
		super.setAssociatedWithType(new Token(value));
	}
	public void setAssociatedWithNameStr(String value)
	{
		// Wrapped as an Axis NormalizedString, the type the stub's setter expects.
		super.setAssociatedWithName(new NormalizedString(value));
	}
    /**
     * Retrieves an instance of the Budget Importer
     * @return the lazily created Budget create operation
     */
    private BudgetCreateOperation getBudgetImporter()
    {
        // One operation per budget, created on first use, so getAPI, validate and commit in
        // addNewEntity share the same instance.
        if ( budgetCreateOp == null )
        {
            budgetCreateOp = new BudgetCreateOperation();
        }
        return budgetCreateOp;
    }	        
	/**
	 * Method addNewEntity() gets called by the Digester rules embedded
	 * in the collection class.
	 */
	public void addNewEntity(ITGXMLImporter importer)
	{
		OpenAPIContext globalContext = importer.getImportContext();
		// Conversion has to come first: getAPI and validate see only the typed fields and arrays
		// that done() fills in.
		this.done(globalContext);
        globalContext.setEntityName(BUDGET_ENTITY_NAME);
        
		XMLImportManager.printRecordHeader(importer.getExecutionLog(), BUDGET_ENTITY_NAME, this.getName());
        
        BudgetWebServiceAPI budgetAPI = null;
        try
        {
            // A ProcessingError from getAPI is taken to mean the name is already in use; the
            // budget is counted as skipped and the method returns before validation.
            budgetAPI = getBudgetImporter().getAPI(this, globalContext);
        }
        catch ( ProcessingError pe )
        {
            globalContext.incrementNumSkipped();
            XMLImportManager.printLogMessage(importer.getExecutionLog(),
                    "A Budget by the name of \"" + this.getName() + "\" already exists. Skipping this record.");
            return;
        }
        try
        {
            // Validate runs in test mode as well, so a test run reports the same validation
            // failures as a real one.
            getBudgetImporter().validate(this, budgetAPI);
            
            if ( !globalContext.isTest() )
            {
                // Only a non-test run commits; the returned ID is echoed to the execution log.
                int budgetID = getBudgetImporter().commit(budgetAPI);
                importer.getExecutionLog().println("Budget successfully imported with Budget ID = " +
                        budgetID + ".<br />");
            }
            else
            {
                importer.getExecutionLog().println("Successfully tested.<br />");
            }
            globalContext.incrementNumSucceeded();
        }
        catch ( ProcessingError pe )
        {
            // Failures reported as ProcessingError are logged through the importer and counted as
            // failed.
            importer.logProcessingError(pe);
            globalContext.incrementNumFailed();
        }
        catch ( Throwable t )
        {
            // Every other throwable is counted as failed and turned into a result by the importer
            // rather than propagating out of addNewEntity.
            globalContext.incrementNumFailed();
            importer.buildResultUsingException(t);
        }
	}
	/**
	 * addRules() adds the Digester rules.
	 */
	public static void addRules(Digester digester)
	{
		// Each rule pattern is a full path from the root; an ExBudget is created at the start of
		// each budget element, and its Class object is resolved once and then cached.
		digester.addObjectCreate("itg_dataImport/budget", exBudgetClass == null ? (exBudgetClass = classForName("com.solbevex.cst.openapi.xml.ExBudget")) : exBudgetClass);
	    digester.addBeanPropertySetter("itg_dataImport/budget/name", "name");
	    digester.addBeanPropertySetter("itg_dataImport/budget/description", "description");
        // The capex/opex flag arrives as text and is routed to this class's String overload, which
        // converts it to a boolean.
        digester.addBeanPropertySetter("itg_dataImport/budget/capexOpexEnabledFlag", "capexOpexEnabledFlag");
        digester.addBeanPropertySetter("itg_dataImport/budget/active", "active");
	    digester.addBeanPropertySetter("itg_dataImport/budget/associatedWithType", "associatedWithTypeStr");
	    digester.addBeanPropertySetter("itg_dataImport/budget/associatedWithName", "associatedWithNameStr");
	    digester.addBeanPropertySetter("itg_dataImport/budget/startDate", "startDateStr");
	    digester.addBeanPropertySetter("itg_dataImport/budget/endDate", "endDateStr");
	    digester.addBeanPropertySetter("itg_dataImport/budget/periodType", "periodTypeStr");
	    digester.addBeanPropertySetter("itg_dataImport/budget/status", "statusStr");
        digester.addBeanPropertySetter("itg_dataImport/budget/regionName", "regionName");
	    // At the end of a budget element, the Digester passes this budget to addNewEntity on the
	    // object beneath it on the stack, after every child rule has fired.
	    digester.addSetNext("itg_dataImport/budget", "addNewEntity");
	    
	    // userData directly under budget becomes an ExSimpleField given to this budget's
	    // addSimpleField.
	    digester.addObjectCreate("itg_dataImport/budget/userData", exSimpleFieldClass == null ? (exSimpleFieldClass = classForName("com.solbevex.core.openapi.xml.ExSimpleField")) : exSimpleFieldClass);
	    digester.addBeanPropertySetter("itg_dataImport/budget/userData/token", "token");
	    digester.addBeanPropertySetter("itg_dataImport/budget/userData/stringValue", "localStringValue");
	    digester.addBeanPropertySetter("itg_dataImport/budget/userData/dateValue", "localDateValue");
	    digester.addSetNext("itg_dataImport/budget/userData", "addSimpleField");
	    
	    // Each budgetLine becomes an ExBudgetLine, whose type, category and expense type arrive
	    // through its own *Str setters.
	    digester.addObjectCreate("itg_dataImport/budget/budgetLine", exBudgetLineClass == null ? (exBudgetLineClass = classForName("com.solbevex.cst.openapi.xml.ExBudgetLine")) : exBudgetLineClass);
	    digester.addBeanPropertySetter("itg_dataImport/budget/budgetLine/type", "typeStr");
	    digester.addBeanPropertySetter("itg_dataImport/budget/budgetLine/category", "categoryStr");
	    digester.addBeanPropertySetter("itg_dataImport/budget/budgetLine/expenseType", "expenseTypeStr");
	    digester.addSetNext("itg_dataImport/budget/budgetLine", "addBudgetLine");
	    
	    // userData nested in a budgetLine is attached to that line, since the line is the object
	    // just below it on the stack.
	    digester.addObjectCreate("itg_dataImport/budget/budgetLine/userData", exSimpleFieldClass == null ? (exSimpleFieldClass = classForName("com.solbevex.core.openapi.xml.ExSimpleField")) : exSimpleFieldClass);
	    digester.addBeanPropertySetter("itg_dataImport/budget/budgetLine/userData/token", "token");
	    digester.addBeanPropertySetter("itg_dataImport/budget/budgetLine/userData/stringValue", "localStringValue");
	    digester.addBeanPropertySetter("itg_dataImport/budget/budgetLine/userData/dateValue", "localDateValue");
	    digester.addSetNext("itg_dataImport/budget/budgetLine/userData", "addSimpleField");
	    
	    // Each budgetLineDetail becomes an ExBudgetLineDetail, which its enclosing ExBudgetLine
	    // receives through addBudgetLineDetail when the element closes.
	    digester.addObjectCreate("itg_dataImport/budget/budgetLine/budgetLineDetail", exBudgetLineDetailClass == null ? (exBudgetLineDetailClass = classForName("com.solbevex.cst.openapi.xml.ExBudgetLineDetail")) : exBudgetLineDetailClass);
	    digester.addBeanPropertySetter("itg_dataImport/budget/budgetLine/budgetLineDetail/date", "dateStr");
	    digester.addBeanPropertySetter("itg_dataImport/budget/budgetLine/budgetLineDetail/planValue", "planValueStr");
	    digester.addBeanPropertySetter("itg_dataImport/budget/budgetLine/budgetLineDetail/actualValue", "actualValueStr");
	    digester.addSetNext("itg_dataImport/budget/budgetLine/budgetLineDetail", "addBudgetLineDetail");
	}
 
    /**
     * Converts the string flag from the XML to a boolean.
     */
	public void setCapexOpexEnabledFlag(String capexOpexEnabledFlag)
	{
		// OpenAPIUtils.getArgBoolean turns the XML text into the boolean the inherited setter
		// takes.
		super.setCapexOpexEnabledFlag(OpenAPIUtils.getArgBoolean(capexOpexEnabledFlag));
	}
	
	/**
	 * Caches for the Class objects used by addRules, filled on first use; exSimpleFieldClass is
	 * shared by both userData rules.
	 */
	static Class exBudgetClass;
	static Class exSimpleFieldClass;
	static Class exBudgetLineClass;
	static Class exBudgetLineDetailClass;

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so addRules
	 * declares no checked exception.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch(ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	
	
}
