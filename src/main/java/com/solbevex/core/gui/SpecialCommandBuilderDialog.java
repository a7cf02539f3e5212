/*
 * Builds the Swing panel used to compose a special command. The user picks a command in an
 * auto-complete field, and the panel asks SpecialCommandBuilderBoss for that command's parameters.
 * It then builds one labelled text field per parameter, and any edit rebuilds the command preview
 * in the bottom text field. The panel sits inside a modal CLDialog held in a static field, so
 * createNewDialog must run before showSpecialCommandBuilder, and hiding the panel disposes that
 * dialog. The parameter arrays, commandName and commandId are shared state that removeParams
 * resets together.
 */
package com.solbevex.core.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.SpecialCommandBuilderBoss;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLDialog;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The GUI to the SpecialCommandBuilder.
 */
public class SpecialCommandBuilderDialog extends CLPanel implements ActionListener, CLAutoCompTextListener, DocumentListener
{
  //
  // Action Names
  //
  static final String ACTION_CLOSE = "Close";
  static final String ACTION_CLEAR = "Clear";
  static final String ACTION_DEFAULTS = "Defaults";

  public SpecialCommandBuilderDialog()
  {
    setComponentID("ScBd");
    setupGUI();
    // setupButtons must follow setupGUI, because it wires listeners onto the buttons and the
    // command field that setupGUI creates.
    setupButtons();
  }

  /**
   * Lays out three regions: the command picker in the north, the scrollable parameter area in the
   * center, and the preview field with the button row in the south.
   */
  protected void setupGUI() {
    // Create Helper Objects
    this.setLayout(new BorderLayout(2, 2));
    topPanel = new CLPanel();
    CLLayout layout = new CLLayout(topPanel);

    // Create command name input
    commandLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "COMMAND_NAME_PROMPT.TXT"));
    commandLabel.setComponentID("ScBdCommandName");
    topPanel.add("West", commandLabel);
    layout.add(commandLabel, 1, 1, 1, 1);
    command = new CLAutoCompTextField();
    // The field reuses the label's component ID as both its own ID and its name.
    command.setComponentID(commandLabel.getComponentID());
    command.setCompName(commandLabel.getComponentID());
    command.setPlugin(SessionManager.sysPlugin);
    command.setLabelName(commandLabel);
    layout.add(command, 2, 1, 1, 1, 10.0);

    this.add("North", topPanel);

    // Create parameter panel which can scroll
    paramPanel = new CLPanel();
    paramPanel.setComponentID("ScBdParameters");

    centerPanel = new CLPanel();
    centerPanel.setLayout(new BorderLayout());
    // Placing paramPanel in the north of a BorderLayout keeps the parameter rows at their
    // preferred height at the top of the scroll view instead of stretching them.
    centerPanel.add("North", paramPanel);

    scrollPane = new CLScrollPane(centerPanel);
    this.add("Center", scrollPane);


    // Create text display field
    textPanel = new CLPanel();
    // From here on, layout targets textPanel, so the button row added below also goes into
    // textPanel alongside the preview field.
    layout = new CLLayout(textPanel);
    textLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "COMMAND_PROMPT.TXT"));
    textLabel.setComponentID("ScBdCommandText");
    layout.add(textLabel, 1, 1, 1, 1);
    text = new CLTextField();
    text.setComponentID(textLabel.getComponentID());
    layout.add(text, 2, 1, 1, 1, 10.0);

    this.add("South", textPanel);

    // Create buttons
    buttonPanel = new CLPanel();
    buttonPanel.setLayout(new BorderLayout());
    eastButtonPanel = new CLPanel();
    eastButtonPanel.setLayout(new FlowLayout());
    closeButton = new CLButton();
    closeButton.setText(ResourceUtil.getValue("KNTA_Resources", "CLOSE_BUTTON_CAPTION.TXT"));
    closeButton.setComponentID("ScBdClose");
    eastButtonPanel.add(closeButton);
    buttonPanel.add("East", eastButtonPanel);

    westButtonPanel = new CLPanel();
    westButtonPanel.setLayout(new FlowLayout());
    clearButton = new CLButton ();
    clearButton.setText(ResourceUtil.getValue("KNTA_Resources", "CLEAR_BUTTON_CAPTION.TXT"));
    clearButton.setComponentID("ScBdClear");
    westButtonPanel.add(clearButton);
    defaultButton = new CLButton ();
    defaultButton.setText(ResourceUtil.getValue("KNTA_Resources", "SHOW_DEFAULT_TOKENS_BUTTON_CAPTION.TXT"));
    defaultButton.setComponentID("ScBdDefaults");
    westButtonPanel.add(defaultButton);
    buttonPanel.add("West", westButtonPanel);
    layout.add(buttonPanel, 1, 2, 2, 1, 10.0);

    // Only stored here, since no dialog is visible yet; the window listener applies it when the
    // dialog is activated.
    setComponentToFocus(command);
  }

  public void createNewDialog(Point loc, Dimension size) {
    // Only one dialog exists at a time because the field is static, so an existing one is torn
    // down first.
    if (dialog != null) removeOldDialog();

    dialog = new CLDialog(SpecialCommandBuilderBoss.getScreen(), BUILDER_TITLE, true);
    // Without a location, the dialog opens at the screen's on-screen position with the
    // resource-defined default size, and any size passed in is ignored.
    if (loc == null) {
      loc = SpecialCommandBuilderBoss.getScreen().getLocationOnScreen();
      size = new Dimension(DLG_WIDTH, DLG_HEIGHT);
    }

    dialog.setDefaultLocation(loc);
    dialog.setLocation(loc);
    dialog.setSize(size);

    Container contentPane = dialog.getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(this, BorderLayout.CENTER);

    windowListener = new WindowAdapter() {
      public void windowActivated(WindowEvent e) {
        // Focus is applied once and then cleared, so later activations do not pull focus back to
        // the same component.
        if (componentToFocus != null) {
          componentToFocus.requestFocus();
          componentToFocus = null;
        }
      }

      public void windowClosing(WindowEvent e) {
        // Closing the window takes the same path as the Close button, so the boss is notified and
        // the dialog is disposed.
        closeButton_actionPerformed(null);
      }
    };

    dialog.addWindowListener(windowListener);
  }

  /**
   * Expects createNewDialog to have been called; when clearData is true, the command, preview and
   * parameter area are reset first.
   */
  public void showSpecialCommandBuilder(boolean clearData) {
    if (clearData) clearAll();
    dialog.setVisible(true);
  }

  public void hideSpecialCommandBuilder() {
    if (dialog != null) {
      // The boss is told before the dialog is torn down; when no dialog exists, nothing happens.
      SpecialCommandBuilderBoss.builderHidden();
      removeOldDialog();
    }
  }

  protected void removeOldDialog() {
    // The window listener is removed before disposal, and the focus target is reset to the command
    // field so the next dialog focuses it on activation.
    dialog.removeWindowListener(windowListener);
    dialog.remove(this);
    dialog.setVisible(false);
    dialog.dispose();
    dialog = null;
    setComponentToFocus(command);
  }

  //
  // Functions for managing parameters
  //
  protected void initParams() {
    // Check to see if we're already initialized
    if (commandName.equals(text.getText())) return;

    // Instead of checking to see what's already been initialized and doing dynamic
    // updates, just initialize from scratch
    removeParams();

    // commandName is taken from the auto-complete field's text, replacing whatever the caller had
    // set.
    commandName = command.getText();
    paramNames = SpecialCommandBuilderBoss.getParametersForSpecialCommand(commandName);
    // A null parameter list means there is no usable command, so commandName is cleared and
    // updateText will blank the preview.
    if (paramNames == null) {
      commandName = null;
      return;
    }

    // Fill in parameter section based on the returned list
    CLLayout layout = new CLLayout(paramPanel);
    // Labels, fields and paramNames stay index-aligned, and each field gets this panel as a
    // document listener so typing updates the preview.
    params = new CLTextField[paramNames.length];
    paramLabels = new CLLabel[paramNames.length];
    for (int i = 0; i < params.length; i++) {
      paramLabels[i] = new CLLabel(paramNames[i].getMeaning());
      paramPanel.add(paramLabels[i]);
      layout.add(paramLabels[i], 1, i+1, 1, 1, 104, 119);
      params[i] = new CLTextField();
      params[i].getDocument().addDocumentListener(this);
      layout.add(params[i], 2, i+1);
    }

    // Enable default button
    defaultButton.setEnabled(true);

    // The scroll pane is revalidated so the new rows are laid out and can be scrolled.
    scrollPane.validate();
  }

  protected void removeParams() {
    if (params == null) return;

    // Listeners are detached first, so the setText calls in hideDefaults and the removal of the
    // fields do not trigger preview updates.
    for (int i = 0; i < paramNames.length; i++) params[i].getDocument().removeDocumentListener(this);
    hideDefaults();
    paramPanel.removeAll();

    params = null;
    paramNames = null;
    paramLabels = null;
    commandName = null;
    // Resetting to 0 means any later selection with a nonzero code counts as a change.
    commandId = 0;
  }

  protected void clearAll() {
    command.setText(null);
    text.setText(null);
    // initParams re-enables this button once parameters exist.
    defaultButton.setEnabled(false);
    removeParams();
  }

  /**
   * Keeps the selected command and its parameter fields and only empties their values, so the
   * preview then shows just the command name.
   */
  protected void clear() {
    if (params != null) {
      hideDefaults();
      for (int i = 0; i < params.length; i++) params[i].setText("");
    }
    updateText();
  }

  public void actionPerformed(ActionEvent event) {
    // Dispatches on the action commands assigned in setupButtons.
    String action = event.getActionCommand();

    if (action.equals(ACTION_CLOSE)) {
      closeButton_actionPerformed(event);
    } else if (action.equals(ACTION_DEFAULTS)) {
      toggleDefaults();
    } else if (action.equals(ACTION_CLEAR)) {
      clear();
      command.requestFocus();
    }
  }

  public void autoCompTextChanged(CLAutoCompTextEvent e) {
    // Only selections in the command field matter, and the parameter area is rebuilt only when the
    // selected code differs from commandId.
    if (e.getSource() == command) { // when a command is selected
      CodeString splCommand = (CodeString) command.getData();
      if (splCommand.getCodeAsInteger().intValue() != commandId) { // set the parameter area
        commandId = splCommand.getCodeAsInteger().intValue();
        commandName = splCommand.getMeaning();
        initParams();
        // Set again because initParams, through removeParams, resets commandId to 0 when it clears
        // the old parameters.
        commandId = splCommand.getCodeAsInteger().intValue();
        updateText();
      }
    }
  }

  public void changedUpdate(DocumentEvent e) {
    // Every edit in any parameter field rebuilds the whole preview.
    updateText();
  }

  public void insertUpdate(DocumentEvent e) {
    updateText();
  }

  public void removeUpdate(DocumentEvent e) {
    updateText();
  }

  public void setComponentToFocus(Component comp) {
    componentToFocus = comp;
    // When the dialog is already showing, focus moves at once; otherwise the component waits for
    // the next window activation.
    if (dialog != null && dialog.isVisible() && comp != null) comp.requestFocus();
  }

  public Component getComponentToFocus() {
    return componentToFocus;
  }

  /**
   * Builds commandName followed by one name="value" pair per parameter whose text is non-empty and
   * differs from its code, using the parameter's meaning as the name. For example, command X with
   * a parameter meaning P and text abc gives X P="abc".
   */
  protected void updateText() {
    if (commandName == null) {
      text.setText(null);
      return;
    }

    StringBuffer s = new StringBuffer(commandName);
    if (params != null) {
      for (int i = 0; i < params.length; i++) {
        if (params[i].getText()!=null) {
            if(params[i].getText().equals("")) {   // empty parameters are left out
                ;
            }
            else if(!params[i].getText().equals(paramNames[i].getCode())) {
          s.append(" ");
          s.append(paramNames[i].getMeaning());
          s.append("=\"");
          s.append(params[i].getText());
          s.append("\"");
            }
        }
      }
    }
    text.setText(s.toString());
  }

  protected void setupButtons() {
    // Each action command set here must match a constant tested in actionPerformed.
    closeButton.setActionCommand(ACTION_CLOSE);
    closeButton.addActionListener(this);
    clearButton.setActionCommand(ACTION_CLEAR);
    clearButton.addActionListener(this);
    defaultButton.setActionCommand(ACTION_DEFAULTS);
    defaultButton.addActionListener(this);

    command.addAutoCompTextListener(this);
  }

  /**
	 * This closes out the Special Command Builder Screen
	 */
  protected void closeButton_actionPerformed(ActionEvent event) {
    hideSpecialCommandBuilder();
  }

  protected void toggleDefaults() {
    // Does nothing until a command's parameters exist.
    if (params == null) return;

    if (defaultsShowing) hideDefaults();
    else showDefaults();
  }

  protected void showDefaults() {
    defaultsShowing = true;
    defaultButton.setText(ResourceUtil.getValue("KNTA_Resources", "HIDE_DEFAULT_TOKENS_BUTTON_CAPTION.TXT"));
    // Only empty fields receive the code, so values the user typed are kept; each setText fires
    // the document listener and refreshes the preview.
    for (int i = 0; i < params.length; i++) {
      if (params[i].getText() == null || params[i].getText().equals("")) {
        params[i].setText(paramNames[i].getCodeAsString());
      }
    }

  }

  protected void hideDefaults() {
    defaultsShowing = false;
    defaultButton.setText(ResourceUtil.getValue("KNTA_Resources", "SHOW_DEFAULT_TOKENS_BUTTON_CAPTION.TXT"));
    // Only fields whose text equals the code are blanked, leaving user input; every caller checks
    // that params is non-null before reaching this loop.
    for (int i = 0; i < params.length; i++) {
      if (params[i].getText().equals(paramNames[i].getCode())) {
        params[i].setText(null);
      }
    }
  }

	public Dimension getSize() {
		// Reports the dialog's size rather than this panel's, or null when no dialog exists.
		if (dialog != null) {
			return dialog.getSize();
		} else {
			return null;
		}
	}


	public Point getLocation() {
		// Reports the dialog's location, or null when no dialog exists.
		if (dialog != null) {
			return dialog.getLocation();
		} else {
			return null;
		}
	}


	public void setSize(Dimension size) {
		// Resizes and revalidates the dialog; the call is ignored when either the dialog or the
		// size is null.
		if ( (dialog != null) && (size != null)) {
			dialog.setSize(size);
			dialog.validate();
		}
	}


	public void setLocation(Point loc) {
		// Moves the dialog, not this panel; the call is ignored when either the dialog or the
		// point is null.
		if ( (dialog != null) && (loc != null)) {
			dialog.setLocation(loc);
		}
	}


  // Constants
  static final String BUILDER_TITLE = ResourceUtil.getValue("KNTA_Resources", "SPECIAL_COMMAND_BUILDER_TITLE.TXT");
  /**
   * The default width and height come from a resource bundle and are used when createNewDialog
   * gets no location.
   */
  public static final int DLG_WIDTH = ResourceUtil.getValueAsInt("KSNC_Resources", "SC_BUILDER_DIALOG_WIDTH.NUM");
  public static final int DLG_HEIGHT = ResourceUtil.getValueAsInt("KSNC_Resources", "SC_BUILDER_DIALOG_HEIGHT.NUM");

  // Global GUI components
  protected static CLDialog dialog;
  protected CLPanel topPanel;
  protected CLPanel textPanel;
  protected CLPanel paramPanel;
  protected CLPanel buttonPanel;
  protected CLPanel westButtonPanel;
  protected CLPanel eastButtonPanel;
  protected CLPanel centerPanel;
  protected CLScrollPane scrollPane;

  protected CLLabel textLabel;
  protected CLTextField text;
  protected CLLabel commandLabel;
  protected CLAutoCompTextField command;

  protected CLButton clearButton;
  protected CLButton closeButton;
  protected CLButton defaultButton;

  // Parameter Area GUI components
  protected CLLabel[] paramLabels;
  /**
   * Parameter descriptors: getMeaning supplies the label and the preview name, and getCode
   * supplies the value treated as the default.
   */
  protected CodeString[] paramNames;
  protected CLTextField[] params;

  /**
   * Null when no command's parameters are loaded, in which case updateText empties the preview.
   */
  protected String commandName;
  /**
   * Code of the command whose parameters are currently built, compared with each new selection to
   * avoid needless rebuilds.
   */
  protected int commandId;

  /**
   * True while empty fields hold default codes; it decides whether the defaults button toggles to
   * hide or to show.
   */
  protected boolean defaultsShowing;
  /**
   * Pending focus target, consumed by the next window activation.
   */
  protected Component componentToFocus;

  // Window Listener (used to set focus when the window is activated)
  protected WindowAdapter windowListener;

}
