/*
 * Shared base for the visible-value renderers: it holds the displayed Y, N and R texts, read from
 * resource bundles when the class loads, alongside the plain one-letter codes.
 */
package com.solbevex.core.util;

import com.solbevex.core.gui.TableModelColumnMap;

public abstract class BaseVisibleDisplayRenderer 
							implements TableModelColumnMap.VisibleValueRenderer {

	
	public static String VISIBLE_Y = 
			ResourceUtil.getValue("KNTA_Resources", "Y_YES.TXT");
	public static String VISIBLE_N = 
			ResourceUtil.getValue("KSNC_Resources", "N_NOT.TXT");
	public static String VISIBLE_R = 
			ResourceUtil.getValue("KNTA_Resources", "R_USE_DEPENDENCY_RULES.TXT");
	/**
	 * Subclasses compare values to it with equals, so any Boolean true matches, not only this
	 * instance.
	 */
	public static Boolean TRUE = new Boolean (true);
	public static String DB_Y = 
			"Y";
	public static String DB_N = 
			"N";
	public static String DB_R = 
			"R";

}
