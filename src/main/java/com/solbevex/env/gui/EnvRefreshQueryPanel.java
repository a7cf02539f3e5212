/*
 * Builds the search-criteria panel for environment refresh records: a grid of labeled inputs sits
 * at the top, with a filler panel below it. The constructor first creates the inputs in
 * createQueryParamPanel. setupGuiDataLink then gathers five of them into screenComponents, whose
 * order matches initializeComponents entry by entry, so the two arrays must change together. The
 * query selector combo is kept out of that array and exposed on its own. refresh reloads the
 * status choices while the session is marked busy.
 */
package com.solbevex.env.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.UserAutoCompTextField;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingConstants;

public class EnvRefreshQueryPanel extends CLPanel {

	// Query Objects
	private CLTextField groupTextField;
	private UserAutoCompTextField createdByAutoCompTF;
	private CLComboBox statusComboBox;
    private CLAutoCompTextField refreshedEnvAutoCompTF;
    private CLAutoCompTextField fromEnvAutoCompTF;
	/**
	 * Public and left out of screenComponents, so callers reach the query selector directly rather
	 * than through the criteria array.
	 */
	public CLComboBox queryComboBox;
	
	/**
	 * Null until setupGuiDataLink runs; element i pairs with initializeComponents[i] when criteria
	 * are filled or read.
	 */
	public CLCommonGuiMethods[] screenComponents;

	public EnvRefreshQueryPanel() {
		setLayout(new BorderLayout(0, 0));

		CLPanel fillerPanel = new CLPanel();
		fillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		fillerPanel.setCLBackground(3);
		// The filler takes the Center slot, so it absorbs spare height and the criteria grid in
		// North keeps its preferred height.
		add("Center", fillerPanel);

		// The fields must exist before setupGuiDataLink copies them into the array; called the
		// other way round, the array would hold nulls and the loop below would throw.
		add("North", createQueryParamPanel());
		setupGuiDataLink();
		// Every entry is cast to CLAutoLocking, so any component added to screenComponents must
		// implement it or construction fails with a ClassCastException.
		for (int i = 0; i < screenComponents.length; i++)
			((CLAutoLocking) screenComponents[i]).setAutoLockingEnabled(true);
	}

	private CLPanel createQueryParamPanel() {
		CLPanel queryParamPanel = new CLPanel();
		queryParamPanel.setLayout(new GridBagLayout());
		// Each label gets weight 1 and each input gets weight 20, so extra width goes mostly to
		// the inputs; a constraint with gridwidth REMAINDER ends a row, giving two label/input
		// pairs per row: group/query, created-by/status, refreshed/from environment.
		queryParamPanel.setBevelStyle(1);

		CLLabel label = new CLLabel(ResourceUtil.getValue("KENV_Resources", "REFRESH_GROUP_PROMPT.TXT"));
		label.setComponentID("ErWbQyRefreshGrp");
		label.setHorizontalAlignment(SwingConstants.RIGHT);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 0, 2);
		queryParamPanel.add(label, constraints);

		groupTextField = new CLTextField();
		groupTextField.setLengthConstraintEnabled(true);
		// Input is capped at 80 characters.
		groupTextField.setLengthConstraint(80);
		// The input reuses its label's component ID, so each label/input pair shares one
		// identifier.
		groupTextField.setComponentID(label.getComponentID()); 
		
		
		constraints = new GridBagConstraints();
		constraints.weightx = 20.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 0, 2);
		queryParamPanel.add(groupTextField, constraints);
		
		label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"));
		label.setComponentID("ErWbQyQuery");
		label.setHorizontalAlignment(SwingConstants.RIGHT);

		constraints = new GridBagConstraints();
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 0, 2);
		queryParamPanel.add(label, constraints);

		queryComboBox = new CLComboBox();
		queryComboBox.setComponentID(label.getComponentID()); 
	
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 20.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 0, 2);
		queryParamPanel.add(queryComboBox, constraints);
		
		label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "CREATED_BY_PROMPT.TXT"));
		label.setComponentID("ErWbQyCreatedBy");
		label.setHorizontalAlignment(SwingConstants.RIGHT);

		constraints = new GridBagConstraints();
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 0, 2);
		queryParamPanel.add(label, constraints);

		// The user autocomplete is tied to its label and looks up values through the session's
		// system plugin, the same wiring the two environment fields below get.
		createdByAutoCompTF = new UserAutoCompTextField();
		createdByAutoCompTF.setComponentID(label.getComponentID()); 
		createdByAutoCompTF.setCompName(label.getComponentID()); 
		createdByAutoCompTF.setPlugin(SessionManager.sysPlugin);
		createdByAutoCompTF.setLabelName(label);

		constraints = new GridBagConstraints();
		constraints.weightx = 20.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 0, 2);
		queryParamPanel.add(createdByAutoCompTF, constraints);
		
		label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "STATUS_PROMPT.TXT"));
		label.setComponentID("ErWbQyStatus");
		label.setHorizontalAlignment(SwingConstants.RIGHT);

		constraints = new GridBagConstraints();
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 0, 2);
		queryParamPanel.add(label, constraints);

		statusComboBox = new CLComboBox();
		statusComboBox.setComponentID(label.getComponentID()); 

		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 20.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 0, 2);
		queryParamPanel.add(statusComboBox, constraints);

		label = new CLLabel(ResourceUtil.getValue("KENV_Resources", "REFRESHED_ENV_PROMPT.TXT"));
		label.setComponentID("ErWbQyRefreshedEnv");
		label.setHorizontalAlignment(SwingConstants.RIGHT);

		constraints = new GridBagConstraints();
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 0, 2);
		queryParamPanel.add(label, constraints);

		refreshedEnvAutoCompTF = new CLAutoCompTextField();
		refreshedEnvAutoCompTF.setComponentID(label.getComponentID()); 
		refreshedEnvAutoCompTF.setCompName(label.getComponentID()); 
		refreshedEnvAutoCompTF.setPlugin(SessionManager.sysPlugin);
		refreshedEnvAutoCompTF.setLabelName(label);

		constraints = new GridBagConstraints();
		constraints.weightx = 20.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 0, 2);
		queryParamPanel.add(refreshedEnvAutoCompTF, constraints);

		label = new CLLabel(ResourceUtil.getValue("KENV_Resources", "FROM_ENV_PROMPT.TXT"));
		label.setComponentID("ErWbQyFromEnv");
		label.setHorizontalAlignment(SwingConstants.RIGHT);

		constraints = new GridBagConstraints();
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 0, 2);
		queryParamPanel.add(label, constraints);

		fromEnvAutoCompTF = new CLAutoCompTextField();
		fromEnvAutoCompTF.setComponentID(label.getComponentID()); 
		fromEnvAutoCompTF.setCompName(label.getComponentID()); 
		fromEnvAutoCompTF.setPlugin(SessionManager.sysPlugin);
		fromEnvAutoCompTF.setLabelName(label);

		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 20.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 0, 2);
		queryParamPanel.add(fromEnvAutoCompTF, constraints);

		
		// Status choices are loaded under the ALL code string, which is then set as the starting
		// value, matching the last entry of initializeComponents.
		ValidationManager.load(statusComboBox, TextConstants.ALL_CODESTRING);
		statusComboBox.setData(TextConstants.ALL_CODESTRING);

		return queryParamPanel;
	}

	/**
	 * Call this to load up all the latest validation data.
	 */
	public void refresh() {
		SessionManager.setBusy(true);
		ValidationManager.refresh(statusComboBox, TextConstants.ALL_CODESTRING);
		SessionManager.setBusy(false);
	}
	/**
	 * Rebuilds the array from the current field references, so it must run after
	 * createQueryParamPanel; the order here (group, created by, refreshed env, from env, status)
	 * fixes the meaning of each index.
	 */
	public void setupGuiDataLink() {
	    screenComponents = new CLCommonGuiMethods[] { 
	    	groupTextField,
			createdByAutoCompTF,
			refreshedEnvAutoCompTF,
			fromEnvAutoCompTF,
			statusComboBox
        };
	}	
	
	/**
	 * Default criteria, one per screenComponents slot: blank for the four text and autocomplete
	 * inputs, ALL for the status combo.
	 */
	public static final Object[] initializeComponents = new Object[] {
			DBConstants.BLANK_CS,
			DBConstants.BLANK_CS,
			DBConstants.BLANK_CS,
			DBConstants.BLANK_CS,
			TextConstants.ALL_CODESTRING
		};
}
