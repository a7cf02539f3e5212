/*
 * Holds one project record read from an itg_dataImport XML file and imports it. addRules registers
 * Commons Digester rules that create an ExProject for each project element, fill its string
 * properties from child elements, collect manager and stakeholder names into lists, and build
 * simple and table fields that are handed to the project. When the element closes, Digester passes
 * the finished project to the object beneath it on the stack. addNewEntity then drives a
 * ProjectCreateOperation through getAPI, validate and commit, writing progress to the importer's
 * execution log and raising the context's skipped, succeeded or failed count.
 */
package com.melsaro.pm.openapi.xml;

import com.solbevex.core.openapi.ITGXMLImporter;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.XMLImportManager;
import com.solbevex.core.openapi.xml.ExImportable;
import com.solbevex.core.openapi.xml.ExSimpleField;
import com.solbevex.core.openapi.xml.ExTableField;
import com.solbevex.core.server.Server;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.core.soap.stubs.common.SimpleField;
import com.solbevex.core.soap.stubs.dm.TableField;
import com.melsaro.pm.openapi.webservices2.ProjectCreateOperation;
import com.melsaro.pm.openapi.webservices2.ProjectWebServiceAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;

public class ExProject implements ExImportable {

    public void addManager(String manager) {
        // Each list stays null until its first entry arrives, so its getter returns null, not an
        // empty list, for a record without that element.
        if (managers == null) {
            managers = new ArrayList();
        }
        managers.add(manager);
    }

    public void addStakeHolderUser(String user) {
        if (stakeHolderUsers == null) {
            stakeHolderUsers = new ArrayList();
        }
        stakeHolderUsers.add(user);
    }

    public List getStakeHolderUsers() {
        return stakeHolderUsers;
    }

    public void addStakeHolderGroup(String group) {
        if (stakeHolderGroups == null) {
            stakeHolderGroups = new ArrayList();
        }
        stakeHolderGroups.add(group);
    }

    public List getStakeHolderGroups() {
        return stakeHolderGroups;
    }

    public void addSimpleField(ExSimpleField sField) {
        // Digester calls this when a simpleField element closes, after its token and value
        // properties have been set, so done() runs on a filled field.
        sField.done();
        if (simpleFieldList == null) {
            simpleFieldList = new ArrayList();
        }
        simpleFieldList.add(sField);
    }

    public void addTableField(ExTableField tField) {
        tField.done();
        if (tableFieldList == null) {
            tableFieldList = new ArrayList();
        }
        tableFieldList.add(tField);
    }

    public SimpleField[] getSimpleFields() {
        // A record with no simpleField element yields null rather than an empty array. Otherwise
        // every element must be a SimpleField, or toArray throws ArrayStoreException.
        if (simpleFieldList == null) {
            return null;
        }
        SimpleField array[] = new SimpleField[simpleFieldList.size()];
        simpleFieldList.toArray(array);
        return array;
    }

    public TableField[] getTableFields() {
        // Each entry must be a TableField, or toArray throws ArrayStoreException.
        if (tableFieldList == null) {
            return null;
        }
        TableField array[] = new TableField[tableFieldList.size()];
        tableFieldList.toArray(array);
        return array;
    }

    public List getManagers() {
        return managers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBudgetName() {
        return budgetName;
    }

    public void setBudgetName(String budgetName) {
        this.budgetName = budgetName;
    }

    public String getStaffProfileName() {
        return staffingProfileName;
    }

    /**
     * The Digester rule for the staffingProfile element reaches this setter through the bean
     * property name staffProfileName, not through the field name.
     */
    public void setStaffProfileName(String staffProfileName) {
        this.staffingProfileName = staffProfileName;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getWorkflowStatus() {
        return workflowStatus;
    }

    public void setWorkflowStatus(String status) {
        workflowStatus = status;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private ProjectCreateOperation getProjectImporter() {
        // One operation is created lazily and reused for the getAPI, validate and commit steps on
        // this record.
        if (createOp == null) {
            createOp = new ProjectCreateOperation();
        }
        return createOp;
    }

    public void addNewEntity(ITGXMLImporter importer) {
        OpenAPIContext globalContext = importer.getImportContext();
        globalContext.setEntityName("Project");
        XMLImportManager.printRecordHeader(importer.getExecutionLog(), "Project", getName());
        ProjectWebServiceAPI projectAPI = null;
        try {
            // In the shown code, getAPI throws ProcessingError only when the name is already in
            // use, which is why this branch reports a duplicate and counts the record as skipped.
            projectAPI = getProjectImporter().getAPI(this, globalContext);
        } catch (ProcessingError pe) {
            globalContext.incrementNumSkipped();
            XMLImportManager.printLogMessage(importer.getExecutionLog(), (new StringBuffer()).append("A Project by the name of \"").append(getName()).append("\" already exists. Skipping this record.").toString());
            return;
        }
        try {
            // Imports may set the workflow step. Required-field checks run unless the server
            // property SKIP_CHECK_REQUIRED_FIELD_WHEN_IMPORT_PROJECT is true.
            projectAPI.setSetWfStepAllowed(true);
            projectAPI.setCheckRequiredField(!Server.getBooleanServerProperty("SKIP_CHECK_REQUIRED_FIELD_WHEN_IMPORT_PROJECT"));
            getProjectImporter().validate(this, projectAPI);
            // In test mode the record is validated but not saved, and it still counts as
            // succeeded.
            if (!globalContext.isTest()) {
                int id = getProjectImporter().commit(projectAPI);
                importer.getExecutionLog().println((new StringBuffer()).append("Project successfully imported with Project ID = ").append(id).append(".<br />").toString());
            } else {
                importer.getExecutionLog().println("Successfully tested.<br />");
            }
            globalContext.incrementNumSucceeded();
        } catch (ProcessingError pe) {
            // Validation or save errors that arrive as ProcessingError go to the importer's error
            // log. Anything else thrown in the block is counted as failed and turned into a result
            // built from the exception.
            importer.logProcessingError(pe);
            globalContext.incrementNumFailed();
        } catch (Throwable t) {
            globalContext.incrementNumFailed();
            importer.buildResultUsingException(t);
        }
    }

    public static void addRules(Digester digester) {
        // Each Class reference is loaded on the first addRules call and cached in a static field
        // for later calls.
        digester.addObjectCreate("itg_dataImport/project", projectClass == null ? (projectClass = loadClass("com.melsaro.pm.openapi.xml.ExProject")) : projectClass);
        digester.addBeanPropertySetter("itg_dataImport/project/name", "name");
        digester.addBeanPropertySetter("itg_dataImport/project/type", "type");
        digester.addBeanPropertySetter("itg_dataImport/project/start", "start");
        digester.addBeanPropertySetter("itg_dataImport/project/end", "end");
        digester.addBeanPropertySetter("itg_dataImport/project/region", "region");
        digester.addBeanPropertySetter("itg_dataImport/project/workflowStatus", "workflowStatus");
        digester.addBeanPropertySetter("itg_dataImport/project/creationDate", "creationDate");
        digester.addBeanPropertySetter("itg_dataImport/project/createdBy", "createdBy");
        // With a parameter count of 0, Digester passes the element's body text as the single
        // argument, so each manager element adds its text to the managers list.
        digester.addCallMethod("itg_dataImport/project/managers/manager", "addManager", 0);
        // Although it is registered here, this rule acts only when the project element closes,
        // after all nested elements have been handled. It calls addNewEntity on the object below
        // the project on the Digester stack, with the project as the argument.
        digester.addSetNext("itg_dataImport/project", "addNewEntity");
        digester.addCallMethod("itg_dataImport/project/stakeHolderUsers/stakeHolderUser", "addStakeHolderUser", 0);
        digester.addCallMethod("itg_dataImport/project/stakeHolderGroups/stakeHolderGroup", "addStakeHolderGroup", 0);
        digester.addBeanPropertySetter("itg_dataImport/project/budget", "budgetName");
        digester.addBeanPropertySetter("itg_dataImport/project/staffingProfile", "staffProfileName");
        digester.addObjectCreate("itg_dataImport/project/simpleField", simpleFieldClass == null ? (simpleFieldClass = loadClass("com.solbevex.core.openapi.xml.ExSimpleField")) : simpleFieldClass);
        digester.addBeanPropertySetter("itg_dataImport/project/simpleField/token", "token");
        digester.addBeanPropertySetter("itg_dataImport/project/simpleField/stringValue", "localStringValue");
        digester.addBeanPropertySetter("itg_dataImport/project/simpleField/dateValue", "localDateValue");
        digester.addSetNext("itg_dataImport/project/simpleField", "addSimpleField");
        digester.addObjectCreate("itg_dataImport/project/tableField", tableFieldClass == null ? (tableFieldClass = loadClass("com.solbevex.core.openapi.xml.ExTableField")) : tableFieldClass);
        digester.addBeanPropertySetter("itg_dataImport/project/tableField/token", "token");
        // Columns are created inside a tableField and added to it through addColumn as each column
        // closes; the table field itself is passed to the project's addTableField when it closes.
        digester.addObjectCreate("itg_dataImport/project/tableField/column", tableColumnClass == null ? (tableColumnClass = loadClass("com.solbevex.core.openapi.xml.ExTableColumn")) : tableColumnClass);
        digester.addBeanPropertySetter("itg_dataImport/project/tableField/column/token", "token");
        digester.addBeanPropertySetter("itg_dataImport/project/tableField/column/stringValue", "localStringValue");
        digester.addBeanPropertySetter("itg_dataImport/project/tableField/column/dateValue", "localDateValue");
        digester.addSetNext("itg_dataImport/project/tableField/column", "addColumn");
        digester.addSetNext("itg_dataImport/project/tableField", "addTableField");
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so
            // addRules needs no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Package-private state filled by the Digester setters and add methods. Dates such as start,
     * end and creationDate are kept as strings taken from the element text.
     */
    String name;
    String start;
    String end;
    String region;
    String type;
    List managers;
    List stakeHolderUsers;
    List stakeHolderGroups;
    List simpleFieldList;
    List tableFieldList;
    String staffingProfileName;
    String budgetName;
    String workflowStatus;
    String creationDate;
    String createdBy;
    private ProjectCreateOperation createOp;
    /**
     * Caches for the Class objects used in addRules.
     */
    static Class projectClass;
    static Class simpleFieldClass;
    static Class tableFieldClass;
    static Class tableColumnClass;
}
