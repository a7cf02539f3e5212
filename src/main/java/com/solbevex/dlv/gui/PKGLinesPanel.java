package com.solbevex.dlv.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.gui.beans.CellDisplayableTable;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dlv.capsule.PKGLCapsule;
import com.solbevex.dlv.client.PKGBoss;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.dlv.util.PKGLineTableModel;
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
 * This class is the deployment packet lines panel.
 * This encapsulates all of the functionality for deployment packet lines. 
 * It manages the user actions for line management.
 */

public class PKGLinesPanel extends CLPanel
    implements ActionListener, CLAutoLocking, CLAutoLockingListener, StateListener {

    /**
     * indicate the line panel in the view only mode
     */    
    protected static final int   VIEW_ONLY                = 0 ;

    /**
     * indicate the line panel in the editable mode
     */    
    protected static final int   EDITABLE                 = 1 ;
    
    // Line states
    /**
     * indicate the line panel in the edit mode with no lines selected mode
     */    
    protected static final int   EDIT_NO_SELECT               = 0 ;
    
    /**
     * indicate the line panel in the edit mode with lines selected mode
     */    
    protected static final int   EDIT_SELECT                  = 1 ;
    
    /**
     * indicate the line panel in the edit mode with one line selected mode
     */    
    protected static final int   EDIT_SELECT_ONLY             = 2 ;
    
    /**
     * indicate the line panel in the edit mode with one line selected at the top mode
     */    
    protected static final int   EDIT_SELECT_AT_TOP           = 3 ;
    
    /**
     * indicate the line panel in the edit mode with one line selected at the bottom mode
     */    
    protected static final int   EDIT_SELECT_AT_BOTTOM        = 4 ;
    
    /**
     * indicate the line panel in the edit mode with multiple lines selected mode
     */    
    protected static final int   EDIT_MULT_SELECT             = 5 ;
    
    /**
     * indicate the line panel in the edit mode with multiple lines selected at the top mode
     */    
    protected static final int   EDIT_MULTI_SELECT_TOP        = 6 ;
    
    /**
     * indicate the line panel in the edit mode with multiple lines selected at the bottom mode
     */    
    protected static final int   EDIT_MULTI_SELECT_BOTTOM     = 7 ;
    
    /**
     * indicate the line packet in the edit mode with multiple lines selected at 
     * the top and the bottom mode
     */    
    protected static final int   EDIT_MULTI_SELECT_TOP_BOTTOM = 8 ;    
    
    /**
     * indicate the line packet in the edit mode with multiple lines selected with
     * the exception of a selection at the top or the bottom mode
     */    
    protected static final int   EDIT_MULTI_SELECT_SPECIAL    = 9 ;
    
    // Access states
    /**
     * indicate the access button in the enable mode if user has access
     */    
    protected static final int   ABSC_ENABLED_IF_ACCESS       = 0 ;
    
    /**
     * indicate the access button in the force enable mode
     */    
    protected static final int   ABSC_ENABLED                 = 1 ;
    
    /**
     * indicate the access button in the force disable mode
     */    
    protected static final int   ABSC_DISABLED                = 2 ;
    
    /**
     * indicate the access button in a disable mode based on access and status           
     */    
    protected static final int   ABSC_DISABLED_IF_RELEASED_NOACCESS
                                                              = 3 ;

    /**
     * command string for add a line action 
     */    
    public static final String ADD_LINE = "Add Line";                    // not externalizing
    
    /**
     * command string for open a line action 
     */    
    public static final String OPEN_LINE = "Open Line";                  // not externalizing

    /**
     * command string for delete a line action 
     */
    public static final String DELETE_LINE = "Delete Line";               // not externalizing
    
    /**
     * command string for copy a line action 
     */    
    public static final String COPY_LINE = "Copy Line";                   // not externalizing
    
    /**
     * command string for move up a line action 
     */    
    public static final String UP_LINE =   "Up Line";                     // not externalizing
    
    /**
     * command string for move down a line action 
     */    
    public static final String DOWN_LINE =   "Down Line";                 // not externalizing
    
    
    /**
     * The table model for the line entries to be displayed in the lines panel
     */    
    PKGLineTableModel lineModel;
    
    /**
     * the support for auto locking.
     * This support manages a listener list and provides methods for
     * adding and removing listeners.
     */    
    protected CLAutoLockingSupport autoLockingSupport 
                                         = new CLAutoLockingSupport(false);
   
    /**
     * the state manager for this deployment packet lines panel
     */    
    protected StateManager         lineStateManager;
    
    /**
     * the boolean indicating whether the panel is in view only
     */    
    protected boolean              isViewOnly;

    /**
     * the boolean indicating whether the 'copy' line action
     */    
    protected boolean              isCopy;
    
    /**
     * the deployment packet internal frame which this panel belongs to
     */    
    protected PKGDetailInternalFrame detailFrame;
    
    /**
     * the unlocking listener for this panel
     */    
    protected CLUnlockingListener unlockingListener;

    /**
     * Flag indicating when inside of the open Line operation
     */
    public boolean                 isOpenLine = false;
    
    /**
     * the scrollable area for the table and the buttons of the line panel 
     *
     * @see CLScrollPane
     */    
    CLScrollPane scrollArea;
    
    /**
     * the table to display the deployment packet's line entries
     *
     * @see CellDisplayableTable
     */    
    CellDisplayableTable linesTable;
    
    /**
     * the panel for all the buttons
     *
     * @see CLPanel
     */    
    CLPanel functionButtonsPanel;
    
    /**
     * the add line button 
     *
     * @see CLButton
     */    
    CLButton addButton;
    
    /**
     * the view/edit line button 
     *
     * @see CLButton
     */    
    CLButton openButton;
    
    /**
     * the copy line button 
     *
     * @see CLButton
     */    
    CLButton copyButton;
    
    /**
     * the delete line button 
     *
     * @see CLButton
     */    
    CLButton deleteButton;
    
    /**
     * the scroll up and scroll down button (jscroll arrow)
     *
     * @see CLScrollArrows
     */    
    CLScrollArrows seqScrollArrows;

    /**
     * The ID of the <code>PKGLCapsule</code> last opened in the Line Details dialog pane.
     */
    private Integer currentLineID = null;

    /**
     * The initialization method for the lines panel. This
     * intializes the line data.
     * @param pkgPacket the packet holding the lines and column widths.
     */
    public void clInit(PKGPacket pkgPacket) {
        setColumnWidths(pkgPacket.getColumnWidths());
        setLinesList(pkgPacket.getLinesList());
        // Column widths are set before the data is loaded, and only applied to the model after the
        // data is in.
        lineModel.updateColumnWidth();
        linesTable.clearSelection();
        lineModel.updateTable();
    }

    /**
     * sets the deployment packet's line data into the line table
     * 
     * @param pkglCapsules the vector containing deployment packet's line capsules 
     */    
    public void setLinesList(List pkglCapsules) {
        lineModel.setData(pkglCapsules);
    }

    /**
     * sets the table's column width for the lines table
     * 
     * @param columnWidths the array of integer containing columns width info
     */    
    public void setColumnWidths(int[] columnWidths) {
        lineModel.setColumnDataWidths(columnWidths);
    }

    /* 
     * This interface method is delegated to the lineModel. 
     *
     * @see PKGLineTableModel
     */
    public void updateTable() {
        updateTable(null);
    }

    /* 
     * This interface method is delegated to the lineModel. 
     * @param crlCapsule the line capsule which is being modified
     */
    public void updateTable(PKGLCapsule crlCapsule) {
        // Column widths are recalculated only when a modified capsule is passed in. A plain
        // refresh keeps the current widths.
        if (crlCapsule != null) {
            lineModel.updateColumnWidth();
        }

        lineModel.updateTable();
    }

    /**
     * this method sets the detail frame  
     * 
     * @param detailFrame the detail frame which this line panel belongs to
     */    
    public void setDetailFrame(PKGDetailInternalFrame detailFrame) {
        this.detailFrame = detailFrame;
    }

    /**
     * this method gets the detail frame  which this line panel belongs to
     * 
     * @return <code>PKGDetailInternalFrame</code> PKGDetailInternalFrame this detail frame
     */    
    public PKGDetailInternalFrame getDetailFrame() {
        return detailFrame;
    }

    /**
     * this method gets the deployment packet boss bean
     * 
     * @return <code>PKGBoss</code> the boss bean
     * @see PKGBoss
     */    
    private PKGBoss getPKGBoss() {
        return (PKGBoss) getDetailFrame().getBoss();
    }

    /**
     * gets the selected line table's row indices in the line panel's line table
     * 
     * @return int[] the indices of the selected rows
     */    
    public int[] getSelectedLines() {
        return linesTable.getSelectedRows();
    }

    /**
     * set the selected lines index on this line panel's line table
     * 
     * @param selectedLines the selected line number index 
     */    
    public void setSelectedLines(int[] selectedLines) {
        linesTable.clearSelection();
        // A null argument just clears the selection.
        if (selectedLines != null) {
            for (int i = 0; i < selectedLines.length; i++) {
                linesTable.setRowSelected(selectedLines[i]);
            }
        }
    }

    
    /**
     * this method implements the <code>ActionListener</code> 
     * 
     * @param event event the single event from clicking the action button (event)
     */    
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();

        if (command.equals(ADD_LINE)) {
            addLineActionPerformed();
        } else if (command.equals(OPEN_LINE)) {
            openLineActionPerformed();
        } else if (command.equals(DELETE_LINE)) {
            deleteLine_actionPerformed();
        } else if (command.equals(COPY_LINE)) {
            copyLineActionPerformed();
        } else if (command.equals(UP_LINE)) {
            upLineActionPerformed();
        } else if (command.equals(DOWN_LINE)) {
            downLineActionPerformed();
        }

    }

    /**
     * This adapter opens the selected line when the user double-clicks a row in the table.
     */
    static class LineTableMouseAdapter extends MouseAdapter {
        private final PKGLinesPanel linesPanel;
        
        LineTableMouseAdapter(PKGLinesPanel linesPanel) {
            this.linesPanel = linesPanel;
        }

        
        /**
         * Opens the selected line on a double click.
         *
         * @param e MouseEvent
         */
        public void mouseReleased(MouseEvent e) {
            // Only a release with a click count of 2 opens the line, so single clicks just change
            // the selection.
            if (e.getClickCount() == 2) {
                linesPanel.openLineActionPerformed();
            }
        }
    }

    /**
     * sets the unlocking listener for this line panel
     * 
     * @param l the unlocking listener which this panel needs to register
     */    
    public void setUnlockingListener(CLUnlockingListener l) {
        unlockingListener = l;
    }

    /**
     * this method is invoked with the add line action
     * it invokes the Line edit dialog in "new" mode.
     */    
    void addLineActionPerformed() {
        try {
            // If the workflow is not valid, an InvalidDataException is thrown. That exception is
            // caught without a message, so the add simply does not happen.
            detailFrame.workflowIsValid();

            PKGLineDetailDialog ld = new PKGLineDetailDialog(detailFrame);

            ld.setUnlockingListener(unlockingListener);
            ld.initInitiallyLocked();
            // Component 6 receives the next line sequence from the boss, so a new line is numbered
            // after the existing lines.
            ld.getComp(6).setData( 
                getPKGBoss().getNextLineSeq()
            );            
            ld.setAutoLockingEnabled(true);
            // The panel listens to the dialog's lock requests, so edits in the dialog go through
            // the panel's own locking chain.
            ld.addAutoLockingListener(this);
            // This replaces the unlocking listener set a few lines above, so the detail frame is
            // the one that ends up receiving unlock events.
            ld.setUnlockingListener(getDetailFrame());
            ld.setNew();
            ld.showDialogPane();
            // The panel becomes the selection master only after the dialog has been shown.
            detailFrame.setSelectionMaster(this);
        } catch (LockException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (InvalidDataException e) {
            // no-op
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
        }
    }

    /**
     * this method is invoked with the open line action
     * it invokes the line edit dialog in the edit mode.
     * it loads the line entry information to the line edit dialog.
     */    
    void openLineActionPerformed()  {
        // This opens the lead selected row. When nothing is selected, the index is -1 and
        // nothing is opened.
        int seq = linesTable.getSelectedRow();
        if (seq < 0) {
            return;
        }

        isCopy = false;
        // The flag is set for the whole open operation and is always reset in the finally block,
        // even when loading fails.
        isOpenLine = true;
        
        SessionManager.setBusy(true);
        try {
            getPKGBoss().loadLine(seq);

            // load the line PK ID into an internal data structure
            PKGLCapsule cap = getPKGBoss().getLineAtIndex(seq);
            // The line ID is recorded before the dialog opens, so getCurrentLineID reflects the
            // line that was opened last.
            currentLineID = cap.getID();
            
            PKGLineDetailDialog ld = new PKGLineDetailDialog(detailFrame);

            ld.setUnlockingListener(unlockingListener);
            ld.initInitiallyLocked();
            ld.setAutoLockingEnabled(true);
            ld.addAutoLockingListener(this);
            ld.setUnlockingListener(getDetailFrame());
            getPKGBoss().populateLine(seq, ld, isCopy);
            // A view-only panel opens the dialog in view mode; otherwise it opens in edit mode.
            if (isViewOnly()){
                ld.setViewOnly(); 
            }
            else {
                ld.setEdit(false);
            }
            ld.showDialogPane();
        }
        catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
        catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
        finally {
            SessionManager.setBusy(false);
            isOpenLine = false;
        }
    }

    /**
     * this method is invoked with the copy line action
     * it invokes the line edit dialog in the new mode.
     * its value is populated by a line's information based on this line panel
     * line table's row selection
     */    
    void copyLineActionPerformed() {
        int seq = linesTable.getSelectedRow();

        isCopy = true;
        SessionManager.setBusy(true);
        try {
            getPKGBoss().loadLine(seq);
            
            // Check the app_comp_code of the original line first; in case 
            // the app_comp_code does not exist in the list of values, a message 
            // is displayed and the copying line process is stopped.
            PKGLineDetailDialog ld = new PKGLineDetailDialog(detailFrame);
            // Component 10 holds the app comp code. The check only runs when that component is a
            // combo box.
            CLCommonGuiMethods combo = ld.getComp(10);
            if (combo !=null && combo instanceof CLComboBox) {
                PKGLCapsule c = getPKGBoss().getLineAtIndex(seq);
                Object o = c.getFieldAt(PKGLCapsule.APP_CODE);
                // A non-empty app comp code that is missing from the combo's values ends the copy
                // before any lock is taken. The code is used both as the value and as the label of
                // the lookup key.
                if (o !=null && !o.toString().equals("") 
                && ((CLComboBox)combo).getIndexOf(new CodeString((String)o, (String)o)) < 0){
                    ld.hideDialogPane();
                    // Busy is cleared before the message dialog so the cursor is usable while it
                    // shows. The finally block clears it again, which is harmless.
                    SessionManager.setBusy(false);
                    CLOptionPane.showMessageDialog(
                        this,
                        ResourceUtil.getMessage(
                            "KDLV_Messages",
                            "PKG_COPY_APPCODE_INVALID"), 
                        new String[] {o.toString()});
                    return;
                }
            }
            getPKGBoss().populateLine(seq, ld, isCopy);
           
            // The capsule has been populated into the dialog only to check the object type. The
            // copy stops here if the type is rejected.
            boolean bret=ld.reValidObjectType();
            if(!bret) {
            	ld.hideDialogPane();
            	SessionManager.setBusy(false);
            	
                CLOptionPane.showMessageDialog(
                    this,
                    ResourceUtil.getMessage(
                        "KDLV_Messages",
                        "OBJECT_DISABLED_FOR_THIS_WORKFLOW"), null, CLOptionPane.WARNING_MESSAGE);
                return;                
            }
            
            // Here the dialog is populated a second time, now in its final copy setup, before
            // locking and sequencing are applied.
            getPKGBoss().populateLine(seq, ld, isCopy);
            ld.setUnlockingListener(unlockingListener);
            ld.initInitiallyLocked();
            // Like a new line, a copied line gets the next free sequence rather than the sequence
            // of the line it was copied from.
            ld.getComp(6).setData(
                getPKGBoss().getNextLineSeq()
            );

            ld.setAutoLockingEnabled(true);
            ld.addAutoLockingListener(this);
            ld.setUnlockingListener(getDetailFrame());
            ld.setCopy();
            ld.showDialogPane();
            detailFrame.setSelectionMaster(this);
        } catch (LockException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
        finally {
            SessionManager.setBusy(false);
        }
    }

    /**
     * this method is invoked with the delete line action
     * it deletes the line entries in this panel's line table.
     */    
    void deleteLine_actionPerformed() {
        try {
            // The lock must be obtained before anything is deleted. A LockException leaves the
            // lines and the selection untouched.
            requestLock(this);

            int[] selectedLines = linesTable.getSelectedRows();

            // Delete from the highest selected index down, so that removing a row never shifts the
            // rows still waiting to be removed. With rows {1,3}, deleting 3 first leaves row 1
            // where it was.
            for (int i = selectedLines.length - 1; i >= 0; i--) {
                getPKGBoss().deleteLine(selectedLines[i]);
            }

            updateTable();
            detailFrame.linesChange();
            linesTable.clearSelection();
            // After a delete nothing is selected, so the buttons are reset to the no-selection
            // state.
            lineStateManager.setState(EDIT_NO_SELECT);
        } catch (LockException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * this method is invoked with the move up a line action
     * it moves the line entries which is selected in this panel's line table
     * up one line.
     */    
    void upLineActionPerformed() {
        try {
            requestLock(this);

            int[] index = linesTable.getSelectedRows();

            // Selection is cleared before the moves, so selection events do not fire against rows
            // that are changing underneath them.
            linesTable.clearSelection();

            // Lines are moved top-down, so an upper selected line has moved before the one below
            // it takes its place. For rows {2,3}, 2 goes to 1, then 3 goes to 2.
            for (int i = 0; i < index.length; i++) {
                getPKGBoss().moveLineUp(index[i]);
            }

            updateTable();

            for (int i = 0; i < index.length; i++) {
                // Reselect each moved line one row higher. The up arrow is disabled whenever row 0
                // is selected, so index - 1 never drops below zero.
                linesTable.setRowSelected(index[i] - 1);
            }
        } catch (LockException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * this method is invoked with the move down a line action
     * it moves the line entries which are selected in this panel's line table
     * down one line line.
     */    
    void downLineActionPerformed() {
        try {
            int i=0;
            requestLock(this);

            int[] index = linesTable.getSelectedRows();

            linesTable.clearSelection();

            int j = index.length - 1;

            for (i = 0; i < index.length; i++) {
                // Walk the selection from the bottom up, so a lower selected line is moved before
                // the line above it is pushed into its slot. For rows {2,3}, 3 moves to 4 before 2
                // moves to 3.
                getPKGBoss().moveLineDown(index[j - i]);
            }


            updateTable();

            for (i = 0; i < index.length; i++) {
                // Reselect each moved line at its new position one row lower. The down arrow is
                // disabled whenever the bottom row is selected, so index + 1 stays inside the
                // table.
                linesTable.setRowSelected(index[j - i] + 1);
            }
        } catch (LockException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * this method is invoked when one of more of the line entries
     * have been selected in this panel's line table.
     * 
     * @param e MouseEvent mouse event (unused)
     */    
    void linesTableActionPerformed(MouseEvent e) {
        int selectedRowCount = linesTable.getSelectedRows().length;

        detailFrame.setSelectionMaster(this);

        if (selectedRowCount == 0) {
            lineStateManager.setState(EDIT_NO_SELECT);

            return;
        }

        // Several rows are selected. The state depends on whether the first row or the last row is
        // among them.
        if (selectedRowCount > 1) {

            int totalRows = lineModel.getRowCount();
            int[] selectedRows = linesTable.getSelectedRows();

            boolean topRowSelected = false;
            boolean bottomRowSelected = false;

            for (int i = 0; i < selectedRowCount; i++) {

                if (selectedRows[i] == 0) {
                    topRowSelected = true;
                }

                if (selectedRows[i] == totalRows - 1) {
                    bottomRowSelected = true;
                }
            }

            if (topRowSelected && bottomRowSelected) {
                lineStateManager.setState(EDIT_MULTI_SELECT_TOP_BOTTOM);
            } else if (topRowSelected) {
                lineStateManager.setState(EDIT_MULTI_SELECT_TOP);
            } else if (bottomRowSelected) {
                lineStateManager.setState(EDIT_MULTI_SELECT_BOTTOM);
            } else if ((!topRowSelected) && (!bottomRowSelected)) {
                lineStateManager.setState(EDIT_MULTI_SELECT_SPECIAL);
            } else {
                lineStateManager.setState(EDIT_MULT_SELECT);
            }
        } else {

            int rowCount = lineModel.getRowCount();
            int selectedRow = linesTable.getSelectedRow();
                
             // The frame's cancel menu item is enabled only for a single selected line on a
             // submitted packet. The workflow source must also be unchanged, the panel must not be
             // view-only, and the line must not already be cancelled.
             boolean isACancelledLine = detailFrame.getPKGStatusTab().getBoss().isLineCancelled(detailFrame.getIDForSourceLine(selectedRow));
             boolean isSubmitted = getPKGBoss().getHeaderCapsule().isSubmitted();
             CLMenuItem mi =(CLMenuItem)detailFrame.getCancelButton();
             mi.setEnabled(false);
			 if (isSubmitted && !detailFrame.isWorkflowSourceDirty() && !isViewOnly() && !isACancelledLine) {
                 mi.setEnabled(true);
             }
			 
            // A table with only one row counts as both top and bottom, so both arrows are
            // disabled.
            if (rowCount == 1) {
                lineStateManager.setState(EDIT_SELECT_ONLY);
            } else if (selectedRow == 0) {
                lineStateManager.setState(EDIT_SELECT_AT_TOP);
            } else if (selectedRow == (rowCount - 1)) {
                lineStateManager.setState(EDIT_SELECT_AT_BOTTOM);
            } else {
                lineStateManager.setState(EDIT_SELECT);
            }
        }
    }

    /**
     * the lines table's selection listener inner class
     * listens rows selection action and invokes the table selection action performed.
     */    
    class TableSelectionListener implements CLTableSelectionListener {
        
        /**
         * the call back method for line table selection
         */
        public void selectionChanged(ListSelectionEvent e) {
            // Every change in the selection recomputes the button state. The mouse event argument
            // is not used.
            linesTableActionPerformed(null);
        }
    }

    /**
     * this method sets up the state manager and the state changer for the button
     * states in this panel.
     */        
    protected void setupStateManager() {
        // setup the action for the Add button
        addButton.setStateChanger(new AccessButtonStateChanger());

        // setup the action for the copy button
        copyButton.setStateChanger(new AccessButtonStateChanger());

        // setup the action for the delete button
        deleteButton.setStateChanger(new AccessButtonStateChanger());
        ((CLButton) seqScrollArrows.getUpArrowButton()).setStateChanger(new AccessButtonStateChanger());
        ((CLButton) seqScrollArrows.getDownArrowButton()).setStateChanger(new AccessButtonStateChanger());

        // setup the state manager and add all the children
        DefaultState d = new DefaultState(
                new String[] {
                    "EDIT_NO_SELECT",
                    "EDIT_SELECT",
                    "EDIT_SELECT_ONLY",
                    "EDIT_SELECT_AT_TOP",
                    "EDIT_SELECT_AT_BOTTOM",
                    "EDIT_MULT_SELECT",
                    "EDIT_MULTI_SELECT_TOP",
                    "EDIT_MULTI_SELECT_BOTTOM",
                    "EDIT_MULTI_SELECT_TOP_BOTTOM",
                    "EDIT_MULTI_SELECT_SPECIAL"
                });
        lineStateManager = new StateManager(d);

        try {
            // Each addStateChild array has one entry per line state, in the order of the
            // DefaultState names (EDIT_NO_SELECT = 0 through EDIT_MULTI_SELECT_SPECIAL = 9). The
            // length must stay at 10 to match.
            lineStateManager.addStateChild(
                addButton,
                new int[] {
                    ABSC_ENABLED_IF_ACCESS, ABSC_ENABLED_IF_ACCESS,
                    ABSC_ENABLED_IF_ACCESS, ABSC_ENABLED_IF_ACCESS,
                    ABSC_ENABLED_IF_ACCESS, ABSC_ENABLED_IF_ACCESS,
                    ABSC_ENABLED_IF_ACCESS, ABSC_ENABLED_IF_ACCESS,
                    ABSC_ENABLED_IF_ACCESS, ABSC_ENABLED_IF_ACCESS
                    }
            );
            lineStateManager.addStateChild(
                    openButton,
                new int[] {
                    ABSC_ENABLED_IF_ACCESS, ABSC_ENABLED,
                    ABSC_ENABLED, ABSC_ENABLED,
                    ABSC_ENABLED, ABSC_ENABLED_IF_ACCESS,
                    ABSC_ENABLED_IF_ACCESS, ABSC_ENABLED_IF_ACCESS,
                    ABSC_ENABLED_IF_ACCESS, ABSC_ENABLED_IF_ACCESS

                }
            );
            // Copy works on a single line, so it is disabled when nothing is selected and in every
            // multi-select state.
            lineStateManager.addStateChild(
                   copyButton,
                new int[] {
                    ABSC_DISABLED, ABSC_ENABLED_IF_ACCESS,
                    ABSC_ENABLED_IF_ACCESS, ABSC_ENABLED_IF_ACCESS,
                    ABSC_ENABLED_IF_ACCESS, ABSC_DISABLED,
                    ABSC_DISABLED, ABSC_DISABLED,
                    ABSC_DISABLED, ABSC_DISABLED

               }
            );
            // Delete is blocked for a view-only panel or for a packet whose header is submitted.
            lineStateManager.addStateChild(
                   deleteButton,
                new int[] {
                    ABSC_DISABLED, ABSC_DISABLED_IF_RELEASED_NOACCESS,
                    ABSC_DISABLED_IF_RELEASED_NOACCESS, ABSC_DISABLED_IF_RELEASED_NOACCESS,
                    ABSC_DISABLED_IF_RELEASED_NOACCESS, ABSC_DISABLED_IF_RELEASED_NOACCESS,
                    ABSC_DISABLED_IF_RELEASED_NOACCESS, ABSC_DISABLED_IF_RELEASED_NOACCESS,
                    ABSC_DISABLED_IF_RELEASED_NOACCESS, ABSC_DISABLED_IF_RELEASED_NOACCESS

               }
            );
            // The up arrow is enabled only when the selection does not include row 0. That covers
            // EDIT_SELECT, EDIT_SELECT_AT_BOTTOM, EDIT_MULTI_SELECT_BOTTOM and
            // EDIT_MULTI_SELECT_SPECIAL.
            lineStateManager.addStateChild(
                   (CLButton) seqScrollArrows.getUpArrowButton(),
                new int[] {
                    ABSC_DISABLED, ABSC_ENABLED_IF_ACCESS,
                    ABSC_DISABLED, ABSC_DISABLED,
                    ABSC_ENABLED_IF_ACCESS, ABSC_DISABLED,
                    ABSC_DISABLED, ABSC_ENABLED_IF_ACCESS,
                    ABSC_DISABLED, ABSC_ENABLED_IF_ACCESS

                }
            );
            // The down arrow is enabled only when the selection does not include the last row.
            // That covers EDIT_SELECT, EDIT_SELECT_AT_TOP, EDIT_MULTI_SELECT_TOP and
            // EDIT_MULTI_SELECT_SPECIAL.
            lineStateManager.addStateChild(
                   (CLButton) seqScrollArrows.getDownArrowButton(),
                new int[] {
                    ABSC_DISABLED, ABSC_ENABLED_IF_ACCESS,
                    ABSC_DISABLED, ABSC_ENABLED_IF_ACCESS,
                    ABSC_DISABLED, ABSC_DISABLED,
                    ABSC_ENABLED_IF_ACCESS, ABSC_DISABLED,
                    ABSC_DISABLED, ABSC_ENABLED_IF_ACCESS
              }
            );

            lineStateManager.setState(EDIT_NO_SELECT);
        }
        // this should never be caught, but in case we get StateException
        catch (StateException ignore) {
            CLOptionPane.showMessageDialog(this, ignore);        
        }
    }

    /**
     * the implementation of the state changer for the line panel.
     * Contains the set state method
     */    
    class AccessButtonStateChanger implements StateChanger {
        
    /**
     * sets the state changer for the button function on the lines panel
     * 
     * @param state the state index of this objects state
     * @param listener the state listener object
     */        
        public void setState(int state, StateListener listener) {
            // The ABSC_* values are per-button states, separate from the line states, even though
            // both sets of constants reuse the numbers 0 to 9.
            if (state == ABSC_ENABLED_IF_ACCESS) {

            	if(isViewOnly) {
            		((CLButton) listener).setEnabled(false);
            	}
            	else {
            		((CLButton) listener).setEnabled(true);
            	}
            } else if (state == ABSC_ENABLED) {
                ((CLButton) listener).setEnabled(true);
            } else if (state == ABSC_DISABLED) {
                ((CLButton) listener).setEnabled(false);
            } else if (state == ABSC_DISABLED_IF_RELEASED_NOACCESS) {
            	// isViewOnly is read when the state is applied, so setState(int) has to reapply
            	// the current state after the flag changes.
            	if (((isViewOnly)) || (getPKGBoss().getHeaderCapsule().isSubmitted())) {
            		((CLButton) listener).setEnabled(false);
            	} else {
            		((CLButton) listener).setEnabled(true);
            	}
            }
        }
    }

    /**
     * sets the user access and enablement state for this line panel
     * user access right and object enablement state will affect the button functionality
     * 
     * @param state the state <code>VIEW_ONLY</code> or <code>EDITABLE</code>
     */    
    public void setState(int state) {
        if (state == VIEW_ONLY) {
            setViewOnly(true);
            // Optimization is turned off so that setting the same state again still reruns every
            // state changer, which picks up the new view-only flag.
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

    
    /**
     * Sets the mode to View Line. This shows the view line button caption and sets
     * the isViewOnly member to <code>true</code>
     *
     * @param viewonly whether the user only has view status
     */
    protected void setViewOnly(boolean viewonly) {
        isViewOnly = viewonly;
        // Only view mode changes the caption. Switching back to editable leaves the view caption
        // in place.
        if (viewonly){
            openButton.setText(ResourceUtil.getValue("KDLV_Resources", "VIEW_LINE_BUTTON_CAPTION.TXT"));
        }
    }

    /**
     * gets the view only status for this state dependent object
     * 
     * @return boolean the view only status
     */    
    protected boolean isViewOnly() {
        return isViewOnly;
    }

    /**
     * this is the constructor for line panel object
     * 
     * @param df the detail frame which this line panel belongs to
     */    
    public PKGLinesPanel(PKGDetailInternalFrame df) {
        setLayout(new BorderLayout(0, 0));
        setSize(0, 0);
        scrollArea = new CLScrollPane();
        scrollArea.setOpaque(true);
        add("Center", scrollArea);
        linesTable = new CellDisplayableTable();
        linesTable.setBounds(0,0,20,40);
        // 16777215 is 0xFFFFFF, which is white.
        linesTable.setBackground(new Color(16777215));
        linesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollArea.getViewport().add(linesTable);
        scrollArea.setComponentID("CrDtLinesTable");
    
        functionButtonsPanel = new CLPanel();
        functionButtonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        add("South", functionButtonsPanel);
        addButton = new CLButton();
        addButton.setText(ResourceUtil.getValue("KDLV_Resources", "NEW_LINE_BUTTON_CAPTION.TXT"));
        addButton.setComponentID("CrDtLpNewLine");
        addButton.setBounds(40, 10, 55, 25);
        functionButtonsPanel.add(addButton);
        
        openButton = new CLButton();
        openButton.setText(ResourceUtil.getValue("KDLV_Resources", "EDIT_LINE_BUTTON_CAPTION.TXT"));
        openButton.setComponentID("CrDtLpEditLine");
        functionButtonsPanel.add(openButton);
        
        copyButton = new CLButton();
        copyButton.setText(ResourceUtil.getValue("KDLV_Resources", "COPY_LINE_BUTTON_CAPTION.TXT"));
        copyButton.setComponentID("CrDtLpCopyLine");
        functionButtonsPanel.add(copyButton);
        
        deleteButton = new CLButton();
        deleteButton.setText(ResourceUtil.getValue("KDLV_Resources", "REMOVE_LINE_BUTTON_CAPTION.TXT"));
        deleteButton.setComponentID("CrDtLpRemoveLine");
        functionButtonsPanel.add(deleteButton);
        
        seqScrollArrows = new CLScrollArrows();
        seqScrollArrows.setComponentID("CrDtLpScrollArrows");

        try {
            seqScrollArrows.setButtonStyle(0);
        } catch (IllegalArgumentException e) {
            //swallow
        }
        
        functionButtonsPanel.add(seqScrollArrows);
        setDetailFrame(df);
        addButton.setActionCommand(ADD_LINE);
        openButton.setActionCommand(OPEN_LINE);
        copyButton.setActionCommand(COPY_LINE);
        deleteButton.setActionCommand(DELETE_LINE);
        lineModel = new PKGLineTableModel();
        // Sorting is turned off because row indices are passed straight to the boss as line
        // positions. Sorted rows would break that mapping.
        lineModel.enableSort(false);
        lineModel.setColumnInfo(PKGLCapsule.COL_INFO);
        linesTable.setModel(lineModel);
        for (int i = 0; i < lineModel.getColumnCount(); i++) {
            // Only display row 0 gets the foreground colour, once for each column.
            linesTable.setForegroundAtDisplayIndex(0, i, CLGuiUtils.getColor(6));
        }

        ((CLButton) seqScrollArrows.getUpArrowButton()).setActionCommand(
            UP_LINE
        );
        ((CLButton) seqScrollArrows.getDownArrowButton()).setActionCommand(
            DOWN_LINE
        );
        // The listeners are registered before setupStateManager. A selection event that arrives
        // before the state manager exists would fail on the null lineStateManager.
        registerListeners();

        // the line panel also listens to the detail frame's cancel button
        df.getCancelButton().addActionListener(this);
        
        setupStateManager();
    }

    /**
     * register the listeners on the objects in this panel
     */    
    private void registerListeners() {
        addButton.addActionListener(this);
        openButton.addActionListener(this);
        deleteButton.addActionListener(this);
        copyButton.addActionListener(this);
        ((CLButton) seqScrollArrows.getUpArrowButton()).addActionListener(this);
        ((CLButton) seqScrollArrows.getDownArrowButton()).addActionListener(this);

        LineTableMouseAdapter tma = new LineTableMouseAdapter(this);
        TableSelectionListener tsl = new TableSelectionListener();

        linesTable.addCLTableSelectionListener(tsl);
        linesTable.addMouseListener(tma);
    }

    /**
     * this method enables auto locking if a boolean attribute becomes true
     * 
     * @param f the boolean flag invoking the auto locking 
     * @see CLAutoLockingSupport#setAutoLockingEnabled
     */    
    public void setAutoLockingEnabled(boolean f) {
        autoLockingSupport.setAutoLockingEnabled(f);
    }
        
    /**
     * this method gets the auto locking setting
     * 
     * @return boolean the auto locking setting
     * @see CLAutoLockingSupport#getAutoLockingEnabled
     */    
    public boolean getAutoLockingEnabled() {
        return autoLockingSupport.getAutoLockingEnabled();
    }
        
    /**
     * this method adds the <code>CLAutoLockingListener</code> to the auto locking listener
     * list
     * 
     * @param l the auto locking listener which need to be added to the auto locking listener list 
     * @see CLAutoLockingSupport#addAutoLockingListener
     */    
    public void addAutoLockingListener(CLAutoLockingListener l) {
        autoLockingSupport.addAutoLockingListener(l);
    }
        
    /**
     * this method removes the <code>CLAutoLockingListener</code> to the auto 
     * locking listener list
     *          
     * @param l the auto locking listener which need to be removed to the auto 
     *          locking listener list 
     * @see CLAutoLockingSupport#removeAutoLockingListener
     */    
    public void removeAutoLockingListener(CLAutoLockingListener l) {
        autoLockingSupport.removeAutoLockingListener(l);
    }
        
    /**
     * fire the lock request to the registered <code>CLAutoLockingListener</code>s.
     * 
     * @param source the source object of this event
     * @throws LockException 
     */    
    public void fireLockRequest(Object source) throws LockException{
        // This guards against a call made before field initialisation, for example one reached
        // from a superclass constructor.
        if(autoLockingSupport != null) {
            autoLockingSupport.fireLockRequest(source);
        }
    }
    
    /**
     * Default lock request if no given data
     * 
     * @throws LockException 
     * @see #fireLockRequest 
     */
    public void requestLock(Object source) throws LockException {
        // The source argument is ignored; the panel always fires the request with itself as the
        // source.
        fireLockRequest(this);
    }

    /**
     * Get the ID of the current line being interrogated.
     *
     * @return either <code>null</code> or the ID from a packet line <code>PKGLCapsule</code>
     */
    public Integer getCurrentLineID() {
        return currentLineID;
    }
}
