package com.solbevex.cst.mcs.util;

/**
 * String codes stored with currency line changes. Changing a value breaks matching against data
 * already saved.
 */
public final class MCSConstants {

	/**
	 * Update Type for exchange rate
	 * when a conversion rate for the currency line is missing in the system
	 */
    public static final String UPDATE_TYPE_INSERT = "INSERT";
	/**
	 * Update Type for exchange rate
	 * when a conversion rate for the currency line is different from that in the system
	 */
	public static final String UPDATE_TYPE_MODIFY = "MODIFY";
	
	/* Entity type for currency line changes */
	/**
	 * Entity type for exchange rate
	 */
	public static final String ENTITY_TYPE_FX_RATE = "FX_RATE";
	/**
	 * Entity type for budget line
	 */
	public static final String ENTITY_TYPE_BUDGET  = "BUDGET";
	/**
	 * Entity type for benefit
	 */
	public static final String ENTITY_TYPE_BENEFIT = "BENEFIT";
	/**
	 * Entity type for project line
	 */
	public static final String ENTITY_TYPE_PROJECT = "PROJECT";
	
	/**
	 * Entity type for resource rate 
	 */
	public static final String ENTITY_TYPE_RESOURCE = "RESOURCE";
    /**
     * Entity type for skill rate 
     */
    public static final String ENTITY_TYPE_SKILL = "SKILL";
	/**
	 * Entity type for the timesheet batch
	 */
	public static final String ENTITY_TYPE_TIMESHEET = "TIMESHEET";     

}
