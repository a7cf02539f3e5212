package com.solbevex.sc.gui;

import com.solbevex.core.gui.CustomToolbarDefinition;

/**
 * Tool bar definition of ServerAdmin
 * 
 */
public class ServerAdminCustomToolbar implements CustomToolbarDefinition {

	/**
	 * One toolbar entry of five strings: two labels, two icon files and the class name of the
	 * screen it opens.
	 */
	public static final String[][] toolbarDef = {{"Custom", "Server Admin", "serverAdmin.gif", "serverAdmin.gif", "com.solbevex.core.gui.ServerAdminScreen"}};

	/**
	 * Definition for tool bar contents
	 */
	public String[][] getCustomToolbarContents() {
		return toolbarDef;
	}
}
