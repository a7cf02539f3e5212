/*
 * Builds a Swing form of request query criteria and turns what the user enters into query input.
 * The constructor lays out labels and fields on a grid, sets their prompts, wires listeners and
 * auto-lock, and then resets every field through initComponents. getParameters later reads each
 * field's data into a map under fixed keys, and the token methods expose the request type field
 * through tvpSupport. Changing the request type reloads the sub type choices through
 * RequestTypeInfoBoss, and refresh reloads the combo boxes while keeping the user's selections.
 * After each reload the shared ALL entry is padded to the width of the longest combo item.
 */
package com.solbevex.crt.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.AdvancedQueryBuilder;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLDateQueryPanel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.EntityQueryPanel;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.gui.beans.UserAutoCompTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeFetcher;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MeaningFetcher;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.MutableCodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.core.util.VPCacheManager;
import com.solbevex.crt.applet.RequestTypeInfoBoss;
import com.solbevex.crt.packet.RequestTypeSubInfoPacket;
import com.solbevex.crt.util.RequestCodeString;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.swing.SwingConstants;

/**
 * Serves as its own listener for request type edits and focus loss, and as a token provider by
 * delegating to tvpSupport; queryContainerType, fixed at construction, decides whether the query
 * name row exists.
 */
public class RequestQueryPanel extends CLPanel implements FocusListener, CLAutoCompTextListener, AdvancedQueryBuilder, TokenValueProvider,
		EntityQueryPanel {
	/**
	 * Top region of the panel, with every criteria control placed in its GridBagLayout; in rows 0
	 * to 4, labels sit in columns 0, 2 and 4 with weight 1 and fields in columns 1, 3 and 5 with
	 * weight 5, so each field gets five sixths of its pair's extra width.
	 */
	CLPanel queryRequestPanel;

	CLLabel queryNameLabel;

	CLComboBox queryNameComboBox;

	CLLabel requestLabel;

	CLTextField requestTextField;

	CLLabel requestTypeLabel;

	CLAutoCompTextField requestTypeAutoCompTF;

	CLLabel statusLabel;

	CLAutoCompTextField statusAutoCompTF;

	CLLabel createByLabel;

	UserAutoCompTextField createByAutoCompTF;

	CLLabel deptLabel;

	CLComboBox deptComboBox;

	CLLabel requestSubTypeLabel;

	CLComboBox requestSubTypeComboBox;

	CLLabel priorityLabel;

	CLComboBox priorityComboBox;

	CLLabel moduleLabel;

	CLAutoCompTextField moduleAutoCompTF;

	CLLabel workflowLabel;

	CLAutoCompTextField workflowAutoCompTF;

	CLLabel linkedProjectTaskLabel;

	CLAutoCompTextField linkedProjectTaskAutoCompTF;

	CLLabel assignedToUserLabel;

	UserAutoCompTextField assignedToUserAutoCompTF;

	CLLabel assignedToGroupLabel;

	CLAutoCompTextField assignedToGroupAutoCompTF;

	CLLabel contactLabel;

	CLAutoCompTextField contactNameAutoCompTF;

	CLLabel projectLabel;

	CLAutoCompTextField projectAutoCompTF;

	CLLabel searchLabel;

	CLTextField searchTextField;

	CLPanel datePanel;

	CLLabel includeClosedRequestsLabel;

	CLYesNoBG includeCloseRequestsYesNoBG;

	CLLabel eligibleRequestsLabel;

	CLYesNoBG eligibleRequestsYesNoBG;

	/**
	 * Fills the BorderLayout center below the criteria grid, so extra panel height goes here and
	 * not into the grid rows.
	 */
	CLPanel fillerPanel;

	CLLabel companyLabel;

	CLAutoCompTextField companyAutoCompTF;

	/**
	 * Owns the four date sub-fields taken from it in the constructor; the panel and each sub-field
	 * are separate entries in screenComponents and getParameters.
	 */
	CLDateQueryPanel dateQueryPanel;

	CLDateTextField fromDateTextField;

	CLDateTextField toDateTextField;

	CLTextField dateNoTextField;

	CLComboBox dateTypeComboBox;

	CLPanel queryComboBoxContainer;

	/**
	 * Joins the two yes/no groups into one screen component whose data holds one entry per group.
	 */
	CustomComponent customComponent;

	/**
	 * Adds a user restriction value to the parameters; it has no widget, only data.
	 */
	DummyRestrictionComp dummyRestriction;
	/**
	 * Supplies the sub type data used by setupRequestTypeInfo; refresh clears its cached data
	 * before reloading.
	 */
	protected RequestTypeInfoBoss requestTypeInfoBoss;

	/**
	 * Defaults to the workbench layout, which includes the query name row.
	 */
	public RequestQueryPanel() {
		this(REQUEST_WB);
	}

	/**
	 * Builds and wires the form in a fixed order. type is stored first because the layout and
	 * label code branch on it; any value other than REQUEST_WB leaves the query name label, combo
	 * box and container null.
	 */
	public RequestQueryPanel(int type) {
		this.queryContainerType = type;

		setLayout(new BorderLayout(0, 0));

		// These sizes and the setBounds calls below are only starting values; the BorderLayout and
		// GridBagLayout set the children's bounds when the panel is laid out.
		setSize(599, 329);

		queryRequestPanel = new CLPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		queryRequestPanel.setLayout(gridBagLayout);

		queryRequestPanel.setBounds(0, 0, 599, 222);
		add("North", queryRequestPanel);

		// begins query name label and query name combo box
		if (this.queryContainerType == REQUEST_WB) {
			// The query name pair fills columns 4 and 5 of row 0; the combo box sits at the top of
			// a BorderLayout container so it keeps its preferred height inside the grid cell.
			queryNameLabel = new CLLabel();
			queryNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			queryNameLabel.setBounds(405, 11, 79, 15);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 4;
			gbc.gridy = 0;
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 2, 0, 2);
			((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(queryNameLabel, gbc);
			queryRequestPanel.add(queryNameLabel);

			queryNameComboBox = new CLComboBox();
			queryNameComboBox.setComponentID("IsWbQyQueryname");

			queryComboBoxContainer = new CLPanel();
			queryComboBoxContainer.setLayout(new BorderLayout(0, 0));
			queryComboBoxContainer.add(queryNameComboBox, BorderLayout.NORTH);
			gbc = new GridBagConstraints();
			gbc.gridx = 5;
			gbc.gridy = 0;
			gbc.weightx = 5;
			gbc.weighty = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(1, 2, 0, 2);
			((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(queryComboBoxContainer, gbc);
			queryRequestPanel.add(queryComboBoxContainer);
		}

		// end query name label and query name combo box
		// begins request label, request input textbox
		requestLabel = new CLLabel();
		requestLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// gbc is reused for each later control, but it is always replaced by a new
		// GridBagConstraints, so no setting from one control carries over to the next.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(requestLabel, gbc);
		queryRequestPanel.add(requestLabel);

		requestTextField = new CLTextField();
		requestTextField.setComponentID("IsWbQyIssue");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 5;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(requestTextField, gbc);
		queryRequestPanel.add(requestTextField);

		requestTypeLabel = new CLLabel();
		requestTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(requestTypeLabel, gbc);
		queryRequestPanel.add(requestTypeLabel);

		requestTypeAutoCompTF = new CLAutoCompTextField();
		requestTypeAutoCompTF.setComponentID("IsWbQyIssuetype");
		// Several request types can be entered; setupRequestTypeInfo then disables the sub type
		// combo, and MultiCodeFetcher joins the selected codes with commas.
		requestTypeAutoCompTF.setMulti(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 5;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(requestTypeAutoCompTF, gbc);
		queryRequestPanel.add(requestTypeAutoCompTF);

		createByLabel = new CLLabel();
		createByLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(createByLabel, gbc);
		queryRequestPanel.add(createByLabel);

		createByAutoCompTF = new UserAutoCompTextField();
		createByAutoCompTF.setComponentID("IsWbQyCreatedBy");
		gbc = new GridBagConstraints();
		gbc.gridx = 5;
		gbc.gridy = 1;
		gbc.weightx = 5;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(createByAutoCompTF, gbc);
		queryRequestPanel.add(createByAutoCompTF);

		// begin department combo box
		deptLabel = new CLLabel();
		deptLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(deptLabel, gbc);
		queryRequestPanel.add(deptLabel);
		// if Department is not chosen the code and meaning is an "All" CodeString
		deptComboBox = new CLComboBox();
		deptComboBox.setComponentID("IsWbQyDepartment");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 5;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(deptComboBox, gbc);
		queryRequestPanel.add(deptComboBox);
		// end department combo box

		// begin request sub type label and combo box
		requestSubTypeLabel = new CLLabel();
		requestSubTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(requestSubTypeLabel, gbc);
		queryRequestPanel.add(requestSubTypeLabel);

		// No items are loaded here; the sub type combo gets its items only when
		// setupRequestTypeInfo runs after a request type change or a refresh.
		requestSubTypeComboBox = new CLComboBox();
		requestSubTypeComboBox.setComponentID("IsWbQyIssuesubtype");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.weightx = 5;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(requestSubTypeComboBox, gbc);
		queryRequestPanel.add(requestSubTypeComboBox);
		// end request sub type label and combo box

		// begin priority label and combobox
		priorityLabel = new CLLabel();
		priorityLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		gbc = new GridBagConstraints();
		// Grid position follows gridy and not the order of adding, so priority lands in row 3,
		// below workflow in row 2, even though workflow is added after it.
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(priorityLabel, gbc);
		queryRequestPanel.add(priorityLabel);

		priorityComboBox = new CLComboBox();
		priorityComboBox.setComponentID("IsWbQyPriority");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 5;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(priorityComboBox, gbc);
		queryRequestPanel.add(priorityComboBox);

		// end priority label and combobox

		// begin module label and autocomplete textfied
		moduleLabel = new CLLabel();
		moduleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 4;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(moduleLabel, gbc);
		queryRequestPanel.add(moduleLabel);

		moduleAutoCompTF = new CLAutoCompTextField();
		moduleAutoCompTF.setComponentID("IsWbQyModule");
		gbc = new GridBagConstraints();
		gbc.gridx = 5;
		gbc.gridy = 4;
		gbc.weightx = 5;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(moduleAutoCompTF, gbc);
		queryRequestPanel.add(moduleAutoCompTF);

		// begin workflow label and autocomplete textfied
		workflowLabel = new CLLabel();
		workflowLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(workflowLabel, gbc);
		queryRequestPanel.add(workflowLabel);

		workflowAutoCompTF = new CLAutoCompTextField();
		workflowAutoCompTF.setComponentID("IsWbQyWorkflow");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 5;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(workflowAutoCompTF, gbc);
		queryRequestPanel.add(workflowAutoCompTF);

		// begin linkedProjectLabel label and autocomplete textfied
		linkedProjectTaskLabel = new CLLabel();
		linkedProjectTaskLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(linkedProjectTaskLabel, gbc);
		queryRequestPanel.add(linkedProjectTaskLabel);

		linkedProjectTaskAutoCompTF = new CLAutoCompTextField();
		linkedProjectTaskAutoCompTF.setComponentID("IsWbQyLinkedProjectTask");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 2;
		gbc.weightx = 5;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(linkedProjectTaskAutoCompTF, gbc);
		queryRequestPanel.add(linkedProjectTaskAutoCompTF);

		// begin assigned to user label and autocomplete controls
		assignedToUserLabel = new CLLabel();
		assignedToUserLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(assignedToUserLabel, gbc);
		queryRequestPanel.add(assignedToUserLabel);

		assignedToUserAutoCompTF = new UserAutoCompTextField();
		assignedToUserAutoCompTF.setComponentID("IsWbQyAssignedto");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.weightx = 5;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(assignedToUserAutoCompTF, gbc);
		queryRequestPanel.add(assignedToUserAutoCompTF);

		// begin assigned to group label and autocomplete controls
		assignedToGroupLabel = new CLLabel();
		assignedToGroupLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 4;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(assignedToGroupLabel, gbc);
		queryRequestPanel.add(assignedToGroupLabel);

		assignedToGroupAutoCompTF = new CLAutoCompTextField();
		assignedToGroupAutoCompTF.setComponentID("IsWbQyAssignedtogroup");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 4;
		gbc.weightx = 5;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(assignedToGroupAutoCompTF, gbc);
		queryRequestPanel.add(assignedToGroupAutoCompTF);

		// begin contact label and autocomplete textfied
		contactLabel = new CLLabel();
		contactLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(contactLabel, gbc);
		queryRequestPanel.add(contactLabel);

		contactNameAutoCompTF = new CLAutoCompTextField();
		contactNameAutoCompTF.setComponentID("IsWbQyContact");
		gbc = new GridBagConstraints();
		gbc.gridx = 5;
		gbc.gridy = 2;
		gbc.weightx = 5;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(contactNameAutoCompTF, gbc);
		queryRequestPanel.add(contactNameAutoCompTF);

		// begin project label and autocompleteControls
		projectLabel = new CLLabel();
		projectLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(projectLabel, gbc);
		queryRequestPanel.add(projectLabel);

		projectAutoCompTF = new CLAutoCompTextField();
		projectAutoCompTF.setComponentID("IsWbQyProject");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 3;
		gbc.weightx = 5;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(projectAutoCompTF, gbc);
		queryRequestPanel.add(projectAutoCompTF);

		// begin company label and autocomplete textfied
		companyLabel = new CLLabel();
		companyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(companyLabel, gbc);
		queryRequestPanel.add(companyLabel);

		companyAutoCompTF = new CLAutoCompTextField();
		companyAutoCompTF.setComponentID("IsWbQyCompany");
		gbc = new GridBagConstraints();
		gbc.gridx = 5;
		gbc.gridy = 3;
		gbc.weightx = 5;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(companyAutoCompTF, gbc);
		queryRequestPanel.add(companyAutoCompTF);

		// begin keywords label and input textfied
		searchLabel = new CLLabel();
		searchLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(searchLabel, gbc);
		queryRequestPanel.add(searchLabel);

		searchTextField = new CLTextField();
		searchTextField.setComponentID("IsWbQyKeywords");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 5;
		// The keywords field spans columns 1 to 5 of row 5, and its weight of 20 lets it take most
		// of the extra width in that row.
		gbc.gridwidth = 5;
		gbc.weightx = 20;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(searchTextField, gbc);
		queryRequestPanel.add(searchTextField);

		// begin date panel
		datePanel = new CLPanel();
		// The date panel spans all six columns of row 8 with no insets; the date query panel is
		// added to its center near the end of the constructor.
		datePanel.setBevelStyle(2);
		datePanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "DATES_PANEL_TITLE.TXT"));
		datePanel.setComponentID("Dates");
		datePanel.setLayout(new BorderLayout(0, 0));
		datePanel.setBounds(2, 162, 595, 27);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 8;
		gbc.gridwidth = 6;
		gbc.weightx = 10;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(datePanel, gbc);
		queryRequestPanel.add(datePanel);

		// a label and yes/no buttons to determine
		// if closed requests are included
		includeClosedRequestsLabel = new CLLabel();
		includeClosedRequestsLabel.setVerticalAlignment(SwingConstants.TOP);
		includeClosedRequestsLabel.setText(ResourceUtil.getValue("KNTA_Resources", "INCLUDE_CLOSED_REQUESTS_PROMPT.TXT"));
		includeClosedRequestsLabel.setComponentID("IsWbQyIncludeClosedIssues");
		includeClosedRequestsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		includeClosedRequestsLabel.setBounds(6, 7, 130, 15);
		// Row 7 has no weights: the include-closed label spans columns 0 and 1, its yes/no group
		// sits in column 2, and the eligible pair uses columns 3 and 4.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(includeClosedRequestsLabel, gbc);
		queryRequestPanel.add(includeClosedRequestsLabel);

		includeCloseRequestsYesNoBG = new CLYesNoBG();
		includeCloseRequestsYesNoBG.setComponentID("IsWbQyIncludeClosedIssues");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 7;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(includeCloseRequestsYesNoBG, gbc);
		queryRequestPanel.add(includeCloseRequestsYesNoBG);

		// a label and yes/no buttons to determine
		// if only eligible requests are shown
		eligibleRequestsLabel = new CLLabel();
		eligibleRequestsLabel.setVerticalAlignment(SwingConstants.TOP);
		eligibleRequestsLabel.setText(ResourceUtil.getValue("KCRT_Resources", "ONLY_ELIGIBLE_REQUEST.TXT"));
		eligibleRequestsLabel.setComponentID("IsWbQyEligibleIssues");
		eligibleRequestsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		eligibleRequestsLabel.setBounds(6, 7, 130, 15);
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 7;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(eligibleRequestsLabel, gbc);
		queryRequestPanel.add(eligibleRequestsLabel);

		eligibleRequestsYesNoBG = new CLYesNoBG();
		eligibleRequestsYesNoBG.setComponentID("IsWbQyEligibleIssues");
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 7;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(eligibleRequestsYesNoBG, gbc);
		queryRequestPanel.add(eligibleRequestsYesNoBG);

		// begin filler Panel, the ending of the panel
		fillerPanel = new CLPanel();
		fillerPanel.setCLBackground(3);
		fillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		fillerPanel.setBounds(0, 222, 599, 107);
		add("Center", fillerPanel);

		statusLabel = new CLLabel();
		statusLabel.setVerticalAlignment(SwingConstants.TOP);
		statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(statusLabel, gbc);
		queryRequestPanel.add(statusLabel);

		// multi-select status field; falls back to all statuses if the validation SQL cannot be fetched
		statusAutoCompTF = new CLAutoCompTextField();
		statusAutoCompTF.setComponentID("IsWbQyStatus");
		statusAutoCompTF.setMulti(true);
		// Registered here, but the token sources behind this panel exist only after
		// setupTokenDataLink, which is the last constructor step.
		statusAutoCompTF.addTokenValueProvider(this);

		// Only RemoteException and AppException fall back to the fixed query; any other exception
		// from the lookup leaves the constructor.
		try {
			statusAutoCompTF.setValidationSQL(SessionManager.sysPlugin.getValidationSQL(statusAutoCompTF.getComponentID()));
		} catch (RemoteException re) {
			statusAutoCompTF.setValidationSQL("SELECT status_id, status_name from KCRT_STATUSES");
		} catch (AppException ae) {
			statusAutoCompTF.setValidationSQL("SELECT status_id, status_name from KCRT_STATUSES");
		}
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 6;
		gbc.gridwidth = 5;
		gbc.weightx = 20;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) queryRequestPanel.getLayout()).setConstraints(statusAutoCompTF, gbc);
		queryRequestPanel.add(statusAutoCompTF);

		// component IDs and label texts

		if (queryContainerType == REQUEST_WB) {
			// Prompts are set only after every label exists. Most come from VPCacheManager under
			// REQUEST_SCREEN_ID, keyed by the label's component ID, which is why each label's ID
			// is set just before its text.
			queryNameLabel.setComponentID("IsWbQyQueryname");
			queryNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"));
		}
		requestLabel.setComponentID("IsWbQyIssue");
		requestLabel.setText(VPCacheManager.getPrompt(DBConstants.REQUEST_SCREEN_ID, requestLabel.getComponentID()));
		requestTypeLabel.setComponentID("IsWbQyIssuetype");
		requestTypeLabel.setText(VPCacheManager.getPrompt(DBConstants.REQUEST_SCREEN_ID, requestTypeLabel.getComponentID()));
		createByLabel.setComponentID("IsWbQyCreatedBy");
		createByLabel.setText(VPCacheManager.getPrompt(DBConstants.REQUEST_SCREEN_ID, createByLabel.getComponentID()));
		deptLabel.setComponentID("IsWbQyDepartment");
		deptLabel.setText(VPCacheManager.getPrompt(DBConstants.REQUEST_SCREEN_ID, deptLabel.getComponentID()));
		requestSubTypeLabel.setComponentID("IsWbQyIssuesubtype");
		requestSubTypeLabel.setText(VPCacheManager.getPrompt(DBConstants.REQUEST_SCREEN_ID, requestSubTypeLabel.getComponentID()));
		priorityLabel.setComponentID("IsWbQyPriority");
		priorityLabel.setText(VPCacheManager.getPrompt(DBConstants.REQUEST_SCREEN_ID, priorityLabel.getComponentID()));
		moduleLabel.setComponentID("IsWbQyModule");
		moduleLabel.setText(VPCacheManager.getPrompt(DBConstants.REQUEST_SCREEN_ID, moduleLabel.getComponentID()));
		statusLabel.setComponentID("IsWbQyStatus");
		statusLabel.setText(VPCacheManager.getPrompt(DBConstants.REQUEST_SCREEN_ID, statusLabel.getComponentID()));
		workflowLabel.setComponentID("IsWbQyWorkflow");
		workflowLabel.setText(VPCacheManager.getPrompt(DBConstants.REQUEST_SCREEN_ID, workflowLabel.getComponentID()));
		linkedProjectTaskLabel.setComponentID("IsWbQyLinkedProjectTask");
		linkedProjectTaskLabel.setText(ResourceUtil.getValue("KCRT_Resources", "LINKED_PROJECT_TASK_PROMPT.TXT"));
		assignedToUserLabel.setComponentID("IsWbQyAssignedto");
		assignedToUserLabel.setText(VPCacheManager.getPrompt(DBConstants.REQUEST_SCREEN_ID, assignedToUserLabel.getComponentID()));
		assignedToGroupLabel.setComponentID("IsWbQyAssignedtogroup");
		assignedToGroupLabel.setText(VPCacheManager.getPrompt(DBConstants.REQUEST_SCREEN_ID, assignedToGroupLabel.getComponentID()));
		contactLabel.setComponentID("IsWbQyContact");
		contactLabel.setText(VPCacheManager.getPrompt(DBConstants.REQUEST_SCREEN_ID, contactLabel.getComponentID()));
		projectLabel.setComponentID("IsWbQyProject");
		projectLabel.setText(VPCacheManager.getPrompt(DBConstants.REQUEST_SCREEN_ID, projectLabel.getComponentID()));
		searchLabel.setComponentID("IsWbQyKeywords");
		searchLabel.setText(VPCacheManager.getPrompt(DBConstants.REQUEST_SCREEN_ID, searchLabel.getComponentID()));
		companyLabel.setComponentID("IsWbQyCompany");
		companyLabel.setText(VPCacheManager.getPrompt(DBConstants.REQUEST_SCREEN_ID, companyLabel.getComponentID()));

		// The groups are added in a fixed order, include-closed first, and that order fixes each
		// group's character position in the custom data.
		customComponent = new CustomComponent();
		customComponent.addComponent(includeCloseRequestsYesNoBG);
		customComponent.addComponent(eligibleRequestsYesNoBG);

		// dateQueryPanel and its sub-fields must exist before setupScreenComponents, which copies
		// these references into screenComponents.
		dateQueryPanel = new CLDateQueryPanel();
		datePanel.add(BorderLayout.CENTER, dateQueryPanel);
		fromDateTextField = dateQueryPanel.getOnOrFromDateTextField();
		toDateTextField = dateQueryPanel.getToDateTextField();
		dateNoTextField = dateQueryPanel.getPreviousDateNoTextField();
		dateTypeComboBox = dateQueryPanel.getPreviousDateTypeComboBox();

		// The order of these calls matters: screenComponents must be built before auto-lock walks
		// it, the combo boxes are loaded before initComponents selects ALL in them, and the labels
		// already carry their text when setupAutoCompleteTF and setupTokenDataLink read it.
		requestTypeInfoBoss = new RequestTypeInfoBoss();
		setupScreenComponents();
		setupComboBoxes();
		setupAutoCompleteTF();
		initComponents();
		setAutoLockingEnabled(screenComponents);

		// The token prompts take requestTypeLabel's text as it is at this moment, as a String, so
		// later label changes do not reach them.
		setupTokenDataLink();
	}

	/**
	 * Resets every criterion to its empty state. Text fields get empty strings, auto-complete
	 * fields get empty CodeStrings, combo boxes get ALL, and both yes/no groups get N. Dates are
	 * cleared, with the count set to 1 and the first date type selected, and the query name is set
	 * to NONE when that combo exists. The constructor calls it last among the setup steps, and it
	 * can be called again to clear the form.
	 */
	public void initComponents() {
		requestTextField.setData("");
		requestTypeAutoCompTF.setData(new CodeString());
		statusAutoCompTF.setData(new CodeString());
		createByAutoCompTF.setData(new CodeString());
		workflowAutoCompTF.setData(new CodeString());

		deptComboBox.setData(ALL);

		moduleAutoCompTF.setData(new CodeString());
		priorityComboBox.setData(ALL);
		assignedToUserAutoCompTF.setData(new CodeString());
		projectAutoCompTF.setData(new CodeString());
		contactNameAutoCompTF.setData(new CodeString());
		assignedToGroupAutoCompTF.setData(new CodeString());

		requestSubTypeComboBox.setData(ALL);

		searchTextField.setData("");

		fromDateTextField.setData(null);
		toDateTextField.setData(null);
		dateNoTextField.setData(new Integer(1));
		dateTypeComboBox.setSelectedIndex(0);
		dateQueryPanel.setData(new Integer(dateQueryPanel.getDefaultValue()));

		includeCloseRequestsYesNoBG.setData("N");
		eligibleRequestsYesNoBG.setData("N");

		companyAutoCompTF.setData(new CodeString());
		linkedProjectTaskAutoCompTF.setData(new CodeString());

		// getQueryNameComboBox returns null unless the panel was built as REQUEST_WB.
		if (getQueryNameComboBox() != null) {
			getQueryNameComboBox().setData(CLWorkbench.NONE);
		}
	}

	public RequestTypeInfoBoss getRequestTypeInfoBoss() {
		return requestTypeInfoBoss;
	}

	/**
	 * Reloads validation data while keeping the user's choices. For each combo the selected item
	 * is saved, the combo is reloaded, and the item is looked up again with getIndexOf. A result
	 * of -1 means the item is gone, and the combo then keeps whatever selection the reload left.
	 */
	public void refresh() {

		// -1 counts as no loaded type, so setupRequestTypeInfo skips its unchanged-type return and
		// refetches sub types for the current single or empty type, unless that type's code is
		// itself -1.
		currentRequestTypeID = new Integer(-1);
		// Clear the cached request type data
		requestTypeInfoBoss.clearCachedData();
		// Refresh the combo boxes, keeping the current selections
		Object currentSelection = priorityComboBox.getSelectedItem();
		int currentIndex = -1;
		ValidationManager.refresh(priorityComboBox, ALL);
		currentIndex = priorityComboBox.getIndexOf(currentSelection);
		if (currentIndex != -1)
			priorityComboBox.setSelectedIndex(currentIndex);

		currentSelection = deptComboBox.getSelectedItem();
		ValidationManager.refresh(deptComboBox, ALL);
		currentIndex = deptComboBox.getIndexOf(currentSelection);
		if (currentIndex != -1)
			deptComboBox.setSelectedIndex(currentIndex);

		// Both the sub type and status selections are captured before setupRequestTypeInfo, which
		// may rebuild the sub type items and select ALL, and are written back after it.
		currentSelection = requestSubTypeComboBox.getSelectedItem();
		// get the current status selection
		Object currentStatusSelection = statusAutoCompTF.getData();

		setupRequestTypeInfo();
		currentIndex = requestSubTypeComboBox.getIndexOf(currentSelection);
		if (currentIndex != -1)
			requestSubTypeComboBox.setSelectedIndex(currentIndex);

		// restore the status selection
		statusAutoCompTF.setData(currentStatusSelection);

		// Runs after every combo has been reloaded, so the padding reflects their new items.
		setupALLCodeString(); // re-set ALL code string
	}

	/**
	 * Blank text skips server validation; an empty CodeString is stored and marked validated, so
	 * the field counts as no criterion. Non-blank text is validated only if not already validated.
	 * If an InvalidDataException comes from a field that is still unvalidated, the field is
	 * cleared and marked validated before the exception is rethrown, so a second call with the
	 * same text does not validate again. If the field was validated in the meantime, the exception
	 * is swallowed.
	 */
	protected void validateAutoCompTextFieldData(CLAutoCompTextField field, String label) throws InvalidDataException {
		try {
			if (field.getText().trim().equals(""))
				// There is no need to call validateData when there is no input in this field
			{
				field.setData(new CodeString());
				field.setDataValidated(true);
			} else {
				if (!field.isDataValidated())
					field.validateData();
			}
		} catch (InvalidDataException e) {
			if (!field.isDataValidated()) {
				field.setData(new CodeString());
				field.setDataValidated(true);
				throw e;
			}
		}
	}

	/**
	 * Only the request type field acts on text events; events from the contact field pass through
	 * with no effect. Work happens only when the field's data differs from currentRequestType,
	 * which is then replaced by a clone. The sub types are reloaded for the new value, and ALL is
	 * re-padded to the new combo widths.
	 */
	public void autoCompTextChanged(CLAutoCompTextEvent e) {
		if (e.getSource() == requestTypeAutoCompTF) {
			CodeString newRequestType = (CodeString) requestTypeAutoCompTF.getData();

			if (!newRequestType.equals(currentRequestType)) {
				currentRequestType = (CodeString) newRequestType.clone();
				setupRequestTypeInfo();
				setupALLCodeString();
			}
		}
	}

	/**
	 * Temporary focus loss is ignored. When the request type field loses focus for good, its data
	 * is validated; the exception is dropped because validateAutoCompTextFieldData has already
	 * cleared the field.
	 */
	public void focusLost(FocusEvent e) {
		if (!e.isTemporary()) {
			if (e.getSource() == requestTypeAutoCompTF) {

				try {
					validateAutoCompTextFieldData(requestTypeAutoCompTF, requestTypeLabel.getText());
				} catch (InvalidDataException ve) {
				}
			}
		}
	}

	public void focusGained(FocusEvent e) {
	}

	/**
	 * Fills a slot in screenComponents without any widget. Every setter and listener method does
	 * nothing, the getters return fixed empty values, and auto-lock always reports disabled. Only
	 * getData carries meaning, and it is worked out again on each call, so it follows the current
	 * session.
	 */
	class DummyRestrictionComp implements CLCommonGuiMethods, CLAutoLocking {
		public void setAutoLockingEnabled(boolean enabled) {
		}

		public boolean getAutoLockingEnabled() {
			return false;
		}

		public void addAutoLockingListener(CLAutoLockingListener listener) {
		}

		public void removeAutoLockingListener(CLAutoLockingListener listener) {
		}

		public void fireLockRequest(Object source) {
		}

		public void setCLFont(int font) {
		}

		public int getCLFont() {
			return 0;
		}

		public void setCLBackground(int background) {
		}

		public int getCLBackground() {
			return 0;
		}

		public void setCLForeground(int foreground) {
		}

		public int getCLForeground() {
			return 0;
		}

		public void setComponentID(String id) {
		}

		public String getComponentID() {
			return "";
		}

		public Accessible getComponentParent() {
			return null;
		}

		public void setData(Object data) {
		}

		public Object getData() {
			// no restriction for users who may unlock, otherwise restrict to the current user
			if (SessionManager.canUserUnlock(1056)) {
				return null;
			} else {
				return SessionManager.getUserID();
			}
		}
	}

	/**
	 * Lists every component whose data forms the query, in the same order as the keys in
	 * getParameters; the constructor passes the array to setAutoLockingEnabled, and
	 * getScreenComponents exposes it. Each referenced field must already exist, so this runs after
	 * all widgets, the date panel and customComponent have been created.
	 */
	private void setupScreenComponents() {
		dummyRestriction = new DummyRestrictionComp();
		screenComponents = new CLCommonGuiMethods[] { requestTextField, requestTypeAutoCompTF, createByAutoCompTF, statusAutoCompTF,
				workflowAutoCompTF, deptComboBox, moduleAutoCompTF, priorityComboBox, assignedToUserAutoCompTF, projectAutoCompTF,
				contactNameAutoCompTF, assignedToGroupAutoCompTF, requestSubTypeComboBox, searchTextField, dateQueryPanel,
				fromDateTextField, toDateTextField, dateNoTextField, dateTypeComboBox, customComponent, companyAutoCompTF,
				dummyRestriction, linkedProjectTaskAutoCompTF };
	}

	/**
	 * Reads the current data of each screen component into a new HashMap, one key for each of the
	 * 23 entries of screenComponents. Values are whatever each getData returns, unconverted;
	 * restriction is null for users who may unlock, and custom is the concatenated data of the
	 * yes/no groups.
	 */
	public Map getParameters() {
		Map params = new HashMap();
		params.put("requestId", requestTextField.getData());
		params.put("requestType", requestTypeAutoCompTF.getData());
		params.put("createdBy", createByAutoCompTF.getData());
		params.put("status", statusAutoCompTF.getData());
		params.put("workflow", workflowAutoCompTF.getData());
		params.put("department", deptComboBox.getData());
		params.put("module", moduleAutoCompTF.getData());
		params.put("priority", priorityComboBox.getData());
		params.put("assignedTo", assignedToUserAutoCompTF.getData());
		params.put("project", projectAutoCompTF.getData());
		params.put("contact", contactNameAutoCompTF.getData());
		params.put("assignedToGroup", assignedToGroupAutoCompTF.getData());
		params.put("requestSubtype", requestSubTypeComboBox.getData());
		params.put("search", searchTextField.getData());
		params.put("date", dateQueryPanel.getData());
		params.put("fromDate", fromDateTextField.getData());
		params.put("toDate", toDateTextField.getData());
		params.put("dateNo", dateNoTextField.getData());
		params.put("dateType", dateTypeComboBox.getData());
		params.put("custom", customComponent.getData());
		params.put("company", companyAutoCompTF.getData());
		params.put("restriction", dummyRestriction.getData());
		params.put("linkedProjectTask", linkedProjectTaskAutoCompTF.getData());
		return params;
	}

	/**
	 * Returns the array itself, so changes made by a caller also change this panel's list.
	 */
	public CLCommonGuiMethods[] getScreenComponents() {
		return this.screenComponents;
	}

	/**
	 * Registers this panel for text events on the request type and contact fields and for focus
	 * events on contact. It then gives each auto-complete field a name equal to its component ID,
	 * the riPlugin and its label.
	 */
	private void setupAutoCompleteTF() {
		requestTypeAutoCompTF.addAutoCompTextListener(this);
		contactNameAutoCompTF.addAutoCompTextListener(this);
		contactNameAutoCompTF.addFocusListener(this);

		requestTypeAutoCompTF.setCompName("IsWbQyIssuetype");
		requestTypeAutoCompTF.setPlugin(SessionManager.riPlugin);
		requestTypeAutoCompTF.setLabelName(requestTypeLabel);

		statusAutoCompTF.setCompName("IsWbQyStatus");
		statusAutoCompTF.setPlugin(SessionManager.riPlugin);
		statusAutoCompTF.setLabelName(statusLabel);

		createByAutoCompTF.setCompName("IsWbQyCreatedBy");
		createByAutoCompTF.setPlugin(SessionManager.riPlugin);
		createByAutoCompTF.setLabelName(createByLabel);

		workflowAutoCompTF.setCompName("IsWbQyWorkflow");
		workflowAutoCompTF.setPlugin(SessionManager.riPlugin);
		workflowAutoCompTF.setLabelName(workflowLabel);

		linkedProjectTaskAutoCompTF.setCompName("IsWbQyLinkedProjectTask");
		linkedProjectTaskAutoCompTF.setPlugin(SessionManager.riPlugin);
		linkedProjectTaskAutoCompTF.setLabelName(linkedProjectTaskLabel);

		moduleAutoCompTF.setCompName("IsWbQyModule");
		moduleAutoCompTF.setPlugin(SessionManager.riPlugin);
		moduleAutoCompTF.setLabelName(moduleLabel);

		assignedToUserAutoCompTF.setCompName("IsWbQyAssignedto");
		assignedToUserAutoCompTF.setPlugin(SessionManager.riPlugin);
		assignedToUserAutoCompTF.setLabelName(assignedToUserLabel);

		projectAutoCompTF.setCompName("IsWbQyProject");
		projectAutoCompTF.setPlugin(SessionManager.riPlugin);
		projectAutoCompTF.setLabelName(projectLabel);

		assignedToGroupAutoCompTF.setCompName("IsWbQyAssignedtogroup");
		assignedToGroupAutoCompTF.setPlugin(SessionManager.riPlugin);
		assignedToGroupAutoCompTF.setLabelName(assignedToGroupLabel);

		contactNameAutoCompTF.setCompName("IsWbQyContact");
		contactNameAutoCompTF.setPlugin(SessionManager.riPlugin);
		contactNameAutoCompTF.setLabelName(contactLabel);

		companyAutoCompTF.setCompName("IsWbQyCompany");
		companyAutoCompTF.setPlugin(SessionManager.riPlugin);
		companyAutoCompTF.setLabelName(companyLabel);
	}

	/**
	 * Reloads the sub type choices for currentRequestType. When parsing its text gives more than
	 * one entry, the sub type combo is disabled, info is fetched with a null ID, and the combo's
	 * items are left as they are. One type or none enables the combo and fetches by the type's
	 * code, or by null when the field is empty, unless that ID was the last one loaded. Example:
	 * with a stored ID of 12, a code of 12 returns at once, while a code of 15 stores 15, fetches
	 * and rebuilds the combo. Fetch errors are shown in a dialog.
	 */
	private void setupRequestTypeInfo() {
		RequestTypeSubInfoPacket requestTypeInfo = null;
		Integer issue_type_id = null;
		Integer oldRequestTypeID = currentRequestTypeID;

		if (MultiUtils.parse(currentRequestType.toString()).length > 1) {
			requestSubTypeComboBox.setEnabled(false);

			try {
				requestTypeInfo = requestTypeInfoBoss.getRequestTypeSubInfo(null);
			} catch (AppException ae) {
				CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ae);
			} catch (RemoteException re) {
				CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), re);
			}
		} else // single or empty
		{
			requestSubTypeComboBox.setEnabled(true);
			// The code is read only when the text is not blank, and it must be a decimal integer,
			// since the Integer constructor throws NumberFormatException otherwise.
			if (!currentRequestType.toString().trim().equals("")) {
				issue_type_id = new Integer(currentRequestType.getCode().toString());
			}

			// Both null means there was no type before and there is none now; equal IDs mean the
			// same type. In either case the combo already matches.
			if (issue_type_id == null && currentRequestTypeID == null)
				return;
			else if (issue_type_id != null && currentRequestTypeID != null && currentRequestTypeID.equals(issue_type_id))
				return;

			// Stored before fetching, so a failed fetch still counts as loaded; the same type is
			// not fetched again until refresh resets the ID.
			currentRequestTypeID = issue_type_id;

			try {
				requestTypeInfo = requestTypeInfoBoss.getRequestTypeSubInfo(issue_type_id);
			} catch (AppException ae) {
				CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ae);
			} catch (RemoteException re) {
				CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), re);
			}

			// requestTypeInfo is null here if the fetch failed, which leaves the combo with no sub
			// types.
			setupRequestSubTypeComboBox(requestTypeInfo);
		}
	}

	/**
	 * A null packet or a null list gives zero choices. Existing items are removed only when the
	 * model is not empty; then the choices are set together with ALL, and ALL is selected, so any
	 * earlier sub type selection is dropped.
	 */
	private void setupRequestSubTypeComboBox(RequestTypeSubInfoPacket requestTypeInfo) {
		List availableRequestSubTypes = null;
		CodeString[] choices;

		if (requestTypeInfo != null) {
			availableRequestSubTypes = requestTypeInfo.getRequestSubTypes();
		}
		if (availableRequestSubTypes == null) {
			choices = new CodeString[] {};
		} else {
			choices = new CodeString[availableRequestSubTypes.size()];
			// Each list element must be a CodeString, or the cast throws ClassCastException.
			for (int i = 0; i < choices.length; i++) {
				CodeString codeString = (CodeString) availableRequestSubTypes.get(i);
				choices[i] = codeString;
			}
		}
		if (requestSubTypeComboBox.getModel().getSize() > 0)
			requestSubTypeComboBox.removeAllItems();
		requestSubTypeComboBox.setComboBoxCodeStringItems(choices, ALL);
		requestSubTypeComboBox.setData(ALL);
	}

	/**
	 * Fills priority and department from validation data, passing ALL along; initComponents then
	 * selects ALL in both.
	 */
	private void setupComboBoxes() {
		ValidationManager.load(priorityComboBox, ALL);
		ValidationManager.load(deptComboBox, ALL);
	}

	/**
	 * Turns on auto-lock for each entry that supports it, skipping null entries and components
	 * that do not implement CLAutoLocking; the array itself must not be null.
	 */
	public void setAutoLockingEnabled(CLCommonGuiMethods[] components) {
		for (int i = 0; i < components.length; i++) {
			if (components[i] != null && components[i] instanceof CLAutoLocking) {
				((CLAutoLocking) components[i]).setAutoLockingEnabled(true);
			}
		}
	}

	/*
	 * Returns the longest item of the combo box (ignoring the ALL item), or compareString if none is longer
	 */
	private String getComboBoxMaxItem(CLComboBox comboBox, String compareString) {
		// Starts from compareString, so the result is never shorter than it. Items are walked from
		// last to first, and any whose trimmed text equals the ALL resource text is skipped. An
		// item replaces the current value only when strictly longer, so ties keep the value found
		// first: compareString, then the items nearer the end of the list.
		String maxString = new String(compareString);

		// A null combo or model returns compareString unchanged.
		if (comboBox != null && comboBox.getModel() != null) {
			int listSize = comboBox.getModel().getSize();

			for (; listSize > 0; listSize--) {
				if (comboBox.getItemAt(listSize - 1).toString().trim().equals(
						ResourceUtil.getValue("KNTA_Resources", "ALL_COMBOBOX_ITEM.TXT")))
					continue;
				else if (maxString.length() < comboBox.getItemAt(listSize - 1).toString().length())
					maxString = comboBox.getItemAt(listSize - 1).toString();

			}
		}
		return maxString;
	}

	/*
	 * Pads the ALL item with spaces to fit the longest item of the combo boxes
	 */
	private void setupALLCodeString() {
		boolean resetALLCodeString = true;
		if (resetALLCodeString) {
			// Starts from ALL's current meaning, and each combo may lengthen it. Example: if ALL's
			// meaning is three characters and the longest item is an eight-character priority
			// name, maxString becomes that name and ALL becomes the letters A, L, L followed by
			// eight spaces, eleven characters in all.
			String maxString = new String(ALL.getMeaning());

			maxString = getComboBoxMaxItem(priorityComboBox, maxString);
			maxString = getComboBoxMaxItem(deptComboBox, maxString);
			maxString = getComboBoxMaxItem(requestSubTypeComboBox, maxString);

			// Padding is skipped when the longest text, once trimmed, equals the ALL resource
			// text.
			if (!maxString.trim().equals(ResourceUtil.getValue("KNTA_Resources", "ALL_COMBOBOX_ITEM.TXT"))) {
				// The array is three longer than maxString to hold the three letters written
				// first; every remaining position gets a space.
				char[] maxChar = new char[maxString.length() + 3];

				maxChar[0] = 'A';
				maxChar[1] = 'L';
				maxChar[2] = 'L';

				for (int i = 3; i < maxChar.length; i++)
					maxChar[i] = ' ';

				ALL.setMeaning(new String(maxChar));
			}
			// Only the REQUEST_WB layout has a query name combo whose NONE entry is sized to
			// match.
			if (queryContainerType == REQUEST_WB)
				handleQueryNameComboBoxSize();
		}
	}

	/**
	 * Pads the NONE entry of the query name combo with trailing spaces until it is as long as
	 * ALL's meaning. The scan runs from the last item; the first NONE entry shorter than ALL is
	 * replaced at the same index by a new CodeString with the padded text and the same code, and
	 * the scan stops. Example: an 11-character ALL and a 4-character NONE text append 7 spaces. It
	 * needs queryNameComboBox, which exists only in the REQUEST_WB layout.
	 */
	public void handleQueryNameComboBoxSize() {
		CodeString NONE_CodeString = null;

		for (int listSize = queryNameComboBox.getModel().getSize(); listSize > 0; listSize--) {
			// The match trims the text, so an entry that is already padded still matches; its diff
			// is then zero or less, and the scan moves on.
			if (queryNameComboBox.getItemAt(listSize - 1).toString().trim().equals(
					ResourceUtil.getMessage("KNTA_Messages", "NONE").getMessage())) {
				NONE_CodeString = (CodeString) queryNameComboBox.getItemAt(listSize - 1);
				int diff = ALL.getMeaning().length() - NONE_CodeString.getMeaning().length();

				if (diff > 0) {
					StringBuffer sb = new StringBuffer(NONE_CodeString.getMeaning());

					for (int i = 0; i < diff; i++) {
						sb.append(" ");
					}

					queryNameComboBox.removeItemAt(listSize - 1);
					queryNameComboBox.insertItemAt(new CodeString(sb.toString(), NONE_CodeString.getCode()), listSize - 1);

					return;
				}

			}
		}
	}

	/**
	 * Shared default entry passed to the combo boxes. It is mutable because setupALLCodeString
	 * rewrites its meaning in place. As an instance field initializer it is set before the
	 * constructor body runs, even though it is declared here.
	 */
	protected MutableCodeString ALL = new RequestCodeString(ResourceUtil.getValue("KNTA_Resources", "ALL_COMBOBOX_ITEM.TXT"), "");

	/**
	 * Last request type value acted on by autoCompTextChanged and read by setupRequestTypeInfo; it
	 * starts empty.
	 */
	private CodeString currentRequestType = new CodeString();

	/**
	 * Filled by setupScreenComponents; it is null until that call in the constructor.
	 */
	public CLCommonGuiMethods[] screenComponents;

	/**
	 * Values for queryContainerType: REQUEST_WB adds the query name row, while RELEASE_REQUEST_DP
	 * or any other value leaves it out.
	 */
	public static final int REQUEST_WB = 0;
	public static final int RELEASE_REQUEST_DP = 1;
	protected int queryContainerType;

	/**
	 * ID of the last single or empty request type whose sub types were loaded; null stands for the
	 * empty type, and -1 for none loaded yet, which forces the first load.
	 */
	private Integer currentRequestTypeID = new Integer(-1);

	/**
	 * Distinct powers of two, so several can be combined in one int with bitwise OR and tested
	 * with AND.
	 */
	private static final int QUERY_DATE_FLAG = 1;
	private static final int QUERY_DATE_ON_FLAG = 2;
	private static final int QUERY_DATE_PERIOD_FLAG = 4;
	private static final int QUERY_DATE_PREVIOUS_FLAG = 8;
	private static final int QUERY_MODIFY_DATE_FLAG = 16;
	private static String CHANGE_DATE = "Change";

	public String getFieldSelectorComponentId() {
		return "IsWbQyPrompt";
	}

	/**
	 * Both getters return null when the panel was not built as REQUEST_WB.
	 */
	public CLPanel getQueryComboBoxContainer() {
		return queryComboBoxContainer;
	}

	public CLComboBox getQueryNameComboBox() {
		return queryNameComboBox;
	}

	public boolean hasAdvancedQuery() {
		return true;
	}

	/**
	 * Returns the shared tvpSupport, which answers the same tokens as this panel's own
	 * TokenValueProvider methods.
	 */
	public TokenValueProvider getTokenValueProvider() {
		return tvpSupport;
	}

	/**
	 * Holds the token sources added in setupTokenDataLink; as an instance field initializer it
	 * exists before the constructor body runs.
	 */
	public TokenValueProviderSupport tvpSupport = new TokenValueProviderSupport(10);

	/**
	 * Registers two tokens over the request type field: the ID token reads the selected codes
	 * through MultiCodeFetcher, and the name token reads through MeaningFetcher. Both use the
	 * label's current text as their prompt.
	 */
	protected void setupTokenDataLink() {
		tvpSupport.addTokenSource("REQWB.REQUEST_TYPE_ID", new MultiCodeFetcher(this, requestTypeAutoCompTF),
				requestTypeLabel.getText());
		tvpSupport.addTokenSource("REQWB.REQUEST_TYPE_NAME", new MeaningFetcher(requestTypeAutoCompTF),
				requestTypeLabel.getText());
	}

	// Returns the selected codes comma separated, or '' when nothing is selected
	private static class MultiCodeFetcher extends CodeFetcher {
		private final RequestQueryPanel queryPanel;

		public MultiCodeFetcher(RequestQueryPanel queryPanel, CLCommonGuiMethods component) {
			super(component);
			this.queryPanel = queryPanel;
		}

		/**
		 * An empty value gives the quoted empty literal, two single quotes; any other value, null
		 * included, goes through MultiUtils.parseToCommaSep. Each super.getValue call reads the
		 * component at that moment.
		 */
		public String getValue() {
			if (super.getValue() != null && super.getValue().length() == 0) {
				return "''";
			}
			return MultiUtils.parseToCommaSep(super.getValue());
		}
	};

	/**
	 * Each token method delegates to tvpSupport, so the panel and getTokenValueProvider give the
	 * same answers.
	 */
	public String getTokenValue(String token) throws InvalidDataException {
		return tvpSupport.getTokenValue(token);
	}

	public String getPromptForToken(String token) {
		return tvpSupport.getPromptForToken(token);
	}

	public Hashtable getTokenValuePairs() {
		return tvpSupport.getTokenValuePairs();
	}

	/**
	 * Presents the two yes/no groups as one screen component. Its data maps one character to each
	 * added component, in insertion order. The styling and ID methods do nothing, and the
	 * auto-lock methods forward to every component. size is recounted from the vector on each
	 * call.
	 */
	private class CustomComponent implements CLCommonGuiMethods, CLAutoLocking {
		CLCommonGuiMethods comp = null;
		Vector components = new Vector(2);
		int size = 0;
		boolean autoLockEnabled = false;

		public void addComponent(CLCommonGuiMethods comp) {
			components.add(comp);
		}

		public void setCLFont(int font) {
		}

		public int getCLFont() {
			return -1;
		}

		public void setCLBackground(int background) {
		}

		public int getCLBackground() {
			return -1;
		}

		public void setCLForeground(int foreground) {
		}

		public int getCLForeground() {
			return -1;
		}

		public void setComponentID(String id) {
		}

		public String getComponentID() {
			return "INVALID";
		}

		public Accessible getComponentParent() {
			return null;
		}

		/**
		 * Gives the i-th component the i-th character of data's text, or N when the text is
		 * shorter. Example: Y sets the first group to Y and the second to N. data must not be
		 * null, since toString is called on it.
		 */
		public void setData(Object data) {
			String str = data.toString();
			String temp = null;

			size = components.size();
			for (int i = 0; i < size; i++) {
				try {
					temp = String.valueOf(str.charAt(i));
				} catch (StringIndexOutOfBoundsException se) {
					temp = "N";
				}
				((CLCommonGuiMethods) components.get(i)).setData(temp);
			}
		}

		/**
		 * Concatenates each component's data in insertion order; a null from a component appends
		 * the text null, as StringBuffer does.
		 */
		public Object getData() {
			StringBuffer sb = new StringBuffer();

			size = components.size();
			for (int i = 0; i < size; i++) {
				sb.append(((CLCommonGuiMethods) components.get(i)).getData());
			}

			return sb.toString();
		}

		/**
		 * Each added component must implement CLAutoLocking, or the cast throws
		 * ClassCastException; the same holds for the listener and lock methods below. The flag is
		 * stored only after all components have been updated.
		 */
		public void setAutoLockingEnabled(boolean enabled) {
			size = components.size();
			for (int i = 0; i < size; i++) {
				((CLAutoLocking) components.get(i)).setAutoLockingEnabled(enabled);
			}

			autoLockEnabled = enabled;
		}

		public boolean getAutoLockingEnabled() {
			return autoLockEnabled;
		}

		public void addAutoLockingListener(CLAutoLockingListener listener) {
			size = components.size();
			for (int i = 0; i < size; i++) {
				((CLAutoLocking) components.get(i)).addAutoLockingListener(listener);
			}
		}

		public void removeAutoLockingListener(CLAutoLockingListener listener) {
			size = components.size();
			for (int i = 0; i < size; i++) {
				((CLAutoLocking) components.get(i)).removeAutoLockingListener(listener);
			}
		}

		/**
		 * Forwards the lock request to each component in order; a LockException from one stops the
		 * loop, so the components after it are not asked.
		 */
		public void fireLockRequest(Object source) throws LockException {
			size = components.size();
			for (int i = 0; i < size; i++) {
				((CLAutoLocking) components.get(i)).fireLockRequest(source);
			}
		}
	}
}
