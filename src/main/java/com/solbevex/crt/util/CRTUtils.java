/*
 * Builds five static lookup tables that translate request header tokens between forms:
 * display-name tokens to id tokens and back, id tokens to property names, and bare header columns
 * to stored columns and then to meaning columns. All five are filled once, in the static
 * initializer, when the class is first initialized. The class has no methods, so callers read the
 * public Hashtable fields directly. Lookups can be chained; for example "REQ.PRIORITY_NAME" gives
 * "REQ.PRIORITY_CODE", which gives the property "priority". A token that is not listed returns
 * null from Hashtable.get, and a null key throws NullPointerException.
 */
package com.solbevex.crt.util;

import com.solbevex.crt.db.DBConstants;

import java.util.Hashtable;

/**
 * Implementing DBConstants brings that interface's constants into scope here unqualified, though
 * the tables below do not refer to any of them.
 */
public class CRTUtils implements DBConstants {

    /**
     * This table is created at its declaration, unlike the four below that the static block
     * assigns. Field initializers and static blocks run in source order, so it already exists when
     * the block starts putting entries into it.
     */
    public static Hashtable requestHdrTokenNameIdHash = new Hashtable(25);
    /**
     * This table is assigned only in the static block. Reading the field first initializes the
     * class, so outside readers see it already filled.
     */
    public static Hashtable requestHdrTokenIdNameHash;
    /**
     * These fields are public, static and not final, so any class can replace a table or add to
     * it, and every later reader sees that change.
     */
    public static Hashtable requestHdrTokenColumnHash;
    public static Hashtable requestHdrIdMeaningHash;
    public static Hashtable requestHdrTokenPropertyHash;

    /*
     * Maps REQUEST Header Token Names to Request Header Token Ids (and back), tokens to bean properties,
     * and header columns to their meaning columns
     */
    static {
        // Keys are display-name tokens and values are the id tokens they stand for. A few, such as
        // "REQ.DESCRIPTION" and "REQ.REQUEST_ID", map to themselves, so a lookup leaves them
        // unchanged.
        requestHdrTokenNameIdHash.put("REQ.ASSIGNED_TO_GROUP_NAME", "REQ.ASSIGNED_TO_GROUP_ID");
        requestHdrTokenNameIdHash.put("REQ.ASSIGNED_TO_NAME", "REQ.ASSIGNED_TO_USER_ID");
        requestHdrTokenNameIdHash.put("REQ.DEPARTMENT_NAME", "REQ.DEPARTMENT_CODE");
        requestHdrTokenNameIdHash.put("REQ.DESCRIPTION", "REQ.DESCRIPTION");
        requestHdrTokenNameIdHash.put("REQ.REQUEST_SUB_TYPE_NAME", "REQ.REQUEST_SUB_TYPE_ID");
        // Two name tokens lead to the application. "REQ.MODULE_NAME" gives "REQ.APPLICATION", and
        // "REQ.APPLICATION_NAME" below gives "REQ.APPLICATION_CODE"; the property table maps both
        // results to "application".
        requestHdrTokenNameIdHash.put("REQ.MODULE_NAME", "REQ.APPLICATION");
        requestHdrTokenNameIdHash.put("REQ.APPLICATION_NAME", "REQ.APPLICATION_CODE");
        requestHdrTokenNameIdHash.put("REQ.PRIORITY_NAME", "REQ.PRIORITY_CODE");
        requestHdrTokenNameIdHash.put("REQ.REQUEST_GROUP_NAME", "REQ.REQUEST_GROUP_CODE");
        requestHdrTokenNameIdHash.put("REQ.STATUS_NAME", "REQ.STATUS_ID");
        requestHdrTokenNameIdHash.put("REQ.WORKFLOW_NAME", "REQ.WORKFLOW_ID");
        requestHdrTokenNameIdHash.put("REQ.CREATION_DATE", "REQ.CREATION_DATE");
        requestHdrTokenNameIdHash.put("REQ.REQUEST_ID", "REQ.REQUEST_ID");
        requestHdrTokenNameIdHash.put("REQ.CREATED_BY_NAME", "REQ.CREATED_BY");
        requestHdrTokenNameIdHash.put("REQ.REQUEST_TYPE_NAME", "REQ.REQUEST_TYPE_ID");
        requestHdrTokenNameIdHash.put("REQ.CONTACT_NAME_ID", "REQ.CONTACT_NAME");
        requestHdrTokenNameIdHash.put("REQ.CONTACT_PHONE_NUMBER", "REQ.CONTACT_PHONE_NUMBER_ID");
        requestHdrTokenNameIdHash.put("REQ.CONTACT_EMAIL", "REQ.CONTACT_EMAIL_ID");
        requestHdrTokenNameIdHash.put("REQ.COMPANY_NAME", "REQ.COMPANY");
        requestHdrTokenNameIdHash.put("REQ.PERCENT_COMPLETE", "REQ.PERCENT_COMPLETE");

        // This table is keyed by id tokens and gives the name token back; for example
        // "REQ.STATUS_ID" gives "REQ.STATUS_NAME", undoing the pair in the table above.
        requestHdrTokenIdNameHash = new Hashtable(25);
        requestHdrTokenIdNameHash.put("REQ.ASSIGNED_TO_GROUP_ID", "REQ.ASSIGNED_TO_GROUP_NAME");
        requestHdrTokenIdNameHash.put("REQ.ASSIGNED_TO_USER_ID", "REQ.ASSIGNED_TO_NAME");
        requestHdrTokenIdNameHash.put("REQ.DEPARTMENT_CODE", "REQ.DEPARTMENT_NAME");
        requestHdrTokenIdNameHash.put("REQ.DESCRIPTION", "REQ.DESCRIPTION");
        requestHdrTokenIdNameHash.put("REQ.REQUEST_SUB_TYPE_ID", "REQ.REQUEST_SUB_TYPE_NAME");
        requestHdrTokenIdNameHash.put("REQ.APPLICATION", "REQ.MODULE_NAME");
        requestHdrTokenIdNameHash.put("REQ.APPLICATION_CODE", "REQ.APPLICATION_NAME");
        requestHdrTokenIdNameHash.put("REQ.PRIORITY_CODE", "REQ.PRIORITY_NAME");
        requestHdrTokenIdNameHash.put("REQ.REQUEST_GROUP_CODE", "REQ.REQUEST_GROUP_NAME");
        requestHdrTokenIdNameHash.put("REQ.STATUS_ID", "REQ.STATUS_NAME");
        requestHdrTokenIdNameHash.put("REQ.WORKFLOW_ID", "REQ.WORKFLOW_NAME");
        requestHdrTokenIdNameHash.put("REQ.CREATION_DATE", "REQ.CREATION_DATE");
        requestHdrTokenIdNameHash.put("REQ.REQUEST_ID", "REQ.REQUEST_ID");
        requestHdrTokenIdNameHash.put("REQ.CREATED_BY", "REQ.CREATED_BY_NAME");
        requestHdrTokenIdNameHash.put("REQ.REQUEST_TYPE_ID", "REQ.REQUEST_TYPE_NAME");
        requestHdrTokenIdNameHash.put("REQ.CONTACT_NAME_ID", "REQ.CONTACT_NAME");
        requestHdrTokenIdNameHash.put("REQ.CONTACT_PHONE_NUMBER", "REQ.CONTACT_PHONE_NUMBER");
        requestHdrTokenIdNameHash.put("REQ.CONTACT_EMAIL", "REQ.CONTACT_EMAIL");
        requestHdrTokenIdNameHash.put("REQ.COMPANY", "REQ.COMPANY_NAME");
        requestHdrTokenIdNameHash.put("REQ.PERCENT_COMPLETE", "REQ.PERCENT_COMPLETE");

        // Keys here are the id tokens, which are the values of the name-to-id table, so a display
        // name needs two lookups. For example "REQ.REQUEST_GROUP_NAME" gives
        // "REQ.REQUEST_GROUP_CODE", which then gives "project".
        requestHdrTokenPropertyHash = new Hashtable(25);
        requestHdrTokenPropertyHash.put("REQ.REQUEST_ID", "requestId");
        requestHdrTokenPropertyHash.put("REQ.CREATION_DATE", "creationDate");
        requestHdrTokenPropertyHash.put("REQ.CREATED_BY", "createdBy");
        requestHdrTokenPropertyHash.put("REQ.REQUEST_TYPE_ID", "requestType");
        requestHdrTokenPropertyHash.put("REQ.ASSIGNED_TO_USER_ID", "assignedTo");
        requestHdrTokenPropertyHash.put("REQ.ASSIGNED_TO_GROUP_ID", "assignedToGroup");
        requestHdrTokenPropertyHash.put("REQ.CONTACT_NAME_ID", "contact");
        requestHdrTokenPropertyHash.put("REQ.CONTACT_PHONE_NUMBER", "contactPhoneNumber");
        requestHdrTokenPropertyHash.put("REQ.CONTACT_EMAIL", "contactEmail");
        requestHdrTokenPropertyHash.put("REQ.DEPARTMENT_CODE", "department");
        requestHdrTokenPropertyHash.put("REQ.DESCRIPTION", "description");
        requestHdrTokenPropertyHash.put("REQ.REQUEST_SUB_TYPE_ID", "requestSubtype");
        requestHdrTokenPropertyHash.put("REQ.APPLICATION", "application");
        requestHdrTokenPropertyHash.put("REQ.APPLICATION_CODE", "application");
        requestHdrTokenPropertyHash.put("REQ.PRIORITY_CODE", "priority");
        requestHdrTokenPropertyHash.put("REQ.REQUEST_GROUP_CODE", "project");
        requestHdrTokenPropertyHash.put("REQ.STATUS_ID", "status");
        requestHdrTokenPropertyHash.put("REQ.WORKFLOW_ID", "workflow");
        requestHdrTokenPropertyHash.put("REQ.COMPANY", "company");
        requestHdrTokenPropertyHash.put("REQ.PERCENT_COMPLETE", "percentComplete");

        // Keys drop the "REQ." prefix and values are column names. The value differs from the key
        // in five entries: sub type, contact phone, contact email, application code and request
        // group.
        requestHdrTokenColumnHash = new Hashtable(30);
        requestHdrTokenColumnHash.put("REQUEST_ID", "REQUEST_ID");
        requestHdrTokenColumnHash.put("CREATION_DATE", "CREATION_DATE");
        requestHdrTokenColumnHash.put("CREATED_BY", "CREATED_BY");
        // These three date and updater columns have no token in the tables above; they appear only
        // here and in the meaning table.
        requestHdrTokenColumnHash.put("LAST_UPDATE_DATE", "LAST_UPDATE_DATE");
        requestHdrTokenColumnHash.put("ENTITY_LAST_UPDATE_DATE", "ENTITY_LAST_UPDATE_DATE");
        requestHdrTokenColumnHash.put("LAST_UPDATED_BY", "LAST_UPDATED_BY");
        requestHdrTokenColumnHash.put("REQUEST_TYPE_ID", "REQUEST_TYPE_ID");
        requestHdrTokenColumnHash.put("ASSIGNED_TO_USER_ID", "ASSIGNED_TO_USER_ID");
        requestHdrTokenColumnHash.put("ASSIGNED_TO_GROUP_ID", "ASSIGNED_TO_GROUP_ID");
        requestHdrTokenColumnHash.put("CONTACT_NAME_ID", "CONTACT_NAME_ID");
        requestHdrTokenColumnHash.put("CONTACT_PHONE_NUMBER", "CONTACT_PHONE_NUMBER_ID");
        requestHdrTokenColumnHash.put("CONTACT_EMAIL", "CONTACT_EMAIL_ID");
        requestHdrTokenColumnHash.put("DEPARTMENT_CODE", "DEPARTMENT_CODE");
        requestHdrTokenColumnHash.put("DESCRIPTION", "DESCRIPTION");
        requestHdrTokenColumnHash.put("REQUEST_SUB_TYPE_ID", "REQUEST_SUBTYPE_ID");
        requestHdrTokenColumnHash.put("APPLICATION", "APPLICATION");
        requestHdrTokenColumnHash.put("APPLICATION_CODE", "APPLICATION");
        requestHdrTokenColumnHash.put("PRIORITY_CODE", "PRIORITY_CODE");
        // In this renamed column, "REQUEST_GROUP_CODE" gives "PROJECT_CODE", and the meaning table
        // then gives "PROJECT_NAME".
        requestHdrTokenColumnHash.put("REQUEST_GROUP_CODE", "PROJECT_CODE");
        requestHdrTokenColumnHash.put("STATUS_ID", "STATUS_ID");
        requestHdrTokenColumnHash.put("WORKFLOW_ID", "WORKFLOW_ID");
        requestHdrTokenColumnHash.put("COMPANY", "COMPANY");
        requestHdrTokenColumnHash.put("PERCENT_COMPLETE", "PERCENT_COMPLETE");


        // This table is keyed by the column names that the table above produces, not by that
        // table's keys. So "REQUEST_SUB_TYPE_ID" must first become "REQUEST_SUBTYPE_ID" before it
        // finds "REQUEST_SUB_TYPE_NAME".
        requestHdrIdMeaningHash = new Hashtable(30);
        requestHdrIdMeaningHash.put("ASSIGNED_TO_GROUP_ID", "ASSIGNED_TO_GROUPNAME");
        requestHdrIdMeaningHash.put("ASSIGNED_TO_USER_ID", "ASSIGNED_TO_NAME");
        requestHdrIdMeaningHash.put("DEPARTMENT_CODE", "DEPARTMENT_MEANING");
        requestHdrIdMeaningHash.put("DESCRIPTION", "DESCRIPTION");
        requestHdrIdMeaningHash.put("REQUEST_SUBTYPE_ID", "REQUEST_SUB_TYPE_NAME");
        requestHdrIdMeaningHash.put("APPLICATION", "APPLICATION_MEANING");
        requestHdrIdMeaningHash.put("APPLICATION_CODE", "APPLICATION_MEANING");
        requestHdrIdMeaningHash.put("PRIORITY_CODE", "PRIORITY_MEANING");
        requestHdrIdMeaningHash.put("PROJECT_CODE", "PROJECT_NAME");
        requestHdrIdMeaningHash.put("STATUS_ID", "STATUS_NAME");
        requestHdrIdMeaningHash.put("WORKFLOW_ID", "WORKFLOW_NAME");
        // Date and id columns map to themselves, so looking up their meaning returns the same
        // column name.
        requestHdrIdMeaningHash.put("CREATION_DATE", "CREATION_DATE");
        requestHdrIdMeaningHash.put("LAST_UPDATE_DATE", "LAST_UPDATE_DATE");
        requestHdrIdMeaningHash.put("ENTITY_LAST_UPDATE_DATE", "ENTITY_LAST_UPDATE_DATE");
        requestHdrIdMeaningHash.put("REQUEST_ID", "REQUEST_ID");
        requestHdrIdMeaningHash.put("CREATED_BY", "CREATED_BY_NAME");
        requestHdrIdMeaningHash.put("LAST_UPDATED_BY", "LAST_UPDATED_BY_USERNAME");
        requestHdrIdMeaningHash.put("REQUEST_TYPE_ID", "REQUEST_TYPE_NAME");
        requestHdrIdMeaningHash.put("CONTACT_NAME_ID", "CONTACT_NAME");
        requestHdrIdMeaningHash.put("CONTACT_PHONE_NUMBER_ID", "CONTACT_PHONE_NUMBER");
        requestHdrIdMeaningHash.put("CONTACT_EMAIL_ID", "CONTACT_EMAIL");
        requestHdrIdMeaningHash.put("COMPANY", "COMPANY_NAME");
        requestHdrIdMeaningHash.put("PERCENT_COMPLETE", "PERCENT_COMPLETE");
    }


}
