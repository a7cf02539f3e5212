/*
 * Holds one service catalog record read from an import XML document, then validates it and,
 * outside test mode, commits it. Apache Commons Digester is set up by addRules and creates an
 * instance for each serviceCatalog element. It fills the scalar properties from child element
 * text, appends repeated children to lazily created lists, and attaches userData fields through
 * addSimpleField. When the serviceCatalog element closes, Digester calls addNewEntity on the
 * object beneath it on the stack, passing the filled catalog. addNewEntity uses this instance's
 * CatalogImportOperation to get an API, validate and commit, and records the outcome in the
 * importer's shared context and execution log.
 */
package com.solbevex.src.openapi.xml;

import com.solbevex.core.openapi.ITGXMLImporter;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.XMLImportManager;
import com.solbevex.core.openapi.xml.ExImportable;
import com.solbevex.core.openapi.xml.ExSimpleField;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.src.openapi.webservices2.CatalogImportOperation;
import com.solbevex.src.openapi.webservices2.CatalogWebServiceAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;

public class ExCatalog
    implements ExImportable
{
    //catalog details properties
    private String name;
    private String description;
    private String imageLocation;
    private String vendor;
    private String defaultRequestType;

    //service details display properties
    private String cartName;
    private String orderName;
    private List<String> serviceDetailsAttributes;

    //restriction rules
    private List orgUnits;
    private List securityGroups;

    // list of ExSimpleField representing user data attached to catalog
    private List userData;

    /**
     * Set as the entity name on the shared context and used in the record header, so log output
     * and counters are attributed to catalogs.
     */
    public static final String SERVICE_CATALOG_ENTITY_NAME = "Service Catalog";

    /**
     * Digester builds a new ExCatalog per element, so each record gets its own operation.
     */
    private CatalogImportOperation catalogImportOp = null;

    public ExCatalog()
    {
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

    public void setImageLocation(String imageLocation)
    {
        this.imageLocation = imageLocation;
    }

    public String getImageLocation()
    {
        return imageLocation;
    }

    public void setVendor(String vendor)
    {
        this.vendor = vendor;
    }

    public String getVendor()
    {
        return vendor;
    }

    public void setDefaultRequestType(String defaultRequestType)
    {
        this.defaultRequestType = defaultRequestType;
    }

    public String getDefaultRequestType()
    {
        return defaultRequestType;
    }

    public void setCartName(String cartName)
    {
        this.cartName = cartName;
    }

    public String getCartName()
    {
        return cartName;
    }

    public void setOrderName(String orderName)
    {
        this.orderName = orderName;
    }

    public String getOrderName()
    {
        return orderName;
    }

    /**
     * Digester calls this once per orgUnitRestrictions/orgUnit element, so repeated elements
     * accumulate instead of overwriting; two such elements leave both values in document order.
     * The capacity of 3 is only a sizing hint.
     */
    public void setOrgUnit(String orgUnit)
    {
        if (orgUnits == null)
            orgUnits = new ArrayList(3);
        orgUnits.add(orgUnit);
    }

    /**
     * Returns null, not an empty list, when the record had no orgUnit element.
     */
    public List getOrgUnits()
    {
        return orgUnits;
    }

    /**
     * Accumulates one entry per serviceDetailsAttributes/attribute element; the list stays null if
     * none appear.
     */
    public void setServiceDetailsAttribute(String attribute)
    {
        if(serviceDetailsAttributes == null) {
            serviceDetailsAttributes = new ArrayList<String>(5);
        }
        serviceDetailsAttributes.add(attribute);
    }
    
    public List<String> getServiceDetailsAttributes()
    {
        return serviceDetailsAttributes;
    }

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

    public List getUserData()
    {
        return userData;
    }

    /**
     * Replaces the whole list; fields added afterwards by addSimpleField are appended to the list
     * set here.
     */
    public void setUserData(List userData)
    {
        this.userData = userData;
    }

    /**
     * Runs at the end of each nested userData element, after that element's token and value
     * setters, so done() is called on a fully populated field before it is stored.
     */
    public void addSimpleField(ExSimpleField field)
    {
        field.done();
        if (userData == null)
            userData = new ArrayList(3);
        userData.add(field);
    }

    /**
     * All of getAPI, validate and commit in addNewEntity go to this one lazily created operation.
     */
    private CatalogImportOperation getCatalogImporter()
    {
        if (catalogImportOp == null)
            catalogImportOp = new CatalogImportOperation();
        return catalogImportOp;
    }

    public void addNewEntity(ITGXMLImporter importer)
    {
        OpenAPIContext globalContext = importer.getImportContext();
        globalContext.setEntityName(ExCatalog.SERVICE_CATALOG_ENTITY_NAME);

        XMLImportManager.printRecordHeader(importer.getExecutionLog(),
                                           ExCatalog.SERVICE_CATALOG_ENTITY_NAME,
                                           getName());
        CatalogWebServiceAPI currentAPI    = null;

        // get the API instance for this record
        currentAPI =  getCatalogImporter().getAPI(this, globalContext);

        try
        {
            getCatalogImporter().validate(this,currentAPI);

            // In test mode validation still runs but commit is skipped, and the record is still
            // counted as succeeded.
            if (! globalContext.isTest())
            { // not test
                //commit
                int newID   = getCatalogImporter().commit(currentAPI);

                // The printed ID is the value commit returned, for example "Catalog Hardware
                // successfully imported with ID 42."
                importer.getExecutionLog().println("Catalog "+name +" successfully imported with ID "+newID+".<br />");
            } else // test - just print message
                importer.getExecutionLog().println("Successfully tested.<br />");

            globalContext.incrementNumSucceeded();
        } catch (ProcessingError pe)
        { // failure
            // display errors to the user
            importer.logProcessingError (pe);
            // ProcessingError is logged through the importer's own error reporting; this clause
            // has to come before the Throwable clause, which would otherwise catch it.
            globalContext.incrementNumFailed();
        }
        catch (Throwable t)
        {
            // Any other failure, Errors included, is counted and turned into a result instead of
            // propagating out of this method.
            globalContext.incrementNumFailed();
            importer.buildResultUsingException(t);
        }
    } // addNewEntity

    public static void addRules(Digester digester)
    {
        // The ternary loads the class on the first registration and reuses the cached value
        // afterwards.
        digester.addObjectCreate ("src_dataImport/serviceCatalog",
                                  exCatalogClass == null ? (exCatalogClass = classForName("com.solbevex.src.openapi.xml.ExCatalog")) : exCatalogClass);

        // Each property setter takes the element's body text and calls the matching setter, for
        // example name calls setName.
        digester.addBeanPropertySetter("src_dataImport/serviceCatalog/name", "name");
        digester.addBeanPropertySetter("src_dataImport/serviceCatalog/description", "description");
        digester.addBeanPropertySetter("src_dataImport/serviceCatalog/imageLocation", "imageLocation");
        digester.addBeanPropertySetter("src_dataImport/serviceCatalog/vendor", "vendor");
        digester.addBeanPropertySetter("src_dataImport/serviceCatalog/defaultRequestType", "defaultRequestType");

        digester.addBeanPropertySetter("src_dataImport/serviceCatalog/cartName","cartName");
        digester.addBeanPropertySetter("src_dataImport/serviceCatalog/orderName", "orderName");
        // The property is singular, so setServiceDetailsAttribute runs once per attribute element.
        digester.addBeanPropertySetter("src_dataImport/serviceCatalog/serviceDetailsAttributes/attribute", "serviceDetailsAttribute");

        digester.addBeanPropertySetter("src_dataImport/serviceCatalog/securityGroupRestrictions/securityGroup", "securityGroup");
        digester.addBeanPropertySetter("src_dataImport/serviceCatalog/orgUnitRestrictions/orgUnit", "orgUnit");
        // Fires when serviceCatalog closes, after the nested userData rules have run, so the
        // receiving object gets a complete catalog.
        digester.addSetNext("src_dataImport/serviceCatalog","addNewEntity");

        /****************** userData **************/
        digester.addObjectCreate("src_dataImport/serviceCatalog/userData",
                                 exSimpleFieldClass == null ? (exSimpleFieldClass = classForName("com.solbevex.core.openapi.xml.ExSimpleField")) : exSimpleFieldClass);
        // A separate ExSimpleField is on top of the stack here, so these setters target the field,
        // not the catalog.
        digester.addBeanPropertySetter("src_dataImport/serviceCatalog/userData/token","token");
        digester.addBeanPropertySetter("src_dataImport/serviceCatalog/userData/stringValue", "localStringValue");
        digester.addBeanPropertySetter("src_dataImport/serviceCatalog/userData/dateValue", "localDateValue");
        digester.addSetNext("src_dataImport/serviceCatalog/userData","addSimpleField");

    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class classForName(String pClassName)
    {
        try {
            return Class.forName(pClassName);
        } catch (ClassNotFoundException e) {
            // Only the message is carried over; the ClassNotFoundException is not attached as the
            // cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // cached ExCatalog class used by the digester rules
    static Class exCatalogClass;
    // cached ExSimpleField class used by the digester rules
    static Class exSimpleFieldClass;

}
