/*
 * Registers every org unit property, each with its type, the column or columns that store it and
 * whether it is read-only, then sets the entity id, the id and user-id properties, and the table,
 * view and sequence names. Because all of this happens in a private constructor, the one shared ME
 * instance holds the whole setup, and BaseOrgUnitBizBean reaches it through
 * OrgUnitBizBeanDescriptor.
 */
package com.solbevex.rsc.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/**
 *  OrgUnitDataBeanDescriptor describes the properties
 *  and storage of OrgUnitDataBean
 **/
public class OrgUnitDataBeanDescriptor extends DataBeanDescriptor {

    /**
     * Built once when the class is initialized, and OrgUnitBizBeanDescriptor passes this instance
     * to its own constructor.
     */
    public static final OrgUnitDataBeanDescriptor ME = new OrgUnitDataBeanDescriptor();

    private OrgUnitDataBeanDescriptor() {
        addNumberProperty("orgUnitId", "ORG_UNIT_ID");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
        addStringProperty("orgUnitName", "ORG_UNIT_NAME");
        // A CodeString property spans two columns: an integer id column and a name column.
        addIntCodeStringProperty("parentOrgUnit", "PARENT_ORG_UNIT_ID", "PARENT_ORG_UNIT_NAME");
        addIntCodeStringProperty("manager", "MANAGER_ID", "MANAGER_USERNAME");
        addStringProperty("managerLastName", "MANAGER_LAST_NAME", READ_ONLY);
        addStringProperty("managerFirstName", "MANAGER_FIRST_NAME", READ_ONLY);
        addStringProperty("managerEmailAddress", "MANAGER_EMAIL_ADDRESS", READ_ONLY);
        addStringProperty("managerPhoneNumber", "MANAGER_PHONE_NUMBER", READ_ONLY);
        // The string-code variant pairs a code column with a meaning column, for example
        // DEPARTMENT_CODE with DEPARTMENT_MEANING.
        addStringCodeStringProperty("department", "DEPARTMENT_CODE", "DEPARTMENT_MEANING");
        addStringCodeStringProperty("location", "LOCATION_CODE", "LOCATION_MEANING");
        addStringCodeStringProperty("type", "CATEGORY_CODE", "CATEGORY_MEANING");
        addStringCodeStringProperty("enabledFlag", "ENABLED_FLAG", "ENABLED_MEANING");
        addStringProperty("totalDirectMember", "TOTAL_DIRECT_MEMBER", READ_ONLY);
        addStringProperty("source", "SOURCE");
        addStringProperty("sourceTypeCode", "SOURCE_TYPE_CODE");
        addNumberProperty("userDataSetContextId", "USER_DATA_SET_CONTEXT_ID");
        addStringCodeStringProperty("region", "REGION_ID", "REGION_NAME");
        addStringProperty("primaryFlag", "PRIMARY_FLAG");
        // An indexed property with 20 slots that uses the USER_DATA and VISIBLE_USER_DATA names.
        addIndexedProperty("userData", 20, "USER_DATA", "VISIBLE_USER_DATA");
        setEntityId(313);
        // orgUnitId is the id property, so getKey on the bean relates to this field.
        setIdProperty("orgUnitId");
        setUserIdProperty("orgUnitName");
        setTableName("KRSC_ORG_UNITS");
        setViewName("krsc_org_units_v");
        setSequenceName("krsc_org_units_s");
       
    }
}
