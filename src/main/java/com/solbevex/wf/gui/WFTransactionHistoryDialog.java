/*
 * Shows the transaction history of one line of a workflow source as a table inside a dialog pane,
 * using the table model that the boss's buildTransactionHistoryTableModel returns. Call init
 * before setVisible(true): it stores the boss, line id and sequence that buildTitle and the
 * refresh action read. A combo box has two CodeString items whose codes are Boolean.FALSE (current
 * status) and Boolean.TRUE (full history); choosing one fires "Refresh", which rebuilds the model
 * with that flag. Cancel is relabelled Close and hides the dialog, and double-clicking a notes or
 * error-message cell opens a shared WFUserCommentDialog with that cell's text.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.client.WFStatusPanelBoss;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Dialog showing the transaction history of a workflow source.
 */


public class WFTransactionHistoryDialog extends com.solbevex.core.gui.CLDialogPane implements java.awt.event.ActionListener
{

  /**
   * Static and created lazily by getUserCommentDialog, so every history dialog reuses this one
   * comment dialog.
   */
  private static WFUserCommentDialog userCommentDialog = null;

  /**
   * The first model is built with showResets false, which matches the current-status item of the
   * combo box; seq appears in the title only for source types other than "IR" and "DIST".
   */
  public void init(int seq, WFStatusPanelBoss aWFStatusPanelBoss, Integer line) {
	  this.seqForLine = seq;
	  this.boss = aWFStatusPanelBoss;
	  this.lineID = line;
	  Boolean showResets = Boolean.FALSE;
	  setTableModel(boss.buildTransactionHistoryTableModel(line,showResets));
  }

  /**
   * Showing the pane builds the title from boss, so this fails unless init has run; the pane opens
   * at 700 by 300.
   */
  public void setVisible(boolean flag) {
	  super.setVisible(flag);
	  if (flag) {
		  String dialogTitle = buildTitle();
		  showDialogPane(dialogTitle, 700, 300);
	  } else {
		  hideDialogPane();
	  }
  }

  /**
   * Every command other than "Refresh" is handled as close, including "Close" from the relabelled
   * Cancel button.
   */
  public void actionPerformed(ActionEvent ev) {
	  String action = ev.getActionCommand();
	  if (action.equals("Refresh")) {
		  this.ACTION_REFRESH_performed(ev);
	  } else {
		  this.ACTION_CLOSE_performed(ev);
	  }
  }


   /**
    * If the user double-clicks on a notes or error message cell, then bring
    * up the User Comment Dialog so the user can scroll, read, etc.
    */
  static class PKGTransactionHistoryMA extends MouseAdapter {
	  /**
	   * Lets this static adapter reach the owning dialog's table and its private
	   * showUserCommentDialog.
	   */
	  private final WFTransactionHistoryDialog dialog;

	  PKGTransactionHistoryMA(WFTransactionHistoryDialog dialog) {
		  this.dialog = dialog;
	  }

	  /**
	   * The column is read before the click count is checked; only a double click acts, and the
	   * view column's header text is compared with the resource labels.
	   */
	  public void mouseReleased(MouseEvent ev) {
		  int col = this.dialog.historyTable.getSelectedColumn();
		  if (ev.getClickCount() == 2) {
			  String colName = this.dialog.historyTable.getColumnName(col);
			  // check the column clicked against the notes column
			  if (ResourceUtil.getValue("KWFL_Resources","NOTES_COLUMN_LABEL.TXT").equals(colName)) {
				  // Index in the table model, not in the view; the value at the selected row is
				  // cast to String, and 8 is later passed on so WFUserCommentDialog titles it
				  // "Notes".
				  int modelCol = 8;
				  String comment = (String) this.dialog.historyTable.getModel().getValueAt(this.dialog.historyTable.getSelectedRow(),modelCol);
				  this.dialog.showUserCommentDialog(modelCol,comment);
				  // check against the error message column
			  } else if (ResourceUtil.getValue("KWFL_Resources","ERR_MESSAGE_COLUMN_LABEL.TXT").equals(colName)) {
				  // Model column 7 holds the error message; WFUserCommentDialog uses 7 to pick the
				  // "Error Message" title.
				  int modelCol = 7;
				  String comment = (String) this.dialog.historyTable.getModel().getValueAt(this.dialog.historyTable.getSelectedRow(),modelCol);
				  this.dialog.showUserCommentDialog(modelCol,comment);
			  }
		  }
	  }
  }


  /**
   * The source is the combo box; its data is cast to Boolean, so FALSE reloads current status only
   * and TRUE reloads the full history for the same lineID.
   */
  void ACTION_REFRESH_performed(java.awt.event.ActionEvent ev) {
	  Boolean showResets = (Boolean)((CLComboBox)ev.getSource()).getData();
	  setTableModel(this.boss.buildTransactionHistoryTableModel(this.lineID,showResets));
  }


  void ACTION_CLOSE_performed(java.awt.event.ActionEvent ev) {
    setVisible(false);
  }



  /**
   * init runs before showing, so the shared dialog's earlier text and title are replaced each
   * time.
   */
  private void showUserCommentDialog(int col, String comment) {
    getUserCommentDialog().init(col, comment);
    getUserCommentDialog().setVisible(true);
  }



  private static com.solbevex.wf.gui.WFUserCommentDialog getUserCommentDialog() {
	  if (userCommentDialog == null) {
		  userCommentDialog = new WFUserCommentDialog();
	  }
	  return userCommentDialog;
  }

  /**
   * Constructor
   */
  public WFTransactionHistoryDialog() {
    super();

    setLayout(new BorderLayout(0, 0));
    setSize(20, 40);
cLScrollPane1 = new com.solbevex.core.gui.beans.CLScrollPane();
    cLScrollPane1.setBounds(0,0,20,40);
    add("Center",cLScrollPane1);

    // Row selection is off but single cell selection is on, so getSelectedRow and
    // getSelectedColumn in the mouse adapter name the one clicked cell.
    historyTable = new com.solbevex.core.gui.beans.CLTable();
    historyTable.setCLSelectionForeground(0);
    historyTable.setCLSelectionBackground(0);
    historyTable.setRowSelectionAllowed(false);
    historyTable.setCLBackground(0);
    historyTable.setBounds(0,0,20,40);
    cLScrollPane1.getViewport().add(historyTable);
    historyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    historyTable.setCellSelectionEnabled(true);
    historyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // let the dialog pane do the scrolling
    disableScroll();
    // hide some of the buttons because we do not need them
    this.getStandardButton("Save").setVisible(false);
    this.getStandardButton("OK").setVisible(false);

    // querying prompt
    com.solbevex.core.gui.beans.CLLabel showPrompt = new com.solbevex.core.gui.beans.CLLabel(com.solbevex.core.util.ResourceUtil.getValue("KWFL_Resources","SHOW_PROMPT.TXT"));
    this.addCustomComponent(showPrompt);
    // combobox to choose between the current status and the full history
    showResetsCB = new com.solbevex.core.gui.beans.CLComboBox();
    showResetsCB.setReturnType(1);
    // The code of each item is the showResets flag later read in ACTION_REFRESH_performed.
    showResetsCB.addItem(new com.solbevex.core.util.CodeString(ResourceUtil.getValue("KWFL_Resources","CURRENT_TRANSACTION_STATUS_COMBOBOX_ITEM.TXT"),Boolean.FALSE));
    showResetsCB.addItem(new com.solbevex.core.util.CodeString(ResourceUtil.getValue("KWFL_Resources","FULL_TRANSACTIONS_HISTORY_COMBOBOX_ITEM.TXT"),Boolean.TRUE));
		showResetsCB.setActionCommand("Refresh");
    this.addCustomComponent(showResetsCB);
    // rename the Cancel button to Close. it is easier than fighting with the dialogpane to get rid of it
		this.getStandardButton("Cancel").setText(com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources","CLOSE_BUTTON_CAPTION.TXT"));
		// The same button is fetched below as "Close" when the listener is added, and its events
		// reach the close branch of actionPerformed.
		this.getStandardButton("Cancel").setActionCommand("Close");

    showResetsCB.addActionListener(this);
    this.getStandardButton("Close").addActionListener(this);

    /** place a mouse adapter on the event history table to bring up the dialog
     * for the user comment to handle some longer text data items.
     */
    PKGTransactionHistoryMA mouseAdapter = new PKGTransactionHistoryMA(this);
    historyTable.addMouseListener( mouseAdapter );

    this.setDefaultButton(getCancelButton());

  }


  /**
   * Picks the title by source type: "IR" joins the request label, source name and history label;
   * "DIST" adds a quoted graphical-view label before the history label; any other type joins the
   * package label, name, line label, seqForLine and history label, e.g. name P-100 with sequence 3
   * yields package label, "P-100", line label, "3", history label.
   */
  protected String buildTitle() {
    StringBuffer sb = null;
	  String sourceType = boss.getWorkflowSource().getWorkflowSourceType();
		if (sourceType.equals("IR")){
			sb = new StringBuffer(ResourceUtil.getValue("KNTA_Resources","REQUEST_NUMBER_STRING.TXT"));
			sb.append(boss.getWorkflowSource().getWorkflowSourceName());
			sb.append(ResourceUtil.getValue("KNTA_Resources", "TRANSACTION_HISTORY_STRING.TXT"));
		} else if (sourceType.equals("DIST")) {
			sb = new StringBuffer(ResourceUtil.getValue("KWFL_Resources","DISTRIBUTION_STRING.TXT"));
			sb.append(boss.getWorkflowSource().getWorkflowSourceName());
			sb.append(ResourceUtil.getValue("KWFL_Resources", "QUOTE_GRAPHICAL_VIEW_STRING.TXT"));
			sb.append(ResourceUtil.getValue("KNTA_Resources", "TRANSACTION_HISTORY_STRING.TXT"));			
		} else {
			sb = new StringBuffer(ResourceUtil.getValue("KWFL_Resources","PACKAGE_NUMBER_STRING.TXT"));
			sb.append(boss.getWorkflowSource().getWorkflowSourceName());
		  sb.append(ResourceUtil.getValue("KWFL_Resources","LINE_NUMBER_STRING.TXT"));
		  sb.append(this.seqForLine);
			sb.append(ResourceUtil.getValue("KNTA_Resources", "TRANSACTION_HISTORY_STRING.TXT"));
		}

    return sb.toString();
  }


  /**
   * The model's table packet is cleared while historyTable.setModel runs and set back afterwards,
   * so anything reading the model during installation sees a null packet.
   */
  protected void setTableModel(com.solbevex.core.util.CLTableModel model) {
    com.solbevex.core.packet.TablePacket tp = model.getTablePacket();
    model.setTablePacket(null);
    historyTable.setModel(model);
    model.setTablePacket(tp);
  }


com.solbevex.core.gui.beans.CLScrollPane cLScrollPane1;
  com.solbevex.core.gui.beans.CLTable historyTable;
  com.solbevex.core.gui.beans.CLComboBox showResetsCB;

  /**
   * Set only by init; buildTitle and the refresh action dereference boss.
   */
  WFStatusPanelBoss boss;
  int seqForLine;
  Integer lineID;
}
