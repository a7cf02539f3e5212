/*
 * Defines string tokens for the SML code as constants of a package-private interface, so only
 * classes in this package can reach them, usually by implementing it. Short tokens are bare names,
 * and full tokens add a "REQ." or "REQD." prefix. For example NAME_SHORT_TOKEN is "NAME" and
 * NAME_TOKEN is "REQ.NAME", while SUB_SERVICES_SHORT_TOKEN matches SUB_SERVICES_TOKEN once "REQD."
 * is dropped.
 */
package com.solbevex.crt.sml;

interface SMLTokens {

    // used as 'short tokens' in loaders, extractors, etc

    public static final String REPORT_FREQUENCY_SHORT_TOKEN = "REPORT_FREQUENCY";
    /**
     * Each value is a compile-time constant, so classes that use it keep their own copy; after
     * changing one, recompile those classes too.
     */
    public static final String BAC_SERVICE_ID_SHORT_TOKEN = "BAC_SERVICE_ID";
    public static final String BAC_SLA_ID_SHORT_TOKEN = "BAC_SLA_ID";
    public static final String NAME_SHORT_TOKEN = "NAME";
    public static final String SUB_SERVICES_SHORT_TOKEN = "SUB_SERVICES";

    // used as full tokens for extracts, etc

    //   FOR PROVIDER
    public static final String PROVIDER_TOKEN = "REQ.PROVIDER";
    public static final String BAC_UPDATE_STATUS_TOKEN = "REQ.BAC_UPDATE_STATUS";
    public static final String NAME_TOKEN = "REQ.NAME";
    public static final String DESCRIPTION_TOKEN = "REQ.DESCRIPTION";
    public static final String BAC_REPORT_ID_TOKEN = "REQ.BAC_REPORT_ID";
    public static final String REPORT_FREQUENCY_TOKEN = "REQ.REPORT_FREQUENCY";
    public static final String ACTIVE_STATE_TOKEN = "REQ.ACTIVE";

    // bac update status attributes
    public static final String BAC_UPDATE_STATUS_TRUE = "TRUE";
    /**
     * The values are upper case, so a comparison with String.equals against "true" or "false"
     * would not match them.
     */
    public static final String BAC_UPDATE_STATUS_FALSE = "FALSE";

    // FOR SLAs
    public static final String PARENT_REQUEST_ID_TOKEN = "REQ.REPORTED_ID";
    public static final String BAC_REPORT_TOKEN = "REQ.BAC_REPORT";
    public static final String BAC_LAST_REPORT_TOKEN = "REQ.LAST_REPORT";
    public static final String BAC_SERVICE_ID_TOKEN = "REQ.BAC_SERVICE_ID";

    public static final String PROVISIONING_TOKEN = "REQ.PROVISIONING";
    /**
     * Unlike the "REQ." tokens around it, this one uses the "REQD." prefix, as SLA_SERVICES_TOKEN
     * does; SUB_SERVICES_COLUMN_TOKEN below is a bare "SERVICE_ID" with no prefix.
     */
    public static final String SUB_SERVICES_TOKEN = "REQD.SUB_SERVICES";
    public static final String SUB_SERVICES_COLUMN_TOKEN = "SERVICE_ID";
    public static final String BAC_SLA_ID_TOKEN = "REQ.BAC_SLA_ID";
    public static final String CUSTOMER_TOKEN = "REQ.CUSTOMER";
    public static final String AGREEMENT_DETAILS_TOKEN = "REQ.AGREEMENT_DETAILS";
    public static final String START_DATE_TOKEN = "REQ.START_DATE";
    public static final String END_DATE_TOKEN = "REQ.END_DATE";
    public static final String TIME_ZONE_TOKEN = "REQ.TIME_ZONE";
    public static final String TYPE_TOKEN = "REQ.TYPE";
    /**
     * The value is "REQ.ADD_REPORT_FREQUENCY", not REPORT_FREQUENCY_TOKEN's
     * "REQ.REPORT_FREQUENCY", so the two tokens never equal each other.
     */
    public static final String TRACKING_PERIODS_TOKEN = "REQ.ADD_REPORT_FREQUENCY";


    // SLA services table; column names are SLA_SERVICES_COLUMN_TOKEN_BASE plus a suffix
    public static final String SLA_SERVICES_TOKEN = "REQD.SERVICES";
    /**
     * This base ends in an underscore, so it never equals SUB_SERVICES_COLUMN_TOKEN's "SERVICE_ID"
     * even though both start the same way.
     */
    public static final String SLA_SERVICES_COLUMN_TOKEN_BASE = "SERVICE_ID_";
}
