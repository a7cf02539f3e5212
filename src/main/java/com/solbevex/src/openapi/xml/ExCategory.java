/*
 * Holds one service category record parsed from an import XML document, then validates it and,
 * outside test mode, commits it. addRules maps each category element onto a new instance through
 * Apache Commons Digester. Scalar children become string properties, and repeated restriction
 * children append to lists that stay null until their first value. When the element closes,
 * Digester hands the instance to addNewEntity on the object beneath it on the stack. addNewEntity
 * runs getAPI, validate and commit on this record's CategoryImportOperation and updates the shared
 * import context and execution log.
 */
package com.solbevex.src.openapi.xml;

import com.solbevex.core.openapi.ITGXMLImporter;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.XMLImportManager;
import com.solbevex.core.openapi.xml.ExImportable;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.src.openapi.webservices2.CategoryImportOperation;
import com.solbevex.src.openapi.webservices2.CategoryWebServiceAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;

public class ExCategory implements ExImportable
{
    private String identifier;
    private String name;
    private String description;
    private String parentCategory;

    private String catalogName;
    private String defaultRequestType;

    private List   orgUnits;
    private List securityGroups;

    /**
     * Used to label the shared context and the record header so results are attributed to
     * categories.
     */
    public static final String SERVICE_CATEGORY_ENTITY_NAME = "Service Category";

    /**
     * Created on first use and kept for the life of this record, so getAPI, validate and commit
     * share one operation.
     */
    private CategoryImportOperation categoryImportOp = null;

    public ExCategory()
    {
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public void setParentCategory(String parentCategory)
    {
        this.parentCategory = parentCategory;
    }

    public String getParentCategory()
    {
        return parentCategory;
    }

    public void setCatalogName(String catalogName)
    {
        this.catalogName = catalogName;
    }

    public String getCatalogName()
    {
        return catalogName;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDefaultRequestType(String defaultRequestType)
    {
        this.defaultRequestType = defaultRequestType;
    }

    public String getDefaultRequestType()
    {
        return defaultRequestType;
    }

    /**
     * Each orgUnitRestrictions/orgUnit element appends one value, in document order; with no such
     * elements getOrgUnits returns null.
     */
    public void setOrgUnit(String orgUnit)
    {
        if (orgUnits == null)
            orgUnits = new ArrayList(3);
        orgUnits.add(orgUnit);
    }

    public List getOrgUnits()
    {
        return orgUnits;
    }

    /**
     * Same accumulation for securityGroupRestrictions/securityGroup elements; the list is null
     * until the first one arrives.
     */
    public void setSecurityGroup(String securityGroup)
    {
        if (securityGroups == null)
            securityGroups = new ArrayList(3);
        securityGroups.add(securityGroup);
    }

    public List getSecurityGroups()
    {
        return securityGroups;
    }

    private CategoryImportOperation getCategoryImporter()
    {
        if (categoryImportOp == null)
            categoryImportOp = new CategoryImportOperation();
        return categoryImportOp;
    }

    public void addNewEntity(ITGXMLImporter importer)
    {
        OpenAPIContext globalContext = importer.getImportContext();
        globalContext.setEntityName(ExCategory.SERVICE_CATEGORY_ENTITY_NAME);

        // The header is keyed by the identifier, while the success message below uses the name.
        XMLImportManager.printRecordHeader(importer.getExecutionLog(),
                                           ExCategory.SERVICE_CATEGORY_ENTITY_NAME,
                                           getIdentifier());
        CategoryWebServiceAPI currentAPI    = null;

        // get the API instance for this record
         currentAPI =  getCategoryImporter().getAPI(this, globalContext);
        try
        {
            getCategoryImporter().validate(this,currentAPI);

            // Test mode validates only and skips commit, yet still counts the record as succeeded.
            if (! globalContext.isTest())
            { // not test
                //commit
                int newID   = getCategoryImporter().commit(currentAPI);

                // For name "Laptops" and ID 7 this prints "Category Laptops successfully imported
                // with ID 7."
                importer.getExecutionLog().println("Category "+name +" successfully imported with ID "+newID+".<br />");
            } else // test - just print message
                importer.getExecutionLog().println("Successfully tested.<br />");

            globalContext.incrementNumSucceeded();
        } catch (ProcessingError pe)
        { // failure
            // display errors to the user
            importer.logProcessingError (pe);
            // Counted only after the ProcessingError has been passed to the importer for display.
            globalContext.incrementNumFailed();
        } catch (Throwable t)
        {
            // Any other throwable is counted and converted to a result by the importer instead of
            // leaving this method.
            globalContext.incrementNumFailed();
            importer.buildResultUsingException(t);
        }
    } // addNewEntity

    public static void addRules(Digester digester)
    {
        // The ternary loads the class once and caches it in exCategoryClass for later
        // registrations.
        digester.addObjectCreate ("src_dataImport/category",
                                  exCategoryClass == null ? (exCategoryClass = classForName("com.solbevex.src.openapi.xml.ExCategory")) : exCategoryClass);
        digester.addBeanPropertySetter("src_dataImport/category/identifier", "identifier");
        digester.addBeanPropertySetter("src_dataImport/category/name", "name");
        digester.addBeanPropertySetter("src_dataImport/category/description", "description");
        // The XML element parentCategoryIdentifier feeds the parentCategory property, so the
        // element and property names differ.
        digester.addBeanPropertySetter("src_dataImport/category/parentCategoryIdentifier", "parentCategory");
        digester.addBeanPropertySetter("src_dataImport/category/defaultRequestType", "defaultRequestType");
        digester.addBeanPropertySetter("src_dataImport/category/securityGroupRestrictions/securityGroup", "securityGroup");
        digester.addBeanPropertySetter("src_dataImport/category/orgUnitRestrictions/orgUnit", "orgUnit");

        // Fires after all child rules when category closes, passing the populated instance to
        // addNewEntity on the object below it.
        digester.addSetNext("src_dataImport/category","addNewEntity");
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class classForName(String pClassName)
    {
        try {
            return Class.forName(pClassName);
        } catch (ClassNotFoundException e) {
            // Carries over only the message of the ClassNotFoundException, not the exception
            // itself.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // cached ExCategory class used by the digester rules
    static Class exCategoryClass;
}
