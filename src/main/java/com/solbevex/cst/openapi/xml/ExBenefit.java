/*
 * Builds Benefit records from an itg_dataImport XML file using Commons Digester rules, then
 * imports them. addRules maps each benefit element to a new ExBenefit and its plain child elements
 * to setters. Its userData and benefitLine children, and the userData and benefitLineDetail
 * children inside each line, become objects that are attached through the add methods. The string
 * setters store or wrap the raw text. When addNewEntity is given the importer, it runs done() to
 * parse the dates and turn the collected lists into arrays. It then fetches, validates and commits
 * the record through one BenefitCreateOperation, counting the outcome in the shared
 * OpenAPIContext.
 */
package com.solbevex.cst.openapi.xml;

import com.solbevex.core.openapi.ITGXMLImporter;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIUtils;
import com.solbevex.core.openapi.XMLImportManager;
import com.solbevex.core.openapi.xml.ExImportable;
import com.solbevex.core.openapi.xml.ExSimpleField;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.core.soap.stubs.fm2.Benefit;
import com.solbevex.cst.openapi.webservices2.BenefitCreateOperation;
import com.solbevex.cst.openapi.webservices2.BenefitWebServiceAPI;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.axis.types.NormalizedString;
import org.apache.axis.types.Token;
import org.apache.commons.digester.Digester;

/**
 * ExBenefit is the XML-enabled Benefit object
 *
 */

public class ExBenefit extends Benefit implements ExImportable
{		
	// local variable to track added entities
    private List benefitLineList;
	/**
	 * Holds benefit-level ExSimpleField entries in the order the Digester adds them; each has
	 * already been converted by its own done() before it is stored.
	 */
	private List simpleFieldList;
	
	/**
	 * Raw date text from the XML, kept until done() can parse it with the context's server
	 * connection; null means the element was absent and the inherited date is left untouched.
	 */
	private String startDateStr;
	private String endDateStr;
	
	/**
	 * Written into the import context and the record header for every benefit record.
	 */
	public static final String BENEFIT_ENTITY_NAME = "Benefit";

	/**
	 * Object used for actual import.
	 */
	private BenefitCreateOperation benefitCreateOp;
	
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
			// Created lazily so a benefit without userData keeps a null list, and done() then
			// leaves the inherited user data unset.
			simpleFieldList = new ArrayList(2);
		}
		simpleFieldList.add(sField);
	}
	
	/**
	 * Called for each closing benefitLine element with the finished line; its userData and detail
	 * children were attached first because their end events fire earlier. The line itself is
	 * converted later, in done().
	 */
	public void addBenefitLine(ExBenefitLine budgetLine)
	{
		// Create a new List if needed
		if (benefitLineList == null)
		{
			benefitLineList = new ArrayList(3);
		}
		benefitLineList.add(budgetLine);
	}
	
    /**
     *  Method done() for data conversion
     */
	public void done(OpenAPIContext context)
	{
		// A start date that fails to parse is recorded in the error collector rather than thrown,
		// so the end date, lines and user data are still processed.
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
			context.getErrorCollector().addError(2, "Error validating Benefit start date: Value \"" + startDateStr + "\" generated exception: "  + pe.toString());
		}
		// Kept in its own try so a bad start date still lets a valid end date be set, and the
		// reverse.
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
			context.getErrorCollector().addError(2, "Error validating Benefit end date: Value \"" + endDateStr + "\" generated exception: "  + pe.toString());
		}
		
		// If any benefit lines were defined, "done" them and pull them into a
		// BenefitLine[] array for export via the import record object:
		if (benefitLineList != null)
		{
			// Each line converts its own details and user data before being placed in the array;
			// every element must be an ExBenefitLine, including any list supplied through
			// setBudgetLineList, or the cast throws ClassCastException.
			for (Iterator iter = this.benefitLineList.iterator(); iter.hasNext();)
			{
				ExBenefitLine line = (ExBenefitLine)iter.next();
				line.done(context);
			}
			// The array is sized to the list and keeps document order, so three benefitLine
			// elements give an ExBenefitLine[3] in the order they appeared.
			super.setBenefitLine((ExBenefitLine[])benefitLineList.toArray(new ExBenefitLine[benefitLineList.size()]));
		}
		
		// If any benefit user data was defined, pull them into a
		// UserData[] array for export via the import record object:
		if (simpleFieldList != null)
		{
			super.setUserData((ExSimpleField[])simpleFieldList.toArray(new ExSimpleField[simpleFieldList.size()]));
		}
	}

	public void setStatusStr(String value)
	{
		// The Benefit stub takes status as an Axis Token, so the XML text is wrapped rather than
		// stored as a String.
		super.setStatus(new Token(value));
	}
	public void setPeriodTypeStr(String value)
	{
		super.setPeriodType(new Token(value));
	}
    /**
     * @return Returns the benefitLineList.
     */
    public List getBudgetLineList() {
        // Returns the live list of benefit lines, or null before the first one is added, not a
        // copy; changing it before done() changes what is imported.
        return benefitLineList;
    }
    /**
     * @param budgetLineList The benefitLineList to set.
     */
    public void setBudgetLineList(List budgetLineList) {
        // Replaces the collected lines wholesale; done() later casts every element to
        // ExBenefitLine.
        this.benefitLineList = budgetLineList;
    }
	/**
	 * Only stores the text, because parsing needs the context's server connection, which a bean
	 * setter called by the Digester does not receive.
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
		// The name goes in as an Axis NormalizedString, the type the stub's setter takes.
		super.setAssociatedWithName(new NormalizedString(value));
	}
    /**
     * Retrieves an instance of the Benefit Importer
     * @return the lazily created Benefit create operation
     */
    private BenefitCreateOperation getBenefitImporter()
    {
        // Created on first use and kept, so getAPI, validate and commit in addNewEntity all work
        // on the same operation object.
        if ( benefitCreateOp == null )
        {
            benefitCreateOp = new BenefitCreateOperation();
        }
        return benefitCreateOp;
    }	        
	/**
	 * Method addNewEntity() gets called by the Digester rules embedded
	 * in the collection class.
	 */
	public void addNewEntity(ITGXMLImporter importer)
	{
		OpenAPIContext globalContext = importer.getImportContext();
		// done() must run before getAPI so the parsed dates, line array and user data are already
		// on this object when it is handed to the create operation.
		this.done(globalContext);
        globalContext.setEntityName(BENEFIT_ENTITY_NAME);
		XMLImportManager.printRecordHeader(importer.getExecutionLog(), BENEFIT_ENTITY_NAME, this.getName());
        
        BenefitWebServiceAPI benefitAPI = null;
        try
        {
            // Any ProcessingError here is treated as a name clash: the record is counted as
            // skipped, a message is logged, and validate and commit never run.
            benefitAPI = getBenefitImporter().getAPI(this, globalContext);
        }
        catch ( ProcessingError pe )
        {
            globalContext.incrementNumSkipped();
            XMLImportManager.printLogMessage(importer.getExecutionLog(),
                    "A Benefit by the name of \"" + this.getName() + "\" already exists. Skipping this record.");
            return;
        }
        try
        {
            // Validation runs in both modes; in test mode nothing is committed, yet the record
            // still counts as succeeded.
            getBenefitImporter().validate(this, benefitAPI);
            
            if ( !globalContext.isTest() )
            {
                // commit returns the ID of the newly created benefit, which is echoed to the
                // execution log.
                int benefitID = getBenefitImporter().commit(benefitAPI);
                importer.getExecutionLog().println("Benefit successfully imported with Benefit ID = " +
                        benefitID + ".<br />");
            }
            else
            {
                importer.getExecutionLog().println("Successfully tested.<br />");
            }
            globalContext.incrementNumSucceeded();
        }
        catch ( ProcessingError pe )
        {
            // Validation or commit errors are reported through the importer's own logging and
            // counted as failed.
            importer.logProcessingError(pe);
            globalContext.incrementNumFailed();
        }
        catch ( Throwable t )
        {
            // Any other throwable, including runtime exceptions and errors, is converted into a
            // result by the importer and counted as failed instead of leaving addNewEntity.
            globalContext.incrementNumFailed();
            importer.buildResultUsingException(t);
        }
	}
	/**
	 * addRules() adds the Digester rules.
	 */
	public static void addRules(Digester digester)
	{
		// Patterns are full element paths from the root. An ExBenefit is pushed when each benefit
		// element starts and popped when it ends, and the Class object is looked up once and
		// cached in a static field.
		digester.addObjectCreate("itg_dataImport/benefit", exBenefitClass == null ? (exBenefitClass = classForName("com.solbevex.cst.openapi.xml.ExBenefit")) : exBenefitClass);
	    // Each bean property setter copies the element's body text into the named property; the
	    // *Str names route text through this class's converting setters, while the others go
	    // straight to the properties of those names.
	    digester.addBeanPropertySetter("itg_dataImport/benefit/name", "name");
	    digester.addBeanPropertySetter("itg_dataImport/benefit/description", "description");
        digester.addBeanPropertySetter("itg_dataImport/benefit/active", "active");
	    digester.addBeanPropertySetter("itg_dataImport/benefit/associatedWithType", "associatedWithTypeStr");
	    digester.addBeanPropertySetter("itg_dataImport/benefit/associatedWithName", "associatedWithNameStr");
	    digester.addBeanPropertySetter("itg_dataImport/benefit/startDate", "startDateStr");
	    digester.addBeanPropertySetter("itg_dataImport/benefit/endDate", "endDateStr");
	    digester.addBeanPropertySetter("itg_dataImport/benefit/periodType", "periodTypeStr");
	    digester.addBeanPropertySetter("itg_dataImport/benefit/status", "statusStr");
        digester.addBeanPropertySetter("itg_dataImport/benefit/regionName", "regionName");
	    // When a benefit element ends, the Digester calls addNewEntity on the object below it on
	    // the stack, passing this benefit; by then all of its child rules have fired.
	    digester.addSetNext("itg_dataImport/benefit", "addNewEntity");
	    
	    // userData directly under benefit becomes an ExSimpleField, which is handed to this
	    // benefit's addSimpleField.
	    digester.addObjectCreate("itg_dataImport/benefit/userData", exSimpleFieldClass == null ? (exSimpleFieldClass = classForName("com.solbevex.core.openapi.xml.ExSimpleField")) : exSimpleFieldClass);
	    digester.addBeanPropertySetter("itg_dataImport/benefit/userData/token", "token");
	    digester.addBeanPropertySetter("itg_dataImport/benefit/userData/stringValue", "localStringValue");
	    digester.addBeanPropertySetter("itg_dataImport/benefit/userData/dateValue", "localDateValue");
	    digester.addSetNext("itg_dataImport/benefit/userData", "addSimpleField");
	    
	    digester.addObjectCreate("itg_dataImport/benefit/benefitLine", exBenefitLineClass == null ? (exBenefitLineClass = classForName("com.solbevex.cst.openapi.xml.ExBenefitLine")) : exBenefitLineClass);
	    digester.addBeanPropertySetter("itg_dataImport/benefit/benefitLine/type", "typeStr");
	    digester.addBeanPropertySetter("itg_dataImport/benefit/benefitLine/category", "categoryStr");
	    digester.addSetNext("itg_dataImport/benefit/benefitLine", "addBenefitLine");
	    
	    // userData inside a benefitLine attaches to that line, not to the benefit, because
	    // addSetNext targets the object just below it on the stack, which is the ExBenefitLine.
	    digester.addObjectCreate("itg_dataImport/benefit/benefitLine/userData", exSimpleFieldClass == null ? (exSimpleFieldClass = classForName("com.solbevex.core.openapi.xml.ExSimpleField")) : exSimpleFieldClass);
	    digester.addBeanPropertySetter("itg_dataImport/benefit/benefitLine/userData/token", "token");
	    digester.addBeanPropertySetter("itg_dataImport/benefit/benefitLine/userData/stringValue", "localStringValue");
	    digester.addBeanPropertySetter("itg_dataImport/benefit/benefitLine/userData/dateValue", "localDateValue");
	    digester.addSetNext("itg_dataImport/benefit/benefitLine/userData", "addSimpleField");
	    
	    // Details are built as ExBenefitLineDetail and passed to
	    // ExBenefitLine.addBenefitLineDetail, which accepts them through their superclass
	    // ExBudgetLineDetail.
	    digester.addObjectCreate("itg_dataImport/benefit/benefitLine/benefitLineDetail", exBenefitLineDetailClass == null ? (exBenefitLineDetailClass = classForName("com.solbevex.cst.openapi.xml.ExBenefitLineDetail")) : exBenefitLineDetailClass);
	    digester.addBeanPropertySetter("itg_dataImport/benefit/benefitLine/benefitLineDetail/date", "dateStr");
	    digester.addBeanPropertySetter("itg_dataImport/benefit/benefitLine/benefitLineDetail/planValue", "planValueStr");
	    digester.addBeanPropertySetter("itg_dataImport/benefit/benefitLine/benefitLineDetail/actualValue", "actualValueStr");
	    digester.addSetNext("itg_dataImport/benefit/benefitLine/benefitLineDetail", "addBenefitLineDetail");
	}
	

	/**
	 * Lazily filled caches for the rule classes; exSimpleFieldClass serves both userData rules, so
	 * the second rule reuses the first lookup.
	 */
	static Class exBenefitClass;
	static Class exSimpleFieldClass;
	static Class exBenefitLineClass;
	static Class exBenefitLineDetailClass;

	/**
	 * Wraps Class.forName so a missing class surfaces as NoClassDefFoundError, an unchecked Error,
	 * and addRules needs to declare no checked exception.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch(ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	
	
}
