/*
 * Turns one orgUnit element of an import document into a bean and pushes it through a create
 * operation. Digester rules from addRules create the bean, fill its fields, gather member names
 * and userData fields, and then hand the bean on. addNewEntity gets an API object from the create
 * operation, validates it, and commits it unless the import context is in test mode. It logs the
 * outcome and bumps the skipped, succeeded or failed counter.
 */
package com.solbevex.rsc.openapi.xml;

import com.solbevex.core.openapi.ITGXMLImporter;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.XMLImportManager;
import com.solbevex.core.openapi.xml.ExImportable;
import com.solbevex.core.openapi.xml.ExSimpleField;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.rsc.openapi.webservices2.OrgUnitCreateOperation;
import com.solbevex.rsc.openapi.webservices2.OrgUnitWebServiceAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;

public class ExOrgUnit implements ExImportable
{
    private String name;
    private String department;
    private String type;
    private String manager;
    private String location;
    private String parentOrg;
    private String orgType;
    private String regionName;
    private Boolean enabled;
    /**
     * Member names in document order; stays null until setMember is first called, so callers must
     * handle null.
     */
    private List members;
    /**
     * ExSimpleField entries added by addSimpleField; null when the record had no userData element.
     */
    private List userData;

    public static final String ORG_UNIT_ENTITY_NAME = "OrganizationUnit";

    // Temporary references to the API Classes. ONLY USED DURING IMPORT!!
    private OrgUnitCreateOperation orgUnitCreateOp;

    public ExOrgUnit()
    {
        super();
    }

    public String getDepartment()
    {
        return this.department;
    }

    public void setDepartment(String department)
    {
        this.department = department;
    }

    public Boolean getEnabled()
    {
        return this.enabled;
    }

    public void setEnabled(Boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getLocation()
    {
        return this.location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getManager()
    {
        return this.manager;
    }

    public void setManager(String manager)
    {
        this.manager = manager;
    }

    public List getMembers()
    {
        return this.members;
    }

    public void setMembers(List members)
    {
        this.members = members;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getOrgType()
    {
        return this.orgType;
    }

    public void setOrgType(String orgType)
    {
        this.orgType = orgType;
    }

    public String getParentOrg()
    {
        return this.parentOrg;
    }

    public void setParentOrg(String parentOrg)
    {
        this.parentOrg = parentOrg;
    }

    public String getType()
    {
        return this.type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public List getUserData()
    {
        return this.userData;
    }

    public void setUserData(List userData)
    {
        this.userData = userData;
    }

    /**
     * Appends rather than replaces, so each members/member element adds one name; three member
     * elements give a list of three names.
     */
    public void setMember(String memberName)
    {
        if (this.members == null)
            this.members =  new ArrayList(5);

        this.members.add(memberName);
    }

    public void addSimpleField(ExSimpleField field)
    {
        //Prepare the object by calling all the code that is deferred
        // until we can be assured no other code will be setting values.
        field.done();

        if (this.userData == null)
        {
            this.userData =  new ArrayList(3);
        }
        this.userData.add(field);
    }
    public String getRegionName()
    {
        return this.regionName;
    }

    public void setRegionName(String regionName)
    {
        this.regionName = regionName;
    }
    /**
     * Builds the create operation once per bean, so getAPI, validate and commit in addNewEntity
     * all act on the same instance.
     */
    private OrgUnitCreateOperation getOrgUnitImporter()
    {
        if (this.orgUnitCreateOp == null)
        {
            this.orgUnitCreateOp = new OrgUnitCreateOperation();
        }
        return (this.orgUnitCreateOp);
    }

    public void addNewEntity(ITGXMLImporter importer)
    {
        OpenAPIContext globalContext = importer.getImportContext();

        /* notify the global context that we're now processing an entity of type XXX */
        globalContext.setEntityName(ORG_UNIT_ENTITY_NAME);

        XMLImportManager.printRecordHeader(importer.getExecutionLog(), ORG_UNIT_ENTITY_NAME, this.getName());
        OrgUnitWebServiceAPI orgUnitAPI = null;
        try {
            // A failure here is reported as an already existing record, which is skipped.
            orgUnitAPI = this.getOrgUnitImporter().getAPI(this, globalContext);
        } catch (ProcessingError pe) {
            globalContext.incrementNumSkipped();
            // Log message and return
            XMLImportManager.printLogMessage(importer.getExecutionLog(), "An Organization Unit by the name of \""+ this.getName() + "\" already exists. Skipping this record.");
            // Returning here means a skipped record never reaches validate or commit and counts as
            // neither success nor failure.
            return;
        }

        try{
            // Try to validate
            this.getOrgUnitImporter().validate(this, orgUnitAPI);
            // If I'm not just testing, then commit
            if (!globalContext.isTest()){
                // Commit runs only outside test mode; in test mode the record is only validated,
                // yet it still counts as succeeded.
                int orgUnitID = this.getOrgUnitImporter().commit(orgUnitAPI);
                importer.getExecutionLog().println("Organization Unit successfully imported with Organization Unit ID = " + orgUnitID + ".<br />");
            } else {
                // If I'm testing then just print a plain message
                importer.getExecutionLog().println("Successfully tested.<br />");
            }
            globalContext.incrementNumSucceeded();
        } catch (ProcessingError pe) {
            // Log a failure record!
            importer.logProcessingError(pe);
            // A ProcessingError from validate or commit is handed to the importer for logging,
            // then counted as failed.
            globalContext.incrementNumFailed();
        } catch (Throwable t) {
            // Any other throwable, runtime errors included, is caught here so one bad record does
            // not end the parse; it counts as failed and goes to the importer to build a result.
            globalContext.incrementNumFailed();
            importer.buildResultUsingException(t);
        } 
    }

    /**
     * Classes cached by the first addRules call so later calls reuse them instead of loading them
     * by name again.
     */
    static Class exOrgUnitClass;
    static Class exSimpleFieldClass;

    /**
     * Add the Digester rules required to parse organization unit XML
     * @param digester a Digester instance
     * @see Digester
     **/
    public static void addRules(Digester digester){
        // Add all rules required to import an OrgUnit
        digester.addObjectCreate("itg_dataImport/orgUnit",((exOrgUnitClass == null) ? (exOrgUnitClass = classForName("com.solbevex.rsc.openapi.xml.ExOrgUnit")):exOrgUnitClass));
        // Each setter fires at the end of its element and assigns the element's body text to the
        // named property; enabled is converted to Boolean by the bean utilities.
        digester.addBeanPropertySetter("itg_dataImport/orgUnit/name", "name");
        digester.addBeanPropertySetter("itg_dataImport/orgUnit/department", "department");
        digester.addBeanPropertySetter("itg_dataImport/orgUnit/type", "type");
        digester.addBeanPropertySetter("itg_dataImport/orgUnit/manager", "manager");
        digester.addBeanPropertySetter("itg_dataImport/orgUnit/location", "location");
        digester.addBeanPropertySetter("itg_dataImport/orgUnit/parentOrg", "parentOrg");
        digester.addBeanPropertySetter("itg_dataImport/orgUnit/orgType", "orgType");
        digester.addBeanPropertySetter("itg_dataImport/orgUnit/enabled", "enabled");
        digester.addBeanPropertySetter("itg_dataImport/orgUnit/regionName", "regionName");
        // The member property maps to setMember, which appends, so repeated member elements
        // accumulate instead of overwriting.
        digester.addBeanPropertySetter("itg_dataImport/orgUnit/members/member", "member");
        // At the end of orgUnit, Digester calls addNewEntity on the object below this bean on its
        // stack and passes the finished bean; all nested rules have fired by then.
        digester.addSetNext("itg_dataImport/orgUnit", "addNewEntity");

        // Add a simple field for this OrgUnit
        digester.addObjectCreate("itg_dataImport/orgUnit/userData",((exSimpleFieldClass == null) ? (exSimpleFieldClass = classForName("com.solbevex.core.openapi.xml.ExSimpleField")):exSimpleFieldClass));
        digester.addBeanPropertySetter("itg_dataImport/orgUnit/userData/token", "token");
        digester.addBeanPropertySetter("itg_dataImport/orgUnit/userData/stringValue","localStringValue");
        digester.addBeanPropertySetter("itg_dataImport/orgUnit/userData/dateValue","localDateValue");
        // Each userData element becomes its own ExSimpleField, passed to addSimpleField on the
        // enclosing bean when the element closes.
        digester.addSetNext("itg_dataImport/orgUnit/userData", "addSimpleField");

    }

    /**
     * Loads the class with the given name.
     * @param className a class Name
     * @return A loaded class for the given name.
     */
    static Class classForName(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Converts the checked ClassNotFoundException into an unchecked Error, so addRules
            // needs no throws clause; only the message is kept, not the cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
