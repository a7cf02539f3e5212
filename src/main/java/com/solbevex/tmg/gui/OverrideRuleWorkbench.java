/*
 * Workbench for override rules that keeps DefaultWorkbench's behaviour, relabels its two New
 * buttons and supplies its own query panel.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.LayoutMapManager;
import com.solbevex.core.gui.DefaultQueryPanel;
import com.solbevex.core.gui.DefaultWorkbench;

public class OverrideRuleWorkbench extends DefaultWorkbench {

	/**
	 * The two-argument form sets canDelete to true.
	 */
	public OverrideRuleWorkbench(int queryEntityID, int entityID) {
		this(queryEntityID, entityID, true);
	}

	public OverrideRuleWorkbench(int queryEntityID, int entityID, boolean canDelete) {
		super(queryEntityID, entityID, canDelete);

		setNewButtonLabel("KNTA_Resources", "NEW_OVERRIDE_RULE_BT_RESULTS_PANEL.TXT");
		setNewEntityButtonLabel("KNTA_Resources", "NEW_OVERRIDE_RULE_BT_QUERY_PANEL.TXT");
	}


	/**
	 * Builds the query panel from the layout map registered under queryEntityID, which
	 * OverrideRuleScreen passes as 263.
	 */
	protected DefaultQueryPanel getQueryPanel(DataMap dataMap, int queryEntityID) {
		return new OverrideRuleQueryPanel(dataMap, LayoutMapManager.getLayoutMap(queryEntityID), this);
	}

}
