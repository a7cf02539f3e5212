/*
 * Builds a Swing form for querying workflows and hands its current values to callers as a
 * parameter map. A bevelled grid-bag panel at the top holds label and field pairs for query name,
 * workflow name, product scope, the enabled, sub-workflow and release-distribution flags, and
 * description, while an empty filler panel takes the rest of the space. The constructor lays out
 * every component, then registers six input fields in screenComponents, turns on auto-locking, and
 * loads the three flag combo boxes with their choices. clearQuery puts those inputs back to their
 * starting values, and getParameters reads them into a map keyed by parameter name.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.gui.QueryPanel;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;
import javax.swing.SwingConstants;

public class WorkflowQueryPanel extends QueryPanel
{

	public WorkflowQueryPanel()
	{

		// With a zero-gap BorderLayout the form sits at the top at its preferred height, and the
		// filler added to the centre absorbs all remaining space.
		setLayout (new BorderLayout (0, 0));
		setVisible(true);
		setSize(405,305);

		innerPanel = new CLPanel();
		innerPanel.setBevelStyle( 1);
		GridBagLayout gridBagLayout = new GridBagLayout();
		innerPanel.setLayout( gridBagLayout);
		// The BorderLayout replaces these bounds at layout time, so they only describe the
		// starting geometry: a 60-pixel strip at the top of the 405x305 panel.
		innerPanel.setBounds(0,0,405,60);
		add("North", innerPanel);

		query = new CLLabel();
		query.setText( ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"));
		// Each label reuses the component ID of the field it describes, which pairs the two.
		query.setComponentID("WfWbQpQuerynamecombobox");
		query.setHorizontalAlignment( SwingConstants.RIGHT);
		// A label gets no gridwidth, so it takes the next cell in the current row, and with no
		// weightx it stays at its preferred width.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3,0,0,3);
		((GridBagLayout)innerPanel.getLayout()).setConstraints(query, gbc);
		innerPanel.add( query);

		queryNameComboBox = new CLComboBox();
		queryNameComboBox.setComponentID("WfWbQpQuerynamecombobox");
		gbc = new GridBagConstraints();
		// REMAINDER ends the row, so the query label and this combo form the first row of the
		// grid.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3,3,3,3);
		((GridBagLayout)innerPanel.getLayout()).setConstraints(queryNameComboBox, gbc);
		innerPanel.add( queryNameComboBox);

		wfNameLabel = new CLLabel();
		wfNameLabel.setComponentID("WfWbQpWfnametextfield");
		wfNameLabel.setText( ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_NAME_PROMPT.TXT"));
		wfNameLabel.setHorizontalAlignment( SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3,3,3,3);
		((GridBagLayout)innerPanel.getLayout()).setConstraints(wfNameLabel, gbc);
		innerPanel.add( wfNameLabel);

		wfNameTextField = new CLTextField();
		wfNameTextField.setComponentID("WfWbQpWfnametextfield");
		wfNameTextField.setLengthConstraintEnabled(true);
		// Workflow names are held to a length constraint of 150, and descriptions further down to
		// 240.
		wfNameTextField.setLengthConstraint(150);
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 10.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3,3,3,3);
		((GridBagLayout)innerPanel.getLayout()).setConstraints(wfNameTextField, gbc);
		innerPanel.add( wfNameTextField);

		productScopeLabel = new CLLabel();
		productScopeLabel.setComponentID("WfWbQpProductscope");
		productScopeLabel.setText( ResourceUtil.getValue("KWFL_Resources", "PRODUCT_SCOPE_LABEL.TXT"));
		productScopeLabel.setHorizontalAlignment( SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3,3,3,3);
		((GridBagLayout)innerPanel.getLayout()).setConstraints(productScopeLabel, gbc);
		innerPanel.add( productScopeLabel);

		productScopeCB = new CLComboBox();
		productScopeCB.setComponentID("WfWbQpProductscope");
		// The product scope list is loaded before layout, and clearQuery later selects index 0
		// (ALL_PRODUCTS), so the first loaded entry is the one restored on clear.
		ValidationManager.refresh( productScopeCB);
		gbc = new GridBagConstraints();
		// Without REMAINDER this combo shares a row with the enabled label and choice, so row
		// three reads: scope label, scope combo, enabled label, enabled choice. Both combos weigh
		// 7.0, so spare width is split evenly between them.
		gbc.weightx = 7.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3,3,3,3);
		((GridBagLayout)innerPanel.getLayout()).setConstraints(productScopeCB, gbc);
		innerPanel.add( productScopeCB);

		enabledLabel = new CLLabel();
		enabledLabel.setComponentID("WfWbQpEnabledchoice");
		enabledLabel.setText( ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
		enabledLabel.setHorizontalAlignment( SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3,3,3,3);
		((GridBagLayout)innerPanel.getLayout()).setConstraints(enabledLabel, gbc);
		innerPanel.add( enabledLabel);

		enabledChoice = new CLComboBox();
		enabledChoice.setComponentID("WfWbQpEnabledchoice");
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 7.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3,3,3,3);
		((GridBagLayout)innerPanel.getLayout()).setConstraints(enabledChoice, gbc);
		innerPanel.add( enabledChoice);

		subWorkflowLabel = new CLLabel();
		subWorkflowLabel.setComponentID("WfWbQpSubWorkflowchoice");
		subWorkflowLabel.setText( ResourceUtil.getValue("KWFL_Resources", "SUBWORKFLOW_PROMPT.TXT"));
		subWorkflowLabel.setHorizontalAlignment( SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3,3,3,3);
		((GridBagLayout)innerPanel.getLayout()).setConstraints(subWorkflowLabel, gbc);
		innerPanel.add( subWorkflowLabel);

		subWorkflowChoice = new CLComboBox();
		subWorkflowChoice.setComponentID("WfWbQpSubWorkflowchoice");
		gbc = new GridBagConstraints();
		// This row follows the same pattern, sharing with the release-distribution pair, and both
		// combos weigh 10.0 so they grow equally.
		gbc.weightx = 10.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3,3,3,3);
		((GridBagLayout)innerPanel.getLayout()).setConstraints(subWorkflowChoice, gbc);
		innerPanel.add( subWorkflowChoice);

		useInReleaseDistributionsLabel = new CLLabel();
		useInReleaseDistributionsLabel.setComponentID("WfWbQpuseInReleaseDistributionschoice");
		useInReleaseDistributionsLabel.setText( ResourceUtil.getValue("KWFL_Resources", "USE_IN_RELEASE_DIST_FLAG_LABEL.TXT"));
		useInReleaseDistributionsLabel.setHorizontalAlignment( SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3,3,3,3);
		((GridBagLayout)innerPanel.getLayout()).setConstraints(useInReleaseDistributionsLabel, gbc);
		innerPanel.add( useInReleaseDistributionsLabel);

		useInReleaseDistributionsChoice = new CLComboBox();
		useInReleaseDistributionsChoice.setComponentID("WfWbQpuseInReleaseDistributionschoice");
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 10.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3,3,3,3);
		((GridBagLayout)innerPanel.getLayout()).setConstraints(useInReleaseDistributionsChoice, gbc);
		innerPanel.add( useInReleaseDistributionsChoice);

		descriptionLabel = new CLLabel();
		descriptionLabel.setComponentID("WfWbQpDescriptiontextfield");
		descriptionLabel.setText( ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"));
		descriptionLabel.setHorizontalAlignment( SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3,3,3,3);
		((GridBagLayout)innerPanel.getLayout()).setConstraints(descriptionLabel, gbc);
		innerPanel.add( descriptionLabel);

		descriptionTextField = new CLTextField();
		descriptionTextField.setComponentID("WfWbQpDescriptiontextfield");
		descriptionTextField.setLengthConstraintEnabled(true);
		descriptionTextField.setLengthConstraint(240);
		gbc = new GridBagConstraints();
		// The description pair forms the fifth and last row of the grid.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 10.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3,3,3,3);
		((GridBagLayout)innerPanel.getLayout()).setConstraints(descriptionTextField, gbc);
		innerPanel.add( descriptionTextField);

		fillerPanel = new CLPanel();
		fillerPanel.setCLBackground( 3);
		fillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		fillerPanel.setBounds(0,60,405,245);
		add("Center", fillerPanel);

		// This must run after every field has been created, because the array captures the current
		// field references and would otherwise hold nulls.
		setupGuiDataLink();

		// Auto-locking covers seven inputs, including the query name combo, which is not in
		// screenComponents.
		queryNameComboBox.setAutoLockingEnabled(true);
		wfNameTextField.setAutoLockingEnabled(true);
		productScopeCB.setAutoLockingEnabled(true);
		descriptionTextField.setAutoLockingEnabled(true);
		enabledChoice.setAutoLockingEnabled(true);
		subWorkflowChoice.setAutoLockingEnabled(true);
		useInReleaseDistributionsChoice.setAutoLockingEnabled(true);

		// Each flag combo gets the same treatment, so what getParameters reads for the three flags
		// comes from identically configured beans.
		setupEnabledFlagChoices();
		setupSubWorkflowFlagChoices();
		setupUseInReleaseDistFlagChoices();

	}

	/**
	 * screenComponents is public and lists the six inputs that getParameters also reads.
	 */
	public void setupGuiDataLink()
	{
		screenComponents = (new CLCommonGuiMethods[]
		{
			wfNameTextField, productScopeCB, descriptionTextField, enabledChoice, subWorkflowChoice, useInReleaseDistributionsChoice
		});
	}

	private final void setupEnabledFlagChoices()
	{
		// The list is loaded from TextConstants.ALL_CODESTRING before selectDefault, because the
		// default can only be picked once entries exist. The return type set afterwards governs
		// what getData hands back for this combo.
		ValidationManager.load(enabledChoice, TextConstants.ALL_CODESTRING);
		enabledChoice.selectDefault();
		enabledChoice.setReturnType(1);
	}

	private final void setupSubWorkflowFlagChoices()
	{
		ValidationManager.load(subWorkflowChoice, TextConstants.ALL_CODESTRING);
		subWorkflowChoice.selectDefault();
		subWorkflowChoice.setReturnType(1);
	}

	private final void setupUseInReleaseDistFlagChoices()
	{
		ValidationManager.load(useInReleaseDistributionsChoice, TextConstants.ALL_CODESTRING);
		useInReleaseDistributionsChoice.selectDefault();
		useInReleaseDistributionsChoice.setReturnType(1);
	}

	/**
	 * Text fields are emptied, the three flag combos return to their loaded default, and product
	 * scope goes back to index 0. The query name combo is left as it is.
	 */
	public void clearQuery()
	{
		wfNameTextField.setText("");
		enabledChoice.selectDefault();
		subWorkflowChoice.selectDefault();
		descriptionTextField.setText("");
		productScopeCB.setSelectedIndex(ALL_PRODUCTS);
		useInReleaseDistributionsChoice.selectDefault();
	}

	/**
	 * Each call builds a fresh HashMap with six fixed keys. Every value is whatever the field's
	 * getData returns at that moment, and empty fields still get a key.
	 */
	public Map getParameters()
	{
		Map params = new HashMap();
		params.put("workflowName", wfNameTextField.getData());
		params.put("productScope", productScopeCB.getData());
		params.put("enabledFlag", enabledChoice.getData());
		params.put("subWorkflowFlag", subWorkflowChoice.getData());
		params.put("useInReleaseDistFlag", useInReleaseDistributionsChoice.getData());
		params.put("description", descriptionTextField.getData());
		return params;
	}

	CLPanel innerPanel;
	CLLabel wfNameLabel;
	CLTextField wfNameTextField;
	CLLabel productScopeLabel;
	CLComboBox productScopeCB;
	CLLabel descriptionLabel;
	CLTextField descriptionTextField;
	CLPanel fillerPanel;
	CLLabel query;
	CLComboBox queryNameComboBox;
	CLLabel enabledLabel;
	CLComboBox enabledChoice;
	CLLabel subWorkflowLabel;
	CLComboBox subWorkflowChoice;
	CLComboBox useInReleaseDistributionsChoice;
	CLLabel useInReleaseDistributionsLabel;
	public CLCommonGuiMethods[] screenComponents;
	/**
	 * Index into productScopeCB's list that clearQuery selects, which is the first loaded entry.
	 */
	private static int ALL_PRODUCTS = 0;
}
