package com.solbevex.dlv.gui;

import com.solbevex.core.field.applet.FieldLayoutPanel;
import com.solbevex.core.field.applet.FieldPanel;

/**
 * Layout panel for the object type parameters.
 * Provide a name for the parameter section.
 */
public class ObjectTypeLayoutPanel extends FieldLayoutPanel {
    // Create one tab
    private static int MAX_TABS = 1;
    // Make the section two columns
    private static int TAB_COLUMN_LENGTH = 2;
    // Do not display the tab name
    private static boolean SHOW_TAB_NAME = false;
    
    public ObjectTypeLayoutPanel(ObjectTypeDetailInternalFrame frame, FieldPanel fp, boolean isViewOnly) {
    	super(  frame,
    			fp, 
    			MAX_TABS,
    			TAB_COLUMN_LENGTH,
    			SHOW_TAB_NAME,
				isViewOnly);
		// The single section, index 0, is named here because MAX_TABS allows only one tab.
		this.tableModel.setSectionName("Object Parameters", 0);
		// The tab options are hidden since there is only one tab and its name is not shown.
		this.setTabOptionPanelVisible(false);
    }
    
}
