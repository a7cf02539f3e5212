/*
 * Adds string key constants to those inherited from WebConstants, each valued as its own name.
 * Most are upper-case, but PROGRAM_NAME, ENTITY_PRIMARY_KEY and TYPE_CATEGORY_LIST are lower-case,
 * so lookups using them must match case exactly.
 */
package com.solbevex.cst.web.util;

import com.solbevex.core.web.util.WebConstants;

public class CSTWebConstants extends WebConstants {
	public static final java.lang.String BUDGET_ID = "BUDGET_ID";
	public static final java.lang.String PERIOD_ID = "PERIOD_ID";
	
	// local and base currencies
	public static final String IS_LOCAL_CURRENCY = "IS_LOCAL_CURRENCY";
	
	
	public static final String CAPITALIZED_COST_FLAG = "CAPITALIZED_COST_FLAG";

	public static final String PROGRAM_NAME = "program_name";
	public static final String ENTITY_PRIMARY_KEY ="entity_primary_key";
    
	public static final String TYPE_CATEGORY_LIST = "type_category_list";
	
	public static final String VIEW_ONLY = "VIEW_ONLY";

}
