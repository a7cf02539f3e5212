/*
 * Holds one staffing profile read from an XML import file and sends it through a create operation.
 * addRules registers Commons Digester rules that build one instance per
 * itg_dataImport/staffingProfile element and fill its header fields through bean setters. The same
 * rules attach nested user-data fields and positions, with each position's skills, loads and
 * assignments, then pass the finished profile to the object below it on the Digester stack.
 * addNewEntity gets an API object from a lazily created StaffingProfileCreateOperation, validates
 * it and commits it unless the context is in test mode. It then updates the context's skipped,
 * succeeded or failed counters.
 */
package com.solbevex.rsc.openapi.xml;

import com.solbevex.core.openapi.ITGXMLImporter;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.XMLImportManager;
import com.solbevex.core.openapi.xml.ExImportable;
import com.solbevex.core.openapi.xml.ExSimpleField;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.rsc.openapi.webservices2.StaffingProfileCreateOperation;
import com.solbevex.rsc.openapi.webservices2.StaffingProfileWebServiceAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;

public class ExStaffingProfile implements ExImportable {
    private String name;
    private String status;
    private String description;
    private String effortType;
    private String defaultResourcePool;
    private String associatedWithType;
    private String associatedWithName;
    private String regionName;
    private String startDate;
    private String endDate;
    private String periodType;
    private String budgetName;
    /**
     * Kept as a Boolean, so it stays null when the showAsWorkload element is absent and is not
     * forced to false.
     */
    private Boolean showAsWorkload;
    private String workloadCategory;
    /**
     * Manager names in document order, filled one at a time by setManager; null until the first
     * manager element arrives.
     */
    private List managerList;
    private List positionList;
    /**
     * User-data fields added by addSimpleField and exposed through getUserData; null when the
     * profile has no userData elements.
     */
    private List simpleFieldList;
    public final static String STAFFING_PROFILE_ENTITY_NAME = "Staffing Profile";
    /**
     * Created on first use by getStaffingProfileImporter so that getAPI, validate and commit in
     * addNewEntity all run on the same operation object.
     */
    private StaffingProfileCreateOperation spCreateOp;

    /**
     * Calls done() on the field before storing it, so each stored field has finished its own
     * processing; the list is allocated only when the first field arrives.
     */
    public void addSimpleField(ExSimpleField sField) {
        sField.done();
        if (simpleFieldList == null) {
            simpleFieldList = new ArrayList(2);
        }
        simpleFieldList.add(sField);
    }

    /**
     * Finishes the position with done() before storing it, as addSimpleField does for fields;
     * positionList stays null if no position element appears.
     */
    public void addPosition(ExPosition position) {
        position.done();
        if (positionList == null) {
            positionList = new ArrayList(3);
        }
        positionList.add(position);
    }

    /**
     * Replaces the whole list; a later addPosition appends to the list passed in here, provided it
     * is not null.
     */
    public void setPositionList(List list) {
        positionList = list;
    }

    public List getPositionList() {
        return positionList;
    }

    /**
     * Empty, but addNewEntity still calls it before reading any fields.
     */
    public void done() {
    }

    public void setName(String value) {
        name = value;
    }

    public String getName() {
        return (name);
    }

    public void setStatus(String value) {
        status = value;
    }

    public String getStatus() {
        return (status);
    }

    public void setDescription(String value) {
        description = value;
    }

    public String getDescription() {
        return (description);
    }

    public void setEffortType(String value) {
        effortType = value;
    }

    public String getEffortType() {
        return (effortType);
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setStartDate(String value) {
        startDate = value;
    }

    public String getStartDate() {
        return (startDate);
    }

    public void setEndDate(String value) {
        endDate = value;
    }

    public String getEndDate() {
        return (endDate);
    }

    public void setAssociatedWithType(String value) {
        associatedWithType = value;
    }

    public String getAssociatedWithType() {
        return (associatedWithType);
    }

    public void setAssociatedWithName(String value) {
        associatedWithName = value;
    }

    public String getAssociatedWithName() {
        return (associatedWithName);
    }

    public void setDefaultResourcePool(String value) {
        defaultResourcePool = value;
    }

    public String getDefaultResourcePool() {
        return (defaultResourcePool);
    }

    public void setRegionName(String value) {
        regionName = value;
    }

    public String getRegionName() {
        return (regionName);
    }

    public void setBudgetName(String value) {
        budgetName = value;
    }

    public String getBudgetName() {
        return (budgetName);
    }

    public void setShowAsWorkload(Boolean value) {
        showAsWorkload = value;
    }

    public Boolean getShowAsWorkload() {
        return showAsWorkload;
    }

    public void setWorkloadCategory(String value) {
        workloadCategory = value;
    }

    public String getWorkloadCategory() {
        return (workloadCategory);
    }

    /**
     * Appends instead of overwriting, so the Digester rule for managers/manager, which calls this
     * once per element, collects every manager; two manager elements give a list of two names.
     */
    public void setManager(String value) {
        if (managerList == null) {
            managerList = new ArrayList(3);
        }
        managerList.add(value);
    }

    public List getManagerList() {
        return (managerList);
    }

    /**
     * Returns the profile-level user-data list directly, or null if none were parsed.
     */
    public List getUserData() {
        return (simpleFieldList);
    }


    private StaffingProfileCreateOperation getStaffingProfileImporter() {
        if (spCreateOp == null) {
            spCreateOp = new StaffingProfileCreateOperation();
        }
        return (spCreateOp);
    }



    /**
     * Sets the entity name and prints a record header, then builds the API object, validates it
     * and commits it. Each record ends by incrementing exactly one of the skipped, succeeded or
     * failed counters.
     */
    public void addNewEntity(ITGXMLImporter importer) {
        OpenAPIContext globalContext = importer.getImportContext();
        done();
        globalContext.setEntityName(STAFFING_PROFILE_ENTITY_NAME);
        XMLImportManager.printRecordHeader(importer.getExecutionLog(), STAFFING_PROFILE_ENTITY_NAME, getName());
        StaffingProfileWebServiceAPI spAPI = null;
        try {
            // Any ProcessingError from getAPI is counted as a skip rather than a failure, and the
            // method returns before validation or commit run.
            spAPI = getStaffingProfileImporter().getAPI(this, globalContext);
        } catch (ProcessingError pe) {
            // the Staffing Profile already exists, we should skip this record
            globalContext.incrementNumSkipped();
            XMLImportManager.printLogMessage(importer.getExecutionLog(), "A Staffing Profile by the name of \"" + getName() + "\" already exists. Skipping this record.");
            return;
        }
        // In test mode validate still runs but commit is skipped, so a valid record is still
        // counted as succeeded without being created.
        try {
            getStaffingProfileImporter().validate(this, spAPI);
            if (!(globalContext.isTest())) {
                // The ID returned by commit is only written to the execution log here.
                int spID = getStaffingProfileImporter().commit(spAPI);
                importer.getExecutionLog().println("Staffing Profile successfully imported with Staffing Profile ID = " + spID + ".<br />");
            } else {
                importer.getExecutionLog().println("Successfully tested.<br />");
            }
            globalContext.incrementNumSucceeded();
        } catch (ProcessingError pe) {
            importer.logProcessingError(pe);
            globalContext.incrementNumFailed();
        } catch (Throwable t) {
            globalContext.incrementNumFailed();
            importer.buildResultUsingException(t);
        }
    }


    /**
     * Each pattern below matches only that exact element path, so profile-level and position-level
     * userData elements go to different rules even though they build the same ExSimpleField type.
     */
    public static void addRules(Digester digester) {
        // Staffing Profile Header Attributes
        digester.addObjectCreate("itg_dataImport/staffingProfile", ExStaffingProfile.class);
        // Bean property setters copy the element's body text into the named property on the object
        // at the top of the stack, which is the new ExStaffingProfile.
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/name", "name");
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/description", "description");
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/associatedWithType", "associatedWithType");
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/associatedWithName", "associatedWithName");
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/defaultResourcePool", "defaultResourcePool");
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/startDate", "startDate");
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/endDate", "endDate");
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/periodType", "periodType");
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/effortType", "effortType");
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/status", "status");
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/regionName", "regionName");
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/budgetName", "budgetName");
        // The body text must convert to a Boolean for setShowAsWorkload to accept it.
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/showAsWorkload", "showAsWorkload");
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/workloadCategory", "workloadCategory");
        // Matches each manager inside managers and calls setManager, which appends to managerList.
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/managers/manager", "manager");
        // SetNext fires when the staffingProfile element ends, after every nested userData and
        // position rule has already attached its objects.
        digester.addSetNext("itg_dataImport/staffingProfile", "addNewEntity");

        // Staffing Profile User Data (Simple Fields)
        digester.addObjectCreate("itg_dataImport/staffingProfile/userData", ExSimpleField.class);
        // userData directly under staffingProfile builds an ExSimpleField whose token, string
        // value and date value come from the child elements.
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/userData/token", "token");
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/userData/stringValue", "localStringValue");
        digester.addBeanPropertySetter("itg_dataImport/staffingProfile/userData/dateValue", "localDateValue");
        // Attaches the finished field to the profile below it on the stack through addSimpleField.
        digester.addSetNext("itg_dataImport/staffingProfile/userData", "addSimpleField");

        // Staffing Profile Positions
        digester.addObjectCreate("itg_dataImport/staffingProfile/position", ExPosition.class);
            // These setters target the ExPosition at the top of the stack while a position element
            // is open.
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/label", "label");
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/requiredRole", "requiredRole");
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/comments", "comments");
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/resourceType", "resourceType");
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/resourcePool", "resourcePool");
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/responseNeededBy", "responseNeededBy");
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/budgetLaborCategory", "budgetLaborCategory");
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/expenseType", "expenseType");
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/capitalPercent", "capitalPercent");
        // Hands each finished position to the profile through addPosition, which calls done() on
        // it first.
        digester.addSetNext("itg_dataImport/staffingProfile/position", "addPosition");

            // Position User Data (Simple Fields)
            digester.addObjectCreate("itg_dataImport/staffingProfile/position/userData", ExSimpleField.class);
            // While inside a position, the ExSimpleField sits above the ExPosition, so SetNext
            // calls addSimpleField on the position and not on the profile.
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/userData/token", "token");
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/userData/stringValue", "localStringValue");
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/userData/dateValue", "localDateValue");
            digester.addSetNext("itg_dataImport/staffingProfile/position/userData", "addSimpleField");

        // Position Skills
        digester.addObjectCreate("itg_dataImport/staffingProfile/position/skill", ExPositionSkill.class);
            // Skills are built as ExPositionSkill objects and attached to the current position
            // through addSkill.
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/skill/skillName", "skillName");
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/skill/proficiency", "proficiency");
        digester.addSetNext("itg_dataImport/staffingProfile/position/skill", "addSkill");

        // Position Load
        digester.addObjectCreate("itg_dataImport/staffingProfile/position/positionLoad", ExLoad.class);
            // ExLoad is used for three parents; the pattern decides which add method receives it,
            // here addPositionLoad on the position.
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/positionLoad/date", "date");
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/positionLoad/value", "value");
        digester.addSetNext("itg_dataImport/staffingProfile/position/positionLoad", "addPositionLoad");

        // Position Assignments
        digester.addObjectCreate("itg_dataImport/staffingProfile/position/assignment", ExPositionAssignment.class);
            // Assignments sit above the position on the stack, and their own load elements are
            // added to the assignment.
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/assignment/resource", "resource");
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/assignment/status", "status");
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/assignment/resourcePool", "resourcePool");
        digester.addSetNext("itg_dataImport/staffingProfile/position/assignment", "addAssignment");

        // Assignment Load
        digester.addObjectCreate("itg_dataImport/staffingProfile/position/assignment/assignmentLoad", ExLoad.class);
            // Load elements under an assignment go to addAssignmentLoad on the
            // ExPositionAssignment.
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/assignment/assignmentLoad/date", "date");
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/assignment/assignmentLoad/value", "value");
        digester.addSetNext("itg_dataImport/staffingProfile/position/assignment/assignmentLoad", "addAssignmentLoad");

        // Actual Load
        digester.addObjectCreate("itg_dataImport/staffingProfile/position/assignment/actualLoad", ExLoad.class);
            // Same date and value layout as the other loads, but SetNext sends the result to
            // addActualLoad instead.
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/assignment/actualLoad/date", "date");
            digester.addBeanPropertySetter("itg_dataImport/staffingProfile/position/assignment/actualLoad/value", "value");
        digester.addSetNext("itg_dataImport/staffingProfile/position/assignment/actualLoad", "addActualLoad");

    }


}
