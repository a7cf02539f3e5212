/*
 * Builds a dialog that copies one package, or merges several, into a new package. The constructor
 * lays out a header area (source package, new number, description, workflow) and a tabbed area
 * with a tab of yes/no options and a tab holding a line table, then calls setupPanel to wire
 * listeners and action commands. showPanel fills the fields from a PKGCopyBoss through
 * initGuiFields, starts a line load and shows the dialog. The OK button reaches mergePackages,
 * which validates the required fields, makes the dialog busy, hands the yes/no choices to the
 * boss, and then either submits or hides the dialog. The flags useHeaderWorkflow and hasLines and
 * the static pkgcPanel and currException carry state between these handlers, the document listener
 * and the background line load.
 */
package com.solbevex.dlv.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.gui.beans.CellDisplayableTable;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dlv.capsule.PKGCPPseudoCapsule;
import com.solbevex.dlv.client.PKGCopyBoss;
import com.solbevex.dlv.util.PKGCPLineTableModel;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;

/**
 * One instance is registered as the listener for button and combo actions, table selection changes
 * and edits to the workflow field, so every handler below shares the same fields.
 */
public class PKGCopyPanel extends CLPanel implements ActionListener, CLTableSelectionListener, DocumentListener {

	/**
	 * Created in setupPanel; it hosts this panel and owns the OK, Cancel and Save buttons, the
	 * status bar and the busy state. Recursive enabling starts from it.
	 */
	protected CLDialogPane clDialogPane;

	/**
	 * setupPanel binds each command string to one source, and actionPerformed routes on it with
	 * equals. A value changed here changes the routing for that source.
	 */
	protected static final String ACTION_CANCEL = "cancel";
	protected static final String ACTION_OK = "ok";
	protected static final String USE_WORKFLOW_YES_ACTION = "use wf yes";
	protected static final String USE_WORKFLOW_NO_ACTION = "use wf no";
	protected static final String COMBOBOX_ACTION = "combobox";
	protected static final String INCLUDE_YES_ACTION = "include yes";
	protected static final String INCLUDE_NO_ACTION = "include no";
	protected static final String COPYLINES_YES_ACTION = "cp lines yes";
	protected static final String COPYLINES_NO_ACTION = "cp lines no";
	protected static final String SHOW_PARAMS_ACTION = "show params";

	protected PKGCopyBoss pkgcBoss;
	protected PKGCPLineTableModel pkglinesTableModel;
	/**
	 * Being static, one reference is shared by every instance; setupPanel and showPanel set it to
	 * the panel they run on.
	 */
	public static PKGCopyPanel pkgcPanel;
	/**
	 * Static holder that the invokeLater runnables read when they run on the event thread, rather
	 * than capturing the exception themselves.
	 */
	protected static Exception currException;

	/**
	 * Set true only in setTablePacket when the packet has rows, and reset by startLoadLines. The
	 * submit option is enabled only while this is true and lines are being copied.
	 */
	protected boolean hasLines;
	/**
	 * True from initGuiFields until the user edits the workflow field. While true, choosing
	 * another source package in the combo replaces the workflow with that package's workflow.
	 */
	protected boolean useHeaderWorkflow;

	/**
	 * Components built in the constructor. Each Terminator panel is an empty cell with REMAINDER
	 * width that ends a GridBag row.
	 */
	CLPanel northPanel;
	CLLabel copyHeaderFromLabel;
	CLComboBox copyHeaderFromComboBox;
	CLLabel packageNoLabel;
	CLTextField packageNoTextField;
	CLPanel line1Terminator;
	CLLabel descriptionLabel;
	CLTextField descriptionTextField;
	CLPanel line2Terminator;
	CLPanel useWorkflowPanel;
	CLLabel useWorkflowLabel;
	CLYesNoBG useWorkflowYesNoBG;
	CLLabel workflowNameLabel;
	CLAutoCompTextField workflowNameAutoTF;
	CLPanel line3Terminator;
	CLTabbedPane copyTabbedPane;
	CLPanel optionsPanel;
	CLPanel radioButtonPanel;
	CLLabel copyLinesLabel;
	CLYesNoBG copyLinesYesNoBG;
	CLLabel copyNotesLabel;
	CLYesNoBG copyNotesYesNoBG;
	CLLabel copyClosedLinesLabel;
	CLYesNoBG copyClosedLinesYesNoBG;
	CLLabel copyCanceledLinesLabel;
	CLYesNoBG copyCanceledLinesYesNoBG;
	CLPanel radioline1Terminator;
	CLLabel copyUserDataLabel;
	CLYesNoBG copyUserDataYesNoBG;
	CLLabel submitPackageLabel;
	CLYesNoBG submitPackageYesNoBG;
	CLPanel radioline2Terminator;
	CLPanel centerPanel;
	CLScrollPane crlinesToCopySP;
	CellDisplayableTable crlinesTable;
	CLPanel crlinesToCopyPanel;
	CLButton includeButton;
	CLButton excludeButton;
	CLCheckBox showParamsCB;

	/**
	 * Must run before anything that touches pkgcBoss; initGuiFields calls it first.
	 */
	protected void setBoss(PKGCopyBoss crcb) {
		pkgcBoss = crcb;
	}

	/**
	 * Detaching the document listener around setData keeps this programmatic change from reaching
	 * changedUpdate, which would clear useHeaderWorkflow. The workflow is looked up by the combo's
	 * selected index, and the combo was filled from getPackageNumbers.
	 */
	protected void copyWorkflow() {
		workflowNameAutoTF.getDocument().removeDocumentListener(this);

		workflowNameAutoTF.setData(pkgcBoss.getWorkflowAtIndex(copyHeaderFromComboBox.getSelectedIndex()));

		workflowNameAutoTF.getDocument().addDocumentListener(this);
	}

	/**
	 * Dispatches on the command string. The details tab is found by its resource label, the same
	 * value the constructor used for the tab labels, so both lookups have to yield the same text.
	 */
	public void actionPerformed(ActionEvent event) {
		String action = event.getActionCommand();

		if (action.equals(ACTION_OK)) {
			mergePackages();
		} else if (action.equals(ACTION_CANCEL)) {
			hideAndUnblockPanel();
		} else if (action.equals(COMBOBOX_ACTION)) {
			if (useHeaderWorkflow) {
				copyWorkflow();
			}
		} else if (action.equals(INCLUDE_YES_ACTION)) {
			// Passes the table's selected row indices to the boss (true to include, false to
			// exclude), then calls updateTable so the model shows the change.
			pkgcBoss.includeRows(crlinesTable.getSelectedRows(), true);
			pkglinesTableModel.updateTable();
		} else if (action.equals(INCLUDE_NO_ACTION)) {
			pkgcBoss.includeRows(crlinesTable.getSelectedRows(), false);
			pkglinesTableModel.updateTable();
		} else if (action.equals(COPYLINES_YES_ACTION)) {
			copyTabbedPane.setEnabledAt(copyTabbedPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
					"DETAILS_TAB_LABEL.TXT")), true);
			copyClosedLinesYesNoBG.setEnabled(true);
			copyCanceledLinesYesNoBG.setEnabled(true);
			// The submit option comes back only if the last load produced rows. Turning lines back
			// on with an empty table leaves it disabled.
			if (hasLines) submitPackageYesNoBG.setEnabled(true);

		} else if (action.equals(COPYLINES_NO_ACTION)) {
			copyTabbedPane.setEnabledAt(copyTabbedPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
					"DETAILS_TAB_LABEL.TXT")), false);
			copyClosedLinesYesNoBG.setEnabled(false);
			copyCanceledLinesYesNoBG.setEnabled(false);
			// Forcing N before disabling ensures that a Yes cannot survive in a group the user can
			// no longer change. isReleasing and mergePackages read this value.
			submitPackageYesNoBG.setData("N");
			submitPackageYesNoBG.setEnabled(false);
		} else if(action.equals(SHOW_PARAMS_ACTION)){

			// The checkbox value takes effect only where setTablePacket reads it, so the lines are
			// reloaded rather than the current model being adjusted.
			startLoadLines();
		}
	}

	/**
	 * Include and Exclude act on the selection, so they are enabled only while at least one row is
	 * selected. interpretStateForComponents applies the same rule after a re-enable.
	 */
	public void selectionChanged(ListSelectionEvent e) {
		if (crlinesTable.getSelectedRowCount() > 0) {
			includeButton.setEnabled(true);
			excludeButton.setEnabled(true);
		} else {
			includeButton.setEnabled(false);
			excludeButton.setEnabled(false);
		}
	}

	/**
	 * Delegates to changedUpdate, so typing into or deleting from the workflow field has the same
	 * effect.
	 */
	public void insertUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	/**
	 * Same delegation for deletions.
	 */
	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	/**
	 * Once this is false, combo changes stop overwriting the workflow the user typed; only
	 * initGuiFields sets it true again.
	 */
	public void changedUpdate(DocumentEvent e) {
		useHeaderWorkflow = false;
	}

	/**
	 * Schedules work on the event thread: it shows the failure status, then a message dialog whose
	 * overload is chosen by casting to AppException or RemoteException. It then clears busy and
	 * re-enables the components, undoing what mergePackages set before calling the boss.
	 */
	protected void showCopyFailed(Exception e) {
		currException = e;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				clDialogPane.setStatusbarLabel(ResourceUtil.getMessage("KDLV_Messages", "COPY_FAILED").getMessage());
				if (currException instanceof AppException) {
					CLOptionPane.showMessageDialog(PKGCopyPanel.this, (AppException) currException);
				} else if (currException instanceof RemoteException) {
					CLOptionPane.showMessageDialog(PKGCopyPanel.this, (RemoteException) currException);
				} else {
					CLOptionPane.showMessageDialog(PKGCopyPanel.this, currException);
				}
				clDialogPane.setBusy(false);
				setComponentsEnabled(true);
			}
		});
	}

	/**
	 * The same type-based dialog dispatch, without status or busy changes; submitPackage makes
	 * those changes itself.
	 */
	protected void showMessageDialog(Exception e) {
		currException = e;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (currException instanceof AppException) {
					CLOptionPane.showMessageDialog(PKGCopyPanel.this, (AppException) currException);
				} else if (currException instanceof RemoteException) {
					CLOptionPane.showMessageDialog(PKGCopyPanel.this, (RemoteException) currException);
				} else {
					CLOptionPane.showMessageDialog(PKGCopyPanel.this, currException);
				}
			}
		});
	}

	/**
	 * Validates the package number and then the workflow. Before each check it points the dialog's
	 * focus at the field being checked, so a failure lands on that field. A failed check returns
	 * before anything is made busy. After a failed workflow check the field is re-enabled so it
	 * can be corrected.
	 */
	protected void mergePackages() {
		try {
			clDialogPane.setComponentToFocus(packageNoTextField);
			packageNoTextField.validateData();
		} catch (InvalidDataException e) {
			return;
		}
		try {
			clDialogPane.setComponentToFocus(workflowNameAutoTF);
			workflowNameAutoTF.validateData();
		} catch (InvalidDataException e) {
			workflowNameAutoTF.setEnabled(true);
			return;
		}

		// Busy and disabled from here on. Every later path restores this: hideAndUnblockPanel on
		// success, showCopyFailed on an exception from the boss, and submitPackage's own catch
		// when the submit fails.
		clDialogPane.setBusy(true);
		setComponentsEnabled(false);
		clDialogPane.setStatusbarLabel(ResourceUtil.getMessage("KDLV_Messages", "CREATING_NEW_PACKAGE").getMessage());
		try {
			// The static pkgcPanel is passed here, not this. It is set in setupPanel and showPanel
			// and cleared in hideAndUnblockPanel.
			pkgcBoss.mergePackages(pkgcPanel, (String) copyLinesYesNoBG.getData(),
					(String) copyNotesYesNoBG.getData(), (String) copyUserDataYesNoBG.getData(),
					(String) copyClosedLinesYesNoBG.getData(), (String) copyCanceledLinesYesNoBG.getData());
			// When reached from actionPerformed this runs on the event thread, so these queued
			// runnables run only after the current handler returns.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					clDialogPane.setStatusbarLabel(ResourceUtil.getMessage("KDLV_Messages", "COPY_SUCCESSFUL")
							.getMessage());
				}
			});
			// Comparing from the literal side means a null value counts as No.
			if ("Y".equals(submitPackageYesNoBG.getData())) {
				// When submitting, the dialog stays busy and is not hidden here.
				// handleReleaseEvent or submitPackage's failure branch ends that state.
				submitPackage();
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						hideAndUnblockPanel();
					}
				});
			}
		} catch (Exception e) {
			showCopyFailed(e);
		}
	}

	/**
	 * Depth-first over the component tree from c, skipping null. Every descendant gets the same
	 * flag, so conditional disabled states are lost when enabling; the boolean overload repairs
	 * them afterwards.
	 */
	public void setComponentsEnabled(Component c, boolean enabled) {
		if (c != null) {
			c.setEnabled(enabled);

			if (c instanceof Container) {
				Component[] comp = ((Container) c).getComponents();

				for (int i = 0; i < ((Container) c).getComponentCount(); i++) {
					setComponentsEnabled(comp[i], enabled);
				}
			}
		}
	}

	/**
	 * Enabling is followed by interpretStateForComponents, because the blanket recursion would
	 * otherwise re-enable the details tab's dependents, the submit option and the row buttons
	 * regardless of the current choices.
	 */
	public void setComponentsEnabled(boolean enabled) {
		setComponentsEnabled(clDialogPane, enabled);
		if (enabled) interpretStateForComponents();
	}

	/**
	 * Recomputes the conditional states from current data, using the same rules as the copy-lines
	 * commands and selectionChanged. Example: copy lines N disables the closed and canceled groups
	 * and sets submit to N and disabled. The equals call needs getData to return non-null.
	 */
	public void interpretStateForComponents() {
		if (copyLinesYesNoBG.getData().equals("Y")) {
			copyTabbedPane.setEnabledAt(copyTabbedPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
					"DETAILS_TAB_LABEL.TXT")), true);
			copyClosedLinesYesNoBG.setEnabled(true);
			copyCanceledLinesYesNoBG.setEnabled(true);
			if (hasLines) submitPackageYesNoBG.setEnabled(true);

		} else {
			copyTabbedPane.setEnabledAt(copyTabbedPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources",
					"DETAILS_TAB_LABEL.TXT")), false);
			copyClosedLinesYesNoBG.setEnabled(false);
			copyCanceledLinesYesNoBG.setEnabled(false);
			submitPackageYesNoBG.setData("N");
			submitPackageYesNoBG.setEnabled(false);
		}
		// A re-enable must not turn on Include and Exclude with nothing selected.
		if (crlinesTable.getSelectedRowCount() > 0) {
			includeButton.setEnabled(true);
			excludeButton.setEnabled(true);
		} else {
			includeButton.setEnabled(false);
			excludeButton.setEnabled(false);
		}
	}

	/**
	 * Calls the boss synchronously after updating the status bar. On failure it shows the error,
	 * clears busy and re-enables so the user can try again. On success it leaves the dialog busy
	 * for handleReleaseEvent to close.
	 */
	protected void submitPackage() {
		clDialogPane.setStatusbarLabel(ResourceUtil.getMessage("KDLV_Messages", "SUBMITTING_PACKAGE").getMessage());
		try {
			pkgcBoss.submitPackage();
		} catch (Exception e) {
			showMessageDialog(e);
			clDialogPane.setBusy(false);
			setComponentsEnabled(true);
		}
	}

	/**
	 * The success flag is not consulted; both outcomes hide the dialog. invokeLater lets this be
	 * called from a thread other than the event thread.
	 */
	public void handleReleaseEvent(boolean success) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				hideAndUnblockPanel();
			}
		});
	}

	/**
	 * Clears busy and re-enables before hiding, so a pane that is shown again does not open
	 * disabled. It also clears the static pkgcPanel. The Cancel button and both success paths end
	 * here.
	 */
	protected void hideAndUnblockPanel() {
		clDialogPane.setBusy(false);
		setComponentsEnabled(true);
		pkgcPanel = null;
		clDialogPane.hideDialogPane();
	}

	/**
	 * Builds a fresh model on each call. With the show-parameters box at Y it uses the parameter
	 * column set and turns off auto-resize, so columns keep their widths and the scroll pane can
	 * scroll horizontally. Otherwise all columns are squeezed to fit the view.
	 */
	public void setTablePacket(TablePacket tablePacket) {
		pkglinesTableModel = new PKGCPLineTableModel();
		if (((String)showParamsCB.getData()).equals("Y")) {
			pkglinesTableModel.setColumnInfo(PKGCPPseudoCapsule.COL_INFO_PARAMS);
			crlinesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			pkglinesTableModel.setParamsVisible(true);
		} else {
			pkglinesTableModel.setColumnInfo(PKGCPPseudoCapsule.COL_INFO);
			crlinesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}
		pkglinesTableModel.setTablePacket(tablePacket);
		pkglinesTableModel.setColumnDataWidths(pkgcBoss.getColumnWidths());
		crlinesTable.setModel(pkglinesTableModel);
		// Column at display index 1 is rendered italic in the same font name and size as cell
		// (0,0).
		crlinesTable.setFontAtDisplayIndex(1, new Font(crlinesTable.getFontAt(0, 0).getName(), Font.ITALIC,
				crlinesTable.getFontAt(0, 0).getSize()));
		pkglinesTableModel.updateTable();
		// Clearing the selection leaves no stale row indices from the previous model for Include
		// and Exclude to act on.
		crlinesTable.clearSelection();
		// A packet with, for example, 3 rows sets hasLines and, if lines are being copied, enables
		// the submit group. An empty packet leaves hasLines as startLoadLines left it, false.
		if (tablePacket.getResultVector().size() > 0) {
			hasLines = true;
			if (copyLinesYesNoBG.getData().equals("Y")) submitPackageYesNoBG.setEnabled(true);
		}
	}

	/**
	 * The combo items are CodeStrings built from the boss's package numbers; this returns the
	 * selected item's code as an int.
	 */
	public int getPackageID() {
		return ((CodeString) copyHeaderFromComboBox.getData()).getCodeAsInteger();
	}

	/**
	 * Reads the code behind the auto-complete field's current CodeString, not the visible text.
	 */
	public int getWorkflowId() {
		return workflowNameAutoTF.getCodeString().getCodeAsInteger();
	}

	public String getDescription() {
		return descriptionTextField.getText();
	}

	/**
	 * Raw text of the new number field; validation happens only in mergePackages.
	 */
	public String getPackageNumber() {
		return packageNoTextField.getText();
	}

	/**
	 * True only when the submit group's data equals Y.
	 */
	public boolean isReleasing() {
		if (submitPackageYesNoBG.getData().equals("Y"))
			return true;
		else
			return false;
	}

	// Loads the package lines on a background thread.
	protected void startLoadLines() {
		// Reset before the load starts, so submit cannot be enabled from a previous table while
		// the new lines are on their way.
		hasLines = false;
		Thread lineRetriever = new PKGCopyPanelClosure6(this);
		lineRetriever.start();
	}

	/**
	 * Order matters: the boss is stored, then the combo is filled and set to its first item, the
	 * description and a new number are fetched, and the workflow is copied. If fetching the number
	 * fails, an error is shown and setup continues with that field unchanged, so the required
	 * check at OK catches an empty value. Returns the dialog title for showPanel.
	 */
	protected String initGuiFields(PKGCopyBoss crCopyBoss) {
		setBoss(crCopyBoss);
		copyHeaderFromComboBox.setComboBoxCodeStringItems(pkgcBoss.getPackageNumbers());
		copyHeaderFromComboBox.setSelectedIndex(0);
		descriptionTextField.setText(pkgcBoss.getDefaultDescription());

		try {
			packageNoTextField.setText(pkgcBoss.getNewPKGNumber());
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
		} catch (RemoteException e) {
			CLOptionPane.showMessageDialog(this, e);
		}

		// Set true before the direct copyWorkflow call, so the workflow is filled whether or not
		// selecting index 0 fired the combo's action.
		useHeaderWorkflow = true;
		copyWorkflow();

		String dialogTitle;
		// More than one package gets the merge titles; one package gets the copy titles. Example:
		// 3 packages give the merge title.
		if (pkgcBoss.getNumberOfPackages() > 1) {
			northPanel.setTitle(ResourceUtil.getValue("KDLV_Resources", "MERGED_PACKAGE_INFORMATION_TITLE.TXT"));
			dialogTitle = ResourceUtil.getValue("KDLV_Resources", "MERGE_PACKAGE_DIALOG_TITLE.TXT");
		} else {
			northPanel.setTitle(ResourceUtil.getValue("KDLV_Resources", "COPIED_PACKAGE_INFORMATION_TITLE.TXT"));
			dialogTitle = ResourceUtil.getValue("KDLV_Resources", "COPY_PACKAGE_DIALOG_TITLE.TXT");
		}
		clDialogPane.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "LOADING_DATA").getMessage());

		startLoadLines();
		return dialogTitle;
	}

	/**
	 * Run at the end of the constructor because it touches components that must already exist. It
	 * creates the pane, hides Save and starts OK disabled. It registers this panel on each source
	 * and gives each source its command. It also sets length limits of 40 and 240, marks the
	 * number and workflow as required, and sets the defaults: lines, user data and closed lines at
	 * Y, with submit disabled until hasLines.
	 */
	protected void setupPanel() {
		pkgcPanel = this;
		clDialogPane = new CLDialogPane();
		clDialogPane.addPluginPanel(this);
		clDialogPane.getSaveButton().setVisible(false);
		clDialogPane.disableScroll();
		clDialogPane.getOkButton().setEnabled(false);
		clDialogPane.getOkButton().addActionListener(this);
		clDialogPane.getCancelButton().addActionListener(this);
		copyHeaderFromComboBox.addActionListener(this);
		includeButton.addActionListener(this);
		excludeButton.addActionListener(this);
		showParamsCB.addActionListener(this);
		copyLinesYesNoBG.getYesButton().addActionListener(this);
		copyLinesYesNoBG.getNoButton().addActionListener(this);
		workflowNameAutoTF.getDocument().addDocumentListener(this);

		clDialogPane.getOkButton().setActionCommand(ACTION_OK);
		clDialogPane.getCancelButton().setActionCommand(ACTION_CANCEL);
		copyHeaderFromComboBox.setActionCommand(COMBOBOX_ACTION);
		includeButton.setActionCommand(INCLUDE_YES_ACTION);
		excludeButton.setActionCommand(INCLUDE_NO_ACTION);
		showParamsCB.setActionCommand(SHOW_PARAMS_ACTION);
		copyLinesYesNoBG.getYesButton().setActionCommand(COPYLINES_YES_ACTION);
		copyLinesYesNoBG.getNoButton().setActionCommand(COPYLINES_NO_ACTION);

		packageNoTextField.setLengthConstraintEnabled(true);
		packageNoTextField.setLengthConstraint(40);
		descriptionTextField.setLengthConstraintEnabled(true);
		descriptionTextField.setLengthConstraint(240);

		packageNoLabel.setRequired(true);
		packageNoTextField.setRequired(true, packageNoLabel.getText());
		workflowNameLabel.setRequired(true);
		workflowNameAutoTF.setRequired(true, workflowNameLabel.getText());
		workflowNameAutoTF.setCompName("CrCpWorkflow");
		workflowNameAutoTF.setPlugin(SessionManager.aiPlugin);
		workflowNameAutoTF.setLabelName(workflowNameLabel);

		copyLinesYesNoBG.setData("Y");
		copyUserDataYesNoBG.setData("Y");
		copyClosedLinesYesNoBG.setData("Y");
		submitPackageYesNoBG.setEnabled(false);
		crlinesTable.addCLTableSelectionListener(this);
	}

	/**
	 * Sets the static reference before initGuiFields, then shows the pane at 700 by 480 with the
	 * title initGuiFields chose.
	 */
	public void showPanel(PKGCopyBoss crCopyBoss) {
		pkgcPanel = this;
		String dialogTitle = initGuiFields(crCopyBoss);
		clDialogPane.showDialogPane(dialogTitle, 700, 480);
	}

	/**
	 * The header uses GridBag rows in which labels weigh 1 and fields 10, so extra width goes
	 * mostly to the fields. The description and workflow fields span 3 cells, stretching under the
	 * combo, the second label and the number field. Each row ends with a Terminator panel.
	 */
	public PKGCopyPanel(Component parent) {
		setComponentID("CrCp");
		setLayout(new BorderLayout(0, 0));
		setSize(500, 480);
		northPanel = new CLPanel();
		northPanel.setBevelStyle(2);
		northPanel.setComponentID("CrCpMergeInformation");
		GridBagLayout gridBagLayout = new GridBagLayout();
		northPanel.setLayout(gridBagLayout);
		add("North", northPanel);

		copyHeaderFromLabel = new CLLabel();
		copyHeaderFromLabel.setText(ResourceUtil.getValue("KDLV_Resources", "COPY_HEADER_FROM_PROMPT.TXT"));
		copyHeaderFromLabel.setComponentID("CrCpCopyHeaderFrom");
		copyHeaderFromLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) northPanel.getLayout()).setConstraints(copyHeaderFromLabel, gbc);
		northPanel.add(copyHeaderFromLabel);

		copyHeaderFromComboBox = new CLComboBox();
		copyHeaderFromComboBox.setComponentID("CrCpCopyHeaderFrom");
		copyHeaderFromComboBox.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"),
				Font.PLAIN, 12));
		gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.weightx = 10.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) northPanel.getLayout()).setConstraints(copyHeaderFromComboBox, gbc);
		northPanel.add(copyHeaderFromComboBox);

		packageNoLabel = new CLLabel();
		packageNoLabel.setText(ResourceUtil.getValue("KDLV_Resources", "NEW_PACKAGE_NO_PROMPT.TXT"));
		packageNoLabel.setComponentID("CrCpNewRequestNo");
		packageNoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		packageNoLabel.setRequired(true);
		gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) northPanel.getLayout()).setConstraints(packageNoLabel, gbc);
		northPanel.add(packageNoLabel);

		packageNoTextField = new CLTextField();
		packageNoTextField.setColumns(25);
		packageNoTextField.setComponentID("CrCpNewRequestNo");
		packageNoTextField.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
		gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.weightx = 10.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) northPanel.getLayout()).setConstraints(packageNoTextField, gbc);
		northPanel.add(packageNoTextField);

		line1Terminator = new CLPanel();
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) northPanel.getLayout()).setConstraints(line1Terminator, gbc);
		northPanel.add(line1Terminator);

		descriptionLabel = new CLLabel();
		descriptionLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"));
		descriptionLabel.setComponentID("CrCpDescription");
		descriptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) northPanel.getLayout()).setConstraints(descriptionLabel, gbc);
		northPanel.add(descriptionLabel);

		descriptionTextField = new CLTextField();
		descriptionTextField.setComponentID("CrCpDescription");
		descriptionTextField
				.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
		gbc = new GridBagConstraints();
		gbc.gridwidth = 3;
		gbc.weightx = 10.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) northPanel.getLayout()).setConstraints(descriptionTextField, gbc);
		northPanel.add(descriptionTextField);

		line2Terminator = new CLPanel();
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) northPanel.getLayout()).setConstraints(line2Terminator, gbc);
		northPanel.add(line2Terminator);

		workflowNameLabel = new CLLabel();
		workflowNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_PROMPT.TXT"));
		workflowNameLabel.setComponentID("CrCpWorkflow");
		workflowNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		workflowNameLabel.setRequired(true);
		gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) northPanel.getLayout()).setConstraints(workflowNameLabel, gbc);
		northPanel.add(workflowNameLabel);

		workflowNameAutoTF = new CLAutoCompTextField();
		workflowNameAutoTF.setColumns(25);
		workflowNameAutoTF.setComponentID("CrCpWorkflow");
		workflowNameAutoTF
				.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
		gbc = new GridBagConstraints();
		gbc.gridwidth = 3;
		gbc.weightx = 10.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) northPanel.getLayout()).setConstraints(workflowNameAutoTF, gbc);
		northPanel.add(workflowNameAutoTF);

		line3Terminator = new CLPanel();
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) northPanel.getLayout()).setConstraints(line3Terminator, gbc);
		northPanel.add(line3Terminator);

		// The first child added becomes the options tab and the second the details tab. The tab
		// labels come from the same resource keys that the enable and disable code looks up by
		// title.
		copyTabbedPane = new CLTabbedPane();
		String[] tempString = new String[2];
		tempString[0] = new String(ResourceUtil.getValue("KDLV_Resources", "OPTION_TAB_LABEL.TXT"));
		tempString[1] = new String(ResourceUtil.getValue("KNTA_Resources", "DETAILS_TAB_LABEL.TXT"));
		copyTabbedPane.setTabLabels(tempString);
		copyTabbedPane.setLayout(null);
		add("Center", copyTabbedPane);

		optionsPanel = new CLPanel();
		optionsPanel.setLayout(new BorderLayout(0, 0));
		copyTabbedPane.add(optionsPanel);

		radioButtonPanel = new CLPanel();
		radioButtonPanel.setBevelStyle(7);
		gridBagLayout = new GridBagLayout();
		radioButtonPanel.setLayout(gridBagLayout);
		optionsPanel.add("North", radioButtonPanel);

		copyLinesLabel = new CLLabel();
		copyLinesLabel.setText(ResourceUtil.getValue("KDLV_Resources", "COPY_PACKAGE_LINES_PROMPT.TXT"));
		copyLinesLabel.setComponentID("CrCpCopyLines");
		copyLinesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		// The options rows sit at gridy 0, 2 and 4 because each yes/no group spans two grid rows.
		// Each visual row holds two label and group pairs.
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) radioButtonPanel.getLayout()).setConstraints(copyLinesLabel, gbc);
		radioButtonPanel.add(copyLinesLabel);

		copyLinesYesNoBG = new CLYesNoBG();
		copyLinesYesNoBG.setComponentID("CrCpCopyLines");
		gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) radioButtonPanel.getLayout()).setConstraints(copyLinesYesNoBG, gbc);
		radioButtonPanel.add(copyLinesYesNoBG);

		copyNotesLabel = new CLLabel();
		copyNotesLabel.setText(ResourceUtil.getValue("KDLV_Resources", "COPY_HEADER_NOTE_PROMPT.TXT"));
		copyNotesLabel.setComponentID("CrCpCopyNotes");
		copyNotesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) radioButtonPanel.getLayout()).setConstraints(copyNotesLabel, gbc);
		radioButtonPanel.add(copyNotesLabel);

		copyNotesYesNoBG = new CLYesNoBG();
		copyNotesYesNoBG.setComponentID("CrCpCopyNotes");
		gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) radioButtonPanel.getLayout()).setConstraints(copyNotesYesNoBG, gbc);
		radioButtonPanel.add(copyNotesYesNoBG);

		radioline1Terminator = new CLPanel();
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) radioButtonPanel.getLayout()).setConstraints(radioline1Terminator, gbc);
		radioButtonPanel.add(radioline1Terminator);

		copyClosedLinesLabel = new CLLabel();
		copyClosedLinesLabel.setText(ResourceUtil.getValue("KDLV_Resources", "COPY_CLOSED_LINES_PROMPT.TXT"));
		copyClosedLinesLabel.setComponentID("CrCpCopyClosedLines");
		copyClosedLinesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) radioButtonPanel.getLayout()).setConstraints(copyClosedLinesLabel, gbc);
		radioButtonPanel.add(copyClosedLinesLabel);

		copyClosedLinesYesNoBG = new CLYesNoBG();
		copyClosedLinesYesNoBG.setComponentID("CrCpCopyClosedLines");
		gbc = new GridBagConstraints();
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.gridheight = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) radioButtonPanel.getLayout()).setConstraints(copyClosedLinesYesNoBG, gbc);
		radioButtonPanel.add(copyClosedLinesYesNoBG);

		copyUserDataLabel = new CLLabel();
		copyUserDataLabel.setText(ResourceUtil.getValue("KDLV_Resources", "COPY_HEADER_USER_DATA_PROMPT.TXT"));
		copyUserDataLabel.setComponentID("CrCpCopyUserData");
		copyUserDataLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) radioButtonPanel.getLayout()).setConstraints(copyUserDataLabel, gbc);
		radioButtonPanel.add(copyUserDataLabel);

		copyUserDataYesNoBG = new CLYesNoBG();
		copyUserDataYesNoBG.setComponentID("CrCpCopyUserData");
		gbc = new GridBagConstraints();
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.gridheight = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) radioButtonPanel.getLayout()).setConstraints(copyUserDataYesNoBG, gbc);
		radioButtonPanel.add(copyUserDataYesNoBG);

		radioline2Terminator = new CLPanel();
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) radioButtonPanel.getLayout()).setConstraints(radioline2Terminator, gbc);
		radioButtonPanel.add(radioline2Terminator);

		copyCanceledLinesLabel = new CLLabel();
		copyCanceledLinesLabel.setText(ResourceUtil.getValue("KDLV_Resources", "COPY_CANCELLED_LINES_PROMPT.TXT"));
		copyCanceledLinesLabel.setComponentID("CrCpCopyCanceledLines");
		copyCanceledLinesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) radioButtonPanel.getLayout()).setConstraints(copyCanceledLinesLabel, gbc);
		radioButtonPanel.add(copyCanceledLinesLabel);

		copyCanceledLinesYesNoBG = new CLYesNoBG();
		copyCanceledLinesYesNoBG.setComponentID("CrCpCopyCanceledLines");
		gbc = new GridBagConstraints();
		gbc.gridy = 4;
		gbc.gridwidth = 2;
		gbc.gridheight = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) radioButtonPanel.getLayout()).setConstraints(copyCanceledLinesYesNoBG, gbc);
		radioButtonPanel.add(copyCanceledLinesYesNoBG);

		submitPackageLabel = new CLLabel();
		submitPackageLabel.setText(ResourceUtil.getValue("KDLV_Resources", "SUBMIT_NEW_PACKAGE_PROMPT.TXT"));
		submitPackageLabel.setComponentID("CrCpRelease");
		submitPackageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) radioButtonPanel.getLayout()).setConstraints(submitPackageLabel, gbc);
		radioButtonPanel.add(submitPackageLabel);

		submitPackageYesNoBG = new CLYesNoBG();
		submitPackageYesNoBG.setComponentID("CrCpRelease");
		gbc = new GridBagConstraints();
		gbc.gridy = 4;
		gbc.gridwidth = 2;
		gbc.gridheight = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) radioButtonPanel.getLayout()).setConstraints(submitPackageYesNoBG, gbc);
		radioButtonPanel.add(submitPackageYesNoBG);

		centerPanel = new CLPanel();
		centerPanel.setBevelStyle(2);
		centerPanel.setTitle(ResourceUtil.getValue("KDLV_Resources", "PACKAGE_LINES_TO_COPY_PROMPT.TXT"));
		centerPanel.setLayout(new BorderLayout(0, 0));
		centerPanel.setVisible(false);
		copyTabbedPane.add(centerPanel);

		crlinesToCopySP = new CLScrollPane();
		centerPanel.add("Center", crlinesToCopySP);

		crlinesTable = new CellDisplayableTable();
		crlinesTable.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
		crlinesToCopySP.getViewport().add(crlinesTable);

		crlinesToCopyPanel = new CLPanel();
		crlinesToCopyPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		centerPanel.add("South", crlinesToCopyPanel);

		includeButton = new CLButton();
		includeButton.setText(ResourceUtil.getValue("KDLV_Resources", "INCLUDE_BUTTON_CAPTION.TXT"));
		includeButton.setComponentID("CrCpInclude");
		crlinesToCopyPanel.add(includeButton);
		includeButton.setEnabled(false);

		excludeButton = new CLButton();
		excludeButton.setText(ResourceUtil.getValue("KDLV_Resources", "EXCLUDE_BUTTON_CAPTION.TXT"));
		crlinesToCopyPanel.add(excludeButton);
		excludeButton.setEnabled(false);
		excludeButton.setComponentID("CrCpExclude");
		
    // Its action command is set in setupPanel; toggling it reloads the lines through
    // startLoadLines.
    showParamsCB = new CLCheckBox(ResourceUtil.getValue("KDLV_Resources", "SHOW_PARAMETERS_PROMPT.TXT"));
    showParamsCB.setComponentID("CrCpShowParameters");
		crlinesToCopyPanel.add(showParamsCB);

		// setupPanel must follow the construction of every component it wires.
		setupPanel();
		// Overrides the JTable default of 450 by 400 with a small request, so the dialog size set
		// in showPanel governs rather than the table.
		crlinesTable.setPreferredScrollableViewportSize(new Dimension(100, 100));
	}
}
