package com.solbevex.core.util;

/**
 * This class has constants for various GUI aspects that
 * are tuned to match the AutoComplete package        
 * This class is coded in such a way that is to be called 
 * and reused by other GUI components besides the AutoComplete
 */

public final class AutoCompConstants {

    /**
     * These are static final primitives, so callers compile the values in; changing one means
     * recompiling every class that uses it.
     */
    public static final int NUM_PAGES  = 5;

	//This is a parameter that exists for fine tuning the GUI. 
	//It describes how far apart to draw each Icon.
	public static final int SPACE_BETWEEN_ICONS = 3;
		
	//This is a parameter to save multiple function calls
	// Not a definite fact since this could change from
	// one window manager to another.
	public static final int ICON_WIDTH = 18;
}
