package com.solbevex.env.gui;

import com.solbevex.core.client.LogonManagerConstants;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.CLScreenManagerFrame;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.env.capsule.EnvRefreshLineCapsule;
import com.solbevex.env.client.EnvRefreshBoss;
import com.solbevex.env.packet.EnvRefreshSavePacket;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

/**
 * This panel contains all environment refresh lines.
 * It could be in two states: View-Only mode and Edit mode
 */
public class EnvRefreshIFLinePanel extends CLPanel implements ActionListener, CLAutoLocking, CLAutoLockingListener, StateListener {

  // View-Only Mode
  protected static final int VIEW_ONLY = 0;

  // Editable Mode
  protected static final int EDITABLE = 1;

  // STATE CONSTANTS

  // No line is selected
  protected static final int EDIT_NO_SELECT = 0;

  // Only one line is selected and it is in the middle
  protected static final int EDIT_ONE_SELECT_MID = 1;

  // Only one line is in the table, and 1 is selected
  protected static final int EDIT_ONE_SELECT_ONLY_ONE = 2;

  // Only one line is selected and it is at the top
  protected static final int EDIT_ONE_SELECT_TOP = 3;

  // Only one line is selected and it is at the bottom
  protected static final int EDIT_ONE_SELECT_BOT = 4;

  // Multiple lines are selected
  protected static final int EDIT_MULT_SELECT = 5;

  // ABSC CONSTANTS FOR "Accessible by State Change Event"

  // Enabled only when accessible
  protected static final int ABSC_ENABLED_IF_ACCESS = 0;

  // Always enabled
  protected static final int ABSC_ENABLED = 1;

  // Always disabled
  protected static final int ABSC_DISABLED = 2;

  // Enabled only when accessible and all selected lines are included
  protected static final int ABSC_ENABLED_IF_INCLUDED_ACCESS = 3;

  // Enabled only when accessible and all selected lines are excluded
  protected static final int ABSC_ENABLED_IF_EXCLUDED_ACCESS = 4;

  // Enabled only when the single selected line has detail.
  protected static final int ABSC_ENABLED_IF_HAS_DETAIL = 5;

  //ACTION COMMANDS

  /**
   * Menu action command for adding a line.
   */
  public static final String ACTION_ADD_LINE = "actionAdd";

  /**
   * Menu action command for including lines.
   */
  public static final String ACTION_INCLUDE_LINE = "actionInclude";

  /**
   * Menu action command for excluding lines.
   */
  public static final String ACTION_EXCLUDE_LINE = "actionExclude";

  /**
   * Menu action command for viewing detail of a line line.
   */
  public static final String ACTION_VIEW_DETAIL = "actionViewDetail";

  /**
   * Menu action command for opening package.
   */
  public static final String ACTION_OPEN_CR = "actionOpenPKG";

  /**
   * Builds the table in the centre and the action buttons along the bottom, then wires listeners
   * and the state manager. The state manager is set up last because it gives every button a state
   * changer and starts in EDIT_NO_SELECT.
   */
  public EnvRefreshIFLinePanel(EnvRefreshInternalFrame erif) {
    super();

    setLayout(new BorderLayout(0, 0));

    setSize(0, 0);
    setInternalFrame(erif);

    // Begin building JCLScrollPane
    // scrollArea
    scrollArea = new CLScrollPane();
    scrollArea.setOpaque(true);
    add("Center", scrollArea);
    // End building JCLScrollPane

    // Create linesTable
    linesTable = new CLTable();
    // Begin building JCLTable
    // linesTable
    linesTable.setBounds(0, 0, 20, 40);
    // 16777215 is 0xFFFFFF, which gives the table a white background.
    linesTable.setBackground(new Color(16777215));
    // With auto-resize off, columns keep the widths from setColumnWidths, and the scroll pane
    // scrolls sideways when they are wider than the view.
    linesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    scrollArea.getViewport().add(linesTable);
    scrollArea.setComponentID("ErIfLinesTable");
    // End building JCLTable

    // lineTableModel for linesTable
    lineTableModel = new CLTableModel();
    // Column info is set before the model is attached, so the table builds its columns from
    // EnvRefreshLineCapsule.COL_INFO.
    lineTableModel.setColumnInfo(EnvRefreshLineCapsule.COL_INFO);
    // Draw all the data onto the table
    linesTable.setModel(lineTableModel);

    // Begin building JCLPanel
    // functionButtonsPanel
    functionButtonsPanel = new CLPanel();
    functionButtonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    add("South", functionButtonsPanel);
    // End building JCLPanel

    // Begin building JCLButton
    // addLineButton
    addLineButton = new CLButton(ResourceUtil.getValue("KENV_Resources", "ADD_LINE_BUTTON_CAPTION.TXT"));
    addLineButton.setComponentID("ErIfLpAddLine");
    functionButtonsPanel.add(addLineButton);

    // includeLineButton
    includeLineButton = new CLButton(ResourceUtil.getValue("KENV_Resources", "INCLUDE_LINE_BUTTON_CAPTION.TXT"));
    includeLineButton.setComponentID("ErIfLpIncludeLine");
    functionButtonsPanel.add(includeLineButton);

    // excludeLineButton
    excludeLineButton = new CLButton(ResourceUtil.getValue("KENV_Resources", "EXCLUDE_LINE_BUTTON.TXT"));
    excludeLineButton.setComponentID("ErIfLpExcludeLine");
    functionButtonsPanel.add(excludeLineButton);

    // viewDetailButton
    viewDetailButton = new CLButton(ResourceUtil.getValue("KENV_Resources", "VIEW_DETAIL_BUTTON_CAPTION.TXT"));
    viewDetailButton.setComponentID("ErIfLpViewDetail");
    functionButtonsPanel.add(viewDetailButton);

    // openCRButton
    openCRButton = new CLButton(ResourceUtil.getValue("KENV_Resources", "OPEN_PACKAGE_BUTTON_CAPTION.TXT"));
    openCRButton.setComponentID("ErIfLpOpenCR");
    functionButtonsPanel.add(openCRButton);
    // End building JCLButton

    // Assign Action Commands to Buttons
    addLineButton.setActionCommand(ACTION_ADD_LINE);
    includeLineButton.setActionCommand(ACTION_INCLUDE_LINE);
    excludeLineButton.setActionCommand(ACTION_EXCLUDE_LINE);
    viewDetailButton.setActionCommand(ACTION_VIEW_DETAIL);
    openCRButton.setActionCommand(ACTION_OPEN_CR);

    // Listeners are registered before setupStateManager runs. The buttons exist by then, so both
    // steps can reach them.
    registerListeners();
    setupStateManager();
  }

  //
  //
  //VIEW RELATED CODE
  //
  //

  private void registerListeners() {
    addLineButton.addActionListener(this);
    includeLineButton.addActionListener(this);
    excludeLineButton.addActionListener(this);
    viewDetailButton.addActionListener(this);
    openCRButton.addActionListener(this);

    // Listen to mouse clicks and selection changes on the lines table
    LineTableMouseAdapter tma = new LineTableMouseAdapter(this);
    // Every selection change, including clearing the selection, goes through
    // linesTableActionPerformed to recompute the selection state.
    TableSelectionListener tsl = new TableSelectionListener();
    linesTable.addCLTableSelectionListener(tsl);
    linesTable.addMouseListener(tma);
  }

  static class LineTableMouseAdapter extends MouseAdapter {
    private final EnvRefreshIFLinePanel panel;

    /**
     * Constructor
     * @param panel The panel whose line detail is shown on double click.
     */
    LineTableMouseAdapter(EnvRefreshIFLinePanel panel) {
      this.panel = panel;
    }

    /**
     * Shows the line detail on a double click.
     * @param e The mouse event.
     */
    public void mouseReleased(MouseEvent e) {
      // Only a second click of a double click opens the detail. A single release does nothing
      // here.
      if (e.getClickCount() == 2) {
        panel.actionViewDetail();
      }
    }
  }

  class TableSelectionListener implements CLTableSelectionListener {
    public void selectionChanged(ListSelectionEvent e) {
      linesTableActionPerformed(null);
    }
  }

  /**
   * Maps the current selection to one of the EDIT_* states. The mouse event is never read; the
   * selection listener passes null. For example, with 5 rows and only row 4 selected, the state is
   * EDIT_ONE_SELECT_BOT. With row 0 selected it is EDIT_ONE_SELECT_TOP. A one-row table with that
   * row selected is EDIT_ONE_SELECT_ONLY_ONE, never TOP or BOT.
   */
  protected void linesTableActionPerformed(MouseEvent e) {
    int selectedRowCount = linesTable.getSelectedRows().length;
    if (selectedRowCount == 0) {
      lineStateManager.setState(EDIT_NO_SELECT);
    } else if (selectedRowCount > 1) {
      lineStateManager.setState(EDIT_MULT_SELECT);
    } else { // Single selected line
      int rowCount = lineTableModel.getRowCount();
      if (rowCount == 1) {
        lineStateManager.setState(EDIT_ONE_SELECT_ONLY_ONE);
      } else {
        int selectedRow = linesTable.getSelectedRow();
        if (selectedRow == 0) {
          lineStateManager.setState(EDIT_ONE_SELECT_TOP);
        } else if (selectedRow == rowCount - 1) {
          lineStateManager.setState(EDIT_ONE_SELECT_BOT);
        } else {
          lineStateManager.setState(EDIT_ONE_SELECT_MID);
        }
      }
    }
  }

  //
  //
  //CONTROLLER RELATED CODE
  //
  //
  /**
   * erlInit()
   *
   *
   * @param erSavePac  The packet containing all the line information
   *
   */
  public void erlInit(EnvRefreshSavePacket erSavePac) {
    // Replaces the table data with the packet's lines. The old selection is then cleared before
    // the redraw, so no row index points into the new list.
    this.setLinesVector(erSavePac.getLinesVector());

    // Clear the selections
    linesTable.clearSelection();

    lineTableModel.updateTable();
  }

  /**
   * setLinesVector()
   *
   * @param erlCapsules  The line capsules to show in the table.
   */
  public void setLinesVector(List erlCapsules) {
    lineTableModel.setData(erlCapsules);
  }

  /**
   * setColumnWidths()
   *
   * @param columnWidths   An array containing the new column widths for the lines table.
   *
   */
  public void setColumnWidths(int[] columnWidths) {
    lineTableModel.setColumnDataWidths(columnWidths);
  }

  /**
   * updateTable()
   *
   * Calls the updateTable method of the line table model, effectively redrawing the table.
   */
  public void updateTable() {
    lineTableModel.updateTable();
  }

  /**
   * setInternalFrame()
   *
   * @param erif
   */
  public void setInternalFrame(EnvRefreshInternalFrame erif) {
    internalFrame = erif;
  }

  /**
   * getInternalFrame()
   */
  public EnvRefreshInternalFrame getInternalFrame() {
    return internalFrame;
  }

  /**
   * getEnvRefreshBoss()
   *
   */
  private EnvRefreshBoss getEnvRefreshBoss() {
    return (EnvRefreshBoss) getInternalFrame().getBoss();
  }

  /**
   * setUnlockingListener()
   *
   * @param l     The CLUnlockingListener.
   */
  public void setUnlockingListener(CLUnlockingListener l) {
    unlockingListener = l;
  }

  /**
   * Responds to button presses for the line panel.
   *
   * @param event  The ActionEvent that fired the event.
   *
   */
  public void actionPerformed(ActionEvent event) {
    String command = event.getActionCommand();

    if (command.equals(ACTION_ADD_LINE)) {
      actionAddLine();
    } else if (command.equals(ACTION_INCLUDE_LINE)) {
      actionIncludeLine();
    } else if (command.equals(ACTION_EXCLUDE_LINE)) {
      actionExcludeLine();
    } else if (command.equals(ACTION_VIEW_DETAIL)) {
      actionViewDetail();
    } else if (command.equals(ACTION_OPEN_CR)) {
      actionOpenPKG();
    }
  }

  //
  //
  //INTERFACE RELATED CODE
  //
  //

  /**
   * actionAddLine()
   *
   * Saves pending header changes and shows the Add Line dialog.
   */
  private void actionAddLine() {
    try {
      // Validation runs first. An InvalidDataException stops the whole action before anything is
      // saved or the dialog opens.
      internalFrame.checkValidatableObjects();
      internalFrame.getEnvRefreshBoss().gatherHeaderData(internalFrame.getScreenComponents(), internalFrame.getERUserDataPanel());
      // The header is saved only when there are pending changes, so the add-line dialog works on a
      // stored refresh. The workbench row is refreshed right after, so it shows the saved values.
      if (internalFrame.hasPendingSaves()) {
        internalFrame.getEnvRefreshBoss().saveEnvRefresh();

        // Update the workbench view immediately after save
        internalFrame.getEnvRefreshBoss().updateWorkbenchTable();
      }
      internalFrame.getERStateManager().setState(EDIT_ONE_SELECT_ONLY_ONE);

      EnvRefreshAddLineDialog ld = new EnvRefreshAddLineDialog(internalFrame);
      ld.showDialogPane();

    } catch (InvalidDataException ignore) {
    }// If there's an error, do nothing.
    catch (AppException e) {
      CLOptionPane.showMessageDialog(this, e);
    } catch (RemoteException e) {
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  /**
   * actionIncludeLine()
   *
   * Includes the selected lines in the refresh.
   */
  private void actionIncludeLine() {
    EnvRefreshBoss erBoss = getEnvRefreshBoss();
    // Save the selected line IDs
    String selectedPKGLineIDs = getSelectedERLineIDs();
    // getSelectedERLineIDs builds its result from an empty string, so it does not return null.
    // With nothing selected it returns "".
    if (selectedPKGLineIDs == null) {
      return;
    }
    try {
      // The session stays busy from locking through the reload. The finally block clears the flag
      // on success and on every caught failure.
      SessionManager.setBusy(true);
      // Update the database;
      erBoss.lockEnvRefresh();
      // Lock first, then include. A LockException skips both the include and the table reload.
      erBoss.includeLines(selectedPKGLineIDs);
      // Update the table
      erlInit(getEnvRefreshBoss().getEnvRefreshSavePacket());
    } catch (LockException le) {
      CLOptionPane.showMessageDialog(this, le);
    } catch (AppException ae) {
      CLOptionPane.showMessageDialog(this, ae);
    } catch (RemoteException re) {
      CLOptionPane.showMessageDialog(this, re);
    } finally {
      SessionManager.setBusy(false);
    }
  }

  /**
   * getSelectedERLineIDs()
   *
   * Gets the line IDs of all the selected line rows, and returns them as a comma-separated
   * string.
   *
   */
  private String getSelectedERLineIDs() {
    String result = "";
    EnvRefreshLineCapsule erlCap = null;
    int[] theRowNums = linesTable.getSelectedRows();

    // IDs follow the order of getSelectedRows, one per selected row, so duplicates appear only if
    // the data repeats them.
    for (int i = 0; i < theRowNums.length; i++) {
      erlCap = (EnvRefreshLineCapsule) lineTableModel.getData().get(theRowNums[i]);
      if (i > 0) {
        result += ",";
      }
      result += erlCap.getFieldAt(EnvRefreshLineCapsule.REFRESH_LINE_ID);
    }
    return result;
  }

  /**
   * actionExcludeLine()
   *
   * Excludes the selected lines from the refresh.
   */
  private void actionExcludeLine() {
    EnvRefreshBoss erBoss = getEnvRefreshBoss();
    // Save the selected line IDs
    String selectedPKGLineIDs = getSelectedPKGLineIDs();
    if (selectedPKGLineIDs == null) {
      return;
    }
    try {
      SessionManager.setBusy(true);
      // Update the database;
      erBoss.lockEnvRefresh();
      erBoss.excludeLines(selectedPKGLineIDs);
      // Update the table
      erlInit(getEnvRefreshBoss().getEnvRefreshSavePacket());
    } catch (LockException le) {
      CLOptionPane.showMessageDialog(this, le);
    } catch (AppException ae) {
      CLOptionPane.showMessageDialog(this, ae);
    } catch (RemoteException re) {
      CLOptionPane.showMessageDialog(this, re);
    } finally {
      SessionManager.setBusy(false);
    }
  }

  /**
   * getSelectedPKGLineIDs()
   *
   * Returns a comma-separated string of the package line IDs of the selected lines.
   *
   */
  private String getSelectedPKGLineIDs() {
    String result = "";
    EnvRefreshLineCapsule erlCap = null;
    int[] theRowNums = linesTable.getSelectedRows();
    for (int i = 0; i < theRowNums.length; i++) {
      erlCap = (EnvRefreshLineCapsule) lineTableModel.getData().get(theRowNums[i]);
      if (i > 0) {
        result += ",";
      }
      result += erlCap.getFieldAt(EnvRefreshLineCapsule.PACKAGE_LINE_ID);
    }
    return result;
  }

  /**
   * actionViewDetail()
   *
   * Gets the line detail of the selected line and displays it.
   */
  protected void actionViewDetail() {
    // Returns quietly with no selection. This guard also covers double clicks on an empty table.
    int selectedCnt = linesTable.getSelectedRowCount();
    if (selectedCnt == 0) {
      return;
    }

    // With several rows selected, getSelectedRow gives the first one, so only that line's detail
    // is loaded.
    int selectedRowNum = linesTable.getSelectedRow();
    EnvRefreshLineCapsule erlCap = (EnvRefreshLineCapsule) lineTableModel.getData().get(selectedRowNum);
    // Field 1 must hold an Integer here, or the cast throws before the try block.
    Integer erlID = (Integer) erlCap.getFieldAt(EnvRefreshLineCapsule.REFRESH_LINE_ID);

    try {
      String detail = internalFrame.getEnvRefreshBoss().loadLineDetail(erlID);

      // A null detail shows the no-detail text under the same title as a real detail. The title is
      // built from the line ID in both cases.
      if (detail == null) {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KENV_Resources", "NO_DETAIL_MSG_AVAILABLE_TITLE.TXT"), 
									MessageFormatter.formatMessage(ResourceUtil.getValue("KENV_Resources", 
									"LINE_DETAIL_LABEL.TXT"), new String[] {erlID + ""}), CLOptionPane.PLAIN_MESSAGE);
      } else {
        CLOptionPane.showMessageDialog(this, detail, MessageFormatter.formatMessage(ResourceUtil.getValue("KENV_Resources", 
								"LINE_DETAIL_LABEL.TXT"), new String[] {erlID + ""}), CLOptionPane.PLAIN_MESSAGE);
      }
    } catch (Exception e) {
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  /**
   * actionOpenPKG()
   *
   * Opens the selected line's package in the package workbench.
   */
  private void actionOpenPKG() {
    // Check if user has access to the package screen.
    if (!SessionManager.canUserUnlock(1) || !SessionManager.canUserUnlock(1298)){
      CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KCRT_Messages", "USER_CAN_NOT_ACCESS_AI").getMessage());
      return;
    }

    EnvRefreshLineCapsule erlCap = null;
    // Find out the row to open, get the package ID.
    int theRowNum = linesTable.getSelectedRow();
    erlCap = (EnvRefreshLineCapsule) lineTableModel.getData().get(theRowNum);
    // Field 7 holds a CodeString whose code is the package ID.
    Integer packageID = (Integer) ((CodeString)erlCap.getFieldAt(EnvRefreshLineCapsule.PACKAGE_ID)).getCode();

    // Get the CLScreenManagerFrame from the SessionManager
    CLScreenManagerFrame screenFrame = SessionManager.getScreenManager();

    // Each lookup step is null-checked. A missing frame, group or screen ends the action without a
    // message.
    if (screenFrame != null) {
      // Switch the screen in the screen manager frame
      screenFrame.switchToScreen(LogonManagerConstants.DLV_PKG_SCREEN);

      // Find the AI screen group
      CLScreenGroup screenGroup = screenFrame.getScreenGroup(AI_SCREEN_GROUP_NAME);
      if (screenGroup != null) {
        // Find the AI screen
        CLScreen screen = screenGroup.getScreen(LogonManagerConstants.DLV_PKG_SCREEN);
        if (screen != null) {
          // Find the AI workbench
          CLWorkbench workbench = (CLWorkbench) screen.getFrameById(CLWorkbench.WORKBENCH_PRIMARY_KEY_VALUE);
          // Make a capsule for opening the package
          PKGHCapsule crhCap = new PKGHCapsule();
          // Set the package ID into the dummy Capsule.
          crhCap.setFieldAt(PKGHCapsule.PACKAGE_ID, packageID);
					try {
            // Open the Capsule Entity in the workbench by ID
						if (!workbench.openEntityByID(crhCap)) {
							CLOptionPane.showMessageDialog(this,
									ResourceUtil.getMessage("KCRT_Messages", "CANNOT_FIND_THE_PACKAGE_NUMBER").getMessage(new String[] {packageID.toString() }));
						}
					} catch (RemoteException e) {
						CLOptionPane.showMessageDialog(this, e);
					} catch (AppException e) {
						CLOptionPane.showMessageDialog(this, e);
					}
        }
      }
    }
  }

  /**
   * setupStateManager()
   *
   * Sets up the state manager.
   */
  protected void setupStateManager() {
    // Add the state changers
    addLineButton.setStateChanger(new AccessButtonStateChanger());
    // Each button gets its own changer instance, and each changer reads the panel's view-only flag
    // and selection when a state is applied.
    includeLineButton.setStateChanger(new AccessButtonStateChanger());
    excludeLineButton.setStateChanger(new AccessButtonStateChanger());
    viewDetailButton.setStateChanger(new AccessButtonStateChanger());
    openCRButton.setStateChanger(new AccessButtonStateChanger());

    // Create the default state object
    DefaultState d = new DefaultState(new String[] { "EDIT_NO_SELECT", "EDIT_ONE_SELECT_MID", "EDIT_ONE_SELECT_ONLY_ONE",
            "EDIT_ONE_SELECT_TOP", "EDIT_ONE_SELECT_BOT", "EDIT_MULT_SELECT" });

    // Create the control panel state manager
    lineStateManager = new StateManager(d);

    // Each array below has one ABSC code per EDIT_* state, in the same order as the DefaultState
    // names: NO_SELECT, ONE_SELECT_MID, ONE_SELECT_ONLY_ONE, ONE_SELECT_TOP, ONE_SELECT_BOT,
    // MULT_SELECT.
    try {
      // Now add the state children.

      lineStateManager.addStateChild(addLineButton, new int[] { ABSC_ENABLED_IF_ACCESS, ABSC_ENABLED_IF_ACCESS,
              ABSC_ENABLED_IF_ACCESS, ABSC_ENABLED_IF_ACCESS, ABSC_ENABLED_IF_ACCESS, ABSC_ENABLED_IF_ACCESS });

      // Include is possible only when every selected line is excluded. Exclude, just below, needs
      // every selected line to be included.
      lineStateManager.addStateChild(includeLineButton, new int[] { ABSC_DISABLED, ABSC_ENABLED_IF_EXCLUDED_ACCESS,
              ABSC_ENABLED_IF_EXCLUDED_ACCESS, ABSC_ENABLED_IF_EXCLUDED_ACCESS, ABSC_ENABLED_IF_EXCLUDED_ACCESS,
              ABSC_ENABLED_IF_EXCLUDED_ACCESS });

      lineStateManager.addStateChild(excludeLineButton, new int[] { ABSC_DISABLED, ABSC_ENABLED_IF_INCLUDED_ACCESS,
              ABSC_ENABLED_IF_INCLUDED_ACCESS, ABSC_ENABLED_IF_INCLUDED_ACCESS, ABSC_ENABLED_IF_INCLUDED_ACCESS,
              ABSC_ENABLED_IF_INCLUDED_ACCESS });

      // View detail is disabled for multiple selections, because it reads a single line's detail
      // flag.
      lineStateManager.addStateChild(viewDetailButton, new int[] { ABSC_DISABLED, ABSC_ENABLED_IF_HAS_DETAIL,
              ABSC_ENABLED_IF_HAS_DETAIL, ABSC_ENABLED_IF_HAS_DETAIL, ABSC_ENABLED_IF_HAS_DETAIL, ABSC_DISABLED });

      lineStateManager.addStateChild(openCRButton, new int[] { ABSC_DISABLED, ABSC_ENABLED, ABSC_ENABLED, ABSC_ENABLED,
              ABSC_ENABLED, ABSC_DISABLED });

      // Starting in EDIT_NO_SELECT enables only the add button, and only when the panel is
      // editable.
      lineStateManager.setState(EDIT_NO_SELECT);

    } catch (StateException ignore) {
      CLOptionPane.showMessageDialog(this, ignore);
    }
  }

  /**
   * AccessButtonStateChanger enables or disables a button according to its ABSC code.
   */
  class AccessButtonStateChanger implements StateChanger {

    /**
     * Enables or disables the listening button for the given ABSC code.
     */
    public void setState(int state, StateListener listener) {
      // The value passed in is an ABSC code. It is compared with the EDIT_* constants because
      // their numbers match: 0 means enabled if editable, 1 always enabled, 2 always disabled, 3
      // editable and all included, 4 editable and all excluded, 5 the selected line has detail.
      if (state == EDIT_NO_SELECT) {
        if (isViewOnly()) {
          ((CLButton) listener).setEnabled(false);
        } else {
          ((CLButton) listener).setEnabled(true);
        }
      } else if (state == EDIT_ONE_SELECT_MID) {
        ((CLButton) listener).setEnabled(true);
      } else if (state == EDIT_ONE_SELECT_ONLY_ONE) {
        ((CLButton) listener).setEnabled(false);
      } else if (state == EDIT_ONE_SELECT_BOT) {
        // Value 4 is ABSC_ENABLED_IF_EXCLUDED_ACCESS, so this branch needs an editable panel and
        // an all-excluded selection.
        if (! isViewOnly() && allSelectedLinesExcluded()) {
          ((CLButton) listener).setEnabled(true);
        } else {
          ((CLButton) listener).setEnabled(false);
        }
      } else if (state == EDIT_ONE_SELECT_TOP) {
        // Value 3 is ABSC_ENABLED_IF_INCLUDED_ACCESS. Here "included" means the pending status.
        if (! isViewOnly() && allSelectedLinesIncluded()) {
          ((CLButton) listener).setEnabled(true);
        } else {
          ((CLButton) listener).setEnabled(false);
        }
      } else if (state == EDIT_MULT_SELECT) {
        // Value 5 ignores view-only mode, so viewing detail stays available in the read-only
        // panel.
        if (selectedLineHasDetail()) {
          ((CLButton) listener).setEnabled(true);
        } else {
          ((CLButton) listener).setEnabled(false);
        }
      }
    }
  }

  //
  //
  //HELPER METHODS
  //
  //
  protected boolean allSelectedLinesExcluded() {
    // Field 15 is compared with the exclude status CodeString. An empty selection returns true.
    int[] theRowNums = linesTable.getSelectedRows();
    for (int i = 0; i < theRowNums.length; i++) {
      EnvRefreshLineCapsule erlCap = (EnvRefreshLineCapsule) lineTableModel.getData().get(theRowNums[i]);
      if (!erlCap.getFieldAt(EnvRefreshLineCapsule.STATUS_CODE).equals(TextConstants.ENV_REFRESH_LN_STATUS_EXCLUDE_CS)) {
        return false;
      }
    }
    return true;
  } // allSelectedLinesExcluded()

  /**
   * A line counts as included only when field 15 equals the pending status. An empty selection
   * returns true.
   */
  protected boolean allSelectedLinesIncluded() {
    int[] theRowNums = linesTable.getSelectedRows();
    for (int i = 0; i < theRowNums.length; i++) {
      EnvRefreshLineCapsule erlCap = (EnvRefreshLineCapsule) lineTableModel.getData().get(theRowNums[i]);
      if (!erlCap.getFieldAt(EnvRefreshLineCapsule.STATUS_CODE).equals(TextConstants.ENV_REFRESH_LN_STATUS_PENDING_CS)) {
        return false;
      }
    }
    return true;
  } // allSelectedLinesIncluded()

  /**
   * Field 20 must be "Y" for the line to count as having detail. Only the first selected row is
   * checked.
   */
  protected boolean selectedLineHasDetail() {
    int theRowNum = linesTable.getSelectedRow();
    EnvRefreshLineCapsule erlCap = (EnvRefreshLineCapsule) lineTableModel.getData().get(theRowNum);
    if (erlCap.getFieldAt(EnvRefreshLineCapsule.DETAIL_TEXT).equals("Y")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Re-applies the current selection state with optimize turned off. Each button's changer then
   * runs again and picks up the new view-only flag. Optimize is turned back on afterwards. Values
   * other than VIEW_ONLY and EDITABLE are ignored.
   */
  public void setState(int state) {
    if (state == VIEW_ONLY) {
      setViewOnly(true);
      lineStateManager.setOptimize(false);
      lineStateManager.setState(lineStateManager.getState());
      lineStateManager.setOptimize(true);
    } else if (state == EDITABLE) {
      setViewOnly(false);
      lineStateManager.setOptimize(false);
      lineStateManager.setState(lineStateManager.getState());
      lineStateManager.setOptimize(true);
    }
  }

  private void setViewOnly(boolean viewonly) {
    isViewOnly = viewonly;
  }

  private boolean isViewOnly() {
    return isViewOnly;
  }

  //
  //
  // AUTO LOCKING RELATED CODE
  //
  //
  /**
   * Sets the enabled flag.
   *
   * @param f True to enable auto-locking, false otherwise.
   */
  public void setAutoLockingEnabled(boolean f) {
    autoLockingSupport.setAutoLockingEnabled(f);
  }

  /**
   * Accessor for enabled flag.
   *
   * @return True if auto-locking is enabled, false otherwise.
   */
  public boolean getAutoLockingEnabled() {
    return autoLockingSupport.getAutoLockingEnabled();
  }

  /**
   * Adds the specified listener to the list of auto-locking listeners.
   *
   * @param l The listener to add.
   */
  public void addAutoLockingListener(CLAutoLockingListener l) {
    autoLockingSupport.addAutoLockingListener(l);
  }

  /**
   * Removes the specified listener from the list of auto-locking listeners.
   *
   * @param l The listener to remove.
   */
  public void removeAutoLockingListener(CLAutoLockingListener l) {
    autoLockingSupport.removeAutoLockingListener(l);
  }

  /**
   * Fires a lock request off to all listeners requesting them to lock the
   * specified source.
   *
   * @param source        The source to lock.
   * @exception LockException
   */
  public void fireLockRequest(Object source) throws LockException {
    // Without auto-locking support, no listener is asked to lock, and no LockException can come
    // from here.
    if (autoLockingSupport != null) {
      autoLockingSupport.fireLockRequest(source);
    }
  }

  /**
   * Requests a lock for the specified source.
   *
   * @param source        The source to lock.
   */
  public void requestLock(Object source) throws LockException {
    // The lock is always requested for this panel, whatever source is passed in.
    fireLockRequest(this);
  }

  public static final String          AI_SCREEN_GROUP_NAME = LogonManagerConstants.DLV_GROUP;

  /** The table model for the lines table. */
  CLTableModel                        lineTableModel;

  //autoLockingSupport object
  protected CLAutoLockingSupport      autoLockingSupport   = new CLAutoLockingSupport(false);

  /**
   * Set in setupStateManager from the constructor, so it is non-null once construction finishes.
   */
  protected StateManager              lineStateManager;
  protected boolean                   isViewOnly;
  protected EnvRefreshInternalFrame         internalFrame;
  protected CLUnlockingListener       unlockingListener;

  private CLScrollPane                scrollArea;
  private CLTable                     linesTable;
  private CLPanel                     functionButtonsPanel;
  private CLButton                    addLineButton;
  private CLButton                    includeLineButton;
  private CLButton                    excludeLineButton;
  private CLButton                    viewDetailButton;
  private CLButton                    openCRButton;
}
