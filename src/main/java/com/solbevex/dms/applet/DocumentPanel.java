/*
 * Abstract base for a Swing panel that shows one document's details from a DocumentModel inside a
 * DMSDialog. Construction runs a fixed sequence: the subclass registers its widgets in
 * componentMap, the layout places the subclass's inner panel and the bottom buttons, handlers are
 * attached only to registered widgets, and fields are filled from the model. The button and mouse
 * handlers act on the model, on a DocumentAppletController or on URLViewer, and most then close
 * the dialog. Those handlers use the dialog field, which only showDialog assigns, so showDialog
 * must run before any of them fires.
 */
package com.solbevex.dms.applet;

import com.solbevex.core.gui.CLLocalFileChooser;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dms.ui.DMSFormatter;
import com.solbevex.dms.ui.DMSInterfaceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public abstract class DocumentPanel extends CLPanel {
	protected static final Insets DEFAULT_INSETS = new Insets(4, 2, 4, 2);
	protected static final String EMPTY = "";

	protected DocumentModel documentModel;
	protected DMSDialog dialog;
	protected String windowTitle;
	protected Component parentComponent;
	protected ComponentMap componentMap = new ComponentMap();
	/**
	 * Confirmation texts are loaded once per panel from the message bundle and used as the prompts
	 * of DeleteAction and CancelCheckOutAction.
	 */
	protected String deleteDocumentString = ResourceUtil.getMessage("KDMS_Messages", "DMS_DELETE_DOCUMENT").getMessage();
	protected String overrideCheckOutString = ResourceUtil.getMessage("KDMS_Messages", "DMS_OVERRIDE_CHECKOUT_CONFIRM").getMessage();
	/**
	 * Stays false unless a subclass sets it; when true, CancelCheckOutAction asks for confirmation
	 * before cancelling.
	 */
	protected boolean showOverrideConfirm = false;
	protected CLLocalFileChooser localFileChooser;
	/**
	 * UploadAction sets filePath (full path) and fileName (name part only) together, and only for
	 * a choice that passed its checks.
	 */
	protected String filePath;
	protected String fileName;
	/**
	 * Static, so it is shared by all panels: every chooser opens in the directory of the last file
	 * any panel accepted.
	 */
	private static File currentDirectory = new File("");

	/**
	 * @param windowTitle the title for this window.
	 * @param documentModel the DocumentModel that is the source of our data.
	 * @param parentComponent the component this panel was opened from.
	 */
	public DocumentPanel(String windowTitle, DocumentModel documentModel, Component parentComponent) {
		this.documentModel = documentModel;
		this.windowTitle = windowTitle;
		this.parentComponent = parentComponent;
		// The order matters: initComponents must fill componentMap before initLayout and
		// initActionListeners query it, and refresh needs those widgets present. These overridable
		// calls run before a subclass's own field initializers, so subclass overrides cannot rely
		// on those fields.
		initComponents();
		initLayout();
		initActionListeners();
		refresh();
		postRefresh();
	}

	/**
	 * Hook run once, after the first refresh in the constructor; empty by default.
	 */
	protected void postRefresh() {
	}

	/**
	 * Called once by initLayout; the returned panel fills row 1 across five columns.
	 */
	protected abstract CLPanel getInternalPanel();

	protected abstract void initComponents();

	public void showDialog(Component comp) {
		// A new dialog is made on each call and replaces the field, so later close calls act on
		// the most recent dialog.
		dialog = new DMSDialog(this, comp);
		dialog.setTitle(windowTitle);
		dialog.show();
	}

	/**
	 * This is the where all action listeners, and modes are assigned to the
	 * various components.
	 */
	protected void initActionListeners() {
		// Only the cancel button is wired without an isSet check, so every subclass must register
		// CANCEL_BUTTON; each other handler is added only when its widget exists.
		componentMap.addListener(ComponentIndex.CANCEL_BUTTON, new CloseAction());
		if (componentMap.isSet(ComponentIndex.DELETE_BUTTON))
			componentMap.addListener(ComponentIndex.DELETE_BUTTON, new DeleteAction());
		if (componentMap.isSet(ComponentIndex.CANCEL_CHECK_OUT_BUTTON))
			componentMap.addListener(ComponentIndex.CANCEL_CHECK_OUT_BUTTON, new CancelCheckOutAction());
		if (componentMap.isSet(ComponentIndex.EDIT_DETAILS_BUTTON))
			componentMap.addListener(ComponentIndex.EDIT_DETAILS_BUTTON, new EditDetailsAction());
		if (componentMap.isSet(ComponentIndex.VERSION_HISTORY_LABEL))
			componentMap.addListener(ComponentIndex.VERSION_HISTORY_LABEL, new VersionHistoryMouseListener(this));
		if (componentMap.isSet(ComponentIndex.FILE_LABEL)) {
			componentMap.addListener(ComponentIndex.FILE_LABEL, new ViewDocumentMouseListener(this));
		}
		if (componentMap.isSet(ComponentIndex.FILE_INPUT_BUTTON))
			componentMap.addListener(ComponentIndex.FILE_INPUT_BUTTON, new UploadAction());
		if (componentMap.isSet(ComponentIndex.KEY_WORDS_EXPLANATION_AREA))
			componentMap.setReadOnly(ComponentIndex.KEY_WORDS_EXPLANATION_AREA);
		if (componentMap.isSet(ComponentIndex.FILE_INPUT_PROMPT))
			((CLLabel) componentMap.get(ComponentIndex.FILE_INPUT_PROMPT)).setRequired(true);
		// The 200 limit on FILE_INPUT_FIELD equals the name length that UploadAction enforces.
		componentMap.setLengthConstraint(ComponentIndex.AUTHOR_FIELD, 200);
		componentMap.setLengthConstraint(ComponentIndex.DESCRIPTION_TEXT_AREA, 1800);
		componentMap.setLengthConstraint(ComponentIndex.FILE_INPUT_FIELD, 200);
		componentMap.setLengthConstraint(ComponentIndex.KEY_WORDS_TEXT_AREA, 1800);
		componentMap.setLengthConstraint(ComponentIndex.VERSION_COMMENT_TEXT_AREA, 200);
	}
	/**
	 * Initialize the layout of the components, of course includes adding all of
	 * the components to the screen.
	 */

	protected void initLayout() {
		// Row 1 holds the inner panel; row 2 holds delete (column 0, left), save (column 1, right)
		// and cancel (column 2, right), so the grid has no row 0.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 5;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.insets = new Insets(10, 5, 5, 20);
		add(getInternalPanel(), gbc);
		// Delete and save are placed only when visible; cancel is always added.
		if (componentMap.isVisible(ComponentIndex.DELETE_BUTTON)) {
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridheight = 1;
			gbc.gridwidth = 1;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 1.0D;
			gbc.weighty = 0.0;
			gbc.insets = new Insets(10, 5, 10, 0);
			add(componentMap.get(ComponentIndex.DELETE_BUTTON), gbc);
		}
		if (componentMap.isVisible(ComponentIndex.SAVE_BUTTON)) {
			gbc.gridx = 1;
			gbc.gridy = 2;
			gbc.gridheight = 1;
			gbc.gridwidth = 1;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.weightx = 1.0D;
			gbc.weighty = 0.0D;
			gbc.insets = new Insets(5, 0, 10, 2);
			add(componentMap.get(ComponentIndex.SAVE_BUTTON), gbc);
		}
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		// A near-zero weightx gives the cancel column almost no extra width, while delete and save
		// keep weight 1.0.
		gbc.weightx = 0.0001D;
		gbc.weighty = 0.0D;
		gbc.insets = new Insets(5, 0, 10, 22);
		add(componentMap.get(ComponentIndex.CANCEL_BUTTON), gbc);
	}

	protected class CloseAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Closes the dialog without writing anything back to the model.
			dialog.close();
		}
	}
	/**
	 * Lets the user choose a local file to upload.
	 */
	protected class UploadAction implements ActionListener {
		/**
		 * Handles button action. Displays a dialog that allows the user to
		 * choose a file.
		 */
		public void actionPerformed(ActionEvent event) {
			// The chooser is built once per panel and reused on later clicks.
			if (localFileChooser == null) {
				// The look and feel is global, so it is switched only while the chooser is
				// constructed and restored right after; if the switch fails, the exception is
				// ignored and the chooser uses the current look.
				LookAndFeel origLookAndFeel = UIManager.getLookAndFeel();

				try {
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
				}
				catch (Exception e) {
				}

				localFileChooser = new CLLocalFileChooser();

				try {
					UIManager.setLookAndFeel(origLookAndFeel);
				}
				catch (UnsupportedLookAndFeelException e) {
				}

				localFileChooser.setDialogTitle(ResourceUtil.getValue("KNTA_Resources", "ATTACHMENT_DIALOG_TITLE.TXT"));
			}

			File file;
			// Starts from the last accepted path, or from a File with an empty path before any
			// upload.
			if (filePath == null)
				file = new File("");
			else
				file = new File(filePath);
			localFileChooser.setCurrentDirectory(file);

			// When set, the shared directory replaces the one just taken from filePath.
			if (currentDirectory != null)
				localFileChooser.setCurrentDirectory(currentDirectory);
			localFileChooser.setSelectedFile(file);

			int returnValue = localFileChooser.showDialog(dialog, ResourceUtil.getValue("KNTA_Resources", "ATTACH_BUTTON_CAPTION.TXT"));

			if (returnValue == JFileChooser.APPROVE_OPTION) {
				// only the name part of the chosen path is checked and shown
				String newFilename = StringUtils.getShortName(localFileChooser.getSelectedFile().toString());

				// For example, a 201-character name shows the limit message with "200" and
				// returns, leaving fileName, filePath and currentDirectory unchanged; the check
				// for illegal characters runs only on names that pass the length test.
				if (newFilename.length() > 200) {
					String message = MessageFormatter.formatMessage(ResourceUtil.getMessage("KDMS_Messages", "DMS_FILENAME_LENGTH_LIMIT"),
							String.valueOf(200));
					CLOptionPane.showMessageDialog(dialog, message);
					return;
				}
				else if (DMSInterfaceUtil.containsIllegalFilenameCharacters(newFilename)) {
					String message = ResourceUtil.getMessage("KDMS_Messages", "DMS_ILLEGAL_FILENAME_CHARACTER").getMessage();
					CLOptionPane.showMessageDialog(dialog, message);
					return;
				}
				// The label gets a leading space and a truncated name, while fileName keeps the
				// full name.
				fileName = newFilename;
				filePath = localFileChooser.getSelectedFile().toString();
				currentDirectory = localFileChooser.getCurrentDirectory();
				componentMap.setText(ComponentIndex.FILE_INPUT_LABEL, " " + DMSFormatter.truncateFilename(fileName));
			}
		}
	}

	protected class DeleteAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// An answer of 0 is the confirming choice; any other value returns without touching
			// the model.
			int answer = CLOptionPane.showConfirmDialog(dialog, deleteDocumentString, "", 0);
			switch (answer) {
				case 0:
					documentModel.removeDocument();
					try {
						// Listeners are notified after removal; if notification fails, the error
						// is shown and the dialog still closes.
						documentModel.fireModelChanged();
					}
					catch (AppException e) {
						handleException(e);
					}
					dialog.close();
					break;
				default:
					return;
			}
		}
	}

	protected class CancelCheckOutAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (showOverrideConfirm) {
				int answer = CLOptionPane.showConfirmDialog(dialog, overrideCheckOutString, "", 0);
				switch (answer) {
					case 0:
						break;
					default:
						return;
				}
			}
			// A new controller wraps the same model on each click.
			DocumentAppletController controller = new DocumentAppletController(documentModel);
			try {
				controller.cancelCheckOut();
			}
			catch (AppException e) {
				handleException(e);
			}
			// The dialog closes whether or not the cancel succeeded.
			dialog.close();
		}
	}

	protected class EditDetailsAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// close this dialog before calling editDetails, otherwise
			// dialogs get stacked on top of one another.
			dialog.close();
			DocumentAppletController controller = new DocumentAppletController(documentModel);
			try {
				controller.editDetails(parentComponent);
			}
			catch (AppException e) {
				handleException(e);
			}
		}
	}

	/**
	 * A static nested class holding an explicit panel reference; it reads documentModel at click
	 * time, so it uses whatever model the panel holds then.
	 */
	protected static class ViewDocumentMouseListener extends MouseAdapter {
		private final DocumentPanel documentPanel;

		protected ViewDocumentMouseListener(DocumentPanel documentPanel) {
			this.documentPanel = documentPanel;
		}

		public void mouseClicked(MouseEvent e) {
			try {
				URLViewer.viewDocument(documentPanel.documentModel);
			}
			catch (AppException e1) {
				documentPanel.handleException(e1);
			}
		}
	}

	protected static class VersionHistoryMouseListener extends MouseAdapter {
		private final DocumentPanel documentPanel;

		protected VersionHistoryMouseListener(DocumentPanel documentPanel) {
			this.documentPanel = documentPanel;
		}

		public void mouseClicked(MouseEvent e) {
			try {
				URLViewer.versionHistory(documentPanel.documentModel);
			}
			catch (AppException e1) {
				documentPanel.handleException(e1);
			}
		}
	}

	/**
	 * Copies each model value into its widget. The first AppException skips the remaining
	 * assignments, so later widgets keep their previous text.
	 */
	protected void refresh() {
		try {
			setText(ComponentIndex.FILE_INPUT_FIELD, DocumentModelIndex.FILE_NAME);
			// The file label gets truncated, underlined HTML, and clicking it opens the document
			// through ViewDocumentMouseListener.
			componentMap.setTextNoCreate(ComponentIndex.FILE_LABEL, DMSFormatter.getUnderlinedHTML(DMSFormatter.truncateFilename(documentModel.getValue(DocumentModelIndex.FILE_NAME))));
			setText(ComponentIndex.AUTHOR_FIELD, DocumentModelIndex.AUTHOR);
			// The author value feeds both the editable field and the read-only label, whichever
			// the subclass registered.
			setText(ComponentIndex.AUTHOR_LABEL, DocumentModelIndex.AUTHOR);
			setText(ComponentIndex.DESCRIPTION_TEXT_AREA, DocumentModelIndex.DESCRIPTION);
			setText(ComponentIndex.VERSION_COMMENT_TEXT_AREA, DocumentModelIndex.VERSION_COMMENT);
			setText(ComponentIndex.KEY_WORDS_TEXT_AREA, DocumentModelIndex.KEY_WORDS);
			setText(ComponentIndex.STATUS_LABEL, DocumentModelIndex.STATUS_LONG);
			setText(ComponentIndex.VERSION_LABEL, DocumentModelIndex.VERSION);
			setText(ComponentIndex.SIZE_LABEL, DocumentModelIndex.FILE_SIZE);
		}
		catch (AppException e) {
			handleException(e);
		}
	}

	protected void setText(ComponentIndex compIndex, DocumentModelIndex modelIndex) throws AppException {
		componentMap.setTextNoCreate(compIndex, documentModel.getValue(modelIndex));
	}

	/**
	 * Writes four widget texts back into the model, with the value first and the key second; an
	 * AppException on one skips the ones after it.
	 */
	protected void setModelValues() throws AppException {
		documentModel.setValue(componentMap.getText(ComponentIndex.FILE_INPUT_FIELD), DocumentModelIndex.FILE_NAME);
		documentModel.setValue(componentMap.getText(ComponentIndex.AUTHOR_FIELD), DocumentModelIndex.AUTHOR);
		documentModel.setValue(componentMap.getText(ComponentIndex.DESCRIPTION_TEXT_AREA), DocumentModelIndex.DESCRIPTION);
		documentModel.setValue(componentMap.getText(ComponentIndex.KEY_WORDS_TEXT_AREA), DocumentModelIndex.KEY_WORDS);
	}

	protected void handleException(Exception e) {
		// The dialog is the parent of the message, so errors raised during the constructor's
		// refresh are shown with whatever dialog holds at that point.
		CLOptionPane.showMessageDialog(dialog, e);
	}

	protected boolean useVersionControl() {
		try {
			// Either exception is shown and then treated as "no version control" by returning
			// false.
			return DMSInterfaceUtil.useVersionControl(DMSClientManager.getInstance());
		}
		catch (AppException e) {
			handleException(e);
		}
		catch (RemoteException e) {
			handleException(e);
		}
		return false;
	}

}
