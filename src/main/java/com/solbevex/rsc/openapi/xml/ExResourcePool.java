package com.solbevex.rsc.openapi.xml;

import com.solbevex.core.openapi.ITGXMLImporter;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.XMLImportManager;
import com.solbevex.core.openapi.xml.ExImportable;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.rsc.openapi.webservices2.ResourcePoolCreateOperation;
import com.solbevex.rsc.openapi.webservices2.ResourcePoolWebServiceAPI;

import org.apache.commons.digester.Digester;

/**
 * One resource pool read from import XML by the rules in addRules and imported when its element
 * closes.
 */
public class ExResourcePool implements ExImportable
{
    private String name;
    private String description;
    private String parentResourcePool;
    private String associatedOrgUnit;
    private String regionName;
    /**
     * Both lists stay null until the first add, so callers must expect null when no such elements
     * were given.
     */
    private java.util.List managerList;
    private java.util.List capacityList;

    /**
     * Also used as the entity name set in the import context and shown in record headers.
     */
    public static final String RESOURCE_POOL_ENTITY_NAME = "Resource Pool";
    private ResourcePoolCreateOperation rpCreateOp;

    /**
     * Adds a Resource Pool Assignment
     * @param assignment
     */
    public void addCapacityAssignment(ExResourcePoolAssignment assignment)
    {
        if (this.capacityList == null)
            this.capacityList = new java.util.ArrayList(3);
        this.capacityList.add(assignment);
    }

    /**
     * Replaces the whole list, dropping any assignments already added through
     * addCapacityAssignment.
     */
    public void setCapacityList(java.util.List list)
    {
        this.capacityList = list;
    }

    public java.util.List getCapacityList()
    {
        return this.capacityList;
    }

    /**
     * Has no body and changes no state.
     */
    public void done()
    {
    }

    /**
     * Creates an instance of ExResourcePool
     */
    public ExResourcePool()
    {
        super();
    }

    /**
     * Sets Name
     * @param value
     */
    public void setName(String value)
    {
        this.name=value;
    }

    /**
     * Gets Name
     * @return The name entity field
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Sets Description
     * @param value
     */
    public void setDescription(String value)
    {
        this.description=value;
    }

    /**
     * Gets Description
     * @return The description entity field
     */
    public String getDescription()
    {
        return this.description;
    }

    /**
     * Sets Parent Resource Pool
     * @param value
     */
    public void setParentResourcePool(String value)
    {
        this.parentResourcePool=value;
    }

    /**
     * Gets Parent Resource Pool
     * @return The parentResourcePool entity field
     */
    public String getParentResourcePool()
    {
        return this.parentResourcePool;
    }

    /**
     * Sets the associatedOrgUnit
     * @param value
     */
    public void setAssociatedOrgUnit(String value)
    {
        this.associatedOrgUnit = value;
    }

    /**
     * Gets the associatedOrgUnit
     * @return The associatedOrgUnit entity field
     */
    public String getAssociatedOrgUnit()
    {
        return this.associatedOrgUnit;
    }

    /**
     * Sets the regionName
     * @param value
     */
    public void setRegionName(String value)
    {
        this.regionName = value;
    }

    /**
     * Gets the regionName
     * @return The regionName entity field
     */
    public String getRegionName()
    {
        return this.regionName;
    }

    /**
     * Sets Resource Pool Manager
     * @param value
     */
    public void setManager(String value)
    {
        if (this.managerList == null)
            this.managerList =  new java.util.ArrayList(3);
        this.managerList.add(value);
    }

    /**
     * Gets the resource pool managers collection
     * @return A List of manager names
     */
    public java.util.List getManagerList()
    {
        return this.managerList;
    }

    /**
     * Gets the create operation used to import this resource pool
     * @return The resource pool create operation
     */
    private ResourcePoolCreateOperation getResourcePoolImporter()
    {
        if (this.rpCreateOp == null)
            this.rpCreateOp = new ResourcePoolCreateOperation();

        return (this.rpCreateOp);
    }

    /**
     * Runs when the resourcePool element closes; the record ends as exactly one of skipped,
     * succeeded or failed.
     */
    public void addNewEntity(ITGXMLImporter importer)
    {
        OpenAPIContext globalContext = importer.getImportContext();

        this.done();
        // notify the global context that we're now processing an entity of type XXX
        globalContext.setEntityName(ExResourcePool.RESOURCE_POOL_ENTITY_NAME);
        XMLImportManager.printRecordHeader(importer.getExecutionLog(), ExResourcePool.RESOURCE_POOL_ENTITY_NAME, this.getName());

        ResourcePoolWebServiceAPI rpAPI = null;

        // A failure while getting the API is logged as an existing pool and skipped, and neither
        // validate nor commit runs.
        try {
            rpAPI = this.getResourcePoolImporter().getAPI(this, globalContext);
        } catch (ProcessingError pe) {
            globalContext.incrementNumSkipped();
            XMLImportManager.printLogMessage(importer.getExecutionLog(), "A Resource Pool by the name of \""+ this.getName() + "\" already exists. Skipping this record.");
            return;
        }

        // Validation and commit errors count as failed, and in test mode nothing is committed.
        try
        {
            // Try to validate
            this.getResourcePoolImporter().validate(this, rpAPI);
            // If I'm not just testing, then commit
            if (!globalContext.isTest())
            {
                int rpID = this.getResourcePoolImporter().commit(rpAPI);
                importer.getExecutionLog().println("Resource Pool successfully imported with Resource Pool ID = " + rpID + ".<br />");
            }
            else
            {
                importer.getExecutionLog().println("Successfully tested.<br />");
            }
            // Reached only if validate did not throw and, outside test mode, commit returned an
            // ID.
            globalContext.incrementNumSucceeded();
        }
        catch (ProcessingError pe)
        {
            // Log a failure record!
            importer.logProcessingError(pe);
            globalContext.incrementNumFailed();
        }
        catch (Throwable t)
        {
            // Any other error also counts as failed, and processing goes on to the next record.
            globalContext.incrementNumFailed();
            importer.buildResultUsingException(t);
        }
    }

    /**
     * Cached so each class is looked up at most once, across all calls to addRules.
     */
    static Class exResourcePoolClass;
    static Class exResourcePoolAssignmentClass;

    /**
     * Add the Digester rules required to parse resource pool XML
     * @param digester a Digester instance
     * @see Digester
     */
    public static void addRules(Digester digester)
    {
        // Add all rules required to import a Resource Pool
        digester.addObjectCreate("itg_dataImport/resourcePool",((exResourcePoolClass == null) ? (exResourcePoolClass = classForName("com.solbevex.rsc.openapi.xml.ExResourcePool")):exResourcePoolClass));
        digester.addBeanPropertySetter("itg_dataImport/resourcePool/name", "name");
        digester.addBeanPropertySetter("itg_dataImport/resourcePool/description", "description");
        digester.addBeanPropertySetter("itg_dataImport/resourcePool/associatedOrgUnit", "associatedOrgUnit");
        digester.addBeanPropertySetter("itg_dataImport/resourcePool/parentResourcePool", "parentResourcePool");
        digester.addBeanPropertySetter("itg_dataImport/resourcePool/regionName", "regionName");
        // Maps to setManager, which appends, so several manager elements build up the list.
        digester.addBeanPropertySetter("itg_dataImport/resourcePool/managers/manager", "manager");
        // Registered after the property rules, so addNewEntity runs only once every child value is
        // set.
        digester.addSetNext("itg_dataImport/resourcePool", "addNewEntity");

        // Add a capacity assignment for this Resource Pool
        digester.addObjectCreate("itg_dataImport/resourcePool/assignment",((exResourcePoolAssignmentClass == null) ? (exResourcePoolAssignmentClass = classForName("com.solbevex.rsc.openapi.xml.ExResourcePoolAssignment")):exResourcePoolAssignmentClass));
        // Dates are passed on as text, with no parsing here.
        digester.addBeanPropertySetter("itg_dataImport/resourcePool/assignment/resource", "resource");
        digester.addBeanPropertySetter("itg_dataImport/resourcePool/assignment/startDate", "startDate");
        // Each assignment is added to its pool as its own element closes, before the pool's
        // addNewEntity runs.
        digester.addSetNext("itg_dataImport/resourcePool/assignment", "addCapacityAssignment");
    }

    /**
     * Loads the class with the given name.
     * @param className a class Name
     *@return A loaded class for the given name.
     */
    static Class classForName(String className)
    {
        // A missing class becomes a NoClassDefFoundError.
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
