/*
 * Gathers the string keys, fixed values and integer codes shared by module listing, editing,
 * distribution and notification code. Every member is a public static final constant with a
 * literal initializer, so the class keeps no state. Java copies each value into the classes that
 * read it at compile time, so a changed value only takes effect in those classes once they are
 * recompiled.
 */
package com.solbevex.dsh.util;

/**
 * Declares no constructor, so Java supplies a public default one; nothing here needs an instance,
 * since every member is static.
 */
public class ModuleConstants {

    // module constants

    public static final String MODULE_NAME                       = "MODULE_NAME";

    /**
     * Each range is a base key plus FROM and TO keys formed by appending a suffix, and the same
     * pattern repeats for the published and updated ranges below; the values match the field names
     * exactly.
     */
    public static final String CREATED_RANGE                     = "CREATED_RANGE";
    public static final String CREATED_RANGE_FROM                = "CREATED_RANGE_FROM";
    public static final String CREATED_RANGE_TO                  = "CREATED_RANGE_TO";

    public static final String PUBLISHED_RANGE                   = "PUBLISHED_RANGE";
    public static final String PUBLISHED_RANGE_FROM              = "PUBLISHED_RANGE_FROM";
    public static final String PUBLISHED_RANGE_TO                = "PUBLISHED_RANGE_TO";

    public static final String UPDATED_RANGE                     = "UPDATED_RANGE";
    public static final String UPDATED_RANGE_FROM                = "UPDATED_RANGE_FROM";
    public static final String UPDATED_RANGE_TO                  = "UPDATED_RANGE_TO";

    public static final String PUBLISHED_TO_USERS                = "PUBLISHED_TO_USERS";
    public static final String SHOW_ONLY_CHANGED                 = "SHOW_ONLY_CHANGED";
    public static final String SORT_BY                           = "SORT_BY";
    public static final String SORT_ORDER                        = "SORT_ORDER";
    public static final String FIRST_NAME                        = "FIRST_NAME";
    public static final String LAST_NAME                         = "LAST_NAME";
    public static final String USERNAME                          = "USERNAME";
    public static final String EMAIL_ADDRESS                     = "EMAIL_ADDRESS";
    public static final String PHONE_NUMBER                      = "PHONE_NUMBER";
    public static final String DESCRIPTION                       = "DESCRIPTION";

    public static final String CREATION_DATE                     = "CREATION_DATE";
    public static final String LAST_UPDATE_DATE                  = "LAST_UPDATE_DATE";
    public static final String LAST_PUBLISHED_DATE               = "LAST_PUBLISHED_DATE";
    public static final String MODULE_ID                         = "MODULE_ID";
    /**
     * MODULE_ID_ is itself the start of MODULE_ID_LEN_, so a key such as MODULE_ID_LEN_4 passes a
     * startsWith test on this prefix too; code telling the two apart has to check the longer
     * prefix first, and the same holds for MODULE_NAME_ and MODULE_NAME_LEN_.
     */
    public static final String MODULE_ID_PREFIX                  = "MODULE_ID_";
    public static final String MODULE_NAME_PREFIX                = "MODULE_NAME_";
    public static final String MODULE_ID_LEN_PREFIX              = "MODULE_ID_LEN_";
    public static final String MODULE_NAME_LEN_PREFIX            = "MODULE_NAME_LEN_";
    public static final String RADIO_BUTTON_PREFIX               = "RB_";
    /**
     * Held as the string "20" rather than an int, so it must be parsed before being used as a
     * count; for example, Integer.parseInt gives 20.
     */
    public static final String DEFAULT_MAX_RECORDS               = "20";
    public static final String MODULE_DESCRIPTION                = "MODULE_DESCRIPTION";
    /**
     * Unlike most entries, this is a display-style value with a space, "New Page", and it is a
     * different string from DIST_NEW_PAGE, whose value is NEW_PAGE.
     */
    public static final String NEW_PAGE                          = "New Page";
    public static final String SAVE_TIMESTAMP                    = "SAVE_TIMESTAMP";
    public static final String IS_NEW_MODULE                     = "IS_NEW_MODULE";
    public static final String IS_COPY                           = "IS_COPY";

    // module distribution constants

    public static final String MODULE_DISTRIBUTION_ID            = "MODULE_DISTRIBUTION_ID";
    /**
     * From here on several values drop part of the field name: this one is PUBLISH, not
     * DIST_TYPE_PUBLISH, so any comparison must use the value, not the field name.
     */
    public static final String DIST_TYPE_PUBLISH                 = "PUBLISH";
    public static final String DIST_TYPE_DISTRIBUTE_MODULE       = "DISTRIBUTE_MODULE";
    public static final String DIST_TYPE_DISTRIBUTE_PAGE         = "DISTRIBUTE_PAGE";
    public static final String DIST_TYPE_DISTRIBUTE_PORTLET      = "DISTRIBUTE_PORTLET";
    public static final String DIST_TYPE_REMOVE_PUBLICATION      = "REMOVE_PUBLICATION";
    /**
     * The value is DISTRIBUTION_GROUP, shorter than the field name, and PAGE_GROUP below follows
     * the same pattern.
     */
    public static final String DISTRIBUTION_RADIO_GROUP          = "DISTRIBUTION_GROUP";
    public static final String PAGE_RADIO_GROUP                  = "PAGE_GROUP";
    public static final String DISTRIBUTE_PAGES                  = "DISTRIBUTE_PAGES";
    public static final String DISTRIBUTE_PORTLETS               = "DISTRIBUTE_PORTLETS";
    public static final String NEW_PAGE_NAME                     = "NEW_PAGE_NAME";
    public static final String DIST_NEW_PAGE                     = "NEW_PAGE";
    public static final String DIST_FIRST_PAGE                   = "FIRST_PAGE";
    public static final String DISTRIBUTION_TYPE                 = "DISTRIBUTION_TYPE";
    public static final String ENABLE_CONTENT_SETUP_LINK         = "ENABLE_CONTENT_SETUP_LINK";
    public static final String ENABLE_USER_SETUP_LINK            = "ENABLE_USER_SETUP_LINK";
    public static final String ENABLE_PREVIEW_LINK               = "ENABLE_PREVIEW_LINK";
    public static final String DIST_CURRENT_PAGE                 = "CURRENT_PAGE";
    /**
     * The three page setup values are the short words CONTENT, USER and PREVIEW, which differ from
     * the ENABLE_..._LINK keys above.
     */
    public static final String PAGE_CONTENT_SETUP                = "CONTENT";
    public static final String PAGE_USER_SETUP                   = "USER";
    public static final String PAGE_PREVIEW                      = "PREVIEW";
    /**
     * Status values are plain words; COMPLETED and SUCCESS are separate strings, so a test for one
     * does not match the other.
     */
    public static final String DIST_STATUS_NEW                   = "NEW";
    public static final String DIST_STATUS_SUBMITTED             = "SUBMITTED";
    public static final String DIST_STATUS_IN_PROGRESS           = "IN_PROGRESS";
    public static final String DIST_STATUS_FAILED                = "FAILED";
    public static final String DIST_STATUS_COMPLETED             = "COMPLETED";
    public static final String DIST_STATUS_SUCCESS               = "SUCCESS";
    public static final String USERS                             = "USERS";
    public static final String SEC_GROUPS                        = "SEC_GROUPS";
    public static final String ORG_UNITS                         = "ORG_UNITS";
    public static final String MANAGED_BY                        = "MANAGED_BY";
    public static final String DEPARTMENT                        = "DEPARTMENT";
    public static final String PUBLISHED_MODULES                 = "PUBLISHED_MODULES";
    public static final String REMOVE_ALL_PUB_USERS              = "REMOVE_ALL_PUB_USERS";

    //notification parameters constants
    public static final String SEND_NOTIFICATION                 = "SEND_NOTIFICATION";
    /**
     * Like SEND_NOTIFICATION above, each notification key's value equals its field name, so the
     * name can stand directly for the key text.
     */
    public static final String SEND_AS_BCC                       = "SEND_AS_BCC";
    public static final String NOTIF_FROM                        = "NOTIF_FROM";
    public static final String NOTIF_REPLY_TO                    = "NOTIF_REPLY_TO";
    public static final String NOTIF_CC                          = "NOTIF_CC";
    public static final String NOTIF_BCC                         = "NOTIF_BCC";
    public static final String NOTIF_SUBJECT                     = "NOTIF_SUBJECT";
    public static final String NOTIF_MESSAGE                     = "NOTIF_MESSAGE";
    
    public static final String ORIGINAL_DEFAULT_DASHBOARD_ID     = "ORIGINAL_DEFAULT_DASHBOARD_ID";

    //other constants

    public static final int    MODULE_DIST_NOTIF_ID              = 134;

    /**
     * IMPACT and IMPACT_REMOVE share a start, so a startsWith test on IMPACT matches both; equals
     * tells them apart.
     */
    public static final String VIEW_TYPE_IMPACT                  = "IMPACT";

    public static final String VIEW_TYPE_IMPACT_REMOVE           = "IMPACT_REMOVE";

    public static final String VIEW_TYPE_USAGE                   = "USAGE";

    /**
     * Integer codes 1 and 2, unlike the string constants around them; written static public, which
     * Java treats the same as public static.
     */
    static public final int    NOTIF_SOURCE_WIZARD               = 1;
    static public final int    NOTIF_SOURCE_ENGINE               = 2;
    
}
