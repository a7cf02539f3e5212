/*
 * Builds a Swing panel that shows a grid of source lines against workflow steps, and runs step
 * actions, line cancels and detail views from the user's cell selection. The grid is split into
 * two PKGStatusTable instances over one data set. The fixed table shows the first three model
 * columns as the scroll pane's row header, and the scrolling table shows the step columns;
 * selectionChanged and the mouse adapter copy row selections between them. After a selection
 * change, PKGStatusTable.interpretSelection sorts the selected step cells and lines into one of
 * ten button states held by buttonStateManager, which enables the buttons and drives the
 * ActionButton caption. Data, checks and the actions themselves come from the PKGStatusPanelBoss
 * built by createBoss, and the workflow source must be a PKGDetailInternalFrame because the cancel
 * and model-install methods cast it to one.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CellSpecificTableCellRenderer;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.gui.beans.CellSelectableTable;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CLFieldRemovable;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CellDisplayableTableModel;
import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GCUtils;
import com.solbevex.core.util.MultilineHeaderRenderer;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dlv.gui.PKGDetailInternalFrame;
import com.solbevex.dlv.gui.PKGLinesPanel;
import com.solbevex.wf.client.PKGStatusPanelBoss;
import com.solbevex.wf.client.WFStatusPanelBoss;
import com.solbevex.wf.client.WorkflowSource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumn;

public class PKGStatusPanel extends WFStatusPanel  implements  
                                                             CLTableSelectionListener,
                                                             CLFieldRemovable
{
	/**
	 * Accelerator codes for SessionManager.isAcceleratorInstalled; the constructor tests
	 * SAP_ACCELERATOR to decide whether the transport request log view is offered.
	 */
	public static final int ORACLE_APPLICATIONS_ACCELERATOR = 1;
	public static final int SAP_ACCELERATOR = 2;
	
/**
* Sets the state of the components on the panel.
* @param state integer representing the new state.
*/
public void setState(int state) 
{
	super.setState(state);
   // A disabled status table overrides whatever state was requested, and returning here skips the
   // re-interpretation below, which would return early in this state anyway.
   if(!getPKGStatusBoss().isStatusTableEnabled()) {
      buttonStateManager.setState(STATUS_TABLE_DISABLED);
      return;
   }


   // Panel state 1 maps straight to UNSAVED_WORKFLOW_SOURCE. Per the tables in setupStateManager,
   // that keeps refresh, select and view available, turns the cancel button off and gives the
   // action button the unsaved code; any state other than 1 or 2 leaves the button state as the
   // superclass call left it.
   if(state == 1) {
      buttonStateManager.setState(UNSAVED_WORKFLOW_SOURCE); 
   }
   else if (state == 2) {
   		// Re-interpret the selections to reset the state of the button state manager
       	statusTable.interpretSelection(null);
       	// Both tables write to the shared buttonStateManager, so the state computed by the fixed
       	// table, called last, is the one that remains.
       	statusFixedTable.interpretSelection(null);
   }
}

/* Receive new row selections from the fixed table and transfer it to the actual table */
public void selectionChanged(ListSelectionEvent e) 
{
    // Ignore intermediate selection events
    if(e.getValueIsAdjusting())
        return;   
    // The panel registers itself as selection master with the workflow source before the
    // step-table selection is rebuilt from the fixed rows.
    workflowSource.setSelectionMaster(this);
    int[] selectedLines = statusFixedTable.getSelectedRows();
	// Each selected fixed-table row becomes cell selections in the step table: the cells requiring
	// action, or every cell if none does. The false flag skips the extra pass over the cells at
	// model columns 0 to 2.
	statusTable.clearSelection();
    // select the cells in statusTable in the selected lines 
    for(int i=0; i< selectedLines.length; i++) {
	    statusTable.selectRACellsInRow(selectedLines[i],true, false);        
    }
	// interpret the selection, to inform the boss
    statusTable.interpretSelection(null);
	statusTable.repaint();
}   

/**
 * Routes button commands by action command string. The step action and cancel paths first call
 * requestLock, and a LockException thrown there ends handling silently, so neither action runs.
 * Commands not matched here, such as Refresh and the expand and collapse commands, go to the
 * superclass handler.
 */
public void actionPerformed(ActionEvent event) 
{
	try {
		if (event.getActionCommand().equals(ACTION_STEP_ACTION))
		{
			requestLock(event.getSource());
			ACTION_STEP_ACTION_performed(event);
		}
		else if(event.getActionCommand().equals(ACTION_SELECT_ALL))
		{
			ACTION_SELECT_ALL_performed(event);
		}
		else if(event.getActionCommand().equals(ACTION_VIEW))
		{
			ACTION_VIEW_performed(event);
		}
		else if(event.getActionCommand().equals(workflowSource.getCancelButton().getActionCommand()))
		{
			// The cancel button belongs to the workflow source and the constructor registers this
			// panel on it, so its current action command is fetched instead of being compared with
			// a constant.
			requestLock(event.getSource());
			ACTION_CANCEL_LINE_performed(event);
		}
		 else
		{
			super.actionPerformed(event);
		}		
	} catch (LockException e) {
		// just ignoring the exception
	}
}

/**
 * The source of the selected lines depends on which tab the frame is showing, so workflowSource
 * must be a PKGDetailInternalFrame or the cast throws ClassCastException.
 */
protected void ACTION_CANCEL_LINE_performed(ActionEvent event) 
{
	int[] cancelSelectedLines;

	PKGDetailInternalFrame pkgDIF = (PKGDetailInternalFrame)workflowSource;
	// If the package lines tab is being shown, get selected lines from the PKGLinesPanel, else from the statusTable
	if(pkgDIF.isPackageLinesTabSelected()) {
		PKGLinesPanel pkglPanel = pkgDIF.getPKGLinesPanel();
		cancelSelectedLines = pkglPanel.getSelectedLines();
	} else {
		cancelSelectedLines =  statusTable.getSelectedLines();
	}

	for(int i = 0; i < cancelSelectedLines.length; i++) {
		boss.cancelLineQueue.push(new Integer(cancelSelectedLines[i]));
	}
	Integer lineObject = (Integer)(boss.cancelLineQueue.pop());
	int line = lineObject.intValue();
	boss.doSourceLineCancel(line);
}

/**
 * ActionButton.setState changes its stored state to SHOW_EDIT_STATUS when the chosen step is
 * neither eligible nor scheduled, which sends this call to doStepEdit instead of doStepAction;
 * both receive every selected step cell. The event is never read, so interpretSelection can pass
 * null on a double click.
 */
protected void ACTION_STEP_ACTION_performed(ActionEvent event) 
{
	if(((ActionButton)actionButton).getState() == SHOW_EDIT_STATUS)
	{
		boss.doStepEdit(statusTable.getSelectedInstanceSteps());
	}
	else
	{
		boss.doStepAction(statusTable.getSelectedInstanceSteps());
	}
	// Clear both the tables and repaint before notifying the boss.
	statusTable.clearSelection();
	statusFixedTable.clearSelection();
	statusTable.repaint();
   statusFixedTable.repaint();
	// With both selections cleared, the step counter is zero and no rows are selected, so this
	// sets NO_SELECTION unless the table is disabled.
	statusTable.interpretSelection(null);
}

/**
 * Selects the action-requiring cells in every line that is not cancelled, then marks the same rows
 * in the fixed table so both halves of the grid highlight the same lines.
 */
protected void ACTION_SELECT_ALL_performed(ActionEvent event) 
{
	// selectAllRACells already runs interpretSelection, before the fixed rows below are marked.
	statusTable.selectAllRACells();

    int selectedLines[] = statusTable.getSelectedLines();
    statusFixedTable.clearSelection();

	if(selectedLines != null) {
	    for (int i=0; i<selectedLines.length; i++) {
    	    statusFixedTable.setRowSelected(selectedLines[i]);
    	}
    }
	statusFixedTable.repaint();	
}

/**
 * Opens the view chosen in viewComboBox once the current button state, read a single time into
 * bstate, matches what that view needs; otherwise a message names the selection required.
 */
protected void ACTION_VIEW_performed(ActionEvent event) 
{
	int viewChoice = ((Integer)viewComboBox.getData()).intValue();
	int bstate = buttonStateManager.getState();

	// With a single row and nothing selected, that row is selected in the fixed table. bstate
	// still holds NO_SELECTION, so the line checks below can only pass through the
	// getNumSelectedLines() test.
	if((statusTable.getRowCount() == 1) &&
	   (bstate == NO_SELECTION)) {
	   	statusFixedTable.setRowSelected(0);
	   }

	// Every view except the execution history is refused for a line that is still new. The line is
	// taken from the row of statusTable.getSelectedCell().
	if ((viewChoice != CR_EXE_LOG_HIST_VIEW_CODE) && (statusTable.getNumSelectedLines() > 0) &&
		workflowSource.isSourceLineNew(statusTable.getSelectedCell().getRow())) {
            CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KWFL_Messages","WF_SOURCE_LINE_NOT_SAVED").getMessage());
			return;
	}
	
	switch(viewChoice)
	{
		//View the latest execution log for a given package line
		case CRL_EXE_LOG_VIEW_CODE:

			// The line-level views accept any state where the step cells lie in one line, or
			// exactly one selected row. For example, two step cells in row 3 give
			// MULTI_STEP_ONE_LINE_SELECTED and pass, while cells in rows 3 and 4 select two rows
			// and fail.
			if((bstate == NO_STEP_ONE_LINE_SELECTED) ||
			   (bstate == ONE_CELL_SELECTED) ||
			   (bstate == MULTI_STEP_ONE_LINE_SELECTED) ||
			   (statusTable.getNumSelectedLines() == 1)) {
				viewPackageLineExecutionLog();
			}
			else {
            CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KWFL_Messages","WF_NEED_PKG_LINE_TO_VIEW_LINE_LOGS").getMessage());
			}
			break;

		//View the package execution history
		case CR_EXE_LOG_HIST_VIEW_CODE:
			viewPackageExecutionLog();
			break;

		//View the permissions on a package line
		case RLP_VIEW_CODE:

			if((bstate == NO_STEP_ONE_LINE_SELECTED) ||
			   (bstate == ONE_CELL_SELECTED) ||
			   (bstate == MULTI_STEP_ONE_LINE_SELECTED) ||
			   (statusTable.getNumSelectedLines() == 1)) {
				viewPackageLinePermission();
			}
			else {
                CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KWFL_Messages","WF_NEED_PKG_LINE_TO_VIEW_PERMISSIONS").getMessage());
			}
			break;

		//View the transaction history of a package line
		case RLTH_VIEW_CODE:
			if((bstate == NO_STEP_ONE_LINE_SELECTED) ||
				   (bstate == ONE_CELL_SELECTED) ||
					(bstate == MULTI_STEP_ONE_LINE_SELECTED) ||
				   (statusTable.getNumSelectedLines() == 1)) {
				viewLineTransactionHistory();
			}
			else {
                CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KWFL_Messages","WF_NEED_PKG_LINE_TO_VIEW_TRANS_HISTORY").getMessage());
			}
			break;

		//View the graphical view of the workflow
		case GRAPHICAL_VIEW_CODE:
			if((bstate == NO_STEP_ONE_LINE_SELECTED) ||
				   (bstate == ONE_CELL_SELECTED) ||
					(bstate == MULTI_STEP_ONE_LINE_SELECTED) ||
				   (statusTable.getNumSelectedLines() == 1)) {
				viewGraphicalView();
			}
			else {
				CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KWFL_Messages","WF_NEED_PKG_LINE_STEP_TO_VIEW_GV").getMessage());
			}
			break;

		case SAP_TR_LOG_VIEW_CODE:
			if ((bstate == NO_STEP_ONE_LINE_SELECTED) ||
						(bstate == ONE_CELL_SELECTED) ||
					    (bstate == MULTI_STEP_ONE_LINE_SELECTED) ||
				        (statusTable.getNumSelectedLines() == 1)) {
				viewLineSapTrLog();
			}
			else {
                CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KWFL_Messages","WF_NEED_PKG_LINE_TO_VIEW_TR_LOGS").getMessage());
			}
			break;

		case INFORMATION_URL_VIEW_CODE:
			// The information URL needs a single step column: either one cell, or one step across
			// several lines.
			if (bstate == ONE_CELL_SELECTED || bstate == ONE_STEP_MULTI_LINE_SELECTED) {
				viewInformationURL();
			}
			else {
                CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KWFL_Messages","WF_NEED_STEP_TO_VIEW_URL").getMessage());
			}
			break;

		//View the approval detail of a package line.
		default:
			// Any other code, including AD_VIEW_CODE from the decision detail item, needs exactly
			// one selected cell.
			if (bstate == ONE_CELL_SELECTED) {
				viewLineStepApprovalDetail();
			}
			else {
                CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KWFL_Messages","WF_NEED_PKG_LINE_STEP_TO_VIEW_APRROVAL").getMessage());
			}
			break;
	}
}

protected void viewPackageExecutionLog() 
{
	// Each log view hands the inherited showURL a URL from the boss, a category key and a prepared
	// message from the KWFL_Messages bundle.
	showURL(boss.getExecutionHistLogForWorkflowSource(), EXE_LOGS, 
            ResourceUtil.getMessage("KWFL_Messages","WF_NO_EXECUTION_LOG_FOR_PKG").getMessage());
}

protected void viewPackageLineExecutionLog() 
{
	showURL(boss.getExecutionLogForSourceLineID(this.statusTable.getSelectedCell()), 
	        EXE_LOGS,
            ResourceUtil.getMessage("KWFL_Messages","WF_NO_EXECUTION_LOG_FOR_PKG_LINE").getMessage());
}

protected void viewGraphicalView() 
{
	// These dialogs take the plain selected cell from getSelectedCell, while the approval view
	// below uses the step-filtered getSelectedInstanceStep.
	boss.showGraphicalViewDialog(statusTable.getSelectedCell());
}
	
protected void viewPackageLinePermission() 
{
	boss.showLinePermissionDialog(statusTable.getSelectedCell());
}

protected void viewLineTransactionHistory() 
{
	boss.showTransactionHistoryDialog(statusTable.getSelectedCell());
}

/**
 * getSelectedInstanceStep prefers the selected anchor step. A step the boss does not report as an
 * approval gets a message instead of the dialog.
 */
protected void viewLineStepApprovalDetail() 
{
	CellObject cell = statusTable.getSelectedInstanceStep();
	if(!boss.isCellApproval(cell)) {
        CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KWFL_Messages","WF_STEP_NOT_AN_APPROVAL").getMessage());
	} else {
		boss.showApprovalDetailDialog(cell);
	}
}

protected void viewLineSapTrLog()
{
    showURL(boss.getSapTrExecutionLogForSourceLineID(statusTable.getSelectedCell()), 
              EXE_LOGS,
              ResourceUtil.getMessage("KWFL_Messages","WF_NO_EXECUTION_LOG_FOR_TR").getMessage());
}

protected void viewInformationURL()
{
    String url =  boss.getInformationURL(statusTable.getSelectedCell());
    showURL(url, 
              INFORMATION_URL,
              ResourceUtil.getMessage("KWFL_Messages","WF_NO_INFORMATION_URL").getMessage());
}

/**
 * Returns the selected rows, each passed through the boss's convertRowToLine, in the order
 * getSelectedRows gives them, or null rather than an empty array when nothing is selected.
 */
public int[] getSelectedLines() {
	int lines[] = statusTable.getSelectedLines();
	if ((lines != null) && (lines.length > 0)) {
		int linesInRLOrder[] = new int[lines.length];
  		for (int i=0; i<lines.length; i++) {
  			linesInRLOrder[i] = getPKGStatusBoss().convertRowToLine(lines[i]);
  		}
  		return linesInRLOrder;
	}
	return null;
}

/**
 * Takes row indices and rebuilds the selection in both tables; null just clears both. Unlike
 * selectionChanged, it also marks the fixed rows itself.
 */
public void setSelectedLines(int selectedLines[]) {
	statusTable.clearSelection();
    statusFixedTable.clearSelection();

	if(selectedLines != null) {
    	for (int i=0; i<selectedLines.length; i++) {
    	   statusTable.selectRACellsInRow(selectedLines[i], true, false);
    	   statusFixedTable.setRowSelected(selectedLines[i]);
    	}
    }
    // interpret the selection to enable/disable buttons and radio actions
    statusTable.interpretSelection(null);
}

public PKGStatusTable getTable() {
	return statusTable;
}

public PKGStatusPanelBoss getPKGStatusBoss() {
	return (PKGStatusPanelBoss)boss;
}

/**
 * Reloads from the database and redraws; no selection is restored because updateDisplay() passes
 * null.
 */
public void refresh()
{
	boss.loadDBData();
	updateDisplay();
}

public void updateDisplay()
{
	updateDisplay(null);
}

/**
 * Repopulates both tables from the boss while keeping the column widths, which are read before
 * populateComponents and written back afterwards. The button state is reset before the saved
 * selection is restored, because setSelectedLines re-runs interpretSelection and so replaces
 * NO_SELECTION with the state of the restored selection.
 */
public void updateDisplay(int[] selectedLines) 
{
   // Widths are saved by view position, so they can only be restored by position.
   int n = statusTable.getColumnModel().getColumnCount();
   int widths[] = new int[n];
   for (int i = 0; i < n; i++) {
       widths[i] = statusTable.getColumnModel().getColumn(i).getPreferredWidth();
   }
   
   int fixedColCount = statusFixedTable.getColumnModel().getColumnCount();
   int fixedWidths[] = new int[fixedColCount];
   for (int i = 0; i < fixedColCount; i++) {
       fixedWidths[i] = statusFixedTable.getColumnModel().getColumn(i).getPreferredWidth();
   }

   boss.populateComponents();
   	if (!getPKGStatusBoss().isStatusTableEnabled()) {
      	buttonStateManager.setState(STATUS_TABLE_DISABLED);
   	} else {
        buttonStateManager.setState(NO_SELECTION); 
   	}
   
   // Restore selection of steps if available
   	if (selectedLines != null) {
   		this.setSelectedLines(selectedLines);
   	}
   
   // Restore the previous widths once the data has been loaded into the columns.
	if ( statusTable.getColumnModel().getColumnCount() == n) {
	   // Step widths come back only when the column count is unchanged. For example, 12 columns
	   // before and 14 after a sub-workflow expands leaves the new columns at their default
	   // widths.
	   for (int i = 0; i < widths.length; i++) {
               statusTable.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
	   }
	}
	 
   // Restore the previous widths of the fixed columns.
   for (int i = 0; i < fixedWidths.length; i++) {
       // The fixed model reports a constant three columns, so the saved fixed widths line up with
       // the repopulated columns without a count check.
       TableColumn col = statusFixedTable.getColumnModel().getColumn(i);
       col.setPreferredWidth(fixedWidths[i]);
       // Explicitly set the width as well
       col.setWidth(fixedWidths[i]);
   }

   // Set the renderer for statusTable; Multiline headers can get updated only after data is populated
   setTableRenderer();
   
   // Calling the fixed table's resize handler directly revalidates the scroll pane, so the row
   // header takes the restored widths.
   statusFixedTable.componentResized(null);
   boolean expandCollapseButtonState;
	// Expand all and collapse all are enabled only while hasSubWorkflow reports a sub-workflow.
	expandCollapseButtonState = hasSubWorkflow();
   expandAllButton.setEnabled(expandCollapseButtonState);
   collapseAllButton.setEnabled(expandCollapseButtonState);
}

/**
 * A lighter redisplay after a sub-workflow column is expanded or collapsed. It repopulates through
 * expandCollapsePopulateComponents and keeps only the fixed widths, since the number of step
 * columns changes. It does not restore the selection and leaves the state at NO_SELECTION or
 * STATUS_TABLE_DISABLED.
 */
public void expandCollapseUpdateDisplay()
{
  
   int fixedColCount = statusFixedTable.getColumnModel().getColumnCount();
   int fixedWidths[] = new int[fixedColCount];
   for (int i = 0; i < fixedColCount; i++) {
       fixedWidths[i] = statusFixedTable.getColumnModel().getColumn(i).getPreferredWidth();
   }
    
   getPKGStatusBoss().expandCollapsePopulateComponents();
   if (!getPKGStatusBoss().isStatusTableEnabled()) {
      buttonStateManager.setState(STATUS_TABLE_DISABLED);
   } else {
      buttonStateManager.setState(NO_SELECTION);
   }

   
   // Sets default widths previous value
   for (int i = 0; i < fixedWidths.length; i++) {
       TableColumn col = statusFixedTable.getColumnModel().getColumn(i);
       col.setPreferredWidth(fixedWidths[i]);
       // Explicitly set the width as well
       col.setWidth(fixedWidths[i]);
   }
 
   // Set the renderer for statusTable; Multiline headers can get updated only after data is populated
   setTableRenderer();
   
   statusFixedTable.componentResized(null);
  
}
	/**
	 * Installs one shared cell renderer on every step column and a two-line header renderer on
	 * both tables. The code assumes getVisibleSteps lists one step per step column in view order,
	 * since vs[i] gives the step for column i. The open flag is null for a plain step, TRUE for an
	 * expanded parent and FALSE for a collapsed one, and is passed as the header renderer's third
	 * argument.
	 */
	private void setTableRenderer() 
	{
	   // Set the renderers for the table.
   		int count = statusTable.getColumnModel().getColumnCount();
   		PKGStatusTableCellRenderer crRenderer = new PKGStatusTableCellRenderer(this);
   		// Using VisibleSteps, to handle tables with many columns
   		int vs[] = boss.getVisibleSteps();
   		// A missing list of visible steps becomes an empty array rather than null.
   		if(vs == null) {
   			vs = new int[0];
   		}
   		for(int i =0; i < count; i++) {
   			TableColumn tc = statusTable.getColumnModel().getColumn(i);
   			tc.setCellRenderer(crRenderer);
   			String title = (String)tc.getHeaderValue();
   			String label = boss.getStatusTabPacket().getStepLabel(vs[i]);
   			// Using vs[] to refer to column index, to handle tables with many columns
   			Boolean open = null;
   			if(boss.getStatusTabPacket().isParent(new Integer(vs[i]))) {
   			    if(boss.getStatusTabPacket().isParentExpanded(new Integer(vs[i]))) {
   			        open = Boolean.TRUE;
   			    } else { 
   			        open = Boolean.FALSE;
   			    }
   			}
   			tc.setHeaderRenderer(new MultilineHeaderRenderer(title, label, open));
   		}
   		count = statusFixedTable.getColumnModel().getColumnCount();
   		for(int i =0; i < count; i++) {
   			TableColumn tc = statusFixedTable.getColumnModel().getColumn(i);
   			String title = (String)tc.getHeaderValue();
   			// Setting an empty string as the label, so that correct headerheight is used.
   			tc.setHeaderRenderer(new MultilineHeaderRenderer(title,"", null));
   		}
    }    

/**
 * The step table has sorting enabled, but PKGStatusTableModel.sortByColumn turns a header click
 * into an expand or collapse. Both factories also store their model in a field for
 * updateOtherTable.
 */
public CLTableModel createNormalTableModel() 
{
	statusTableModel = new PKGStatusTableModel(this, false);
	statusTableModel.enableSort(true);
  	return statusTableModel;
}

public CLTableModel createFixedTableModel() 
{
	fixedStatusTableModel = new PKGStatusTableModel(this, true);
  	fixedStatusTableModel.enableSort(false);
	return fixedStatusTableModel;
}

/**
 * Installs new data without swapping models when the column structure is unchanged, so the
 * existing table columns, with their widths and header renderers, stay in place.
 */
public void setStatusTableModel(CLTableModel model, 
                                CLTableModel fixedModel)
{
	boolean columnModelChanged = false;
   // The clear-selection flag is consumed here: it is reset to false once both selections are
   // cleared, so it applies to one model update.
   if (((PKGDetailInternalFrame)workflowSource).getPKGBoss().isLineSelectionClearRequired()) {
		statusTable.clearSelection();
		statusFixedTable.clearSelection();
		((PKGDetailInternalFrame)workflowSource).getPKGBoss().setLineSelectionClearRequired(false);
	}
		
	// The structure counts as changed when the old model is not a CLTableModel, when its column
	// info is missing or differs in length, or when any column name differs; the same model
	// instance counts as unchanged. For example, old names A, B, C against new A, B, D set the
	// flag at the third column and stop the loop.
	if(!(statusTable.getModel() instanceof CLTableModel)) {
		columnModelChanged = true;
	} else {
	
		CLTableModel oldTM = (CLTableModel)statusTable.getModel();
		
		if(oldTM.getColumnInfo() == null || oldTM.getColumnInfo().length != model.getColumnInfo().length) {
			columnModelChanged = true;
		} else if(oldTM == model) {
			columnModelChanged = false;
		} else {
			// test each column value
			for(int i=0; !columnModelChanged && (i < oldTM.getColumnCount()); i++) {
				String newCol = model.getColumnName(i);
				if(newCol == null || !newCol.equals(oldTM.getColumnName(i))) {
					columnModelChanged = true;
				}
			}
		}
	}
	
	if(!columnModelChanged) {
		// Only the data packet moves into both existing models; the new model objects are not
		// installed and the listeners stay as registered.
		TablePacket packet = model.getTablePacket();
		((CLTableModel)statusTable.getModel()).setTablePacket(packet);
		((CLTableModel)statusFixedTable.getModel()).setTablePacket(packet);		
	}
	else {
		statusTable.setModel(model);
		statusFixedTable.setModel(fixedModel);
		// Listeners are re-added with every new model; any earlier registration is removed first.
		statusFixedTable.removeComponentListener(statusFixedTable);
		statusFixedTable.removeCLTableSelectionListener(this);
		statusFixedTable.addComponentListener(statusFixedTable);
		statusFixedTable.addCLTableSelectionListener(this);
		statusTable.colWidthChanged(null);
	}
    // Forcing an interpretSelection ensures that the enabling/disabling
    // of appropriate buttons based on selection is performed always.
    statusTable.interpretSelection(null);
}

/**
 * Does the same as setStatusTableModel without comparing columns: both models are always installed
 * and the fixed table's listeners re-registered.
 */
public void setStatusTableModelForce(CLTableModel model, 
				CLTableModel fixedModel)
{
	// clear selection if the package boss requires it
	if (((PKGDetailInternalFrame)workflowSource).getPKGBoss().isLineSelectionClearRequired()) {
		statusTable.clearSelection();
		statusFixedTable.clearSelection();
		((PKGDetailInternalFrame)workflowSource).getPKGBoss().setLineSelectionClearRequired(false);
	}
	
	statusTable.setModel(model);
	statusFixedTable.setModel(fixedModel);
	statusFixedTable.removeComponentListener(statusFixedTable);
	statusFixedTable.removeCLTableSelectionListener(this);
	statusFixedTable.addComponentListener(statusFixedTable);
	statusFixedTable.addCLTableSelectionListener(this);
	statusTable.colWidthChanged(null);
	statusTable.interpretSelection(null);
}

/**
 * Maps a view index in the step table to its model index; the two differ once columns are moved.
 */
public int convertTableColumnIndexToModel(int indexCol)
{
	return statusTable.convertColumnIndexToModel(indexCol);
}

/**
 * Sets up the button state manager and the states of its child components.
 */
protected void setupStateManager() 
{
	  // The names are listed in the order of the state constants 0 to 9, and each array passed to
	  // addStateChild below has one entry per state in that same order.
	  DefaultState d = new DefaultState(new String[] {
   	                                "STATUS_TABLE_DISABLED",
   	                                "NO_SELECTION",          
   	                                "NO_STEP_ONE_LINE_SELECTED", 
   	                                "NO_STEP_MULTI_LINE_SELECTED", 
   	                                "ONE_CELL_SELECTED",
   	                                "ONE_STEP_MULTI_LINE_SELECTED",  
   	                                "MULTI_STEP_ONE_LINE_SELECTED",  
   	                                "MULTI_STEP_MULTI_LINE_SELECTED",
   	                                "UNSAVED_WORKFLOW_SOURCE",
	                                "CANCELLED_LINE_SELECTED" });

  buttonStateManager = new StateManager(d);
  buttonStateManager.setOptimize(false);

   try {
      // The cancel button is on only in states 2 to 7, where something is selected. It is off when
      // the table is disabled, when nothing is selected, in the unsaved state and for cancelled
      // lines.
      buttonStateManager.addStateChild((StateListener)workflowSource.getCancelButton(), new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0, 0});
      // Refresh stays on in every state, while select, view and the combo box are off only when
      // the status table is disabled.
      buttonStateManager.addStateChild(refreshButton,     new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1});
	  buttonStateManager.addStateChild(selectButton,      new int[] { 0, 1, 1, 1, 1, 1, 1, 1, 1, 1});
	  buttonStateManager.addStateChild(viewButton,        new int[] { 0, 1, 1, 1, 1, 1, 1, 1, 1, 1});
	  buttonStateManager.addStateChild(viewComboBox,      new int[] { 0, 1, 1, 1, 1, 1, 1, 1, 1, 1});

	  // The action button gets ActionButton codes rather than plain on/off values: 0 in the first
	  // four states, SHOW_ACTION_NAME_PERHAPS_ENABLE for a single step column,
	  // SHOW_MULTI_STEP_DISABLE when several steps are selected across one or more lines, and the
	  // unsaved and cancelled codes last. In ActionButton.setState, 0 matches
	  // STATUS_TABLE_DISABLED and shows the default caption, disabled.
	  buttonStateManager.addStateChild(actionButton,        new int[] { 0, 0, 0, 0, SHOW_ACTION_NAME_PERHAPS_ENABLE,
		  													           SHOW_ACTION_NAME_PERHAPS_ENABLE, 
		  														  	   SHOW_MULTI_STEP_DISABLE, 
		       													   		   SHOW_MULTI_STEP_DISABLE,
		       													   		   SHOW_UNSAVED_DISABLE,
		       													   		   SHOW_CANCELLED_DISABLE});
    }
    catch (StateException c) 
    {
    }
}

/**
 * Builds the layout, the two tables and the view choices, then wires the listeners.
 * setupStateManager runs last because it registers the buttons created here and the workflow
 * source's cancel button.
 */
public PKGStatusPanel(WorkflowSource source)
{
	super(source);

    setLayout(new BorderLayout(0,0));
	setSize(20,40);
	
	// The buttons sit in a strip along the bottom: the general buttons on the left, and the action
	// button centred in the remaining space.
	buttonPanel = new CLPanel();
	buttonPanel.setLayout(new BorderLayout(0,0));
	buttonPanel.setBounds(0,0,20,40);
	add("South",buttonPanel);
	
	generalBtnPanel = new CLPanel();
	generalBtnPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
	generalBtnPanel.setBounds(0,0,20,40);
	buttonPanel.add("West",generalBtnPanel);
	
	refreshButton = new CLButton();
	refreshButton.setText(ResourceUtil.getValue("KNTA_Resources","REFRESH_BUTTON_CAPTION.TXT"));
	refreshButton.setActionCommand("Refresh");
	refreshButton.setComponentID("CrDtSpRefreshbutton");
	refreshButton.setBounds(0,0,20,40);
	generalBtnPanel.add(refreshButton);
	
	selectButton = new CLButton();
	selectButton.setText(ResourceUtil.getValue("KWFL_Resources","SELECT_ALL_BUTTON_CAPTION.TXT"));
	selectButton.setActionCommand(ACTION_SELECT_ALL);
	selectButton.setComponentID("CrDtSpSelectallbutton");
	selectButton.setBounds(0,0,20,40);
	generalBtnPanel.add(selectButton);

	expandAllButton = new CLButton();
	expandAllButton.setIcon(EXPAND_ALL_ICON);
	expandAllButton.setActionCommand(ACTION_EXPAND_ALL);
	expandAllButton.setComponentID("CrDtSpExpandallbutton");
	expandAllButton.setBounds(0,0,20,40);
	// Squishing to fit the buttons into the panel
	expandAllButton.setMargin(new Insets(3, 0,3, 0));
	generalBtnPanel.add(expandAllButton);

	collapseAllButton = new CLButton();
	collapseAllButton.setIcon(COLLAPSE_ALL_ICON);
	collapseAllButton.setActionCommand(ACTION_COLLAPSE_ALL);
	collapseAllButton.setComponentID("CrDtSpCollapseallbutton");
	collapseAllButton.setBounds(0,0,20,40);
	// Squishing to fit the buttons into the panel
	collapseAllButton.setMargin(new Insets(3, 0,3, 0));
	generalBtnPanel.add(collapseAllButton);

	viewButton = new CLButton();
	viewButton.setText(ResourceUtil.getValue("KNTA_Resources","VIEW_ARROW_BUTTON_CAPTION.TXT"));
	viewButton.setActionCommand(ACTION_VIEW);
	viewButton.setComponentID("CrDtSpViewbutton");
	viewButton.setBounds(0,0,20,40);
	generalBtnPanel.add(viewButton);
	
	viewComboBox = new CLComboBox();
	viewComboBox.setBounds(0,0,130,40);
	generalBtnPanel.add(viewComboBox);
	
	actionBtnPanel = new CLPanel();
	actionBtnPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
	actionBtnPanel.setBounds(0,0,20,40);
	buttonPanel.add("Center",actionBtnPanel);

	actionButton = createActionButton();
	actionButton.setText(ResourceUtil.getValue("KWFL_Resources","ACTION_BUTTON_CAPTION.TXT"));
	actionButton.setActionCommand(ACTION_STEP_ACTION);
	actionButton.setComponentID("CrDtSpActionbutton");
	actionButton.setBounds(0,0,20,40);
	actionBtnPanel.add(actionButton);
	
	
	// The two tables differ only by the fixed flag, which decides disjoint selection and whether
	// resize events revalidate the scroll pane.
	statusTable = new PKGStatusTable(this, false);

	statusFixedTable = new PKGStatusTable(this, true);
	
	statusScrollPane = new CLScrollPane(statusTable, true);
   // The fixed table sits in a left-aligned FlowLayout panel used as the scroll pane's row header,
   // so it scrolls vertically with the step table but not horizontally, and its header fills the
   // upper-left corner.
   CLPanel fixedTreePanel = new CLPanel();
   fixedTreePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
   fixedTreePanel.add(statusFixedTable);
	statusScrollPane.setRowHeaderView(fixedTreePanel);
	statusScrollPane.setCorner(CLScrollPane.UPPER_LEFT_CORNER,statusFixedTable.getTableHeader());
    // Make the corner box's background transparent and exclude its border
    statusScrollPane.setOpaque(true);
	statusScrollPane.setCLBackground(0);
	statusScrollPane.setViewportBorder(CLScrollPane.VERTICAL_SCROLLPANE_DIVIDER);
	add("Center", statusScrollPane);
	
	// Each combo item pairs a caption with an Integer view code. ACTION_VIEW_performed reads that
	// code back through getData and dispatches on it, and the items appear in list order.
	List viewList = new Vector();

	CodeString cs = new CodeString(ResourceUtil.getValue("KWFL_Resources","LINE_EXEC_LOG_LATEST_COMBOBOX_ITEM.TXT"),
									new Integer(CRL_EXE_LOG_VIEW_CODE));
	viewList.add(cs);
	cs = new CodeString(ResourceUtil.getValue("KWFL_Resources","PACKAGE_EXEC_HISTORY_COMBOBOX_ITEM.TXT"),
									new Integer(CR_EXE_LOG_HIST_VIEW_CODE));
	viewList.add(cs);

	cs = new CodeString(ResourceUtil.getValue("KWFL_Resources","GRAPHICAL_VIEW_COMBOBOX_ITEM.TXT"),
	                            new Integer(GRAPHICAL_VIEW_CODE));
	viewList.add(cs);
					
	cs = new CodeString(ResourceUtil.getValue("KWFL_Resources","LINE_PERMISSIONS_COMBOBOX_ITEM.TXT"),
									new Integer(RLP_VIEW_CODE));
	viewList.add(cs);
	cs = new CodeString(ResourceUtil.getValue("KWFL_Resources","LINE_TRANS_HISTORY_COMBOBOX_ITEM.TXT"),
									new Integer(RLTH_VIEW_CODE));
	viewList.add(cs);
					
	// The decision detail item carries AD_VIEW_CODE, which has no case of its own and is handled
	// by the default branch of ACTION_VIEW_performed.
	cs = new CodeString(ResourceUtil.getValue("KWFL_Resources","DECISION_DETAIL_COMBOBOX_ITEM.TXT"),
									new Integer(AD_VIEW_CODE));
	viewList.add(cs);

					
	cs = new CodeString(ResourceUtil.getValue("KWFL_Resources","INFORMATION_URL_COMBOBOX_ITEM.TXT"),
									new Integer(INFORMATION_URL_VIEW_CODE));

	viewList.add(cs);


	// The SAP Transport Request Log item is added only if SAP is installed.
	if(SessionManager.isAcceleratorInstalled(SAP_ACCELERATOR)) {
		cs = new CodeString(ResourceUtil.getValue("KWFL_Resources","SAP_TRANS_REQ_LOG_COMBOBOX_ITEM.TXT"),
				new Integer(SAP_TR_LOG_VIEW_CODE));
		viewList.add(cs);		
	}


	CodeString[] csArray = new CodeString[viewList.size()];
	csArray = (CodeString[])viewList.toArray(csArray);
	viewComboBox.setComboBoxCodeStringItems(csArray);
	viewComboBox.setReturnType(1);

	// actionPerformed handles every button's commands. The fixed table's selection listener is not
	// added here but by the setStatusTableModel methods when a model is installed.
	refreshButton.addActionListener(this);
	selectButton.addActionListener(this);
    expandAllButton.addActionListener(this);
	collapseAllButton.addActionListener(this);
	viewButton.addActionListener(this);
	actionButton.addActionListener(this);
	
	this.statusTableMouseAdapter = new StatusTableMouseAdapter(this);
	
	// Only the step table gets the mouse adapter, which re-interprets the selection on each mouse
	// release and so handles double clicks.
	statusTable.addMouseListener(statusTableMouseAdapter);
	
	// listen to the cancel button
  	workflowSource.getCancelButton().addActionListener(this);

	setupStateManager();
}

	/**
	 * Supplies the PKGStatusPanelBoss that getPKGStatusBoss and the nested classes rely on through
	 * their casts.
	 */
	protected WFStatusPanelBoss createBoss()
	{
		return new PKGStatusPanelBoss(workflowSource, this);		
	}

	/**
	 * ACTION_STEP_ACTION_performed casts actionButton to ActionButton, so an override of this
	 * factory must still return one.
	 */
	protected CLButton createActionButton()
	{
		return new ActionButton(this);
	}

  	/**
  	 * After one side's model changes, refreshes the other model so both halves show the same data,
  	 * then repaints both tables.
  	 */
  	protected void updateOtherTable(boolean fromFixedModel)
  	{
  		if(fromFixedModel) {
  			statusTableModel.updateTable();
  		} else {
  			fixedStatusTableModel.updateTable();
  		}
  		statusFixedTable.repaint();
  		statusTable.repaint();
  	}

    /**
     * Action commands matched in actionPerformed and set on the select, view and action buttons in
     * the constructor.
     */
    static protected String ACTION_SELECT_ALL = "Select All";
    static protected String ACTION_VIEW = "View";
    static protected String ACTION_STEP_ACTION = "Action";
 
	//Button state constants
	public static final int STATUS_TABLE_DISABLED = 0;
	/**
	 * Values 0 to 9 are positions in the DefaultState name list in setupStateManager, so
	 * reordering either one breaks the mapping.
	 */
	public static final int NO_SELECTION = 1;              // State 1: No selection
	public static final int NO_STEP_ONE_LINE_SELECTED = 2; // State 2:One line selected -> no action cell
	 													   // State 3:No action cell multiple lines selected
	public static final int NO_STEP_MULTI_LINE_SELECTED = 3;
	 													   // State 4: Only one cell selected-> execute Action
	public static final int ONE_CELL_SELECTED = 4;         
														   // State 5:One action cell multiple lines selected
	public static final int ONE_STEP_MULTI_LINE_SELECTED = 5; 
														   // State 6: One line selected with
														   // multiple action cells across the line
	public static final int MULTI_STEP_ONE_LINE_SELECTED = 6;
														   // State 7:Multiple lines, multiple cells
	public static final int MULTI_STEP_MULTI_LINE_SELECTED = 7; 
	public static final int UNSAVED_WORKFLOW_SOURCE = 8;
	public static final int CANCELLED_LINE_SELECTED = 9;   // Selected  line(s) are cancelled lines	

	// Button captions
	// Step Action
	protected static final int SHOW_ACTION_NAME_PERHAPS_ENABLE = 2;
	/**
	 * The SHOW codes start at 2 and feed ActionButton.setState. SHOW_EDIT_STATUS appears in no
	 * state table: it is set inside ActionButton.setState and read by
	 * ACTION_STEP_ACTION_performed.
	 */
	protected static final int SHOW_EDIT_STATUS = 3;
	protected static final int SHOW_MULTI_STEP_DISABLE = 4;
	protected static final int SHOW_UNSAVED_DISABLE = 5;
	protected static final int SHOW_CANCELLED_DISABLE = 6;
	/**
	 * Longer action labels are cut to 27 characters plus "...", so a 40-character label becomes 30
	 * characters.
	 */
	protected static final int MAX_ACTION_BUTTON_TEXT_LENGTH = 30;


	// View Combo Box Options

	protected static final int CRL_EXE_LOG_VIEW_CODE = 0;
	/**
	 * The view codes must match the Integers attached to the combo items and the case labels in
	 * ACTION_VIEW_performed.
	 */
	protected static final int CR_EXE_LOG_HIST_VIEW_CODE = 1;
	protected static final int RLP_VIEW_CODE = 3;
	protected static final int RLTH_VIEW_CODE = 4;
	protected static final int CONRL_VIEW_CODE = 5;
	protected static final int AD_VIEW_CODE = 6;
	protected static final int GRAPHICAL_VIEW_CODE = 7;
	protected static final int SAP_TR_LOG_VIEW_CODE = 8;
	protected static final int INFORMATION_URL_VIEW_CODE = 9;

	/**
	 * Category keys passed to the inherited showURL.
	 */
	protected static final String EXE_LOGS = "EXE_LOGS";
	protected static final String CONC_REQ_LOGS = "CONC_REQ_LOGS";
	protected static final String INFORMATION_URL = "INFORMATION_URL";

/**
 * The constructor assigns these components, and the nested classes read them through their stored
 * panel reference.
 */
CLPanel buttonPanel;
CLPanel generalBtnPanel;
CLButton refreshButton;
CLButton selectButton;
CLButton expandAllButton;
CLButton collapseAllButton;
CLButton viewButton;
CLComboBox viewComboBox;
CLPanel actionBtnPanel;
CLButton actionButton;
CLScrollPane statusScrollPane;
PKGStatusTable statusTable;
PKGStatusTable statusFixedTable;
StatusTableMouseAdapter statusTableMouseAdapter;

	/**
	 * Set by createNormalTableModel and createFixedTableModel, and used by updateOtherTable.
	 */
	PKGStatusTableModel statusTableModel;
	PKGStatusTableModel fixedStatusTableModel;

	
   /**
    * Splits one data set into two views: the fixed instance exposes model columns 0 to 2, and the
    * normal instance exposes the rest by shifting every column index by fixedColumnNumber. For
    * example, with 10 underlying columns the normal view reports 7, and its column 0 reads
    * underlying column 3. Names, reads and writes all go through the same shift, which is why both
    * instances are given the same TablePacket.
    */
   public static class PKGStatusTableModel extends CellDisplayableTableModel {
	   
       protected final int fixedColumnNumber = 3;
       protected boolean forFixedTable;
		private PKGStatusPanel panel;
       public PKGStatusTableModel(PKGStatusPanel panel, boolean fixedTable)
       {
			this.panel = panel;
           forFixedTable = fixedTable; 
       }
	  	   
       public int getColumnCount() 
       {
           if (forFixedTable)
               return fixedColumnNumber;
           return super.getColumnCount() - fixedColumnNumber;
       }

       public String getColumnName(int col) 
       {
           if (!forFixedTable) {
               col += fixedColumnNumber;
           }
           return super.getColumnName(col);
       }

       public Object getValueAt(int row, int col) 
       {
           if (!forFixedTable) {
               col += fixedColumnNumber;
           }
           return super.getValueAt(row, col);
       }
       
       public void setValueAt(Object obj, int row, int col) 
       {
           if (!forFixedTable) {
               col += fixedColumnNumber;
           }
           super.setValueAt(obj, row, col);
       }
   
       // Clicking a sub-workflow column header expands or collapses it
       protected  synchronized void sortByColumn(int col, boolean ascend) 
       {
		   	// Header clicks arrive here instead of sorting. col indexes getVisibleSteps; a click
		   	// on a parent step toggles its expansion and redraws through
		   	// expandCollapseUpdateDisplay, while a click on any other column changes nothing.
		   	PKGStatusPanelBoss pbs = panel.getPKGStatusBoss();
			panel.statusTable.interpretSelection(null);

           int[] vs = pbs.getVisibleSteps();
           if(pbs.getStatusTabPacket().isParent(new Integer(vs[col]))) {
               if(pbs.getStatusTabPacket().isParentExpanded(new Integer(vs[col]))) {
                    // If it is expanded collapse it
                    pbs.collapseSubWorkflowSteps(new Integer(vs[col]), false);
               } else {
                   // if it is collapsed expand it
                   pbs.expandSubWorkflowSteps(new Integer(vs[col]), false);
               } 
               panel.expandCollapseUpdateDisplay();
        }
       }

       /* Change the style of the text if the line-step requires action to be taken */
      public Font getFontAt(int row, int column) {
   		    // Only the step table emphasises cells, using CLGuiUtils.getFont(2) when the boss
   		    // reports that the line and step need action; null is returned otherwise. The row goes
   		    // through convertRowToLineID and the unshifted column through convertColumnToStep.
   		    if (!forFixedTable && (panel.getPKGStatusBoss().isLineStepRequiringAction(panel.getPKGStatusBoss().convertRowToLineID(row), panel.getPKGStatusBoss().convertColumnToStep(column)))) {
   		        return CLGuiUtils.getFont(2);
   		    }
   		    return null;
   		}
   }


   
   // Can be a fixed table or normal one
public static class PKGStatusTable extends CellSelectableTable implements ComponentListener {
    
    /**
     * fixed marks the row-header table: it has no disjoint cell selection, and its resize events
     * revalidate the scroll pane.
     */
    boolean fixed;
	private PKGStatusPanel panel;
    
    /**
     * Counts cells set through _setCellSelected. clearSelection resets it, and interpretSelection
     * branches on whether it is 0, 1 or more.
     */
    private int numSelectedLineSteps;

    /**
     * Creates the fixed or the normal status table.
     */
    public PKGStatusTable(PKGStatusPanel panel, boolean fixed) 
    {
        super();
		this.panel = panel;
        numSelectedLineSteps = 0;

        if (fixed)
        {
            // Disjoint selection is set through super here because this class's own setter ignores
            // every call. Auto-resize is off for both tables, so columns keep the widths they are
            // given and the step table scrolls horizontally.
            super.setDisjointCellSelectionEnabled(false);
			super.setAutoResizeMode(CellSelectableTable.AUTO_RESIZE_OFF);
        }
        else
        {
            super.setDisjointCellSelectionEnabled(true);
			super.setAutoResizeMode(CellSelectableTable.AUTO_RESIZE_OFF);
        }
        this.fixed = fixed;
    }

	// Disjoint selection is only set up in the constructor
	public void setDisjointCellSelectionEnabled(boolean flag) {
		return;
	}
   
    /**
     * Clicking a step cell changes only that cell. Any other cell stands for its whole line,
     * selecting the line's action-requiring cells, or all of its cells, plus the cells at model
     * columns 0 to 2. Either way the anchor ends on the clicked cell, which
     * getSelectedInstanceStep prefers.
     */
    public void setCellSelected(int row, int column, boolean selected) {
		if(panel.boss.isCellStep(new CellObject(row, column))) {
  		 	_setCellSelected(row, column, selected);
		}
		else {
			selectRACellsInRow(row, selected);
		}
		// set anchor cell to the last cell selected
		super.setAnchorCell(row, column);
	}

	/* Aliased form to get rid of call back from aliased form to the main call to prevent
	   entering into an endless loop 
	 */
    private void _setCellSelected(int row, int column, boolean selected) {
        super.setCellSelected(row, column, selected);
		super.setAnchorCell(row, column);
        if (selected) {
            numSelectedLineSteps++;
        }
        else {
            numSelectedLineSteps--;
        }
    }
    
    /**
     * Selects the cells requiring action in a row, or all its cells if none requires action.
     */
    public void selectRACellsInRow(int row, boolean selected) {
    	selectRACellsInRow(row, selected, true);
    }

    /**
     * Selects the cells the boss marks as requiring action in a row, or every column of the row if
     * none is marked. Each cell goes through _setCellSelected, so a row with action cells at
     * columns 2 and 5 adds 2 to the counter, and a row with none in a 6-column table adds 6.
     */
    private void selectRACellsInRow(int row, boolean selected, boolean alwaysSelectHeader) {
    	boolean atleastoneselected = false;
    	for (int i = 0; i < this.getColumnCount(); i++) {
    		if(panel.boss.isCellRequiringAction(new CellObject(row, i))) {  
				_setCellSelected(row, i, selected);
				atleastoneselected = true;
    		}
    	}
    	
    	if( !atleastoneselected) {		
    		// select all cells
			for(int i=0; i< this.getColumnCount(); i++) {
				_setCellSelected(row, i, selected);
			}    		
    	}
    	// With alwaysSelectHeader, the cells at model columns 0 to 2 are selected through super at
    	// their view positions, so they stay out of the step counter.
    	if(alwaysSelectHeader) {
	    	int count = 3;
			for(int i=0; i< count; i++) {
				super.setCellSelected(row, convertColumnIndexToView(i), selected);
			}
    	}
	}

    public void selectAllRACells()  {	    
    	selectAllRACells(true);
    }
    
    /**
     * Rebuilds the selection from scratch, skipping the lines the boss reports as cancelled; row i
     * is looked up through getIDForSourceLine(i), and the cells at model columns 0 to 2 are not
     * added.
     */
    public void selectAllRACells(boolean selected)  {
		clearSelection();
    	for (int i=0; i<this.getRowCount(); i++) {
			boolean notACancelledLine = !panel.boss.isLineCancelled(panel.workflowSource.getIDForSourceLine(i)); 
			if(notACancelledLine) {
				selectRACellsInRow(i, selected, false);
			}
    	}
        interpretSelection(null);
		repaint();
    }

    /**
     * Override superclass method to make sure the numSelectedLineSteps is cleared
     */
    public void clearSelection() {
        numSelectedLineSteps = 0;
        super.clearSelection();
    }

    //Number of cells selected
    private int getNumSelectedLineSteps() {
        return numSelectedLineSteps;
    }

    /**
     * Counts selected rows independently of the step counter; interpretSelection uses it only when
     * no step cell is counted.
     */
    private int getNumSelectedLines() {
    	return super.getSelectedRowCount();
    }

    // Get the line which is currently selected.
    // Return -1 when none is selected.
	
    public int getSelectedLine() {
		return super.getSelectedRow();
    }
    
    public int[] getSelectedLines() {
    	return super.getSelectedRows();
    }

	/**
	 * Prefers the anchor cell while it is still selected and is a step, so the last clicked step
	 * wins. Otherwise it returns the first step in getSelectedCells order, or null when no step is
	 * selected.
	 */
	public CellObject getSelectedInstanceStep()
	{
		CellObject anchor = getAnchorCell();
		if((anchor != 	null) && isCellSelected(anchor.getRow(), anchor.getColumn()) 
				&& panel.boss.isCellStep(anchor)) {
			return anchor;
		}
		
		CellObject sCells[] = getSelectedInstanceSteps();
		return ((sCells.length == 0) ? null : sCells[0]);
	}
	
    /**
     * Filters the selected cells down to step cells, returning an empty array rather than null
     * when there are none.
     */
    public CellObject[] getSelectedInstanceSteps() {
    	List sISVector = new Vector();
    	CellObject sCells[] = super.getSelectedCells();    	
    	for (int i = 0; i < sCells.length; i++){
    		if(panel.boss.isCellStep(sCells[i])) {
	    		sISVector.add(sCells[i]);
    		}
		}
		CellObject sISArray[] = new CellObject[sISVector.size()] ;
		sISArray = (CellObject []) sISVector.toArray(sISArray);
		return sISArray;
    }
    
    /**
     * Row or column of getSelectedInstanceStep, or -1 when no step is selected.
     */
    public int getSelectedInstance() {
    	CellObject ls = getSelectedInstanceStep();
        return ((ls == null) ? -1 : ls.getRow());
    }
 
	public int getSelectedStep() {
    	CellObject ls = getSelectedInstanceStep();
        return ((ls == null) ? -1 : ls.getColumn());
    }
    
    /**
     * Examine the number of selected lines and Action cells to inference a set of
     * conditions to control the enable/disable state of each button.
     */
    public void interpretSelection(MouseEvent ev) {
		// A disabled table keeps its state. Nothing is recomputed, and only the cancel button is
		// switched off when panelState is 0.
		if (panel.buttonStateManager.getState() == STATUS_TABLE_DISABLED) {
            // Nothing to interpret while the status table is disabled
            if (panel.panelState == 0) {
                panel.workflowSource.getCancelButton().setEnabled(false);
            }
			return;
		}
		
		// A plain double click runs the step action directly, but only if the source has no
		// unsaved changes, panelState is not 3, the state is still ONE_CELL_SELECTED and the boss
		// reports the step as enabled. That state comes from the first click's release, because
		// this check runs before the state is recomputed: clicking one enabled step twice sets
		// ONE_CELL_SELECTED on the first release and acts on the second. The method then returns
		// without reclassifying.
		if ((ev != null) && (ev.getClickCount() == 2) && !ev.isControlDown() && !ev.isShiftDown() && 
			!panel.boss.getWorkflowSource().isWorkflowSourceDirty()&&
			(panel.panelState != 3) &&
			(panel.buttonStateManager.getState() == ONE_CELL_SELECTED)) {
				if(panel.boss.isCellEnabled(getSelectedInstanceStep())) {
					panel.ACTION_STEP_ACTION_performed(null);
				}
				if (panel.panelState == 0) {
					panel.workflowSource.getCancelButton().setEnabled(false);
				}
				return;
		}

        // With no counted step cells, the state depends only on how many rows are selected. 0
        // gives NO_SELECTION; 1 gives NO_STEP_ONE_LINE_SELECTED, or CANCELLED_LINE_SELECTED if
        // that line is cancelled; more gives NO_STEP_MULTI_LINE_SELECTED without any cancellation
        // check.
        switch(getNumSelectedLineSteps()) {
            case 0:
                switch (getNumSelectedLines()) {
                	case 0:	// this is needed when the user de-selects a row using shift-key clicks
                		panel.buttonStateManager.setState(NO_SELECTION);
                		break;
                	case 1:
                	{
						int line = panel.boss.getLineFromCell(getSelectedCell());
						
						if(panel.boss.isLineCancelled(panel.workflowSource.getIDForSourceLine(line))) {
							panel.buttonStateManager.setState(CANCELLED_LINE_SELECTED);
						}
						else {
                        panel.buttonStateManager.setState(NO_STEP_ONE_LINE_SELECTED);
                		}
	                	break;
                	}
                	default:
                		panel.buttonStateManager.setState(NO_STEP_MULTI_LINE_SELECTED);
                	break;
                }
                break;
            case 1:
    
                //Get the line because if it is cancelled, then the correct button bit needs to be turned off 
                //As only one cell is selected, it is sufficient to check for line cancellation once.
				
				int line = panel.boss.getLineFromCell(getSelectedInstanceStep());				
                
				if(panel.boss.isLineCancelled(panel.workflowSource.getIDForSourceLine(line))) {
					panel.buttonStateManager.setState(CANCELLED_LINE_SELECTED);
				}
				else {
                panel.buttonStateManager.setState(ONE_CELL_SELECTED);
			}
				break;
            default:

                boolean samerow = true, samecol = true;
                boolean noCancelledRows;
                
				// With two or more counted cells, the selected step cells are scanned once,
				// tracking whether they share a row, share a column and avoid cancelled lines; the
				// scan stops as soon as all three are false.
				CellObject[] sCells = getSelectedInstanceSteps();
				int sRow = sCells[0].getRow();
				int sCol = sCells[0].getColumn();
				noCancelledRows = !panel.boss.isLineCancelled(panel.workflowSource.getIDForSourceLine(panel.boss.getLineFromCell(sCells[0])));
						
				for (int i = 1; (samerow || samecol || noCancelledRows) && (i < sCells.length); i++) {
					int l = panel.boss.getLineFromCell(sCells[i]);
					
					if(noCancelledRows && panel.boss.isLineCancelled(panel.workflowSource.getIDForSourceLine(l))) {
						noCancelledRows = false;
					}
					
					if (samerow && (sRow != sCells[i].getRow())) {
						samerow = false;
					}
					
					if (samecol && (sCol != sCells[i].getColumn())) {
						samecol = false;
					}
	
					if (!samerow && !samecol && !noCancelledRows) {
						//Stop once samerow, samecol and noCancelledRows are all false
						break;
					}
				}

				// A shared row wins over a shared column. Cells (2,5) and (2,7) give
				// MULTI_STEP_ONE_LINE_SELECTED, and (1,4) with (3,4) give
				// ONE_STEP_MULTI_LINE_SELECTED. Cells (1,4) and (3,6) give
				// MULTI_STEP_MULTI_LINE_SELECTED even when a line is cancelled, because that
				// branch does not consult noCancelledRows.
				if (samerow) {
					if(!noCancelledRows) {
						panel.buttonStateManager.setState(CANCELLED_LINE_SELECTED);
					}
					else {
						panel.buttonStateManager.setState(MULTI_STEP_ONE_LINE_SELECTED);
					}
				}
				else if (samecol) {
					if(!noCancelledRows) {
						panel.buttonStateManager.setState(CANCELLED_LINE_SELECTED);
					}
					else {
						panel.buttonStateManager.setState(ONE_STEP_MULTI_LINE_SELECTED);
					}
				}
				else {
					panel.buttonStateManager.setState(MULTI_STEP_MULTI_LINE_SELECTED);
				}
 
            break;
        }
        // Every path that reaches this point ends with the cancel button off when panelState is 0,
        // whatever the state table set.
        if(panel.panelState == 0) 
        {
        	panel.workflowSource.getCancelButton().setEnabled(false);
        }
    }
    
	/**
	 * Registered on the fixed table by the setStatusTableModel methods, and also called directly
	 * with null after redisplays. Revalidating the scroll pane lets the row header take the fixed
	 * table's new width; the normal table ignores the event.
	 */
	public void componentResized(ComponentEvent e)
	{
      if (fixed) {
        panel.statusScrollPane.revalidate();
      }
	}
	
    public void componentHidden(ComponentEvent e) {}
    public void componentMoved(ComponentEvent e) {}
    public void componentShown(ComponentEvent e) {}
}


/**
 * Turns the state manager's codes into the action button's caption and enabled flag, and keeps the
 * last code in state for ACTION_STEP_ACTION_performed.
 */
public static class ActionButton extends CLButton
{
	private int state;
	public int getState()
	{
		return state;
	}
	private PKGStatusPanel panel;

	public ActionButton(PKGStatusPanel panel)
	{
		this.panel = panel;
	}
	
	public void setState(int newState)
	{
		// The requested code is stored first, so getState reports it on the pending-save path too;
		// only the override-status path below replaces it.
		state = newState;
    // The unsaved code or a dirty workflow source takes precedence over every other code. The else
    // branch at the end then shows the pending-save caption and disables both this button and the
    // cancel button.
    if ((newState != PKGStatusPanel.SHOW_UNSAVED_DISABLE) && !panel.workflowSource.isWorkflowSourceDirty()) {
		if (newState == PKGStatusPanel.SHOW_CANCELLED_DISABLE) {
			panel.actionButton.setText(ResourceUtil.getValue("KWFL_Resources","CANCELLED_BUTTON_CAPTION.TXT"));
			panel.actionButton.setEnabled(false);

		}
		else if (newState == PKGStatusPanel.SHOW_ACTION_NAME_PERHAPS_ENABLE) {
			// When the boss finds the selected steps enabled, the button is enabled unless
			// panelState is 3. Eligibility and scheduling are judged on getSelectedInstanceStep
			// alone, so with one step selected in several lines, the anchor step decides the
			// caption.
			if(panel.boss.areSelectedCellsEnabled(panel.statusTable.getSelectedInstanceSteps())) {
	        	panel.actionButton.setEnabled(panel.panelState != 3);
				if(!panel.boss.isCellEligible(panel.statusTable.getSelectedInstanceStep()) &&
						!panel.boss.isCellScheduled(panel.statusTable.getSelectedInstanceStep())) {
					//Step is neither eligible nor scheduled: offer to override its status
	    			panel.actionButton.setText(ResourceUtil.getValue("KWFL_Resources","OVERRIDE_STATUS_BUTTON_CAPTION.TXT"));
	    			// Recording SHOW_EDIT_STATUS here makes the next click call doStepEdit.
	    			state = PKGStatusPanel.SHOW_EDIT_STATUS;						
				}
				else {
					//Chop off if the name is too long!!
					String actionLabel = panel.boss.getActionButtonLabel(panel.statusTable.getSelectedInstanceStep());
					if(actionLabel.length() > PKGStatusPanel.MAX_ACTION_BUTTON_TEXT_LENGTH) {
						actionLabel = new StringBuffer().append(actionLabel.substring(0, PKGStatusPanel.MAX_ACTION_BUTTON_TEXT_LENGTH-3)).append("...").toString();
					}
	    			panel.actionButton.setText(actionLabel);
				}
			}
			else {
				// A disabled selection still shows the step's action label, truncated the same
				// way.
				panel.actionButton.setEnabled(false);
   				String actionLabel = panel.boss.getActionButtonLabel(panel.statusTable.getSelectedInstanceStep());
   				if(actionLabel.length() > PKGStatusPanel.MAX_ACTION_BUTTON_TEXT_LENGTH) {
   					actionLabel = new StringBuffer().append(actionLabel.substring(0, PKGStatusPanel.MAX_ACTION_BUTTON_TEXT_LENGTH-3)).append("...").toString();
   				}

     			panel.actionButton.setText(actionLabel);
			}
		}
		else if (newState == PKGStatusPanel.SHOW_MULTI_STEP_DISABLE) {
			panel.actionButton.setText(ResourceUtil.getValue("KWFL_Resources","MULTI_STEPS_BUTTON_CAPTION.TXT"));
   			panel.actionButton.setEnabled(false);
		}
		else if (newState == PKGStatusPanel.STATUS_TABLE_DISABLED) {
   			panel.actionButton.setText(ResourceUtil.getValue("KWFL_Resources","ACTION_BUTTON_CAPTION.TXT"));
   			panel.actionButton.setEnabled(false);
   		}
    	else 	{ 
    		// Any code not handled above falls through to CLButton.setState.
    		super.setState(newState);
    	}
		
    }
    else {
		panel.actionButton.setText(ResourceUtil.getValue("KWFL_Resources","PENDING_SAVE_BUTTON_CAPTION.TXT"));
		panel.actionButton.setEnabled(false);
		panel.workflowSource.getCancelButton().setEnabled(false);
    }
	}
	
}    

	static class StatusTableMouseAdapter extends MouseAdapter
	{
		private PKGStatusPanel panel;
		
		StatusTableMouseAdapter(PKGStatusPanel panel)
		{
			this.panel = panel;
		}

		public void mouseReleased(MouseEvent e)
		{
			// Passing the event lets interpretSelection detect double clicks.
			panel.statusTable.interpretSelection(e);
			panel.workflowSource.setSelectionMaster(panel);
			
			// After a click in the step table, any row selection left in the fixed table is
			// cleared with this panel's listener detached, so the cleared rows are not reported to
			// selectionChanged and the user's cell choice is not overwritten with whole lines.
			int[] rows = panel.statusFixedTable.getSelectedRows();
			if((rows == null) || (rows.length == 0)) {
				return;
			}
			panel.statusFixedTable.removeCLTableSelectionListener(panel);
			panel.statusFixedTable.clearSelection();
			panel.statusFixedTable.addCLTableSelectionListener(panel);
		}

	}    

	public void dispose()
	{
		// After the superclass disposes, GCUtils.removeFields receives this panel; removeField and
		// removeFieldByClass are the CLFieldRemovable hooks that set a reflected field of this
		// object to null.
		super.dispose();
		GCUtils.removeFields(this);
	}

	public void removeFieldByClass(Field f, Class t)
			throws IllegalArgumentException, IllegalAccessException
	{
		// Nulls the field only when its current value is an instance of t; a field that is already
		// null fails Class.isInstance and is left alone.
		if(t.isInstance(f.get(this))) {
			f.set(this, null);
		}
	}

	public void removeField(Field f) throws IllegalArgumentException, IllegalAccessException
	{	
			// Clears the field whatever it holds.
			f.set(this, null);
	}

	// Renders the cells without the focus indication
	static class PKGStatusTableCellRenderer extends CellSpecificTableCellRenderer
	{
		private PKGStatusPanel panel;
		PKGStatusTableCellRenderer(PKGStatusPanel panel)
		{
			this.panel = panel;
		}
		
        	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{			
			// Only hasFocus is replaced by false; value, selection and position pass through
			// unchanged.
			return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
		}
	}
}
