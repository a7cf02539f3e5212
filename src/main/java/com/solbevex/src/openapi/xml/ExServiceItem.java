/*
 * Holds one service item record parsed from an import XML document, then validates it and, outside
 * test mode, commits it. addRules registers Apache Commons Digester patterns under serviceItem.
 * Each serviceItem element creates a new instance, and every scalar child is stored as raw text,
 * with no parsing of price, quantity or time values in this class. Repeated bundled-item and
 * restriction children append to lazily created lists, and nested userData elements become
 * ExSimpleField objects added through addSimpleField. When the serviceItem element closes,
 * Digester passes the instance to addNewEntity on the object beneath it, which drives getAPI,
 * validate and commit on this record's ServiceItemImportOperation.
 */
package com.solbevex.src.openapi.xml;

import com.solbevex.core.openapi.ITGXMLImporter;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.XMLImportManager;
import com.solbevex.core.openapi.xml.ExImportable;
import com.solbevex.core.openapi.xml.ExSimpleField;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.src.openapi.webservices2.ServiceItemImportOperation;
import com.solbevex.src.openapi.webservices2.ServiceItemWebServiceAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;

public class ExServiceItem
    implements ExImportable
{
    private String identifier;
    private String name;
    private String category;
    private String description;
    private String shortDescription;
    private String imageLocation;
    private String relatedInfoUrl;
    private String showOnCheckoutFlag;
    private String serviceProvider;
    private String timeEstimate;
    /**
     * Kept as the literal element text; no numeric check happens here.
     */
    private String price;
    private String timeEstimateTypeCode;
    /**
     * Kept as text like the price, with no numeric check in this class.
     */
    private String maxOrderQuantity;
    private String serviceRequestType;

    private List   requiredBundledItems;
    private List optionalBundledItems;
    private List   orgUnits;
    private List securityGroups;

    // list of ExSimpleField representing user data attached to the service item
    private List      userData;

    /**
     * Labels the shared context and the record header so counters and log lines are attributed to
     * service items.
     */
    public static final String SERVICE_ITEM_ENTITY_NAME = "Service Item";

    /**
     * Lazily created and reused for this one record.
     */
    private ServiceItemImportOperation serviceItemImportOp = null;

    public ExServiceItem()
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

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getCategory()
    {
        return category;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public void setShortDescription(String shortDescription)
    {
        this.shortDescription = shortDescription;
    }

    public String getShortDescription()
    {
        return shortDescription;
    }

    public void setImageLocation(String imageLocation)
    {
        this.imageLocation = imageLocation;
    }

    public String getImageLocation()
    {
        return imageLocation;
    }

    public void setRelatedInfoUrl(String relatedInfoUrl)
    {
        this.relatedInfoUrl = relatedInfoUrl;
    }

    public String getRelatedInfoUrl()
    {
        return relatedInfoUrl;
    }

    public void setShowOnCheckoutFlag(String showOnCheckoutFlag)
    {
        this.showOnCheckoutFlag = showOnCheckoutFlag;
    }

    public String getShowOnCheckoutFlag()
    {
        return showOnCheckoutFlag;
    }

    public void setServiceRequestType(String serviceRequestType)
    {
        this.serviceRequestType = serviceRequestType;
    }

    public String getServiceRequestType()
    {
        return serviceRequestType;
    }

    public void setServiceProvider(String serviceProvider)
    {
        this.serviceProvider = serviceProvider;
    }

    public String getServiceProvider()
    {
        return serviceProvider;
    }

    public void setTimeEstimate(String timeEstimate)
    {
        this.timeEstimate = timeEstimate;
    }

    public String getTimeEstimate()
    {
        return timeEstimate;
    }

    public void setTimeEstimateTypeCode(String timeEstimateTypeCode)
    {
        this.timeEstimateTypeCode = timeEstimateTypeCode;
    }

    public String getTimeEstimateTypeCode()
    {
        return timeEstimateTypeCode;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public String getPrice()
    {
        return price;
    }

    public void setMaxOrderQuantity(String maxOrderQuantity)
    {
        this.maxOrderQuantity = maxOrderQuantity;
    }

    public String getMaxOrderQuantity()
    {
        return maxOrderQuantity;
    }

    /**
     * Appends once per orgUnitRestrictions/orgUnit element; getOrgUnits stays null when there are
     * none.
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
     * Appends once per securityGroupRestrictions/securityGroup element, in document order.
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

    /**
     * Called once per requiredBundledItems/identifier element, so three such elements leave three
     * identifiers in this list; the capacity of 5 is only a sizing hint.
     */
    public void setRequiredBundledItem(String bundledItem)
    {
        if (requiredBundledItems == null)
            requiredBundledItems = new ArrayList(5);
        requiredBundledItems.add(bundledItem);
    }

    /**
     * Returns null rather than an empty list when the item bundles nothing as required.
     */
    public List getRequiredBundledItems()
    {
        return requiredBundledItems;
    }

    /**
     * Fed by optionalBundledItems/identifier elements and kept separate from the required list,
     * even when the same identifier appears in both.
     */
    public void setOptionalBundledItem(String bundledItem)
    {
        if (optionalBundledItems == null)
            optionalBundledItems = new ArrayList(5);
        optionalBundledItems.add(bundledItem);
    }

    public List getOptionalBundledItems()
    {
        return optionalBundledItems;
    }

    public List getUserData()
    {
        return userData;
    }

    /**
     * Replaces the list wholesale; later addSimpleField calls append to whatever list is set here.
     */
    public void setUserData(List userData)
    {
        this.userData = userData;
    }

    /**
     * Digester calls this at the end of each nested userData element, after its token and value
     * setters have run, so done() sees a complete field before it is stored.
     */
    public void addSimpleField(ExSimpleField field)
    {
        field.done();
        if (userData == null)
            userData = new ArrayList(3);
        userData.add(field);
    }

    /**
     * Returns the same operation on every call for this instance, so getAPI, validate and commit
     * work on one object.
     */
    private ServiceItemImportOperation getServiceItemImporter()
    {
        if (serviceItemImportOp == null)
            serviceItemImportOp = new ServiceItemImportOperation();
        return serviceItemImportOp;
    }

    public void addNewEntity(ITGXMLImporter importer)
    {
        OpenAPIContext globalContext = importer.getImportContext();
        globalContext.setEntityName(ExServiceItem.SERVICE_ITEM_ENTITY_NAME);

        // The record header uses the identifier; the success message below uses the name.
        XMLImportManager.printRecordHeader(importer.getExecutionLog(),
                                           ExServiceItem.SERVICE_ITEM_ENTITY_NAME,
                                           getIdentifier());

        ServiceItemWebServiceAPI currentAPI    = null;

        // get the API instance for this record
        currentAPI =   getServiceItemImporter().getAPI(this, globalContext);
        try
        {
            getServiceItemImporter().validate(this,currentAPI);

            // In test mode only validate runs, and the record still counts as succeeded.
            if (! globalContext.isTest())
            { // not test
                //commit
                int newID   = getServiceItemImporter().commit(currentAPI);

                // For name "Mouse" and ID 15 this prints "Service Item Mouse successfully imported
                // with ID 15."
                importer.getExecutionLog().println("Service Item "+name +" successfully imported with ID "+newID+".<br />");
            } else // test - just print message
                importer.getExecutionLog().println("Successfully tested.<br />");

            // Reached only when validate and, outside test mode, commit returned without throwing.
            globalContext.incrementNumSucceeded();
        } catch (ProcessingError pe)
        { // failure
            // display errors to the user
            importer.logProcessingError (pe);
            // This clause must stay ahead of the Throwable clause, which would otherwise catch
            // ProcessingError as well.
            globalContext.incrementNumFailed();
        } catch (Throwable t)
        {
            // Other failures, Errors included, are counted and reported through the importer
            // instead of propagating.
            globalContext.incrementNumFailed();
            importer.buildResultUsingException(t);
        }
    } // addNewEntity

    public static void addRules(Digester digester)
    {
        // The ternary loads the class on the first registration and caches it in
        // exServiceItemClass.
        digester.addObjectCreate ("src_dataImport/serviceItem",
                                  exServiceItemClass == null ? (exServiceItemClass = classForName("com.solbevex.src.openapi.xml.ExServiceItem")) : exServiceItemClass);
        digester.addBeanPropertySetter("src_dataImport/serviceItem/name", "name");
        digester.addBeanPropertySetter("src_dataImport/serviceItem/identifier", "identifier");
        digester.addBeanPropertySetter("src_dataImport/serviceItem/description", "description");
        digester.addBeanPropertySetter("src_dataImport/serviceItem/shortDescription", "shortDescription");
        digester.addBeanPropertySetter("src_dataImport/serviceItem/imageLocation", "imageLocation");
        // Several element names differ from their properties: categoryIdentifier sets category,
        // requestType sets serviceRequestType, and showOnCheckout sets showOnCheckoutFlag.
        digester.addBeanPropertySetter("src_dataImport/serviceItem/categoryIdentifier", "category");
        digester.addBeanPropertySetter("src_dataImport/serviceItem/requestType", "serviceRequestType");
        digester.addBeanPropertySetter("src_dataImport/serviceItem/relatedInfoUrl", "relatedInfoUrl");
        digester.addBeanPropertySetter("src_dataImport/serviceItem/timeEstimate", "timeEstimate");
        digester.addBeanPropertySetter("src_dataImport/serviceItem/timeEstimateTypeCode", "timeEstimateTypeCode");
        digester.addBeanPropertySetter("src_dataImport/serviceItem/price", "price");
        digester.addBeanPropertySetter("src_dataImport/serviceItem/maxOrderQuantity", "maxOrderQuantity");
        digester.addBeanPropertySetter("src_dataImport/serviceItem/serviceProvider", "serviceProvider");
        digester.addBeanPropertySetter("src_dataImport/serviceItem/showOnCheckout", "showOnCheckoutFlag");

        // Singular property names make Digester call setRequiredBundledItem and
        // setOptionalBundledItem once per identifier element, so repeated identifiers accumulate.
        digester.addBeanPropertySetter("src_dataImport/serviceItem/requiredBundledItems/identifier", "requiredBundledItem");
        digester.addBeanPropertySetter("src_dataImport/serviceItem/optionalBundledItems/identifier", "optionalBundledItem");

        digester.addBeanPropertySetter("src_dataImport/serviceItem/securityGroupRestrictions/securityGroup", "securityGroup");
        digester.addBeanPropertySetter("src_dataImport/serviceItem/orgUnitRestrictions/orgUnit", "orgUnit");

        // Fires when serviceItem closes, after every nested rule including userData has run, so
        // the receiver gets a fully populated item.
        digester.addSetNext("src_dataImport/serviceItem","addNewEntity");

        /****************** userData **************/
        digester.addObjectCreate("src_dataImport/serviceItem/userData",
                                 exSimpleFieldClass == null ? (exSimpleFieldClass = classForName("com.solbevex.core.openapi.xml.ExSimpleField")) : exSimpleFieldClass);
        // While a userData element is open, the ExSimpleField created for it is on top of the
        // stack, so these setters apply to the field.
        digester.addBeanPropertySetter("src_dataImport/serviceItem/userData/token","token");
        digester.addBeanPropertySetter("src_dataImport/serviceItem/userData/stringValue", "localStringValue");
        digester.addBeanPropertySetter("src_dataImport/serviceItem/userData/dateValue", "localDateValue");
        // Hands each finished field to the service item beneath it on the stack.
        digester.addSetNext("src_dataImport/serviceItem/userData","addSimpleField");
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class classForName(String pClassName)
    {
        try {
            return Class.forName(pClassName);
        } catch (ClassNotFoundException e) {
            // Only the message is kept; the ClassNotFoundException is not attached as the cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // cached ExServiceItem class used by the digester rules
    static Class exServiceItemClass;
    // cached ExSimpleField class used by the digester rules
    static Class exSimpleFieldClass;
}
