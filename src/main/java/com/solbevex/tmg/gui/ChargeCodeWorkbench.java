/*
 * Sets up the default workbench for charge codes. It loads the New button labels from resource
 * keys and starts focus on the first query-panel component. It also supplies a
 * ChargeCodeQueryPanel built from the query DataMap and the layout registered under the query
 * entity ID.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.LayoutMapManager;
import com.solbevex.core.gui.DefaultQueryPanel;
import com.solbevex.core.gui.DefaultWorkbench;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;

public class ChargeCodeWorkbench extends DefaultWorkbench {
	
	public ChargeCodeWorkbench(int queryEntityID, int entityID) {
		
		super(queryEntityID, entityID);
		
		setNewButtonLabel("KNTA_Resources", "NEW_CHARGE_CODE_BT_RESULTS_PANEL.TXT");
		setNewEntityButtonLabel("KNTA_Resources", "NEW_CHARGE_CODE_BT_QUERY_PANEL.TXT");
		
		CLCommonGuiMethods[] screenComponents = queryPanel.getScreenComponents();
		// Assumes the query panel has at least one screen component; an empty array would throw
		// ArrayIndexOutOfBoundsException.
		setComponentToFocus(screenComponents[0]);
	}
	
	protected DefaultQueryPanel getQueryPanel(DataMap dataMap, int queryEntityID) {

		return new ChargeCodeQueryPanel(dataMap, LayoutMapManager.getLayoutMap(queryEntityID), this);		
	}
	


}
