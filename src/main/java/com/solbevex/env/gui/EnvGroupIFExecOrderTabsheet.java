/*
 * Displays an environment group's environments as a numbered sequence table and lets the user
 * reorder them with up and down arrow buttons. The ordered list seqCapsules is what the code works
 * on: init fills it from the boss capsule, showTab and updateEnvSeqInfo merge a newly loaded set
 * into it, the table model reads its rows from it, and the arrows swap its entries after taking a
 * lock. apply writes the order back to the boss capsule, or the raw id string when the list is
 * empty. A StateManager enables each arrow according to how many rows are selected and where;
 * view-only mode disables both.
 */
package com.solbevex.env.gui;

import com.solbevex.core.client.DefaultBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.env.capsule.EnvGroupCapsule;
import com.solbevex.env.capsule.EnvGroupEnvsCapsule;
import com.solbevex.env.capsule.EnvGroupSeqTableCapsule;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

public class EnvGroupIFExecOrderTabsheet extends CLPanel implements ActionListener,ViewOnlyListener{
	
	CLTable seqTable;
	CLScrollPane scrollPane ;
	CLPanel buttonPanel;
	CustomTableModel tableModel; 
	CLScrollArrows scrollArrows;
	CLTableModel seqTableModel;    
	StateManager seqStateManager;
	boolean viewOnly;  
	/**
	 * Ordered list of EnvGroupSeqTableCapsule rows. The table model reads its row count and values
	 * from this field, so a swap or a reassignment shows up on the next table update.
	 */
	protected Vector seqCapsules = new Vector();
	CLAutoLockingListener lockListener;
	DefaultBoss boss ;
	
    /**
     * These values index the state names given to DefaultState in setupStateManager and the
     * columns of each button's enablement array there, so their order must match.
     */
    protected static final int EDIT_NO_SELECT = 0;
    protected static final int EDIT_SELECT = 1;
    protected static final int EDIT_SELECT_ONLY = 2;
    protected static final int EDIT_SELECT_AT_TOP = 3;
    protected static final int EDIT_SELECT_AT_BOTTOM = 4;
    protected static final int EDIT_MULT_SELECT = 5;

    public      EnvGroupIFExecOrderTabsheet(){

		viewOnly = false;

		setComponentID("EgIfExecOrderTable");

		setLayout(new BorderLayout(0,0));
		
		scrollPane = new CLScrollPane();
		scrollPane.setOpaque(true);
		add("Center",scrollPane);
		
		seqTable = new CLTable();
		seqTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
		seqTable.setAutoscrolls(true);
		seqTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		seqTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		seqTable.setComponentID("EgIfExecOrderTable");
		scrollPane.getViewport().add(seqTable);
		scrollPane.setComponentID("EgIfExecOrderTable");
		
		buttonPanel = new CLPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		scrollArrows = new CLScrollArrows();
		scrollArrows.setButtonStyle(0);
		((CLButton)scrollArrows.getUpArrowButton()).setActionCommand("up");
		((CLButton)scrollArrows.getUpArrowButton()).addActionListener(this);
		((CLButton)scrollArrows.getUpArrowButton()).setComponentID("EgIfExecOrderUp");
		
		((CLButton)scrollArrows.getDownArrowButton()).setActionCommand("down");
		((CLButton)scrollArrows.getDownArrowButton()).addActionListener(this);
		((CLButton)scrollArrows.getDownArrowButton()).setComponentID("EgIfExecOrderDown");
		
		TableSelectionListener tsl  = new TableSelectionListener(); 
		seqTable.addCLTableSelectionListener(tsl);
		
		buttonPanel.add(scrollArrows);
		add("South",buttonPanel);
		
		// Runs last because it registers the arrow buttons created above; the arrows start
		// disabled in EDIT_NO_SELECT.
		setupStateManager();
	}
	
	/**
	 * Orders the loaded capsules by the comma-separated ids in ENV_GROUP_ENV_INFO. For each id in
	 * turn, the capsules whose ENVIRONMENT_ID matches are moved from tempCapsules to the end of
	 * seqCapsules. Example: a value of "7,3" appends the capsule with id 7 and then the one with
	 * id 3, whatever order loadEnvInfo returned. Entries already in seqCapsules are kept and
	 * appended to. An empty string or a load error leaves the list as it is, while a null capsule
	 * or a null field resets it to empty.
	 */
	public void init(CLAutoLockingListener newLockListener, DefaultBoss newBoss ){
	    
        lockListener = newLockListener;
        boss = newBoss;
                
	    //Update the seqCapsules info
        EnvGroupCapsule tempCapsule = (EnvGroupCapsule)boss.getCapsule();
	    
        List tempCapsules =  new Vector();
        
        if (tempCapsule!=null){
            Object tempEnvGroupEnvInfo = tempCapsule.getFieldAt(EnvGroupCapsule.ENV_GROUP_ENV_INFO);
            if (tempEnvGroupEnvInfo !=null){
                String dataToLoad = tempEnvGroupEnvInfo.toString();
                
                if (dataToLoad != null && !dataToLoad.equals("") ){
                    try {
    				    tempCapsules = SessionManager.sysPlugin.loadEnvInfo(dataToLoad, false);
                        StringTokenizer st = new StringTokenizer(dataToLoad, ",", false);
                        while (st.hasMoreTokens()){ 
                            String env_id=st.nextToken();
                            for (int loop=0; loop<tempCapsules.size(); loop++){
                                EnvGroupSeqTableCapsule cap =(EnvGroupSeqTableCapsule)tempCapsules.get(loop);
                                if (env_id.equals(cap.getFieldAt(EnvGroupSeqTableCapsule.ENVIRONMENT_ID).toString())) {
                                    seqCapsules.add(cap);
                                    tempCapsules.remove(cap);
                                }
                            }
                        }
                     }catch (AppException ae) {
    					CLOptionPane.showMessageDialog(this,ae);
    				} catch (RemoteException re) {
    					CLOptionPane.showMessageDialog(this,re);
    				}
                }
            }else{
                seqCapsules = new Vector();
            }
		}else{
		    seqCapsules = new Vector();
		}	    
	}
	
	/**
	 * Merges the loaded set into seqCapsules, then a new CustomTableModel replaces the table's
	 * model on each call before the table is refreshed.
	 */
	public void showTab(String dataToLoad) {
	    updateEnvSeqInfo(dataToLoad);
        TablePacket tablePacket = new TablePacket(seqCapsules);
		setupTableModel();
		seqTableModel.setTablePacket(tablePacket);
		seqTableModel.updateTable();			
	}
	
	/**
	 * On a load error newCapsules stays empty, and merging an empty list leaves seqCapsules empty
	 * too. An empty or null string empties it without loading. The selection is cleared first
	 * because row positions may change.
	 */
	public void updateEnvSeqInfo(String dataToLoad) {
	    List newCapsules = new Vector();
	    seqTable.clearSelection();
                
        if (dataToLoad != null && !dataToLoad.equals("") ){
            try {
                newCapsules = SessionManager.sysPlugin.loadEnvInfo(dataToLoad, true);
            }catch (AppException ae) {
    			CLOptionPane.showMessageDialog(this,ae);
    		} catch (RemoteException re) {
    			CLOptionPane.showMessageDialog(this,re);
    		}
    
            updateSequenceInformation(newCapsules);
        }else{
            seqCapsules = new Vector();
        }        
    }
	
	/**
	 * @param v Vector of Capsule
	 */
	protected void updateSequenceInformation(List v){
		// Keeps an existing capsule, in its current order, when a new capsule has the same
		// ENVIRONMENT_NAME, reusing the old object. New capsules without a match are appended and
		// unmatched old ones are dropped. Example: old [A, B, C] and new [C, D, A] give [A, C, D];
		// A and C keep their old order, B is dropped and D is appended. Matched entries are
		// removed from v, so the caller's list is changed.
		Vector temp=new Vector();
		// A null list makes seqCapsules null, not an empty list.
		if (v==null) {
			seqCapsules=null;
			return;
		}
		for (int loop=0;loop<seqCapsules.size();loop++){
			EnvGroupSeqTableCapsule oldCap = (EnvGroupSeqTableCapsule)seqCapsules.get(loop);
			for (int loop2=0; loop2<v.size();loop2++){
				EnvGroupSeqTableCapsule newCap = (EnvGroupSeqTableCapsule)v.get(loop2);
				if (oldCap.getFieldAt(EnvGroupSeqTableCapsule.ENVIRONMENT_NAME).equals(newCap.getFieldAt(EnvGroupSeqTableCapsule.ENVIRONMENT_NAME))){
					temp.add(oldCap);
					v.remove(newCap);
					break;
				}
			}
		}
		for (int loop=0; loop<v.size();loop++){
			temp.add(v.get(loop));
		}
		seqCapsules = temp;
	}

    public List getSeqCapsules(){
        return seqCapsules;
    }
    
    /**
     * Reloads and merges through showTab first. A non-empty result is stored as the capsule's
     * sequence; otherwise the id string is written to ENV_GROUP_ENV_INFO as given.
     */
    public void apply(String dataToLoad){
	    showTab(dataToLoad);
	    if (seqCapsules.size()!=0){
		    ((EnvGroupCapsule)boss.getCapsule()).setEnvSequence(seqCapsules);
		}else{
		    ((EnvGroupCapsule)boss.getCapsule()).setFieldAt(EnvGroupCapsule.ENV_GROUP_ENV_INFO, dataToLoad);
		}
	}
	

	/**
	 * Uses a selection only if exactly one row is selected (getSelectedIndex gives -1 otherwise).
	 * Up is enabled below the first row and down above the last. Example: with three rows and row
	 * 2 selected, up is on and down is off.
	 */
	public void updateState(){
		int index = getSelectedIndex();
		((CLButton)scrollArrows.getUpArrowButton()).setEnabled(index > 0);
		((CLButton)scrollArrows.getDownArrowButton()).setEnabled(index >= 0 && index < seqCapsules.size() - 1);
	}
	
	public ColumnInfo[] getColumnInfo(){
		return EnvGroupEnvsCapsule.COL_INFO;
	}
	
	protected void setupTableModel(){
		seqTableModel = new CustomTableModel(this, seqCapsules, getColumnInfo());
		seqTableModel.enableSort(true);
		seqTable.setModel(seqTableModel);
		seqTable.setRowSelectionAllowed(true);
		seqTable.setColumnSelectionAllowed(false);
	}
	
	/**
	 * Presents seqCapsules as three columns: a position-based sequence number, the environment
	 * name and the description.
	 */
	static class CustomTableModel extends CLTableModel 
	{
		private final EnvGroupIFExecOrderTabsheet owner;
		private final int SEQ_COLUMN;
		private final int NAME_COLUMN;
		private final int DESC_COLUMN;
		
		public CustomTableModel(EnvGroupIFExecOrderTabsheet owner, List listOfCapsule, ColumnInfo[] colInfo) 
		{
			super(listOfCapsule,colInfo);
			this.owner = owner;
			/**
			 * assign the column indexes 
			 */
			SEQ_COLUMN = 0;
			NAME_COLUMN = 1;
            DESC_COLUMN = 2;
		}
	
		public int getRowCount() 
		{
			return owner.seqCapsules.size();
		}
	
	
		public String getColumnName(int col) 
		{
		    switch(col) 
			{
				case 0 :   return ResourceUtil.getValue("KNTA_Resources","SEQ_COLUMN_LABEL.TXT");
				case 1 :  return ResourceUtil.getValue("KENV_Resources","ENVIRONMENT_NAME_COLUMN_LABEL.TXT");
				case 2 :  return ResourceUtil.getValue("KNTA_Resources","DESCRIPTION_COLUMN_LABEL.TXT");
				// Any column outside 0 to 2 is rejected with a localized message.
				default:  throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources", "INVALID_COL_INDEX_ERROR.TXT"));
		    }
		} 
	
		public int getColumnCount() 
		{
			return 3;
		}
	
		public Object getValueAt(int row, int col) 
		{
		   	EnvGroupSeqTableCapsule c = (EnvGroupSeqTableCapsule) owner.seqCapsules.get(row);
		   	switch(col) 
				{
					// The sequence number is the row position plus one, not a stored field, so
					// after a swap the numbers stay 1, 2, 3 while the names move.
					case 0 :   return new Integer(row+1);
					case 1 :  return  c.getFieldAt(EnvGroupSeqTableCapsule.ENVIRONMENT_NAME);
					case 2 :  return  c.getFieldAt(EnvGroupSeqTableCapsule.DESCRIPTION);
					default:  throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources", "INVALID_COL_INDEX_ERROR.TXT"));
		       }
		}
		
	}
	/**
	 * Returns -1 when no row or more than one row is selected.
	 */
	private int getSelectedIndex(){
		int selected[] = seqTable.getSelectedRows(); 
		return selected.length == 1 ? selected[0] : -1;
	}
		
	protected void updateCapsulesAfterSwap(int first, int second){
		CapsuleUtils.swapCapsulesAt(seqCapsules, first, second, 2);
	}
	
	public void actionPerformed(ActionEvent event) {
    	if (event.getActionCommand().equals("up")) {
			upButtonPressed();
		} 
		else if (event.getActionCommand().equals("down")){
			downButtonPressed();
		}
	}
	
	void upButtonPressed(){
		try{
		    // The lock is requested before anything changes; a LockException shows a dialog and
		    // leaves the order untouched. Relies on the state manager keeping this button disabled
		    // on the top row, since index-1 would otherwise be -1.
		    lockListener.requestLock(this);//acquire lock
			int index = seqTable.getSelectedRow();
			updateCapsulesAfterSwap(index,index-1);				
			seqTableModel.updateTable();
			// Reselects the moved row at its new position, so repeated presses keep moving the
			// same environment.
			seqTable.setRowSelectionInterval(index-1,index-1);
		}catch(LockException e){
			CLOptionPane.showMessageDialog(this,e);
		}	
	}
	
	void downButtonPressed(){
		try{
		    lockListener.requestLock(this);//acquire lock
			int index = seqTable.getSelectedRow();
			updateCapsulesAfterSwap(index,index+1);
			seqTableModel.updateTable();
			seqTable.setRowSelectionInterval(index+1,index+1);
		}catch(LockException e){
			CLOptionPane.showMessageDialog(this,e);
		}	
	}

    /**
     * Maps the current selection to one of the EDIT_ states. The MouseEvent is not read, so
     * callers pass null. View-only or no selection gives EDIT_NO_SELECT and several rows give
     * EDIT_MULT_SELECT. A one-row table gives EDIT_SELECT_ONLY; otherwise the selected row's
     * position chooses top, bottom or middle.
     */
    void seqTableActionPerformed(MouseEvent e)
    {
        int selectedRowCount = seqTable.getSelectedRows().length;
        if (viewOnly || selectedRowCount == 0)
            seqStateManager.setState(EDIT_NO_SELECT);
        else if (selectedRowCount > 1)
            seqStateManager.setState(EDIT_MULT_SELECT);
        else 
        {
            int rowCount = seqTableModel.getRowCount();
            if (rowCount == 1)
                seqStateManager.setState(EDIT_SELECT_ONLY);
            else 
            {
                int selectedRow = seqTable.getSelectedRow();
                if (selectedRow == 0)
                    seqStateManager.setState(EDIT_SELECT_AT_TOP);
                else if (selectedRow == rowCount - 1)
                    seqStateManager.setState(EDIT_SELECT_AT_BOTTOM);
                else
                    seqStateManager.setState(EDIT_SELECT);
            }
        }
    }
    
    /**
     * Recomputes the arrow state on every selection change.
     */
    class TableSelectionListener implements CLTableSelectionListener{
        public void selectionChanged(ListSelectionEvent e){
            seqTableActionPerformed(null);
        }
    }
           
   protected void setupStateManager()
    {
        DefaultState d = new DefaultState(new String[] { 
        "EDIT_NO_SELECT", 
        "EDIT_SELECT", 
        "EDIT_SELECT_ONLY",
        "EDIT_SELECT_AT_TOP",
        "EDIT_SELECT_AT_BOTTOM",
        "EDIT_MULT_SELECT" });
    	
        seqStateManager = new StateManager(d);
        try 
        {
            //                                                      EDIT
            //                                                      NO_SEL, SEL, SEL_ONLY, SEL_AT_TOP, SEL_AT_BOT, MULT_SEL
            seqStateManager.addStateChild((CLButton)scrollArrows.getUpArrowButton(),   new int[] { 0,    1,   0,       0,           1,           0 });
            seqStateManager.addStateChild((CLButton)scrollArrows.getDownArrowButton(), new int[] { 0,    1,   0,       1,           0,           0 });
            seqStateManager.setState(EDIT_NO_SELECT);
        } 
        catch (StateException ignore) 
        {
     		  // A StateException while registering the buttons is shown in a dialog, and
     		  // construction then continues.
     		  CLOptionPane.showMessageDialog(this,ignore);
        }
    }
	/**
	 * The state argument is ignored; setState applies the state for the current selection and view-only setting.
	 */
	public void setViewOnly(boolean viewOnly) {
		this.viewOnly = viewOnly;
		setState(0);
	}		
    /**
     * Optimization is turned off while the state is applied and turned back on afterward. In
     * view-only mode both arrows are disabled whatever is selected; otherwise the state comes from
     * the current selection.
     */
    public void setState(int state)
    {
        if (viewOnly)
        {
            seqStateManager.setOptimize(false);
            seqStateManager.setState(EDIT_NO_SELECT);
            seqStateManager.setOptimize(true);
        }
        else
        {
            seqStateManager.setOptimize(false);
            seqTableActionPerformed(null);
            seqStateManager.setOptimize(true);
        }
    }
}
