/*
 * Provides an admin window where a user types a SQL SELECT, sends it through
 * SessionManager.serverCon, and sees the rows in a table along with a timing breakdown. Button
 * presses reach actionPerformed, which maps each action command to runSQL, clear or openAsText.
 * The two ping buttons reuse runSQL: one sets the ping flag for a single call, and the other
 * writes a fixed query into the text area first. runSQL stores each successful ResultPacket in
 * lastResults, which openAsText later shows as text in a separate dialog.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.packet.ResultPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ResultTableModel;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JTable;

public class ServerSQLInternalFrame extends CLInternalFrame implements ActionListener
{
    CLCommonPanel serverSQLCommonPanel;
   CLPanel       buttonPanel;
   CLButton      runButton;
   CLButton      pingServerButton;
   CLButton      pingDBButton;
   CLButton      openButton;
   CLButton      clearButton;
   CLPanel       sqlPanel;
   CLLabel	       sqlLabel;
   CLScrollPane  sqlScrollPane;
   CLTextArea		 sqlTextArea;
   CLLabel	       serverTimeLabel;
   CLTextField   serverTimeTF;
   CLLabel		 dbTimeLabel;
   CLTextField   dbTimeTF;
   CLLabel	       totalTimeLabel;
   CLTextField   totalTimeTF;
   CLLabel	       extractTimeLabel;
   CLTextField   extractTimeTF;
   CLTable       sqlOutputTable;
   CLScrollPane  sqlOutputScrollPane;
 
   /**
    * Holds the packet from the most recent successful run. It stays null until a run succeeds, and
    * a failed run leaves the previous packet in place.
    */
   protected ResultPacket lastResults;
	/**
	 * When true, runSQL sends a null query instead of the text area's contents; actionPerformed
	 * sets it only around one runSQL call.
	 */
	protected boolean ping;
	
	/**
	 * runSQL asks the server for one row more than this, so it can tell whether the result was cut
	 * off.
	 */
	private static final int MAX_ROWS = 1000;
   
   /**
    * Builds the SQL and timing panel, the button panel and the output table on the common panel,
    * then wires every button to this frame's actionPerformed. Listeners are added even when the
    * permission check fails, but disabled buttons fire no action.
    */
   public ServerSQLInternalFrame() {

      setClosable(false);
      setMaximizable(true);
      setResizable(true);
      setIconifiable(true);
      getContentPane().setLayout(new BorderLayout(0, 0));

      setSize(700, 500);
      setComponentID("Admin");
      serverSQLCommonPanel = new CLCommonPanel();
      getContentPane().add("Center", serverSQLCommonPanel);
      
      buttonPanel = new CLPanel();
      
      CLLayout layout = new CLLayout(buttonPanel);
      layout.setColumnSizeFixed(true, 1);
      
      runButton = new CLButton();
      runButton.setText(ResourceUtil.getValue("KSNC_Resources", "RUN_SQL_PROMPT.TXT"));
		runButton.setActionCommand("run");
		runButton.setComponentID("AdminRunButton");     

      pingServerButton = new CLButton();   
      pingServerButton.setText(ResourceUtil.getValue("KSNC_Resources", "PING_SERVER_PROMPT.TXT"));
		pingServerButton.setActionCommand("pingServer");
		pingServerButton.setComponentID("AdminPingServerButton");

      pingDBButton = new CLButton();   
      pingDBButton.setText(ResourceUtil.getValue("KSNC_Resources", "PING_DATABASE_BUTTON_CAPTION.TXT"));
		pingDBButton.setActionCommand("pingDB");
		pingDBButton.setComponentID("AdminPingDBButton");

      openButton = new CLButton();   
      openButton.setText(ResourceUtil.getValue("KSNC_Resources", "OPEN_AS_TEXT_BUTTON_CAPTION.TXT"));
		openButton.setActionCommand("openAsText");
		openButton.setComponentID("AdminOpenAsTextButton");

      clearButton = new CLButton();   
      clearButton.setText(ResourceUtil.getValue("KNTA_Resources", "CLEAR_BUTTON_CAPTION.TXT"));
		clearButton.setActionCommand("clear");
		clearButton.setComponentID("AdminClearButton");

      layout.add(runButton);
      layout.add(clearButton);
      layout.add(pingServerButton);
      layout.add(pingDBButton);
      layout.add(openButton);
      
      sqlPanel = new CLPanel();
      layout = new CLLayout(sqlPanel);
      sqlLabel = new CLLabel();
		sqlLabel.setText(ResourceUtil.getValue("KSNC_Resources", "SQL_STATEMENT_PROMPT.TXT"));
		sqlLabel.setComponentID("AdminSqlStatement");
        
		sqlScrollPane = new CLScrollPane();   
		sqlScrollPane.setOpaque(true);
    	sqlScrollPane.setBounds(0, 0, 20, 40);
		
		sqlTextArea = new CLTextArea(7, 5);
		sqlTextArea.setLineWrap(false);
		sqlScrollPane.getViewport().add(sqlTextArea); 
		sqlTextArea.setCLFont(4);
		sqlTextArea.setComponentID("AdminSqlStatement");
		
	
		 serverTimeLabel = new CLLabel();
		 serverTimeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "SERVER_ROUNDTRIP_PROMPT.TXT"));
		 serverTimeLabel.setComponentID("AdminServerTime");
		 
		 serverTimeTF = new CLTextField();
		 serverTimeTF.setEditable(false);
		 serverTimeTF.setComponentID("AdminServerTime");
	 
		 dbTimeLabel = new CLLabel();
		 dbTimeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "SQL_EXECUTION_PROMPT.TXT"));
		 dbTimeLabel.setComponentID("AdminDBTime");
	 
		 dbTimeTF = new CLTextField();
		 dbTimeTF.setEditable(false);
		 dbTimeTF.setComponentID("AdminDBTime");
	
		 extractTimeLabel = new CLLabel();
		 extractTimeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "RESULTSET_EXTRACTION_PROMPT.TXT"));
		 extractTimeLabel.setComponentID("AdminExtraction");
		 
		 extractTimeTF = new CLTextField();
		 extractTimeTF.setEditable(false);
		 extractTimeTF.setComponentID("AdminExtraction");
	
		 totalTimeLabel = new CLLabel();
		 totalTimeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "TOTAL_TIME_PROMPT.TXT"));
		 totalTimeLabel.setComponentID("AdminTotalTime");
       
		 totalTimeTF = new CLTextField();
		 totalTimeTF.setEditable(false);
		 totalTimeTF.setComponentID("AdminTotalTime");
       
       
		 layout.add(serverTimeLabel, 1, 2);
		 layout.add(serverTimeTF);
		 
		 layout.add(dbTimeLabel);
       layout.add(dbTimeTF);
		 
       layout.add(extractTimeLabel, 1, 3);
       layout.add(extractTimeTF);
       
       layout.add(totalTimeLabel);
       layout.add(totalTimeTF);
        
       layout.add(sqlLabel, 1, 1);
       layout.add(sqlScrollPane, 2, 1, 3, 1, 1.0, 0.0);
       
       
       sqlOutputTable = new CLTable();
       // Auto-resize is off so wide result sets keep their column widths and scroll horizontally
       // inside the scroll pane.
       sqlOutputTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
       
       sqlOutputScrollPane = new CLScrollPane();   
       sqlOutputScrollPane.setOpaque(true);
       sqlOutputScrollPane.setComponentID("AdminOutputTable");
       sqlOutputScrollPane.getViewport().add(sqlOutputTable);
       
       layout = new CLLayout(serverSQLCommonPanel);
       layout.add(sqlPanel, 1, 1, 1.0, 0.0);
       layout.add(buttonPanel, 2, 1, 0.0, 0.0);
       layout.add(sqlOutputScrollPane, 1, 2, 2);
       
       // When the session lacks unlock rights for this ID, every input is disabled and the status
       // bar explains why; the frame still opens.
       if (!SessionManager.canUserUnlock(1084))
       {
      	  runButton.setEnabled(false);      	 
      	  clearButton.setEnabled(false);
      	  pingServerButton.setEnabled(false);
      	  pingDBButton.setEnabled(false);      	
      	  openButton.setEnabled(false);
      	  sqlTextArea.setEnabled(false);	
      	  serverSQLCommonPanel.setStatusbarLabel(ResourceUtil.getValue("KSNC_Resources", "USER_NEED_EXECUTE_SQL_RUNNER_ACCESS_MESSAGE.TXT"));
       }
		 
		 serverSQLCommonPanel.disableScroll();
		 
		 // Hides the common panel's first three standard buttons so only this frame's own buttons
		 // show.
		 for (int i = 0; i < 3; i++)
		 {
			CLButton b = serverSQLCommonPanel.getStandardButton(i);
			b.setVisible(false);
		 }
		         
       runButton.addActionListener(this);
       pingServerButton.addActionListener(this);
       pingDBButton.addActionListener(this);
       openButton.addActionListener(this);
       clearButton.addActionListener(this);
       
       // Makes Enter in the frame trigger a run; the ping buttons are barred from becoming the
       // default button.
       this.getRootPane().setDefaultButton(runButton);
       pingServerButton.setDefaultCapable(false);
       pingDBButton.setDefaultCapable(false);
   }
   
   public ServerSQLInternalFrame(String sTitle) {
      this();
      setTitle(sTitle);
   }
   
	/**
	 * Validates the text, times the server call, fills the four timing fields, trims and displays
	 * the rows, and records the packet in lastResults. Blank text only clears the timings.
	 * Anything not starting with select (any case, after trimming) shows a message and fails
	 * without contacting the server. Because these checks come first, a server ping also proceeds
	 * only when the text area holds a SELECT.
	 */
	protected void runSQL()
	{
		if(sqlTextArea.getText() == null || sqlTextArea.getText().trim().equals(""))
		{
			clear();
			return;
		}

		try
		{	
			if(!sqlTextArea.getText().trim().toLowerCase().startsWith("select"))
			{
				 CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "CAN_SELECT_ONLY.TXT"));
				 serverSQLCommonPanel.setStatusbarLabel(ResourceUtil.getValue("KSNC_Resources", "FAILED_STATUS.TXT"));
				 return;
			}
		
			// Busy is set here and reset in the finally block, so it is cleared even when the call
			// throws.
			SessionManager.setBusy(true);
		
			// get the result here
			Date startTime = new Date(); // get current date time
		
			ResultPacket rp;
			if (ping)
			{
				// Ping path sends a null query, so the typed statement is not run.
				rp = SessionManager.serverCon.runQuery(null);
			} else
			{
				// Requests MAX_ROWS + 1 rows, 1001 here, so an extra row signals truncation.
				rp = SessionManager.serverCon.runQuery(sqlTextArea.getText(), MAX_ROWS + 1);
			}

			Date endTime = new Date();

			// Wall-clock time of the whole call in ms, the base for every percentage below.
			int totalTime = (int) (endTime.getTime() - startTime.getTime());
			int rt = rp.getDBRoundTripTime();
			dbTimeTF.setText(rt + " ms (" + getPercentage(rt, totalTime) + ")");
			int lt = rp.getRSLoadTime();
			extractTimeTF.setText(lt + " ms (" + getPercentage(lt, totalTime) + ")");
			totalTimeTF.setText(totalTime + " ms");
			// Server time is whatever the DB round trip and result-set load leave over. For
			// example, a total of 200 with DB 120 and load 30 gives 50 ms (25%).
			int serverTime = totalTime - (rp.getDBRoundTripTime() + rp.getRSLoadTime());
			serverTimeTF.setText(serverTime + " ms " + "(" + getPercentage(serverTime, totalTime) + ")");		


			// With 1001 rows back, the last is removed so exactly 1000 show, and the user is told
			// the limit was reached.
			if(rp.getResultVector().size() > MAX_ROWS)
			{
				rp.getResultVector().remove(rp.getResultVector().size() - 1);  
				CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "MAX_ROWS_EXCEEDED.TXT"), new String[] {MAX_ROWS + "", MAX_ROWS + ""  });
			}
		
			// A new model per run replaces the old table contents. Firing the structure change
			// makes the table rebuild its columns for the new result's shape.
			ResultTableModel rtm = new ResultTableModel(rp);
			sqlOutputTable.setModel(rtm);
			rtm.fireTableStructureChanged();
		
			String dateString = DateFormatter.formatDateTime(new Date(), 1, 1);
		
			// The status bar shows the row count after trimming, plus the current date and time.
			serverSQLCommonPanel.setStatusbarLabel(MessageFormatter.formatMessage(ResourceUtil.getValue("KSNC_Resources", "NUMBER_OF_ROWS_STATUS.TXT"), new String[]{rp.getResultVector().size() + "", dateString + ""}));
			lastResults = rp;
		}
		catch (RemoteException e)
		{
			CLOptionPane.showMessageDialog(this, e);
			serverSQLCommonPanel.setStatusbarLabel(ResourceUtil.getValue("KSNC_Resources", "FAILED_STATUS.TXT"));
		}
		catch (AppException appex)
		{
			CLOptionPane.showMessageDialog(this, appex);
			serverSQLCommonPanel.setStatusbarLabel(ResourceUtil.getValue("KSNC_Resources", "FAILED_STATUS.TXT"));
		}
		finally
		{
			SessionManager.setBusy(false);
		}
	}
	

	
	/**
	 * Empties only the four timing fields; the table, lastResults and the SQL text are left as
	 * they are.
	 */
	protected void clear()
	{
		dbTimeTF.setText("");
		extractTimeTF.setText("");
		totalTimeTF.setText("");
		serverTimeTF.setText("");
	}

	/**
	 * Before any successful run lastResults is null, so the dialog is given null text.
	 */
	protected void openAsText()
	{
		String text = null;
		if (lastResults != null) {
			text = lastResults.formatAsText();
		}
		SqlRunnerResultTextPane dlg = new SqlRunnerResultTextPane(this,text);
		dlg.showDialogPane(ResourceUtil.getValue("KSNC_Resources", "SQL_RUNNER_OUTPUT_TITLE.TXT"), 700, 500);
	} 
	
	/**
	 * Integer percentage of time within totalTime, truncated toward zero: 2 of 3 ms gives 66.66
	 * and returns "66%". A zero total returns "0%" rather than dividing by zero.
	 */
	protected String getPercentage(int time, int totalTime)
	{
		if (totalTime == 0)
			return "0%";
		
		float p = (float) time / (float) totalTime * 100;

		return ((int)p + "%");		
	}


	/**
	 * Dispatches on the action command set on each button in the constructor.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("run"))
		{
			runSQL();
		} else if (e.getActionCommand().equals("pingServer"))
		{
			// allow runSQL() to do the work but get the ping query
			ping = true;
			runSQL();
			// Reset right after the call so later Run presses send the typed SQL again.
			ping = false;
		}
		else if (e.getActionCommand().equals("pingDB"))
		{
			// Replaces whatever the user typed with a fixed query so the DB ping passes runSQL's
			// SELECT check.
			sqlTextArea.setText("SELECT 1 FROM sys.dual");
			runSQL();
		}
		else if (e.getActionCommand().equals("openAsText"))
		{
			openAsText();
		}
		else if (e.getActionCommand().equals("clear"))
	    {
		   clear();
		   // The Clear button also empties the SQL text, which clear() alone does not.
		   sqlTextArea.setText("");
	    }   
	}
	
		/**
		 * These return fixed values: no lockable capsule, the workbench key and entity 0. refresh
		 * does nothing.
		 */
		public LockableCapsule getLockableCapsule() {
		return null;
	}
	public String getPrimaryKeyValue() {
		return CLWorkbench.WORKBENCH_PRIMARY_KEY_VALUE;
	}
	public int getEntityID() {
		return 0;
	}
	public void refresh() {
	}
	
	/**
	 * Dialog that shows the text form of a result in a scrollable text area without line wrapping.
	 */
	protected static class SqlRunnerResultTextPane extends CLDialogPane implements ActionListener
	{
		CLTextArea sqlOutputTA;
		CLScrollPane sqlOutputScrollPane;
        private final ServerSQLInternalFrame frame;
		
		public SqlRunnerResultTextPane(ServerSQLInternalFrame frame,String text)
		{
            this.frame = frame;
			setupGui();
			setupListeners();
			
			// setupGui must run first, since it creates sqlOutputTA.
			sqlOutputTA.setText(text);
		} 
		
		protected void setupGui()
		{
			sqlOutputTA = new CLTextArea();
			sqlOutputTA.setCLFont(4);
			sqlOutputTA.setLineWrap(false);
			sqlOutputScrollPane = new CLScrollPane();
			sqlOutputScrollPane.getViewport().add(sqlOutputTA);
			
			this.add("Center", sqlOutputScrollPane);
		}
		
		protected void setupListeners()
		{
			// OK and Save are hidden, leaving the Cancel button, relabeled as Close, to dismiss
			// the dialog.
			getOkButton().setVisible(false);
			getSaveButton().setVisible(false);
			getCancelButton().setText(ResourceUtil.getValue("KNTA_Resources", "CLOSE_BUTTON_CAPTION.TXT"));
			getCancelButton().addActionListener(this);
		} 
		
		public void actionPerformed(ActionEvent e) {
			
			// Reacts only to the Cancel command, and the listener removes itself from the button
			// before hiding the dialog.
			if (e.getActionCommand().equals("Cancel"))
			{
				getCancelButton().removeActionListener(this);
				hideDialogPane();
			} 
		}
	}
}
