/*
 * Abstract holder of shared constants: two date format masks and several dollar-delimited keys for
 * data completeness and date range values. The masks include their single quotes, so they can be
 * placed as literals in SQL text.
 */
package com.solbevex.rsc.server;

public abstract class VisualizationAgent {

	protected final static String DATE_FORMAT = "'MON-DD-YYYY'";
	protected final static String DATE_FORMAT_DAY = "'MM/DD'";
	public final static String IS_DATA_COMPLETE = "$IS_DATA_COMPLETE$";
	public final static String DATE_VALUES = "$DATE_VALUES$";
	public final static String LONG_MIN_START_DATE = "$LONG_MIN_START_DATE$";
	public final static String LONG_MAX_END_DATE = "$LONG_MAX_END_DATE$";
	public final static String MIN_START_DATE = "$MIN_START_DATE$";
	public final static String MAX_END_DATE = "$MAX_END_DATE$";

}
