/*
 * Shows one or more file paths picked through a remote file chooser dialog, stores them as the
 * meaning of a CodeString, and passes each text change to the registered dependant listeners as a
 * DPEvent. The Field constructor loads a Validation. When the list button is pressed, the
 * validation's environment behavior decides how the FtpSessionPacket gets its environment id or
 * workflow id. Tokens resolved through TokenParserSupport then supply the sub path, the file
 * location and the alternate base path, and the dialog's selection is written back into the box.
 * Token value providers have to be added before the list button is used, because the list action
 * reads them.
 */
package com.solbevex.core.gui.dp;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.CLFileChooserDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLFileChooserBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.packet.FtpSessionPacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TokenParserException;
import com.solbevex.core.util.TokenParserSupport;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.core.util.ValidationContextProvider;
import com.solbevex.sc.bean.Validation;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * This is the UI component to accept input for the File Chooser Data Type
 * fields. This is an extension of CLFileChooserBox that adds
 * TokenValueProviders.
 */
public class DPFileChooserBox extends CLFileChooserBox implements DPComponent, DPComponentListener, DocumentListener {

	/**
	 * Value restored by clear(); while it is null, clear() sets an empty CodeString instead.
	 */
	private Object defaultData;
	/** The component listeners */
	private Vector dependants = new Vector();
	/**
	 * Records whether the component is required, entry into which is validated
	 * upon save
	 */
	private boolean required = false;
	/**
	 * Boolean controlling whether the component triggers event for its
	 * dependants when its value changes
	 */
	private boolean triggerEvents = true;
	/** The label associated with this component */
	private CLLabel myLabel;

	/** The validation used when showing the dialog */
	private Validation validation;

	/**
	 * The validation context provider for this UI (from which the workflow id
	 * can be determined)
	 */
	private ValidationContextProvider validationContextProvider;

	/**
	 * Leaves validation null, so the list action skips all environment setup and opens the dialog
	 * only if ftpSessionPacket is already set; otherwise it shows the invalid initialisation
	 * message.
	 */
	public DPFileChooserBox(RemoteBasePlugin plugin_) {
		super(plugin_);

		// Add a document listener to the internal document
		Document document = getDocument();
		// Registering this box on its own document makes every text edit call updateDependants.
		document.addDocumentListener(this);
	}

	public DPFileChooserBox(RemoteBasePlugin plugin_, Field info_) {
		super(plugin_);

		// Add a document listener to the internal document
		Document document = getDocument();
		document.addDocumentListener(this);

		try {

			Integer valID = info_.getValidationId();
			// The Validation class object is looked up once and cached in the static field;
			// Home.load then fetches the Validation for the field's validation id over the
			// session's server connection.
			validation = (Validation) Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation"))
			        : validationClass, valID, SessionManager.serverCon);

		} catch (AppException ae) {
			// On failure the message is shown and validation stays null, so the box behaves as if
			// built with the plain constructor.
			CLOptionPane oCLOptionPane = (new CLOptionPane());
			oCLOptionPane.showMessageDialog(this, ae.getMessage());

			return;
		} catch (NumberFormatException nfe) {
			CLOptionPane oCLOptionPane = (new CLOptionPane());
			oCLOptionPane.showMessageDialog(this, nfe.getMessage());

			return;
		}

	}

	/**
	 * Sets the default data and shows it in this component
	 */
	public void setDefaultData(Object data_) {
		defaultData = data_;

		setDPData(data_);
	}

	/**
	 * Sets the validation context provider for the UI in which this component
	 * lives
	 */
	public void setValidationContextProvider(ValidationContextProvider _vcp) {
		validationContextProvider = _vcp;
	}

	/**
	 * Sets the data for this component.
	 * 
	 * @param data_
	 *            The data to populate this component with
	 */
	public void setDPData(Object data_) {
		// data_ must be a CodeString, and only its meaning is shown; getDPData rebuilds both code
		// and meaning from the text, so a code that differs from the meaning is not kept.
		super.setData(((CodeString) data_).getMeaning());
	}

	public void setDPData(Object data_, boolean trigger_) {
		// With a false flag the document events of this change reach no dependants.
		if (trigger_) {
			setDPData(data_);
			return;
		}
		// Detaching the listener for the set keeps its document events from reaching
		// updateDependants; the finally block re-attaches it even if setDPData throws.
		Document document = getDocument();
		document.removeDocumentListener(this);
		try {
			setDPData(data_);
		} finally {
			document.addDocumentListener(this);
		}
	}

	public Object getDPData() {
		// Code and meaning are both the current text, e.g. the text "a.txt" gives
		// CodeString("a.txt", "a.txt").
		return new CodeString((String) super.getData(), (String) super.getData());
	}

	/**
	 * These overrides do nothing, so values must go through setDPData, which calls the superclass
	 * setData directly.
	 */
	public void setData(Object o) {
	}

	public void setData(Object o, boolean b) {
	}

	public void getData(Object o, boolean b) {
	}

	public void setDPSize(int width) {
		super.setColumns(width);
	}

	public void clear() {

		// A display-only box keeps its value when cleared.
		if (!isDisplayOnly()) {
			if (defaultData != null) {
				setDPData(defaultData);
			} else {
				setDPData(new CodeString("", ""));
			}
		}

	}

	/**
	 * The token parser support, used to resolve the tokens needed by the file
	 * chooser dialog
	 */
	private TokenParserSupport tps;

	/** Adds the given provider to the token parser. */
	public void addTokenValueProvider(TokenValueProvider tvp_) {
		// The parser is created when the first provider is added; providers accumulate in the
		// order added, and the list action queries them in that order.
		if (tps == null) {
			tps = new TokenParserSupport();
			tps.addTokenValueProvider(tvp_);
		} else {
			tps.addTokenValueProvider(tvp_);
		}
	}

	/**
	 * Called when list button is fired
	 */
	protected void listButton_actionPerformed(ActionEvent event_) {

		// Set once an alternate environment is configured; later it selects the alternate server
		// or client base path.
		boolean altEnv = false;

		if (validation != null) {

			String envBhv = validation.getEnvBehavior().getCodeAsString();
			// STATIC takes the environment id straight from the validation's alternate environment
			// code.
			if ("STATIC".equals(envBhv)) {

				String envID = validation.getAltEnv().getCodeAsString();

				if (ftpSessionPacket == null) {
					ftpSessionPacket = new FtpSessionPacket();
				}

				ftpSessionPacket.setEnvironmentID(envID);
				ftpSessionPacket.setQueryFromDB(true);

				altEnv = true;

			} else if ("TOKEN".equals(envBhv)) {

				String envToken = validation.getAltEnvToken();

				// Brackets are stripped only when the token starts with "[", e.g. "[ENV]" becomes
				// "ENV"; the last character is dropped on the assumption that it is "]".
				if (envToken.startsWith("[")) {
					envToken = envToken.substring(1, envToken.length() - 1);
				}

				String val = null;

				try {

					// The first non-null value wins: if the first provider returns null and the
					// second returns "12", the environment id is "12".
					List tvProviders = tps.getTokenValueProviders();

					for (int i = 0; i < tvProviders.size(); i++) {

						TokenValueProvider tvp = (TokenValueProvider) tvProviders.get(i);

						val = tvp.getTokenValue(envToken);

						if (val != null)
							break;
					}

				} catch (InvalidDataException ide) {
					CLOptionPane oCLOptionPane = (new CLOptionPane());
					oCLOptionPane.showMessageDialog(this, ide.getMessage());
					return;
				}

				// No provider knew the token, so the error names it and the dialog is not opened.
				if (val == null) {
					CLOptionPane oCLOptionPane = (new CLOptionPane());
					oCLOptionPane.showMessageDialog(
					        this, MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources",
					                "CHOOSER_CANNOT_BE_LOADED_DUE_TO_UNDEFINED_TOKEN_ERROR.TXT"), new String[] { "" + envToken }));

					return;
				}

				if (ftpSessionPacket == null) {
					ftpSessionPacket = new FtpSessionPacket();
				}

				ftpSessionPacket.setEnvironmentID(val);
				ftpSessionPacket.setQueryFromDB(true);

				altEnv = true;
			}
			// No alternate environment: take the workflow from the validation context
			else {
				if (ftpSessionPacket == null) {
					ftpSessionPacket = new FtpSessionPacket();
				}

				ftpSessionPacket.setQueryFromDB(true);

				// This branch needs setValidationContextProvider to have been called; the workflow
				// id is set only when a context packet exists.
				ValidationContextPacket vcp = validationContextProvider.getValidationContextPacket();
				if (vcp != null) {
					ftpSessionPacket.setWorkflowID(vcp.getFieldAt(ValidationContextPacket.WORKFLOW_ID));
				}

			}

		}

		// Reached only without a validation and without a packet already held, in which case there
		// is nothing to browse.
		if (ftpSessionPacket == null) {
			CLOptionPane oCLOptionPane = (new CLOptionPane());
			oCLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "FILE_CHOOSER_INVALID_INIT").getMessage());
			return;

		}

		if (fileChooserDialogPane == null) {
			fileChooserDialogPane = new CLFileChooserDialogPane(plugin);

		}

		try {

			String path = null;

			// The sub path is resolved only in file-only mode; other selection modes leave the
			// packet's sub path as it was.
			if (fileSelectionMode == JFileChooser.FILES_ONLY) {
				path = tps.resolveTokens(SUB_PATH_TOKEN);
				ftpSessionPacket.setSubPath(path);
			}

			String envLocation = tps.resolveTokens(FILE_LOCATION_TOKEN);

			if (envLocation == null) {

				CLOptionPane oCLOptionPane = (new CLOptionPane());
				oCLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "FILE_LOCATION_TOKEN_MISSING").getMessage());
				return;
			} else {
				// if server set the boolean true else set it to false.
				if (envLocation.equals("SERVER")) {
					ftpSessionPacket.setHostOnEnvServer(true);
				} else {
					ftpSessionPacket.setHostOnEnvServer(false);
				}
			}

			String modPath = null;

			if (altEnv) {

				// The location flag set above picks the server or the client alternate path; an
				// empty path leaves the base path unchanged.
				if (ftpSessionPacket.isHostOnEnvServer()) {

					String altSvrPath = validation.getAltSvrPath();
					if (!"".equals(altSvrPath)) {
						modPath = tps.resolveTokens(altSvrPath);
						ftpSessionPacket.setBasePath(modPath);
					}
				} else {

					String altCliPath = validation.getAltCliPath();
					if (!"".equals(altCliPath)) {
						modPath = tps.resolveTokens(altCliPath);
						ftpSessionPacket.setBasePath(modPath);
					}
				}

			}
			// init must come before showDialog so the dialog opens with this packet, mode, prompt
			// and multi setting.
			fileChooserDialogPane.init(ftpSessionPacket, fileSelectionMode, prompt, baseFileNameOnly, isMulti());
			int returnValue = fileChooserDialogPane.showDialog();
			// Only a return value of 1 writes the selection back; any other value leaves the
			// current text as it is.
			if (returnValue == 1) {

				String returnData = (String) fileChooserDialogPane.getData();

				setDPData(new CodeString(returnData, returnData));

				// check if text too long to be shown.

				String data = getDPData().toString();

				if (returnData != null && returnData.length() > data.length()) {
					int cutOfflength = data.length();
					// The search runs backwards from the kept length plus 3, so a delimiter
					// starting just past the cut still counts. For example, with "a#@#b#@#c" (9
					// chars) and 6 chars kept, the search from 9 finds index 5 and keeps "a#@#b".
					int cutoffDelimiterIndex = returnData.lastIndexOf("#@#", cutOfflength + 3);
					if (cutoffDelimiterIndex != -1) {
						data = returnData.substring(0, cutoffDelimiterIndex);
						setDPData(new CodeString(data, data));
					}
					// The warning is shown for any shortened selection, even when no delimiter was
					// found, and lists the data that was kept.
					CLOptionPane.showMessageDialog(
					        this,
					        ResourceUtil.getMessage("KNTA_Messages", "SELECT_FILES_TOO_LONG").getMessage(
					                new String[] { MultiUtils.parseToCommaSepQuotes(data) }));

				}
			}

			return;
		} catch (InvalidDataException e) {
			// ignored: the current value is kept

		} catch (TokenParserException tpe) {
			CLOptionPane oCLOptionPane = (new CLOptionPane());
			oCLOptionPane.showMessageDialog(this, tpe.getMessage());
			return;
		}

		finally {
			// Runs on every exit from the try, including the early returns, so each click builds a
			// fresh dialog pane; System.gc only requests a collection.
			fileChooserDialogPane = null;
			System.gc();
		}
	}

	public void setDisplayOnly(boolean dispOnly_) {
		// Display-only simply mirrors the editable flag, so isDisplayOnly also reflects any direct
		// setEditable call.
		super.setEditable(!dispOnly_);
	}

	public boolean isDisplayOnly() {
		return !super.isEditable();
	}

	// Document Listener methods

	public void insertUpdate(DocumentEvent evt) {
		updateDependants();
	}

	public void removeUpdate(DocumentEvent evt) {
		updateDependants();
	}

	public void changedUpdate(DocumentEvent evt) {
		updateDependants();
	}

	// Dependants and listener management

	public void addDPComponentListener(DPComponentListener listener_) {
		// Duplicates are not filtered, so a listener added twice receives each event twice;
		// trimToSize keeps the capacity equal to the count.
		dependants.add(listener_);
		dependants.trimToSize();
	}

	public void updateDependants() {
		// While triggerEvents is false, one notification is swallowed and the flag goes back to
		// true.
		if (triggerEvents) {
			DPEvent dpevt = new DPEvent(this);
			Object data = getDPData();
			dpevt.setData(data);

			// Listeners are called in registration order and all receive the same DPEvent.
			for (int i = 0; i < dependants.size(); i++) {
				((DPComponentListener) dependants.get(i)).handleDPEvent(dpevt);
			}
		} else {
			triggerEvents = true;
		}
	}

	/**
	 * The incoming value is taken only when the box is editable; setting it fires document events,
	 * so this box then notifies its own dependants.
	 */
	public void handleDPEvent(DPEvent evt_) {

		if (!isDisplayOnly()) {
			Object data = evt_.getData();

			setDPData(data);
		}

	}

	// DPComponent interface methods

	public void setRequired(boolean req_) {
		// The required flag is always stored, but the label and the superclass learn of it only if
		// setLabel was called first.
		this.required = req_;

		if (myLabel != null) {
			myLabel.setRequired(req_);

			super.setRequired(req_, myLabel.getText());
		}
	}

	public void setMulti(boolean flag_) {
		// Read back through isMulti() when the dialog is initialised, so it decides whether
		// several files can be chosen.
		this.isMulti = flag_;

	}

	public boolean isRequired() {
		return this.required;
	}

	public void setLabel(CLLabel label_) {
		this.myLabel = label_;
	}

	public CLLabel getLabel() {
		return myLabel;
	}

	public void setDPAutoLockingEnabled(boolean b) {
		super.setAutoLockingEnabled(b);
	}

	public void addDPAutoLockingListener(CLAutoLockingListener l_) {
		super.addAutoLockingListener(l_);
	}

	public void removeDPAutoLockingListener(CLAutoLockingListener l_) {
		super.removeAutoLockingListener(l_);
	}

	/**
	 * The label's visibility follows the component's.
	 */
	public void setVisible(boolean visible_) {
		super.setVisible(visible_);
		if (myLabel != null) {
			myLabel.setVisible(visible_);
		}
	}

	private static final String SUB_PATH_TOKEN = "[P_SUB_PATH]";
	private static final String FILE_LOCATION_TOKEN = "[P_FILE_LOCATION]";

	static Class validationClass;

	/**
	 * Turning ClassNotFoundException into an unchecked NoClassDefFoundError lets the lookup run
	 * inside the expression in the constructor.
	 */
	static Class classForName(String name_) {
		try {
			return Class.forName(name_);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
