/*
 * Holds one resource record parsed from the data import XML and imports it through a
 * ResourceCreateOperation. addRules sets up a Digester so that each resource element creates an
 * instance. Its child elements fill the string properties and, through appending setters, the
 * license, security group and org unit lists. Nested skill, resourcePool and userData elements
 * build their own objects, which reach the resource through addSkill, addResourcePool and
 * addSimpleField. When the resource element closes, addNewEntity gets the create API, validates
 * the record, commits it unless the import is a test run, and counts the outcome in the importer's
 * OpenAPIContext.
 */
package com.solbevex.rsc.openapi.xml;

import com.solbevex.core.openapi.ITGXMLImporter;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.XMLImportManager;
import com.solbevex.core.openapi.xml.ExImportable;
import com.solbevex.core.openapi.xml.ExSimpleField;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.rsc.openapi.webservices2.ResourceCreateOperation;
import com.solbevex.rsc.openapi.webservices2.ResourceWebServiceAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.digester.Digester;

/**
 * One resource (a user with his skills, pools, licenses, security groups and org units) read
 * from import XML by the Digester rules in addRules and imported when its element closes.
 */
public class ExResource implements ExImportable
{
    /**
     * The scalar properties hold element text exactly as the bean property setters deliver it; no
     * parsing or lookup of these values happens in this class.
     */
    private String firstName;
    private String lastName;
    private String userName;
    private String password;
    private String title;
    private String email;
    private String phoneNumber;
    private String manager;
    private String regionName;
    private String startDate;
    private String department;
    private String location;
    private String category;
    private String role;
    private String policyName;
    private String billingApproverName;
    private String billingApproverGroupName;
    private String timeSheetApproverName;
    private String timeSheetApproverGroupName;
    /**
     * The lists stay null until their first element is added, so callers must expect null when
     * the XML has none.
     */
    private List skillList;
    private List resourcePoolList;
    private List licenseList;
    private List securityList;
    private List orgList;
    /**
     * Unlike the other lists, userData can also be replaced as a whole through setUserData, and
     * addSimpleField then appends to whatever list was set.
     */
    private List userData;

    /**
     * Entity name that addNewEntity sets on the import context and prints in each record header.
     */
    public static final String RESOURCE_ENTITY_NAME = "Resource";

    /**
     * The license that makes the timesheet and billing approvers mandatory.
     */
    public static final String TIME_MANAGEMENT_LICENSE = "Time Management";

    // Temporary reference to the API class. ONLY USED DURING IMPORT!!
    private ResourceCreateOperation resourceCreateOp;

    /**
     * Public no-argument constructor, needed by the Digester object-create rule, which
     * instantiates the class by reflection.
     */
    public ExResource()
    {
        super();
    }

    public String getFirstName()
    {
        return this.firstName;
    }

    public void setFirstName(String value)
    {
        this.firstName = value;
    }

    public String getLastName()
    {
        return this.lastName;
    }

    public void setLastName(String value)
    {
        this.lastName = value;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public void setUserName(String value)
    {
        this.userName = value;
    }

    public String getPassword()
    {
        return this.password;
    }

    public void setPassword(String value)
    {
        this.password = value;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String value)
    {
        this.title = value;
    }

    public String getEmail()
    {
        return this.email;
    }

    public void setEmail(String value)
    {
        this.email = value;
    }

    public String getPhoneNumber()
    {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String value)
    {
        this.phoneNumber = value;
    }

    public String getManager()
    {
        return this.manager;
    }

    public void setManager(String value)
    {
        this.manager = value;
    }

    public String getRegionName()
    {
        return this.regionName;
    }

    public void setRegionName(String value)
    {
        this.regionName = value;
    }

    public String getStartDate()
    {
        return this.startDate;
    }

    public void setStartDate(String value)
    {
        this.startDate = value;
    }

    public String getDepartment()
    {
        return this.department;
    }

    public void setDepartment(String value)
    {
        this.department = value;
    }

    public String getLocation()
    {
        return this.location;
    }

    public void setLocation(String value)
    {
        this.location = value;
    }

    public String getCategory()
    {
        return this.category;
    }

    public void setCategory(String value)
    {
        this.category = value;
    }

    public String getRole()
    {
        return this.role;
    }

    public void setRole(String value)
    {
        this.role = value;
    }

    public String getPolicyName()
    {
        return this.policyName;
    }

    public void setPolicyName(String value)
    {
        this.policyName = value;
    }

    public String getBillingApproverName()
    {
        return this.billingApproverName;
    }

    public void setBillingApproverName(String value)
    {
        this.billingApproverName = value;
    }

    public String getBillingApproverGroupName()
    {
        return this.billingApproverGroupName;
    }

    public void setBillingApproverGroupName(String value)
    {
        this.billingApproverGroupName = value;
    }

    public String getTimeSheetApproverName()
    {
        return this.timeSheetApproverName;
    }

    public void setTimeSheetApproverName(String value)
    {
        this.timeSheetApproverName = value;
    }

    public String getTimeSheetApproverGroupName()
    {
        return this.timeSheetApproverGroupName;
    }

    public void setTimeSheetApproverGroupName(String value)
    {
        this.timeSheetApproverGroupName = value;
    }

    /**
     * Each list getter returns the field itself, not a copy, so a caller that changes the list
     * changes this resource.
     */
    public List getSkillList()
    {
        return this.skillList;
    }

    /**
     * Called by the setNext rule of a skill element, after that element's name and proficiency
     * setters have run.
     */
    public void addSkill(ExResourceSkill skill)
    {
        if (this.skillList == null)
            this.skillList = new ArrayList(3);
        this.skillList.add(skill);
    }

    public List getResourcePoolList()
    {
        return this.resourcePoolList;
    }

    /**
     * Called by the setNext rule of a resourcePool element, after its name, effectiveDate and
     * capacity setters.
     */
    public void addResourcePool(ExResourcePoolMember pool)
    {
        if (this.resourcePoolList == null)
            this.resourcePoolList = new ArrayList(3);
        this.resourcePoolList.add(pool);
    }

    public List getLicenseList()
    {
        return this.licenseList;
    }

    /**
     * Called once per license element; each call appends.
     */
    public void setLicense(String licenseName)
    {
        if (this.licenseList == null)
            this.licenseList = new ArrayList(3);
        this.licenseList.add(licenseName);
    }

    /**
     * True when one of the resource's licenses is Time Management (compared without case and
     * surrounding blanks).
     */
    public boolean hasTimeManagementLicense()
    {
        if (this.licenseList == null)
            return false;
        for (Iterator itr = this.licenseList.iterator(); itr.hasNext();)
        {
            String license = (String) itr.next();
            // For example " TIME MANAGEMENT " matches after trimming, and null entries are passed
            // over.
            if (license != null && TIME_MANAGEMENT_LICENSE.equalsIgnoreCase(license.trim()))
                return true;
        }
        return false;
    }

    public List getSecurityList()
    {
        return this.securityList;
    }

    /**
     * Called once per security group element; each call appends.
     */
    public void setSecurityGroup(String groupName)
    {
        if (this.securityList == null)
            this.securityList = new ArrayList(3);
        this.securityList.add(groupName);
    }

    public List getOrgList()
    {
        return this.orgList;
    }

    /**
     * Called once per org unit element; each call appends.
     */
    public void setOrgUnit(String orgUnitName)
    {
        if (this.orgList == null)
            this.orgList = new ArrayList(3);
        this.orgList.add(orgUnitName);
    }

    public List getUserData()
    {
        return this.userData;
    }

    public void setUserData(List userData)
    {
        this.userData = userData;
    }

    public void addSimpleField(ExSimpleField field)
    {
        // done() runs when the userData element closes, after its token and value setters, so it
        // sees the values the XML supplied before the field joins the list.
        field.done();
        if (this.userData == null)
            this.userData = new ArrayList(3);
        this.userData.add(field);
    }

    /**
     * Creates the operation on first use and keeps it, so getAPI, validate and commit within one
     * addNewEntity all run on the same instance.
     */
    private ResourceCreateOperation getResourceImporter()
    {
        if (this.resourceCreateOp == null)
            this.resourceCreateOp = new ResourceCreateOperation();
        return this.resourceCreateOp;
    }

    /**
     * Runs when the resource element closes; the record ends as exactly one of skipped, succeeded
     * or failed in the context counters.
     */
    public void addNewEntity(ITGXMLImporter importer)
    {
        // The entity name and the counters set below are recorded on this context, which comes
        // from the importer.
        OpenAPIContext globalContext = importer.getImportContext();

        globalContext.setEntityName(RESOURCE_ENTITY_NAME);
        // The header is printed before any work, so skipped and failed records are also labelled
        // with their username in the log.
        XMLImportManager.printRecordHeader(importer.getExecutionLog(), RESOURCE_ENTITY_NAME, this.getUserName());
        ResourceWebServiceAPI resourceAPI = null;
        try {
            // A taken username is reported by getAPI; the record is skipped.
            resourceAPI = this.getResourceImporter().getAPI(this, globalContext);
        } catch (ProcessingError pe) {
            // Every ProcessingError from getAPI takes this path: the record counts as skipped, not
            // failed, and validation never runs.
            globalContext.incrementNumSkipped();
            XMLImportManager.printLogMessage(importer.getExecutionLog(), "A Resource with the username \"" + this.getUserName() + "\" already exists. Skipping this record.");
            return;
        }

        try {
            this.getResourceImporter().validate(this, resourceAPI);
            // A test run validates but never commits, and it still counts the record as succeeded.
            if (!globalContext.isTest()) {
                int resourceID = this.getResourceImporter().commit(resourceAPI);
                importer.getExecutionLog().println("Resource successfully imported with Resource ID = " + resourceID + ".<br />");
            } else {
                importer.getExecutionLog().println("Successfully tested.<br />");
            }
            // Reached only when validate, and commit outside test runs, both return without
            // throwing.
            globalContext.incrementNumSucceeded();
        } catch (ProcessingError pe) {
            // A ProcessingError from validation or commit is logged through the importer and
            // counts as failed.
            importer.logProcessingError(pe);
            globalContext.incrementNumFailed();
        } catch (Throwable t) {
            // Any other throwable, errors included, is caught here and does not propagate out of
            // this Digester callback; it counts as failed, and the importer builds its result from
            // it.
            globalContext.incrementNumFailed();
            importer.buildResultUsingException(t);
        }
    }

    /**
     * Classes loaded by addRules on its first call and reused afterwards; a null field means the
     * class is not yet loaded.
     */
    static Class exResourceClass;
    static Class exResourceSkillClass;
    static Class exResourcePoolMemberClass;
    static Class exSimpleFieldClass;

    /**
     * Add the Digester rules required to parse resource XML
     * @param digester a Digester instance
     * @see Digester
     */
    public static void addRules(Digester digester)
    {
        // Each resource element pushes a fresh ExResource onto the Digester stack, so values never
        // carry over between records.
        digester.addObjectCreate("itg_dataImport/resource",((exResourceClass == null) ? (exResourceClass = classForName("com.solbevex.rsc.openapi.xml.ExResource")):exResourceClass));
        // Each bean property setter copies the body text of the named child element into the
        // property of that name when the element ends.
        digester.addBeanPropertySetter("itg_dataImport/resource/firstName", "firstName");
        digester.addBeanPropertySetter("itg_dataImport/resource/lastName", "lastName");
        digester.addBeanPropertySetter("itg_dataImport/resource/userName", "userName");
        digester.addBeanPropertySetter("itg_dataImport/resource/password", "password");
        digester.addBeanPropertySetter("itg_dataImport/resource/title", "title");
        digester.addBeanPropertySetter("itg_dataImport/resource/email", "email");
        digester.addBeanPropertySetter("itg_dataImport/resource/phoneNumber", "phoneNumber");
        digester.addBeanPropertySetter("itg_dataImport/resource/manager", "manager");
        digester.addBeanPropertySetter("itg_dataImport/resource/regionName", "regionName");
        digester.addBeanPropertySetter("itg_dataImport/resource/startDate", "startDate");
        digester.addBeanPropertySetter("itg_dataImport/resource/department", "department");
        digester.addBeanPropertySetter("itg_dataImport/resource/location", "location");
        digester.addBeanPropertySetter("itg_dataImport/resource/category", "category");
        digester.addBeanPropertySetter("itg_dataImport/resource/role", "role");
        digester.addBeanPropertySetter("itg_dataImport/resource/policyName", "policyName");
        digester.addBeanPropertySetter("itg_dataImport/resource/billingApproverName", "billingApproverName");
        digester.addBeanPropertySetter("itg_dataImport/resource/billingApproverGroupName", "billingApproverGroupName");
        digester.addBeanPropertySetter("itg_dataImport/resource/timeSheetApproverName", "timeSheetApproverName");
        digester.addBeanPropertySetter("itg_dataImport/resource/timeSheetApproverGroupName", "timeSheetApproverGroupName");
        // These map to appending setters, so several elements build up each list.
        digester.addBeanPropertySetter("itg_dataImport/resource/licenses/license", "license");
        digester.addBeanPropertySetter("itg_dataImport/resource/securityGroups/securityGroup", "securityGroup");
        digester.addBeanPropertySetter("itg_dataImport/resource/orgUnits/orgUnit", "orgUnit");
        // Registered after the child rules, so addNewEntity runs only once every value is set.
        digester.addSetNext("itg_dataImport/resource", "addNewEntity");

        // A skill element pushes an ExResourceSkill above the ExResource. When the skill element
        // closes, its end rules pass the skill to addSkill on the resource beneath it and pop it,
        // all before the resource element itself closes.
        digester.addObjectCreate("itg_dataImport/resource/skill",((exResourceSkillClass == null) ? (exResourceSkillClass = classForName("com.solbevex.rsc.openapi.xml.ExResourceSkill")):exResourceSkillClass));
        digester.addBeanPropertySetter("itg_dataImport/resource/skill/name", "name");
        digester.addBeanPropertySetter("itg_dataImport/resource/skill/proficiency", "proficiency");
        digester.addSetNext("itg_dataImport/resource/skill", "addSkill");

        // Pool members follow the same pattern, with effectiveDate and capacity set through the
        // ExResourcePoolMember properties of those names.
        digester.addObjectCreate("itg_dataImport/resource/resourcePool",((exResourcePoolMemberClass == null) ? (exResourcePoolMemberClass = classForName("com.solbevex.rsc.openapi.xml.ExResourcePoolMember")):exResourcePoolMemberClass));
        digester.addBeanPropertySetter("itg_dataImport/resource/resourcePool/name", "name");
        digester.addBeanPropertySetter("itg_dataImport/resource/resourcePool/effectiveDate", "effectiveDate");
        digester.addBeanPropertySetter("itg_dataImport/resource/resourcePool/capacity", "capacity");
        digester.addSetNext("itg_dataImport/resource/resourcePool", "addResourcePool");

        // User data fields map the stringValue and dateValue elements onto the properties
        // localStringValue and localDateValue, so element and property names differ here.
        digester.addObjectCreate("itg_dataImport/resource/userData",((exSimpleFieldClass == null) ? (exSimpleFieldClass = classForName("com.solbevex.core.openapi.xml.ExSimpleField")):exSimpleFieldClass));
        digester.addBeanPropertySetter("itg_dataImport/resource/userData/token", "token");
        digester.addBeanPropertySetter("itg_dataImport/resource/userData/stringValue","localStringValue");
        digester.addBeanPropertySetter("itg_dataImport/resource/userData/dateValue","localDateValue");
        digester.addSetNext("itg_dataImport/resource/userData", "addSimpleField");
    }

    /**
     * Loads the class with the given name; a missing class becomes a NoClassDefFoundError.
     */
    static Class classForName(String className)
    {
        try {
            // Class.forName with one argument uses the class loader of ExResource, so the named
            // classes must be visible to that loader.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception becomes an unchecked error, so addRules declares nothing; only
            // its message is carried over, not the exception as cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
