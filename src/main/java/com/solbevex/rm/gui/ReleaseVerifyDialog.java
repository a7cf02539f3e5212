/*
 * Dialog pane tied to one ReleaseInternalFrame that lets the user pick a verification check and
 * read its result. The constructor runs init, which builds the components, fills the combo with
 * the choices and registers listeners, so everything is ready before showDialog. actionPerformed
 * sends submit to actionSubmit, which writes the choice's label into the output area and then
 * calls the matching check. Each check asks the frame or its package panel for a text result and
 * replaces the output with a no-errors message when that result is empty, or with a formatted
 * message containing it. OK and cancel both hide the dialog.
 */
package com.solbevex.rm.gui;

import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog that runs verification checks on a release and shows the result
 */
public class ReleaseVerifyDialog extends CLDialogPane implements ActionListener {

	/**
	 * Each CodeString pairs a localized label with a fixed code, and actionSubmit compares the
	 * selected item with these constants using equals.
	 */
	public static final CodeString CHECK_PACK_LINES = new CodeString(ResourceUtil.getValue("KREL_Resources"
			, "CHECK_FOR_PACKAGES_WITHOUT_LINES_CB_ITEM.TXT")
			, "CHECK_PACK_LINES");

	public static final CodeString CHECK_PACK_REQUESTS = new CodeString(ResourceUtil.getValue("KREL_Resources"
			, "CHECK_PACK_WITHOUT_REQUESTS.TXT")
			, "CHECK_PACK_REQUESTS");

	public static final CodeString CHECK_REQUEST_PACKS = new CodeString(ResourceUtil.getValue("KREL_Resources"
			, "CHECK_REQUEST_WITHOUT_PACK_CB_ITEM.TXT")
			, "CHECK_REQUEST_PACKS");

	public static final CodeString CHECK_MISSING_DEPS = new CodeString(ResourceUtil.getValue("KREL_Resources"
			, "CHECK_MISSING_DEPS_CB_ITEM.TXT")
			, "CHECK_MISSING_DEPS");

	public static final CodeString CHECK_CIRC_DEPS = new CodeString(ResourceUtil.getValue("KREL_Resources"
			, "CHECK_CIRC_DEPS_CB_ITEM.TXT")
			, "CHECK_CIRC_DEPS");

	public static final CodeString CHECK_REV_NUMBERS = new CodeString(ResourceUtil.getValue("KREL_Resources"
			, "CHECK_REV_NUMBERS_CB_ITEM.TXT")
			, "CHECK_REV_NUMBERS");

	/**
	 * action id
	 */
	public static final String ACTION_SUBMIT = "actionSubmit";

	/**
	 * just a OK.
	 */
	public static final String ACTION_OK = "actionOK";

	/**
	 * The frame every check reads from; nothing here checks it for null.
	 */
	protected ReleaseInternalFrame rif;

	protected CLButton okButton;

	// components
	protected CLPanel headerPanel;

	/**
	 * A required combo filled from getVerificationChoices; actionSubmit casts its data to
	 * CodeString.
	 */
	protected CLComboBox outputChoice;

	protected CLButton submitButton;

	protected CLScrollPane outputScrollPane;

	protected CLTextArea output;

	/**
	 * construct the dialog
	 *
	 * @param rif
	 */
	public ReleaseVerifyDialog(ReleaseInternalFrame rif) {
		this.rif = rif;
		init();
		// The status panel is shown, and it carries the label init sets.
		getStatusPanel().setVisible(true);
		setUsagePrimaryDialog(false);
	}

	/**
	 * lay out the components
	 */
	private void init() {

		// The header with the combo and submit button sits north, and the scrolling output fills
		// the center.
		setLayout(new BorderLayout(0, 0));
		setBounds(0, 0, 20, 40);
		setComponentID("RmVe");

		headerPanel = new CLPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		headerPanel.setLayout(gridBagLayout);
		headerPanel.setBounds(0, 0, 20, 40);
		add("North", headerPanel);

		outputChoice = new CLComboBox();
		outputChoice.setRequired(true);
		outputChoice.setComponentID("RmVeOutputChoice");
		GridBagConstraints gbc = new GridBagConstraints();
		// Horizontal weights of 10 for the combo and 1 for the button give the combo about ten
		// elevenths of any spare header width.
		gbc.weightx = 10;
		gbc.weighty = 10;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 5, 5);
		((GridBagLayout) headerPanel.getLayout()).setConstraints(outputChoice, gbc);
		headerPanel.add(outputChoice);

		submitButton = new CLButton();
		submitButton.setText(ResourceUtil.getValue("KNTA_Resources", "SUBMIT_BUTTON_CAPTION.TXT"));
		submitButton.setActionCommand("submit");
		submitButton.setComponentID("RmVeSubmitButton");
		submitButton.setBounds(0, 0, 20, 40);
		gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 5, 5);
		((GridBagLayout) headerPanel.getLayout()).setConstraints(submitButton, gbc);
		headerPanel.add(submitButton);
		outputScrollPane = new CLScrollPane();
		outputScrollPane.setOpaque(true);
		outputScrollPane.setBounds(0, 0, 20, 40);
		outputScrollPane.setComponentID("RmVeOutput");
		add("Center", outputScrollPane);

		output = new CLTextArea();
		output.setLineWrap(true);
		output.setBounds(0, 0, 20, 40);
		// The text area goes inside the scroll pane's viewport, and line wrap is on.
		outputScrollPane.getViewport().add(output);
		output.setCLFont(4);
		disableScroll();

		// Save and cancel are hidden, so OK is the only visible pane button and the default one.
		okButton = getOkButton();
		okButton.setDefaultCapable(true);
		getSaveButton().setVisible(false);
		getCancelButton().setVisible(false);

		// Choices are loaded before listeners are registered.
		outputChoice.setComboBoxCodeStringItems(getVerificationChoices());
		registerListeners();

		setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
	}

	/**
	 * shows the dialog
	 */
	public void showDialog() {
		// Opens the pane titled from KREL_Resources at 670 by 450.
		showDialogPane(ResourceUtil.getValue("KREL_Resources", "VERIFY_RELEASE_PROPERTIES_DIALOG_TITLE.TXT"), 670, 450);
	}

	/**
	 * Add listeners
	 */
	protected void registerListeners() {

		// OK and cancel share ACTION_OK, so both end in actionOk.
		okButton.setActionCommand(ACTION_OK);

		okButton.addActionListener(this);

		// Replaces the "submit" command set in init, so actionPerformed matches it to
		// ACTION_SUBMIT.
		submitButton.setActionCommand(ACTION_SUBMIT);
		submitButton.addActionListener(this);

		getCancelButton().setActionCommand(ACTION_OK);
		getCancelButton().addActionListener(this);
	}


	/**
	 * Returns a list of the choices
	 * - Packages without lines
	 * - Packages without requests
	 * - Requests without packages
	 * - Missing Dependencies
	 * - Circular Dependencies
	 */
	protected CodeString[] getVerificationChoices() {

		// The order of this array sets the combo's order; these five constants are the only ones
		// offered.
		return new CodeString[]{
			CHECK_PACK_LINES
			, CHECK_PACK_REQUESTS
			, CHECK_REQUEST_PACKS
			, CHECK_MISSING_DEPS
			, CHECK_CIRC_DEPS
		};
	}

	/**
	 * dispatches the button actions
	 *
	 * @param event
	 */
	public void actionPerformed(ActionEvent event) {

		// Commands other than the two constants are ignored.
		String command = event.getActionCommand();

		if (command.equals(ACTION_SUBMIT)) {
			actionSubmit();
		} else if (command.equals(ACTION_OK)) {
			actionOk();
		}
	}

	/**
	 * Called when OK or cancel is pressed.
	 */
	public void actionOk() {
		hideDialogPane();
	}

	/**
	 * a check is selected and the user hits "submit".
	 */
	public void actionSubmit() {

		// CodeString data
		CodeString choice = (CodeString) outputChoice.getData();
		// The label is shown first and then overwritten by a check's result; a choice matching no
		// branch leaves only the label.
		output.setText(choice.toString());

		if (choice.equals(CHECK_PACK_LINES)) {
			checkPackLines();
		} else if (choice.equals(CHECK_PACK_REQUESTS)) {
			checkPackRequests();
		} else if (choice.equals(CHECK_REQUEST_PACKS)) {
			checkRequestPacks();
		} else if (choice.equals(CHECK_MISSING_DEPS)) {
			checkMissingDeps();
		} else if (choice.equals(CHECK_CIRC_DEPS)) {
			checkCircDeps();
		} else if (choice.equals(CHECK_REV_NUMBERS)) {
			checkRevNumbers();
		}
	}

	/**
	 * reports packages without lines
	 */
	protected void checkPackLines() {
		// This result is trimmed before the empty test, so a result of only whitespace counts as
		// no errors; the other checks compare it untrimmed.
		String result = rif.getPKGsWithoutLines();

		if (result.trim().equals("")) {
			output.setText(ResourceUtil.getMessage("KNTA_Messages", "RELEASE_VERIFY_NO_ERRORS").toString());
		} else {
			output.setText(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RELEASE_VERIFY_PACK_NO_LINES")
					, new String[]{result}));
		}
	}

	/**
	 * reports packages without requests
	 */
	protected void checkPackRequests() {
		// Passes true here and false in checkRequestPacks; each result goes into its own message.
		String result = rif.getPKGPanel().getMissingEntities(true);

		if (result.equals("")) {
			output.setText(ResourceUtil.getMessage("KNTA_Messages", "RELEASE_VERIFY_NO_ERRORS").toString());
		} else {
			output.setText(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RELEASE_VERIFY_PACK_REQUESTS")
					, new String[]{result}));
		}
	}

	/**
	 * reports requests without packages
	 */
	protected void checkRequestPacks() {
		String result = rif.getPKGPanel().getMissingEntities(false);

		if (result.equals("")) {
			output.setText(ResourceUtil.getMessage("KNTA_Messages", "RELEASE_VERIFY_NO_ERRORS").toString());
		} else {
			output.setText(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RELEASE_VERIFY_REQUEST_PACKS")
					, new String[]{result}));
		}
	}

	/**
	 * reports missing dependencies
	 */
	protected void checkMissingDeps() {
		// An empty result from the package panel means no missing dependencies are reported.
		String result = rif.getPKGPanel().getMissingDependencies();

		if (result.equals("")) {
			output.setText(ResourceUtil.getMessage("KNTA_Messages", "RELEASE_VERIFY_NO_ERRORS").toString());
		} else {
			output.setText(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RELEASE_VERIFY_MISSING_DEPS")
					, new String[]{result}));
		}
	}

	/**
	 * reports circular dependencies
	 */
	protected void checkCircDeps() {
		boolean showPrompt = false;

		// Passes showPrompt false to setupRunGroups; an empty returned string is shown as no
		// errors.
		String result = rif.getPKGPanel().setupRunGroups(showPrompt);

		if (result.equals("")) {
			output.setText(ResourceUtil.getMessage("KNTA_Messages", "RELEASE_VERIFY_NO_ERRORS").toString());
		} else {
			output.setText(MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RELEASE_VERIFY_CIRC_DEPS")
					, new String[]{result}));
		}
	}

	protected void checkRevNumbers() {

	}
}
