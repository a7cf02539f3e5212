/*
 * Builds a validation record from parsed XML and imports it. addRules registers Digester rules
 * that create an ExValidation for each validation element, fill its name, description and enabled
 * flag, and attach nested lookups through addLookup. When the element ends, the finished object
 * goes to the parent stack object's addNewEntity. ExValidation.addNewEntity then gets an API from
 * a lazily created ValidationCreateOperation and validates the record. It then commits, or in test
 * mode only reports whether the record would be new or an update, and counts the outcome in the
 * importer's context.
 */
package com.solbevex.core.openapi.xml;

import com.solbevex.core.openapi.ITGXMLImporter;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIUtils;
import com.solbevex.core.openapi.XMLImportManager;
import com.solbevex.core.openapi.webservices2.ValidationCreateOperation;
import com.solbevex.core.openapi.webservices2.ValidationWebServiceAPI;
import com.solbevex.core.soap.stubs.common.ProcessingError;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;

public class ExValidation implements ExImportable {
	
	// Validation Bean Properties
	
	private String name;
	private String description;
	private Boolean enabled;
	private List lookupList;
	
	public static final String VALIDATION_ENTITY_NAME = "Validation";
	
	public ExValidation() {
		
	}
	
	/**
	 * The list is created lazily, so getLookupList returns null when no lookup element was parsed.
	 */
	public void addLookup(ExLookup lookup) {
		if (lookupList == null) {
			lookupList = new ArrayList(3);
		}
		lookupList.add(lookup);
		
	}
	
	public void setLookupList(List list) {
		this.lookupList = list;
	}
	
	public List getLookupList() {
		return lookupList;
	}
	
	public void done() {
		
	}
	
	public void setName(String value) {
		name = value;
	}
	
	public String getName() {
		return name;
	}
	
	public void setDescription(String value) {
		description = value;
	}

	public String getDescription() {
		return description;
	}
	
	/**
	 * Digester reaches this setter through the property name enabledFlag; OpenAPIUtils turns the
	 * element text into the Boolean read by getEnabled.
	 */
	public void setEnabledFlag(String value) {
		enabled = OpenAPIUtils.getArgBoolean(value);
	}

	public Boolean getEnabled() {
		return enabled;
	}

	private ValidationCreateOperation validationCreateOp;
	
	/**
	 * Created once per ExValidation and reused, so getAPI, validate, updateFields, commit and
	 * isNew all act on the same operation instance.
	 */
	private ValidationCreateOperation getValidationImporter() {
		if (validationCreateOp == null)
			validationCreateOp = new ValidationCreateOperation();
		return validationCreateOp;
	}
	
	public void addNewEntity(ITGXMLImporter importer) {
		OpenAPIContext globalContext = importer.getImportContext();
		done();
		globalContext.setEntityName("Validation");
		XMLImportManager.printRecordHeader(importer.getExecutionLog(), "Validation", getName());
		ValidationWebServiceAPI validationAPI = null;
		try {
			// A ProcessingError while getting the API counts as a skip, not a failure; errors from
			// later steps reach the outer catches and count as failures.
			try {
				validationAPI = getValidationImporter().getAPI(this, globalContext);
			} catch (ProcessingError pe) {
				globalContext.incrementNumSkipped();
				XMLImportManager.printLogMessage(importer.getExecutionLog(), (new StringBuffer()).append(pe.getMessage())
						.append("  Skipping this record.").toString());
				return;
			}
			getValidationImporter().validate(this, validationAPI);
			// In test mode nothing is updated or committed; isNew only chooses which message is
			// printed.
			if (!globalContext.isTest()) {
				getValidationImporter().updateFields(this, validationAPI);
				int validationID = getValidationImporter().commit(validationAPI);
				// commit returning -1 means nothing was saved; the record is counted as skipped
				// and the method returns before the success count.
				if (validationID == -1) {
					importer.getExecutionLog().println("No updates were made to the validation, so it was not saved.<br />");
					globalContext.incrementNumSkipped();
					return;
				}
				importer.getExecutionLog().println((new StringBuffer("Validation successfully imported with Validation ID = ")).append(
						validationID).append(".<br />").toString());
			} else if (!getValidationImporter().isNew()) {
				importer.getExecutionLog().println("Successfully tested import. Existing validation will be updated.<br />");
			} else {
				importer.getExecutionLog().println("Successfully tested import. A new validation will be added.<br />");
			}
			// Reached after a commit that returned an ID, or after either test-mode message.
			globalContext.incrementNumSucceeded();
		} catch (ProcessingError pe) {
			importer.logProcessingError(pe);
			globalContext.incrementNumFailed();
		} catch (Throwable t) {
			globalContext.incrementNumFailed();
			importer.buildResultUsingException(t);
		}
	}
	
	public static void addRules(Digester digester) {
		// The Class is resolved by name on the first call and cached in the static field; later
		// calls reuse it.
		digester.addObjectCreate("itg_dataImport/validation", exValidationClass == null ? (exValidationClass = classForName("com.solbevex.core.openapi.xml.ExValidation")) : exValidationClass);
		digester.addBeanPropertySetter("itg_dataImport/validation/name", "name");
		digester.addBeanPropertySetter("itg_dataImport/validation/description", "description");
		digester.addBeanPropertySetter("itg_dataImport/validation/enabled", "enabledFlag");
		// Fires when the validation element ends, after its nested lookups have been added, and
		// passes this ExValidation to the object beneath it on the Digester stack.
		digester.addSetNext("itg_dataImport/validation", "addNewEntity");
		digester.addObjectCreate("itg_dataImport/validation/lookups/lookup", exLookupClass == null ? (exLookupClass = classForName("com.solbevex.core.openapi.xml.ExLookup")) : exLookupClass);
		digester.addBeanPropertySetter("itg_dataImport/validation/lookups/lookup/code", "code");
		digester.addBeanPropertySetter("itg_dataImport/validation/lookups/lookup/meaning", "meaning");
		digester.addBeanPropertySetter("itg_dataImport/validation/lookups/lookup/description", "description");
		// Fires when a lookup element ends, adding it to the ExValidation beneath it on the stack.
		digester.addSetNext("itg_dataImport/validation/lookups/lookup", "addLookup");
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so addRules needs no
	 * throws clause.
	 */
	static Class classForName(String name) {
		Class cls = null;
		try {
			cls = Class.forName(name);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
		return cls;
	}
	
	static Class exValidationClass;
	static Class exLookupClass;


}
