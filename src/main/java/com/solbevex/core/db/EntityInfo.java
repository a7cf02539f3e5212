/*
 * Builds, at class load, a fixed lookup from numeric entity ids to localized singular and plural
 * display names, then answers lookups from it. Each map value is an EntityName subclass that names
 * a resource bundle and reads both strings from it once, in its constructor, so every resource
 * read happens inside the static block rather than at lookup time. The public getters all funnel
 * into getEntityName(int, boolean), which picks the singular or plural string and falls back to
 * "UNDEFINED" for ids that have no entry.
 */
package com.solbevex.core.db;

import com.solbevex.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class EntityInfo implements DBConstants {
    /**
     * Raw-typed map from Integer id to EntityName, filled only by the static block and read-only
     * afterwards. The 75 is just the HashMap's starting capacity, not a limit, since the map grows
     * as more entries are put.
     */
    private static final Map entityNames = new HashMap(75);

    static {
    	// Each constructor call here does its resource reads at once, so a bundle lookup that
    	// throws an unchecked exception surfaces as an ExceptionInInitializerError on first use of
    	// the class. Insertion order does not matter to lookups, except where an id is put twice.
    	entityNames.put(new Integer(34), new KntaResourceEntityName("NOTIFICATION_TEMPLATE_ENTITY"));
    	entityNames.put(new Integer(35), new KntaResourceEntityName("NOTIFICATION_INTERVAL_ENTITY_NAME"));
    	
        entityNames.put(new Integer(0), new KntaResourceEntityName("SYSTEM_ENTITY_NAME"));
        entityNames.put(new Integer(1), new KntaResourceEntityName("PACKAGE_ENTITY_NAME"));
        entityNames.put(new Integer(2), new KntaResourceEntityName("PACKAGE_LINE_ENTITY_NAME"));
        entityNames.put(new Integer(3), new KntaResourceEntityName("ACTION_ENTITY_NAME"));
        entityNames.put(new Integer(4), new KntaResourceEntityName("ENVIRONMENT_ENTITY_NAME"));
        entityNames.put(new Integer(5),
                new KntaResourceEntityName("ENVIRONMENT_APP_ENTITY_NAME"));
        entityNames.put(new Integer(6), new KntaResourceEntityName("PROJECT_ENTITY_NAME"));
        entityNames.put(new Integer(59), new KntaResourceEntityName("TASK_ENTITY_NAME"));
        entityNames.put(new Integer(7), new KntaResourceEntityName("PROJECT_STATUS_ENTITY_NAME"));
        entityNames.put(new Integer(8), new KntaResourceEntityName("USER_ENTITY_NAME"));
        entityNames.put(new Integer(9), new KntaResourceEntityName("WORKFLOW_ENTITY_NAME"));
        entityNames.put(new Integer(10), new KntaResourceEntityName("WORKFLOW_STEP_ENTITY_NAME"));
        entityNames.put(new Integer(11), new KntaResourceEntityName("SPECIAL_COMMAND_ENTITY_NAME"));
        entityNames.put(new Integer(13), new KntaResourceEntityName("VALIDATION_ENTITY_NAME"));
        entityNames.put(new Integer(14), new KntaResourceEntityName("USER_PROFILE_ENTITY_NAME"));
        entityNames.put(new Integer(63),
                new KntaResourceEntityName("USER_REGIONAL_SETTING_ENTITY_NAME"));
        entityNames.put(new Integer(12),
                new KntaResourceEntityName("VALIDATION_PROFILE_ENTITY_NAME"));
        entityNames.put(new Integer(20), new KntaResourceEntityName("REQUEST_ENTITY_NAME"));
        entityNames.put(new Integer(19), new KntaResourceEntityName("REQUEST_TYPE_ENTITY_NAME"));
        entityNames.put(new Integer(100), new KntaResourceEntityName("APP_SERVER_ENTITY_NAME"));
        entityNames.put(new Integer(101), new KntaResourceEntityName("STORED_QUERY_ENTITY_NAME"));
        entityNames.put(new Integer(102),
                new KntaResourceEntityName("WORKFLOW_TRANSACTION_ENTITY_NAME"));
        entityNames.put(new Integer(200), new KntaResourceEntityName("LOOKUP_ENTITY_NAME"));
        entityNames.put(new Integer(17), new KntaResourceEntityName("REPORT_TYPE_ENTITY_NAME"));
        entityNames.put(new Integer(15), new KntaResourceEntityName("SECURITY_GROUP_ENTITY_NAME"));
        entityNames.put(new Integer(23), new KntaResourceEntityName("REQUEST_STATUS_ENTITY_NAME"));
        entityNames.put(new Integer(24),
                new KntaResourceEntityName("REPORT_SUBMISSION_ENTITY_NAME"));
        entityNames.put(new Integer(37), new KntaResourceEntityName("USER_DATA_CONTEXT_ENTITY_NAME"));
        entityNames.put(new Integer(26), new KntaResourceEntityName("OBJECT_TYPE_ENTITY_NAME"));
        entityNames.put(new Integer(21), new KntaResourceEntityName("SCHEDULED_TASK_ENTITY_NAME"));
        entityNames.put(new Integer(22),
                new KntaResourceEntityName("SCHEDULED_TASK_RECURRENCE_ENTITY_NAME"));
        entityNames.put(new Integer(25),
                new KntaResourceEntityName("PARAMETER_SET_FIELD_ENTITY_NAME"));
        entityNames.put(new Integer(29), new KntaResourceEntityName("DECISION_ENTITY_NAME"));
        entityNames.put(new Integer(28), new KntaResourceEntityName("EXECUTION_ENTITY_NAME"));
        entityNames.put(new Integer(32), new KntaResourceEntityName("REQUEST_DETAIL_ENTITY_NAME"));
        // Id 102 was already put above with the workflow-transaction key. HashMap.put replaces the
        // value, so lookups for 102 return the pending-execution-callback names. The replaced
        // object was still constructed, so its resource reads were still performed.
        entityNames.put(new Integer(102),
                new KntaResourceEntityName("PENDING_EXECUTION_CALLBACK_ENTITY_NAME"));
        entityNames.put(new Integer(201), new KntaResourceEntityName("CONTACT_ENTITY_NAME"));
        
        // Both objects built here run their resource reads even though the puts below replace
        // them.
        entityNames.put(new Integer(300), 
        		new KntaResourceEntityName("ENVIRONMENT_REFRESH_ENTITY_NAME"));
        entityNames.put(new Integer(301), 
        		new KntaResourceEntityName("ENVIRONMENT_REFRESH_LINE_ENTITY_NAME"));
        
        // these replace the two entries above for the same ids
        entityNames.put(new Integer(300), new KntaResourceEntityName("ENV_REFRESH_ENTITY_NAME"));
        entityNames.put(new Integer(301),
                new KntaResourceEntityName("ENV_REFRESH_LINE_ENTITY_NAME"));

        entityNames.put(new Integer(39),
                new KntaResourceEntityName("REQUEST_HEADER_TYPE_ENTITY_NAME"));
        entityNames.put(new Integer(209), new KntaResourceEntityName("ACTION_ITEM_ENTITY_NAME"));
        
        entityNames.put(new Integer(226), new KntaResourceEntityName("PROJECT_REFERENCE_ENTITY_NAME"));
        entityNames.put(new Integer(223), new KntaResourceEntityName("PROJECT_REQUEST_QUERY_ENTITY_NAME"));
        entityNames.put(new Integer(224), new KntaResourceEntityName("PROJECT_PKG_ENTITY_NAME"));
        entityNames.put(new Integer(225), new KntaResourceEntityName("PROJECT_PKG_QUERY_ENTITY_NAME"));
        
        entityNames.put(new Integer(38), new KntaResourceEntityName("RELEASE_ENTITY_NAME"));
        entityNames.put(new Integer(212), new KntaResourceEntityName("RELEASE_REQUEST_ENTITY_NAME"));
        entityNames.put(new Integer(218), new KntaResourceEntityName("RELEASE_REQUEST_QUERY_ENTITY_NAME"));
        entityNames.put(new Integer(220), new KntaResourceEntityName("RELEASE_PACKAGE_ENTITY_NAME"));
        entityNames.put(new Integer(221), new KntaResourceEntityName("RELEASE_PACKAGE_QUERY_ENTITY_NAME"));
        
        entityNames.put(new Integer(40), new KntaResourceEntityName("DISTRIBUTION_ENTITY_NAME"));
        
        entityNames.put(new Integer(58), new KntaResourceEntityName("ENVIRONMENT_GROUP_ENTITY_NAME"));
        
        entityNames.put(new Integer(60), new KntaResourceEntityName("PORTLET_ENTITY_NAME"));
        entityNames.put(new Integer(61), new KntaResourceEntityName("PORTLET_TYPE_ENTITY_NAME")); 
        entityNames.put(new Integer(505), new KntaResourceEntityName("DATA_SOURCE_ENTITY_NAME"));
        
        entityNames.put(new Integer(51), new KntaResourceEntityName("WORKPLAN_TEMPLATE_ENTITY_NAME"));
        entityNames.put(new Integer(254), new KntaResourceEntityName("PROJECT_TEMPLATE_QUERY_ENTITY_NAME"));
        
        entityNames.put(new Integer(251), new KntaResourceEntityName("RESOURCE_CALENDAR_ENTITY_NAME"));
        
        entityNames.put(new Integer(55), new KntaResourceEntityName("ATTACHMENT_ENTITY_NAME"));
        entityNames.put(new Integer(56), new KntaResourceEntityName("DOCUMENT_ENTITY_NAME"));
        
        entityNames.put(new Integer(67), new KntaResourceEntityName("PROGRAM_ENTITY_NAME"));
        
        // These entries read from the KTMG_Resources bundle instead of KNTA_Resources. Only the
        // bundle differs; the key suffix rules in EntityName are the same.
        entityNames.put(new Integer(72), new KtmgResourceEntityName("RESOURCE_SETTINGS_ENTITY_NAME"));
        entityNames.put(new Integer(74), new KtmgResourceEntityName("ACTIVITY_ENTITY_NAME"));
        entityNames.put(new Integer(76), new KtmgResourceEntityName("CHARGE_CODE_ENTITY_NAME"));
        entityNames.put(new Integer(79), new KtmgResourceEntityName("OVERRIDE_RULE_ENTITY_NAME"));
        entityNames.put(new Integer(80), new KtmgResourceEntityName("TIME_SHEET_POLICY_ENTITY_NAME"));
        
        entityNames.put(new Integer(313), new KntaResourceEntityName("ORG_UNIT_ENTITY_NAME"));
        entityNames.put(new Integer(312), new KntaResourceEntityName("BUDGET_ENTITY_NAME"));
        
        entityNames.put(new Integer(319), new KntaResourceEntityName("FINANCIAL_BENEFIT_ENTITY_NAME"));
        
        // This key has no _ENTITY_NAME ending, so it reads RESOURCE_POOL.TXT and
        // RESOURCE_POOL_PLURAL.TXT from KRSC_Resources.
        entityNames.put(new Integer(405), new KrscResourceEntityName("RESOURCE_POOL"));
        
        entityNames.put(new Integer(309), new KrscResourceEntityName("STAFFING_PROFILE_ENTITY_NAME"));
    }

    /**
     * Central lookup behind the other three getters. For example, (8, true) finds the entry built
     * from USER_ENTITY_NAME in KNTA_Resources and returns the value of
     * USER_ENTITY_NAME_PLURAL.TXT, or the singular plus "s" if that value was null or empty.
     */
    public static String getEntityName(int EntityID, boolean plural) {
    	
        // Boxing the int matches the Integer keys through Integer.equals, so any int, negative
        // ones included, is a valid argument.
        EntityName entityName = (EntityName) entityNames.get(new Integer(EntityID));

        // Ids with no entry, such as 16 or 18, return this fixed marker instead of null, so
        // callers never have to null-check the result.
        if(entityName == null) return "UNDEFINED";

        return plural ? entityName.getPluralEntityName() : entityName.getEntityName();
    }

    /**
     * Singular form; the same as getEntityName(id, false).
     */
    public static String getEntityName(int EntityID) {
        return getEntityName(EntityID, false);
    }

    /**
     * Plural form; the same as getEntityName(id, true).
     */
    public static String getPluralEntityName(int EntityID) {
        return getEntityName(EntityID, true);
    }

    /**
     * Delegates straight to getPluralEntityName, so for every id it returns exactly the same
     * string as that method.
     */
    public static String getPluralEntityNameNoParenthesis(int EntityID) {
        return getPluralEntityName(EntityID);
    }

    /**
     * Holds one entity's two display strings, both fixed after construction. Subclasses only
     * choose which resource bundle the strings come from.
     */
    private static class EntityName {
        private static final String DEFAULT_SUFFIX = ".TXT";
        /**
         * Evaluates to "_PLURAL.TXT", so a key K yields the lookups K.TXT and K_PLURAL.TXT.
         */
        private static final String PLURAL_SUFFIX = "_PLURAL" + DEFAULT_SUFFIX;

        private String entityName;
        private String pluralEntityName;

        /**
         * The singular string is taken from the bundle as given. Only the plural gets a fallback,
         * so the order matters: the singular must be read first, because the fallback is built
         * from it.
         */
        protected EntityName(String resourceName, String entityNameKey) {
            this.entityName = ResourceUtil.getValue(resourceName, entityNameKey + DEFAULT_SUFFIX);
            this.pluralEntityName = ResourceUtil.getValue(resourceName, entityNameKey + PLURAL_SUFFIX);
            // A missing or blank plural entry is derived by appending "s" to the singular. For
            // example, a singular of "Budget" with no plural key gives "Budgets".
            if(this.pluralEntityName == null || this.pluralEntityName.equals("")) {
                this.pluralEntityName = this.entityName + "s";
            }
        }

        String getEntityName() {
            return entityName;
        }

        String getPluralEntityName() {
            return pluralEntityName;
        }
    }
    
    /**
     * Binds EntityName to the KNTA_Resources bundle, so callers in the static block pass only the
     * key.
     */
    private static class KntaResourceEntityName extends EntityName {
        KntaResourceEntityName(String entityNameKey) {
            super("KNTA_Resources", entityNameKey);
        }
    }
    
    private static class KtmgResourceEntityName extends EntityName {
        KtmgResourceEntityName(String entityNameKey) {
            super("KTMG_Resources", entityNameKey);
        }
    }
    
    /**
     * Binds EntityName to the KRSC_Resources bundle.
     */
    private static class KrscResourceEntityName extends EntityName {
        KrscResourceEntityName(String entityNameKey) {
            super("KRSC_Resources", entityNameKey);
        }
    }
}
