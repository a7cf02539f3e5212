/*
 * Builds the single ME instance that maps each user data-bean property to its database column,
 * typed as a number, timestamp, string, boolean, code string or indexed field. It also sets the
 * entity id, the key property, the user-identifier property, and the table, view and sequence
 * names.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/**
 * SC Module: UserDataBeanDescriptor
 */
public class UserDataBeanDescriptor extends DataBeanDescriptor
{
    public static final UserDataBeanDescriptor ME = new UserDataBeanDescriptor();

    private UserDataBeanDescriptor()
    {
        addNumberProperty("userId", "USER_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addTimestampProperty("entityLastUpdateDate", "ENTITY_LAST_UPDATE_DATE");
        addStringProperty("userName", "USERNAME");
        addStringProperty("password", "PASSWORD");
        addNumberProperty("passwordExpirationDays", "PASSWORD_EXPIRATION_DAYS");
        addTimestampProperty("passwordExpirationDate", "PASSWORD_EXPIRATION_DATE");
        addStringProperty("emailAddress", "EMAIL_ADDRESS");
        addStringProperty("authenticationMode", "AUTHENTICATION_MODE");
        addStringProperty("firstName", "FIRST_NAME");
        addStringProperty("lastName", "LAST_NAME");
        addTimestampProperty("startDate", "START_DATE");
        addTimestampProperty("endDate", "END_DATE");
        addStringProperty("userSecurityInfo", "USER_SECURITY_INFO");
        addBooleanProperty("enabledFlag", "ENABLED_FLAG", 2000);
        // Code-string properties take a value column followed by a display column:
        // DEFAULT_ACCELERATOR_ID holds the id and DEFAULT_ACCELERATOR_NAME holds the name paired
        // with it.
        addIntCodeStringProperty("defaultAccelerator", "DEFAULT_ACCELERATOR_ID", "DEFAULT_ACCELERATOR_NAME");
        addStringCodeStringProperty("company", "COMPANY", "COMPANY_NAME");
        addStringProperty("logonIdentifier", "LOGON_IDENTIFIER");
        addStringProperty("domain", "DOMAIN");
        addStringProperty("phoneNumber", "PHONE_NUMBER");
        addStringCodeStringProperty("department", "DEPARTMENT_CODE", "DEPARTMENT_MEANING");
        addStringCodeStringProperty("location", "LOCATION_CODE", "LOCATION_MEANING");
        addIntCodeStringProperty("managerUser", "MANAGER_USER_ID", "MANAGER_USERNAME");
        addStringCodeStringProperty("resourceCategory", "RESOURCE_CATEGORY_CODE", "RESOURCE_CATEGORY_MEANING");
        addStringCodeStringProperty("resourceTitle", "RESOURCE_TITLE_CODE", "RESOURCE_TITLE_MEANING");
        // Marked READ_ONLY, yet User.applyReturnPacket still sets it from the packet's fullname
        // entry after a save.
        addStringProperty("fullName", "FULL_NAME", READ_ONLY);
        addNumberProperty("userDataSetContextId", "USER_DATA_SET_CONTEXT_ID");
        // A plain number column, separate from the region code string below; applyReturnPacket
        // refreshes both after a save.
        addNumberProperty("calendarId", "CALENDAR_ID");
        addIntCodeStringProperty("region", "REGION_ID", "REGION_NAME");
        addBooleanProperty("regionOverrideFlag", "REGION_OVERRIDE_FLAG");
        addBooleanProperty("resourceFlag", "RESOURCE_FLAG");
        // An indexed property with 20 entries spread over the USER_DATA and VISIBLE_USER_DATA
        // column families.
        addIndexedProperty("userData", 20, "USER_DATA", "VISIBLE_USER_DATA");
        setEntityId(8);
        // userId is the key property, and its value is what the connection constructor of User
        // fills with BizBean.newId.
        setIdProperty("userId");
        // userName is registered as the user-identifier property, kept separate from the numeric
        // userId key.
        setUserIdProperty("userName");
        setTableName("KNTA_USERS");
        setViewName("KNTA_USERS_V");
        setSequenceName("KNTA_USERS_S");
    }

}
