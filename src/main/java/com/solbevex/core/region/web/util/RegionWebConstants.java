/*
 * Holds the string keys shared by the region web pages: mode and action values, form names, region
 * column names, the edit page path and .TXT keys for section headers.
 */
package com.solbevex.core.region.web.util;

public class RegionWebConstants {
    /**
     * MODE is the key, and each MODE_* value equals its own constant name.
     */
    public static final String MODE = "MODE";
    public static final String MODE_CREATE = "MODE_CREATE";
    public static final String MODE_MODIFY = "MODE_MODIFY";
    public static final String MODE_VIEW = "MODE_VIEW";
    public static final String isWindowid="isWindowid";

    /**
     * A relative path three levels up, so it resolves against the URL of the page that uses it.
     */
    public static final String JSP_REGION_DETAILS = "../../../region/EditRegion.do";

    public static final String FORM_NAME_REGION_DETAILS = "FORM_NAME_REGION_DETAILS";
    public static final String FORM_NAME_REGION_USAGE = "FORM_NAME_REGION_USAGE";
    public static final String FORM_NAME_REGIONS_LIST = "FORM_NAME_REGIONS_LIST";

    /**
     * Matches the literal column key that RegionsListController reads for the region map.
     */
    public static final String REGION_ID = "REGION_ID";
    /**
     * Differs in case from REGION_ID's value, so the two keys never match each other.
     */
    public static final String REGIONID_70="regionId";
    public static final String REGION_NAME = "REGION_NAME";
    /**
     * The value drops the REGION_ prefix, unlike REGION_NAME, so it is not derived from the
     * constant name.
     */
    public static final String REGION_DESCRIPTION = "DESCRIPTION";
    public static final String REGION_CALENDAR_ID = "CALENDAR_ID";
    public static final String REGION_CALENDAR_NAME = "CALENDAR_NAME";
    /**
     * Matches the literal column key that RegionsListController reads as each region's currency.
     */
    public static final String REGION_CURRENCY_ID = "CURRENCY_ID";
    public static final String REGION_CURRENCY_NAME = "CURRENCY_NAME";
    public static final String REGION_CURRENCY_CODE = "CURRENCY_CODE";
    public static final String REGION_ENABLED_FLAG = "ENABLED_FLAG";
    public static final String REGION_IN_USE = "REGION_IN_USE";

    public static final String ACTION = "ACTION";
    public static final String ACTION_SAVE = "ACTION_SAVE";
    public static final String ACTION_DELETE = "ACTION_DELETE";

    /**
     * The constant names do not always mirror their keys; for example, BUDGETS holds
     * BUDGETS_ENTITY_NAME.TXT.
     */
    public static final String ORG_UNITS = "ORG_UNIT_OVERRIDES_HEADER.TXT";
    public static final String ORG_UNITS_SUBHEADER = "ORG_UNIT_OVERRIDES_SUBHEADER.TXT";
    public static final String RESOURCES = "RESOURCE_OVERRIDES_HEADER.TXT";
    public static final String RESOURCES_SUBHEADER = "RESOURCE_OVERRIDES_SUBHEADER.TXT";
    public static final String BUDGETS = "BUDGETS_ENTITY_NAME.TXT";
    public static final String FINANCIAL_BENEFITS = "FINANCIAL_BENEFITS_ENTITY_NAME.TXT";
    public static final String SKILLS = "SKILLS_ENTITY_NAME.TXT";
    public static final String PROJECTS = "PROJECTS.TXT";

}
