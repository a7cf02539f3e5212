/*
 * A text field paired with a button that opens a file chooser and writes the chosen path back into
 * the field. In LOCAL_FILES mode the button opens one local chooser that all boxes share. In any
 * other mode it opens a remote dialog pane that this box creates once and reuses. When multi mode
 * is on, values pass between a comma-separated quoted string in the field and parsed values. Each
 * click first asks the auto-locking listeners for a lock, and a LockException cancels the dialog
 * without any message. Validation goes to a ValidatableObject created on demand, and does anything
 * only while the validatable flag is set.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLFileChooserDialogPane;
import com.solbevex.core.gui.CLFileFilter;
import com.solbevex.core.gui.CLLocalFileChooser;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.packet.FtpSessionPacket;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CLLocalFile;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.QueueAgainException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidatableObject;
import com.solbevex.core.util.ValidateMethod;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class CLFileChooserBox extends CLPanel implements
	CLGuiConstant, CLCommonGuiMethods, CLAutoLocking, StateListener, Validatable {

	public static final int ENABLED = 1;
	public static final int DISABLED = 0;

	/**
	 * FILES_ONLY and DIRECTORIES_ONLY take JFileChooser's values, 0 and 1. LOCAL_FILES is checked
	 * before those two modes, so it always selects the local chooser.
	 */
	public static final int FILES_ONLY = JFileChooser.FILES_ONLY; //0
	public static final int DIRECTORIES_ONLY = JFileChooser.DIRECTORIES_ONLY; //1
	public static final int LOCAL_FILES = 2;

	/**
	 * LOCAL_FILES opens the local chooser. Every other value is passed as-is to the remote dialog
	 * pane.
	 */
	protected int fileSelectionMode;
	protected String prompt;
	protected RemoteBasePlugin plugin;
	protected FtpSessionPacket ftpSessionPacket;
	protected boolean baseFileNameOnly;
	protected boolean lengthConstraintEnabled = false;
	/**
	 * This value is copied into the text field only when setLengthConstraint is called. Until
	 * then, the field keeps its own setting.
	 */
	protected int lengthConstraint = 100;
	protected CLFileChooserDialogPane fileChooserDialogPane;
	/**
	 * The chooser is static, so one instance serves every box. Each box's filter and starting file
	 * are applied again on every click.
	 */
	protected static CLLocalFileChooser localFileChooser;
	protected CLFileFilter fileFilter;

	protected String approveButtonText = ResourceUtil.getValue("KNTA_Resources", "OK_BUTTON_CAPTION.TXT");

	/**
	 * Selected when the typed path is a directory or does not exist, so the chooser opens with no
	 * file name filled in.
	 */
	protected static File blankFile = new CLLocalFile("");

	/**
	 * Both icons are loaded once, when the class loads, and all boxes share them.
	 */
	protected static ImageIcon folderIcon = (ImageIcon)IconCreator.createIcon( new CLPanel(),
		 ResourceUtil.getValue("KNTA_Resources", "FOLDER_ICON.IMG"),
		 "com.solbevex.core.gui.beans.CLDummyClass" );

	protected static ImageIcon fileIcon = (ImageIcon)IconCreator.createIcon( new CLPanel(),
		 ResourceUtil.getValue("KNTA_Resources", "FILE_ICON.IMG"),
		 "com.solbevex.core.gui.beans.CLDummyClass" );

	/**
	 * Starts in local mode, so the button shows the file icon.
	 */
	public CLFileChooserBox() {
		setupBox();
		setFileSelectionMode(LOCAL_FILES);
	}

	//specify approve button text, e.g. "Select"
	public CLFileChooserBox(String approveButtonText) {
		setupBox();
		// Set after setupBox and used only when the local dialog is shown, so it can be changed at
		// any time before a click.
		this.approveButtonText = approveButtonText;
		setFileSelectionMode(LOCAL_FILES);
	}

	/**
	 * setFileSelectionMode is not called here, so the mode stays 0 (FILES_ONLY) and the button
	 * gets no icon until the mode is set.
	 */
	public CLFileChooserBox(RemoteBasePlugin p) {
		setupBox();
		plugin = p;
	}

	/**
	 * Must run before any method that touches dataField or listButton, since those fields are only
	 * assigned here.
	 */
	void setupBox() {

		setLayout(new BorderLayout(0, 0));

		dataField = new CLTextField() {
			public Object getData() {
				// In multi mode the stored text is a comma-separated quoted list. It is parsed on
				// the way out and built from a String on the way in, and null skips the
				// conversion.
				if (CLFileChooserBox.this.isMulti()) {
					return MultiUtils.parseFromCommaSepQuotes((String)super.getData());
				} else {
					return super.getData();
				}
			}

			public void setData(Object data) {
				if (CLFileChooserBox.this.isMulti() && data != null) {
					super.setData(MultiUtils.parseToCommaSepQuotes((String)data));
				} else {
					super.setData(data);
				}
			}
		};
		dataField.setBounds(0, 0, 20, 40);
		add("Center", dataField);

		listButton = new CLButton();
		listButton.setBounds(0, 0, 20, 40);
		listButton.setMargin(new Insets(1, 1, 1, 1));
		add("East", listButton);

		// Only the list button gets this listener. Typing in the field does not open a dialog.
		SymAction lSymAction = new SymAction();
		listButton.addActionListener(lSymAction);
	}

	//public invoker for set fileSelectionMode
	public void setFileSelectionMode(int mode) {
		fileSelectionMode = mode;

		// Values other than the three modes leave the current icon unchanged.
		switch (fileSelectionMode) {
			case FILES_ONLY :
				listButton.setIcon(fileIcon);
				break;

			case DIRECTORIES_ONLY :
				listButton.setIcon(folderIcon);
				break;

			case LOCAL_FILES :
				listButton.setIcon(fileIcon);
				break;
		}
	}

	//public invoker for set prompt
	public void setPrompt(String p) {
		prompt = p;
	}

	public void setFtpSessionPacket(FtpSessionPacket fsp) {
		ftpSessionPacket = fsp;
	}

	//public invoker for set useBaseFileNameOnly
	public void setUseBaseFileNameOnly(boolean baseFile) {
		baseFileNameOnly = baseFile;
	}

	public void setState(int newState) {
		// Any state other than ENABLED or DISABLED is ignored. DISABLED locks both the button and
		// the typing.
		switch (newState) {
			case DISABLED :
				listButton.setEnabled(false);
				dataField.setEditable(false);
				break;

			case ENABLED :
				listButton.setEnabled(true);
				dataField.setEditable(true);
				break;
		}
	}

	//Auto Locking Methods
	//
	protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();

	CLTextField dataField;
	CLButton listButton;

	/**
	 * Each auto-locking setting and listener is passed on to the text field too, so both the box
	 * and the field have the same locking set up.
	 */
	public void setAutoLockingEnabled(boolean f) {
		autoLockingSupport.setAutoLockingEnabled(f);
		//children
		dataField.setAutoLockingEnabled(f);
	}

	public boolean getAutoLockingEnabled() {
		return autoLockingSupport.getAutoLockingEnabled();
	}

	public void addAutoLockingListener(CLAutoLockingListener l) {
		autoLockingSupport.addAutoLockingListener(l);
		//children
		dataField.addAutoLockingListener(l);
	}

	public void removeAutoLockingListener(CLAutoLockingListener l) {
		autoLockingSupport.removeAutoLockingListener(l);
		//children
		dataField.removeAutoLockingListener(l);
	}

	/**
	 * Only this box's own listeners are asked. A LockException here is what cancels the button
	 * click.
	 */
	public void fireLockRequest(Object source) throws LockException {
		autoLockingSupport.fireLockRequest(source);
	}
	//
	//End Auto Locking Methods

	public void setLengthConstraintEnabled(boolean f) {
		lengthConstraintEnabled = f;
		dataField.setLengthConstraintEnabled(f);
	}

	public boolean isLengthConstraintEnabled() {
		return lengthConstraintEnabled;
	}

	public int getLengthConstraint() {
		return lengthConstraint;
	}

	public void setLengthConstraint(int i) {
		lengthConstraint = i;
		dataField.setLengthConstraint(i);
	}

	//public invoker for set columns
	public void setColumns(int col) {
		dataField.setColumns(col);
	}
	
	// Field Locking Method
	public void setEditable(boolean e) {
		// Goes through setState, so making the box read-only also disables the chooser button.
		if (e) {
			setState(ENABLED);
		} else {
			setState(DISABLED);
		}
	}
	
	public boolean isEditable() {
		return dataField.isEditable();
	}
	//
	// End Field Locking 

	//Data Retrieving Methods
	//
	public void setData(Object o) {
		// Uses the field's overridden setData, so multi-mode formatting applies here as well.
		dataField.setData(o);
	}

	public Object getData() {

		return dataField.getData();

	}
	//
	//End Data Retrieving Methods

	//Transfer focus to first control in box
	public void requestFocus() {
		dataField.requestFocus();
	}

	//Methods for internal use
	//
	public void setRemoteBasePlugin(RemoteBasePlugin p) {
		plugin = p;
	}

	public FtpSessionPacket getFtpSessionPacket() {
		return ftpSessionPacket;
	}

	public Document getDocument() {
		return dataField.getDocument();
	}
	//
	//End internal use methods

	public void setLocalFileFilter(CLFileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}

	public CLFileFilter getLocalFileFilter() {
		return fileFilter;
	}

	/**
	 * Synthetic inner class to handle GUI events
	 */
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			// The lock request comes first. If it throws, neither the dialog nor the focus change
			// happens.
			if (object == listButton) {
				try {
					fireLockRequest(CLFileChooserBox.this);
					listButton_actionPerformed(event);
					listButton.requestFocus();
				} catch (LockException e) {}
			}
		}
	}

	protected void listButton_actionPerformed(ActionEvent event) {

		int returnValue;
		if (fileSelectionMode == LOCAL_FILES) {
			// The local chooser is static, so one instance is shared by every box; it is built on
			// the first click, and each box applies its own filter on every click.
			if (localFileChooser == null) {
				// The Windows look and feel is tried only while the shared chooser is first built.
				// The original look and feel is restored right after, so other components keep it.
				LookAndFeel origLookAndFeel = UIManager.getLookAndFeel();
				try {
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
				} catch (Exception e) { //leave default PLAF	
				}

				localFileChooser = new CLLocalFileChooser();

				try {
					UIManager.setLookAndFeel(origLookAndFeel);
				} catch (UnsupportedLookAndFeelException e) {
				}

				localFileChooser.setDialogTitle(ResourceUtil.getValue("KNTA_Resources", "FILE_CHOOSER_DIALOG_TITLE.TXT"));
			}
			// Filters are cleared on each click so that a filter from another box using the shared
			// chooser does not carry over. Then this box's filter, if any, is applied.
			localFileChooser.resetChoosableFileFilters();
			if (fileFilter != null) {
				localFileChooser.setFileFilter(fileFilter);
			}

			// For a path that does not exist, the current directory is left wherever the last box
			// left it.
			File file = new CLLocalFile(getData().toString());
			if (file.exists()) {
				if (file.isFile()) {
					// If user entered file name, both the current directory & file name are set.
					localFileChooser.setCurrentDirectory(file);
					localFileChooser.setSelectedFile(file);
				} else {
					// If user entered directory name, current directory is set but a "blank" file is selected.
					localFileChooser.setCurrentDirectory(file);
					localFileChooser.setSelectedFile(blankFile);
				}
			} else {
				// If the entered name doesn't exist, a blank file name is selected in current
				// directory.
				localFileChooser.setSelectedFile(blankFile);
			}
			// Rescanning picks up files that changed since the shared chooser was last shown.
			localFileChooser.rescanCurrentDirectory();

			returnValue = localFileChooser.showDialog(this, approveButtonText);
			if (returnValue == JFileChooser.APPROVE_OPTION) {
				// The default extension is added only when the option is on, a filter is set and
				// that filter does not accept the chosen file. For example, with default extension
				// "csv", a rejected "report" is stored as "report.csv".
				if (addFileExtension && (fileFilter != null) && !fileFilter.accept(localFileChooser.getSelectedFile()))
					setData(localFileChooser.getSelectedFile().toString() + "."
							+ fileFilter.getDefaultExtension());
				else
					setData(localFileChooser.getSelectedFile().toString());
			}

		} else {
			// The pane is built once per box with the plugin it has at that moment. It is set up
			// again before every display with the current session packet, mode, prompt, base-name
			// flag and multi flag.
			if (fileChooserDialogPane == null) {
				fileChooserDialogPane = new CLFileChooserDialogPane(plugin);
			}
			fileChooserDialogPane.init(ftpSessionPacket, fileSelectionMode, prompt, baseFileNameOnly, isMulti());
			returnValue = fileChooserDialogPane.showDialog();
			// A return value of 1 is treated as approval. Any other value leaves the field
			// unchanged.
			if (returnValue == 1) {
				setData(fileChooserDialogPane.getData());
			}
		}
	}

	public Component getComponent() {
		return this;
	}

	public void setComponent(Component component) {

	}

	/**
	 * Changes how the text field's getData and setData convert values, and how the required check
	 * reads the text.
	 */
	protected boolean isMulti = false;
	public void setMulti(boolean flag) {
		isMulti = flag;	
	}

	public boolean isMulti() {
		return isMulti;
	}

	//validation Stuff!
	private boolean isValidatable = false;

	ValidatableObject validObject;
	
	public boolean isValidatable() {
		return isValidatable;
	}

	/**
		 * @param flag
		 *        The validatable to set.
		 */

	public void setValidatable(boolean flag) {
		
		// Setting the flag to its current value does nothing. Turning it off detaches the
		// component but keeps validObject, so its validate method is still there if validation is
		// turned back on.
		if (isValidatable == flag)
			return;

		isValidatable = flag;
		
		if( flag ) {
			if( validObject == null) {
				validObject = new ValidatableObject(this, null, false, false);
			} else {
				validObject.setComponent( this );
			}
		} else {
			if(validObject != null)
				validObject.setComponent(null);
		}
	}
	
	/**
	 * May create validObject while validation is still off. The methods below then do nothing
	 * until setValidatable(true) is called.
	 */
	public void setValidateMethod(ValidateMethod meth) {
		if( validObject == null){
			validObject = new ValidatableObject(this, meth, (meth != null), false);
		}else{
			validObject.setValidateMethod(meth);
		}
	}
	
  public void validateData() throws InvalidDataException {
  	if (isValidatable())
  		validObject.validateData();
  }
  
  public void setDataValidated(boolean flag) {
  	if (isValidatable())
  		 validObject.setDataValidated(flag);
  }

	/**
	 * When validation is off, data counts as validated, and the on-tab and focus-lost queries
	 * return false.
	 */
	public boolean isDataValidated() {
  	if (isValidatable())
  		return validObject.isDataValidated();
  	return true;
  }

  public void setValidateOnTab(boolean flag) {
  	if (isValidatable())
  		validObject.setValidateOnTab(flag);
  }
  
  public boolean isValidatedOnTab() {
  	if (isValidatable())
  		return validObject.isValidatedOnTab();
  	return false;	
  }
  public void setValidateOnFocusLost(boolean flag) {
  	if (isValidatable())
  		validObject.setValidateOnFocusLost(flag);
  }

	public boolean isValidatedOnFocusLost() {
  	if (isValidatable())
  		
  		return validObject.isValidatedOnFocusLost();

  	return false;	
  }

  protected boolean addFileExtension = false;

  public boolean getAddFileExtension() {
    return addFileExtension;
  }

  public void setAddFileExtension(boolean addFileExtension) {
    this.addFileExtension = addFileExtension;
  }
  
	
  /**
   * Defines whether the particular field should be required
   */

	protected boolean required;
	
  public void setRequired(boolean flag) {
  	setRequired(flag,"");
  }
  
	/**
	 * Reads the text component directly, not through getData. In single mode, quotes become spaces
	 * before trimming, so text made only of quotes and spaces counts as empty.
	 */
	private class RequiredFileChooserTextValidationMethod implements ValidateMethod
	{
		private JTextComponent textComp;
		private String label;

		public RequiredFileChooserTextValidationMethod(JTextComponent textComp,String label)
		{
			this.textComp = textComp;
			this.label = label;
		}

		public void validate(Validatable comp) throws InvalidDataException {

			String text = "";
			if (isMulti()) {
				text = MultiUtils.parseFromCommaSepQuotes(textComp.getText() );
			} else {
				text = textComp.getText().replace('"',' ').trim();
			} 

			if (text.equals("")) {
				// The message dialog is shown before the exception is thrown, so every failed
				// check shows a dialog.
				CLOptionPane.showMessageDialog(textComp, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[] { label }));
				throw new InvalidDataException(comp);
			}
		}
	}
	
  /**
   * setValidatable(true) must come first, because setLabelText and setValidateOnTab do nothing
   * while validation is off. Turning required off clears only the method, and validation stays on.
   */
  public void setRequired(boolean flag, String label) {
  	required = flag;
  	if (flag) {
  		setValidatable(true);
  		setLabelText(label);
  		setValidateOnTab(false);
  		setValidateMethod(new RequiredFileChooserTextValidationMethod(dataField,label));
  	} else {
  		setValidateMethod(null);
  	}
  }
  
  public boolean isRequired() {
  	return required;
  }
    
  
  /**
   * Passed to validObject only while validation is on. Otherwise control is granted without a
   * check.
   */
  public void getControl(AWTEvent event,Component ab) throws QueueAgainException {
    if(isValidatable())
  		validObject.getControl(event,ab);
  }
  
  public void releaseControl() {
    if(isValidatable())
  		validObject.releaseControl();
  }
	
  /**
   * @param label new label text
   */
  public void setLabelText(String label) {
  	if(isValidatable())
  		validObject.setLabelText(label);
  }
	
  /**
   * @return label text if validation
   */
  public String getLabelText(){
    // Returns null unless validation is on.
    if(isValidatable())
  		return validObject.getLabelText();
    return null;
  }
	
	/**
	 * Returns the validation label, not the prompt field given to the remote dialog.
	 */
	public String getPrompt() {
		return getLabelText();
	}
	
	  /**
	   * Disposes only this box's remote pane. The shared local chooser is static and stays alive.
	   */
	  public void dispose()
	  {
	    if (fileChooserDialogPane != null) {
	      fileChooserDialogPane.doDispose();
	      fileChooserDialogPane = null;
	    }
	    super.dispose();
	  }

}
